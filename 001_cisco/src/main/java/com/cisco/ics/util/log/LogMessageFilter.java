package com.cisco.ics.util.log;

import com.cisco.ics.util.log.error.WLErrorMessage;
import com.cisco.ics.util.log.error.WLErrorMessageFilter;
import com.cisco.ics.util.log.trace.WLTraceMessage;
import com.cisco.ics.util.log.trace.WLTraceMessageFilter;

import java.util.Observable;
import java.util.Properties;

/**
 *
 * Filters that filters all traces and errors.
 */
public class LogMessageFilter
    extends
    Observable
    implements
    WLLogMessageFilter
{

	protected String _name;
	protected WLErrorMessageFilter _errorMessageFilter;
	protected WLTraceMessageFilter _traceMessageFilter;
	/**
	 * Defaults to false at construction, but resetFilters() sets it to true. A new filter
	 * therefore rejects unknown message classes until it is reset.
	 */
	protected boolean _unknownClassPassThrough = false;
	protected boolean _blockAllTraces = false;


/*** BUILDERS ***/

	/**
	 * Build a filter with the given name and no child filters
	 */
	public LogMessageFilter(String name)
	{
		_name = name;
		return;
	}


	/**
	 * Build a filter with all filter components
	 */
	public LogMessageFilter(String name,
	                        WLErrorMessageFilter errorMessageFilter,
			                WLTraceMessageFilter traceMessageFilter)
	{
		_name = name;
        _errorMessageFilter = errorMessageFilter;
        _traceMessageFilter = traceMessageFilter;
		return;
	}


/*** ACESSORS ***/

	/**
	 * Retrieve the name of this filter.
	 */
	public String getName()
	{
		return _name;
	}


	/**
	 * WLError  - related 
	 */
	public WLErrorMessageFilter getErrorFilter()
	{
		return _errorMessageFilter;
	}

	public void setErrorFilter(WLErrorMessageFilter errorFilter)
	{
		_errorMessageFilter = errorFilter;
		return;
	}


	/**
	 * WLTrace  - related 
	 */
	public WLTraceMessageFilter getTraceFilter()
	{
		return _traceMessageFilter;
	}

	public void setTraceFilter(WLTraceMessageFilter traceFilter)
	{
		_traceMessageFilter = traceFilter;
		return;
	}


/*** CONFIGURATION ***/

	/**
	 * Reset the filters by clearing them 
	 */
	public synchronized void resetFilters()
	{
		// Defaults restored: unknown classes pass and traces are not blocked. Child filters are
		// left untouched.
		_unknownClassPassThrough = true;
		_blockAllTraces = false;
		return;
	}


	/**
	 * Reset the filter with the supplied properties.
	 */
	public synchronized void resetFilters(Properties properties)
	{
		if (properties == null)
		{
			resetFilters();
			return;
		}

		// check to see if the pass-through state should be reset
		String tmpStr = properties.getProperty("unknownClassPassThrough");
		// Missing or empty means pass. Only "f", "false" or "no", in any case, turn it off; any
		// other value turns it on.
		if (tmpStr == null || tmpStr.equals(""))
			_unknownClassPassThrough = true;
		else
		if (tmpStr.equalsIgnoreCase("f") ||
			tmpStr.equalsIgnoreCase("false") ||
			tmpStr.equalsIgnoreCase("no"))
			_unknownClassPassThrough = false;
		else
			_unknownClassPassThrough = true;

		// check to see if trace messages should be blocked
		tmpStr = properties.getProperty("blockAllTraces");
		// The opposite default: only "t", "true" or "yes", in any case, block traces.
		if (tmpStr == null || tmpStr.equals(""))
			_blockAllTraces = false;
		else
		if (tmpStr.equalsIgnoreCase("t") ||
			tmpStr.equalsIgnoreCase("true") ||
			tmpStr.equalsIgnoreCase("yes"))
			_blockAllTraces = true;
		else
			_blockAllTraces = false;

		return;
	}


	/**
	 * Reset the filter with the supplied properties.
	 */
	public synchronized void resetFilters(Properties properties,
										  Properties errorFilter,
										  Properties traceFilter)
	{
		// do the basic filter reset
		//
		resetFilters(properties);

		// now do the child filter resets
		//
		if (_errorMessageFilter != null)
			_errorMessageFilter.resetFilters(errorFilter);

		// Each child filter is reset with its own properties, which may be null; a missing child
		// is skipped.
		if (_traceMessageFilter != null)
			_traceMessageFilter.resetFilters(traceFilter);

		return;
	}

	/**
	 * Pass along a fine-grain reset value.  Mostly used for this for
	 * dynamic GUI configurations.
	 */
	public synchronized void setUnknownClassPassThrough(boolean value)
	{
		_unknownClassPassThrough = value;
		return;
	}


	/**
	 * Returns the current state of the unknownClassPassThrough
	 * member variable of this class.
	 */
	public boolean getUnknownClassPassThrough()
	{
		return (_unknownClassPassThrough);
	}


	/**
	 * Returns whether all trace messages are blocked.
	 */
	public boolean getTraceBlockState()
	{
		return _blockAllTraces;
	}


	/**
	 * Sets whether all trace messages are blocked.
	 */
	public void setTraceBlockState(boolean value)
	{
		_blockAllTraces = value;
		return;
	}


/*** LOG FILTERING ***/

	/**
	 * Filter a trace or error message with the appropriate filter.
	 *@see com.cisco.ics.util.log.trace.WLTraceMessageFilter
	 *@see com.cisco.ics.util.log.error.WLErrorMessageFilter
	 *
	 *@param msg - event to test
	 *@return boolean indication of its success
	 */
	public boolean passedFilters(WLLogMessage msg)
	{
		//
		// see that this is an instance of a message we know about;
		// if we dont know about it, we keep it if we've set
		// unknownClassPassThrough to true
		//

		if (msg instanceof WLTraceMessage)
		{
			// Blocking is checked before the trace filter. With no child filter, every message of
			// that type passes.
			if (_blockAllTraces == true)
				return false;
			else
			{
				// test out the WLTraceMessageFilter, if we've got one
				if (_traceMessageFilter == null)
					return true;
				else
				if (_traceMessageFilter != null &&
					!_traceMessageFilter.passedFilters(msg))
					return false;
			}
		}
		else
		if (msg instanceof WLErrorMessage)
		{
			// test out the WLErrorMessageFilter, if we have one
			if (_errorMessageFilter == null)
				return true;
			else
			if (_errorMessageFilter != null &&
				!_errorMessageFilter.passedFilters(msg))
			   	return false;
		}
		else
		{
			// this is not a message we're familiar with -- let
			// it in if we've been told to
			if (!_unknownClassPassThrough)
				return false;
		}

		// if we've gotten this far, then we keep it
		return true;
	}

} // LogMessageFilter
