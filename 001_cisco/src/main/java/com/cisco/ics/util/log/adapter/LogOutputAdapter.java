/*
 * Routes a log message through an optional filter and then to a concrete output, and keeps
 * listeners informed when linked adapters or the local filter change. log() first rejects the
 * message if this adapter is disabled, then applies either the common pre-filter or the local
 * filter, never both. It then hands the message to logChainedImplementation when a chained adapter
 * is set, or to logImplementation otherwise, and finally to the embedded adapter's
 * logImplementation. Subclasses supply the two implementation methods. The setters for the chained
 * adapter, the embedded adapter and the local filter send a removed event for the old value before
 * replacing it, then an added event for the new one.
 */
package com.cisco.ics.util.log.adapter;

import com.cisco.ics.util.log.LogMessageFilter;
import com.cisco.ics.util.log.LogOutputFailureException;
import com.cisco.ics.util.log.WLLogMessage;
import com.cisco.ics.util.log.events.LogConfigurationChangeEvent;
import com.cisco.ics.util.log.events.LogConfigurationChangeListener;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Abstract class that implements LogOutputAdapter
 */
public abstract class LogOutputAdapter
{
    /**
     * Holds each listener at most once, since the add method skips duplicates; the notify methods
     * iterate over a snapshot of this vector, not the live one.
     */
    protected Vector _logConfigurationChangeListeners = new Vector();
    protected String _name;
    /**
     * When non-null, log() calls logChainedImplementation instead of logImplementation, and each
     * subclass decides whether and how to pass the message on to this adapter.
     */
    protected LogOutputAdapter _chainedAdapter;
    /**
     * After this adapter's own output, the embedded adapter's logImplementation is called
     * directly, so its filters, its chained adapter and its embedded adapter are not consulted.
     */
    protected LogOutputAdapter _embededAdapter;

    /**
     * _commonPreFilter is common to all loggers; a _localFilter may be
     * attached to each adapter, if necessary.
     *
     * by default, only common pre-defined filter is used 
     */
    protected LogMessageFilter _commonPreFilter;
    protected LogMessageFilter _localFilter;
    protected boolean _isEnabled = true;
    /**
     * A single instance is shared by every adapter and thrown each time a disabled adapter is hit,
     * so its stack trace comes from class initialization rather than from the failing call.
     */
    protected static LogOutputFailureException _disabledLogOutputFailureException = new LogOutputFailureException();

    public LogOutputAdapter()
    {
    }

    /**
     * Filters the message and hands it to the chained adapter, or to this
     * adapter's own implementation, then to the embedded adapter.
     */
    public void log(WLLogMessage wlLogMessage) throws LogOutputFailureException 
    {
        // The enabled check comes before the filters, so a disabled adapter fails even for
        // messages a filter would have dropped.
        if (!_isEnabled)
            throw _disabledLogOutputFailureException;
        try
        {
			//if common is not used, it will try local filter
			if(_useCommonPreFilter){
				if(_commonPreFilter != null)
				{
				   if(!_commonPreFilter.passedFilters(wlLogMessage))
						  return;
				}
			}else{
				if(_useLocalFilter)
				{
					if(_localFilter != null)
					{
						if(!_localFilter.passedFilters(wlLogMessage))
							return;
					}
				}
			}

			if(_chainedAdapter !=null)
			{
				// A disabled chained adapter makes the whole call fail, even though this adapter's
				// logChainedImplementation has not yet run.
				if(!_chainedAdapter.isEnabled())
					throw _disabledLogOutputFailureException;
				logChainedImplementation(wlLogMessage);
			}
			else
			{
				logImplementation(wlLogMessage);
			}
			// now see if another adapter is embeded..
			if (_embededAdapter != null)
			{
				// Unlike the chained case, a disabled embedded adapter is skipped silently and
				// log() returns normally.
				if(!_embededAdapter.isEnabled()) 
					return;
				_embededAdapter.logImplementation(wlLogMessage);  
			}
        }
		catch (Exception e)
		{
			// Any other exception, including runtime ones from a filter or an implementation,
			// leaves as a fresh LogOutputFailureException, so callers only need to handle that
			// type.
			if (e instanceof LogOutputFailureException)
				throw (LogOutputFailureException) e;
			else
				throw new LogOutputFailureException();
		}
    }
    
    protected abstract void logImplementation(WLLogMessage wlLogMessage)
        throws LogOutputFailureException;

    protected abstract void logChainedImplementation(WLLogMessage wlLogMessage)
        throws LogOutputFailureException;

    /**
     * Only "name" is read here. A non-String value is reported as InstantiationException and a
     * missing one as a plain Exception, while an empty string is accepted, unlike in the
     * Properties variant.
     */
    public synchronized void setProperties( Hashtable prop) throws Exception
    {
        try
        {
            _name = (String) prop.get("name");
        }
        catch(ClassCastException excep)
        {
            throw new InstantiationException();
        }

        if (_name == null)
            throw new Exception();
    }

    // "name" is a required property
    public synchronized void setProperties( Properties prop) throws Exception
    {
        // Keys come back in hash order, not file order, so if both useCommonPreFilter=yes and
        // useLocalFilter=yes are given, whichever key is processed last wins, because each setter
        // turns the other flag off.
        Enumeration propertyNames = prop.keys();
        String key, value;
        while (propertyNames.hasMoreElements())
        {
            key = (String) propertyNames.nextElement();
            value = prop.getProperty(key);

            if (key.equalsIgnoreCase("name"))
            {
                _name = value;
            }
            else if( key.equalsIgnoreCase("useCommonPreFilter") )
            {
                // Any value other than false, f, n or no (case-insensitive) turns the common
                // pre-filter on; "maybe", for example, turns it on.
                if (value == null ||
                    ! (value.equalsIgnoreCase("false") ||
                       value.equalsIgnoreCase("f") ||
                       value.equalsIgnoreCase("n") ||
                       value.equalsIgnoreCase("no")
                        )
                    )
                {
                    setUseCommonPreFilter(true);
                }
                else
                    setUseCommonPreFilter(false);
            }
            else if( key.equalsIgnoreCase("useLocalFilter") )
            {
                // The opposite default applies here: only true, t, y or yes (case-insensitive)
                // turn the local filter on, and anything else turns it off.
                if (value != null &&
                    (value.equalsIgnoreCase("true") ||
                     value.equalsIgnoreCase("t") ||
                     value.equalsIgnoreCase("y") ||
                     value.equalsIgnoreCase("yes")
                        )
                    )
                {
                    setUseLocalFilter(true);
                }
                else
                    setUseLocalFilter(false);

            }
            else if( key.equalsIgnoreCase("localFilter") )
            {
                // if value is set , it will automatically set useLocalFilter true.
                if( value != null && !value.equals(""))
                    setUseLocalFilter(true);
            }
        }
        // The name is checked after the loop, so "name" may appear under any key order or letter
        // case. An empty name is rejected here.
        if(_name == null || _name.equals(""))
        {
            throw new Exception("LogOutputAdapter's name is not set");
        }
    }

    public String getName()
    {
        return _name;
    }

    public synchronized LogOutputAdapter getChainedAdapter()
    {
        return _chainedAdapter;
    }

    public synchronized LogOutputAdapter getEmbededAdapter()
    {
        return _embededAdapter;
    }
  
    public synchronized void setChainedAdapter(LogOutputAdapter logOutputAdapter)
    {
        // The removed event is sent while the old adapter is still in place and the added event
        // after the new one is stored, so listeners see each state in turn; passing null sends
        // only the removed event.
        if( _chainedAdapter != null )
        {
            // configuration of the adapter chaining is about to be changed..
            notifyOutputAdapterRemoved(new LogConfigurationChangeEvent(this, _chainedAdapter));   
        }
        
        _chainedAdapter = logOutputAdapter;
        if( _chainedAdapter != null )
        {
            // configuration of the adapter chaining has been just changed..
            notifyOutputAdapterAdded(new LogConfigurationChangeEvent(this, _chainedAdapter));   
        }
    }

    
    public LogMessageFilter getCommonPreFilter()
    {
        return _commonPreFilter;
    }

    public LogMessageFilter getLocalFilter()
    {
        return _localFilter;
    }

    /**
     * Setting the common filter does not change either use flag, so it has no effect while the
     * local filter is selected.
     */
    public void setCommonPreFilter(LogMessageFilter prefilter)
    {
        _commonPreFilter = prefilter;
    }

    // setting a local filter turns on the local filter and off the common pre-filter
    public void setLocalFilter(LogMessageFilter localFilter)
    {
        // Not synchronized, unlike setChainedAdapter, so concurrent callers can interleave the
        // events and the assignment.
        if( _localFilter != null  )
        {
            // configuration of the local filter about to be changed..
            notifyLogMessageFilterRemoved(new LogConfigurationChangeEvent(this, _localFilter));   
        }

        _localFilter = localFilter;
        // Passing null leaves both flags unchanged.
        if (_localFilter != null )
            setUseLocalFilter(true);

        if(_localFilter != null )
        {
            // configuration of the local filter changed..
            notifyLogMessageFilterAdded(new LogConfigurationChangeEvent(this, _localFilter));   
        }
    }

    public void setEmbededAdapter(LogOutputAdapter logOutputAdapter)
    {
        if(_embededAdapter != null)
        {
            // configuration of the embeded adapter about to be chagned..
            notifyOutputAdapterRemoved(new LogConfigurationChangeEvent(this, _embededAdapter));
        }
        _embededAdapter=logOutputAdapter;
        if(_embededAdapter != null)
        {
            notifyOutputAdapterAdded(new LogConfigurationChangeEvent(this, _embededAdapter));
        }
    }

    public void setEnabled(boolean en_dis)
    {
        _isEnabled = en_dis;
    }
    
    public boolean isEnabled()
    {
        return _isEnabled;
    }

    /* By default only the common pre-filter is used and the local filter is not.
    */
    protected boolean _useCommonPreFilter=true;
    protected boolean _useLocalFilter=false;

    public boolean useCommonPreFilter()
    {
        return _useCommonPreFilter;
    }
    public boolean useLocalFilter()
    {
        return _useLocalFilter;
    }
  
    /**
     * Turning one mode on turns the other off, but turning it off leaves the other unchanged.
     * Calling setUseCommonPreFilter(false) on a fresh adapter therefore leaves both flags false,
     * and no filter applies.
     */
    public void setUseCommonPreFilter( boolean useCommonPreFilter )
    {
        if( useCommonPreFilter )
            _useLocalFilter = false;
        _useCommonPreFilter = useCommonPreFilter;
    }
    public void setUseLocalFilter( boolean useLocalFilter )
    {
        if( useLocalFilter )
            _useCommonPreFilter = false;
        _useLocalFilter = useLocalFilter;
    }



    //LogConfigurationChangeListener methods =========================
    /**
     *Notifies the listeners that an adapter was added
     */
    public void notifyOutputAdapterAdded(LogConfigurationChangeEvent event)
    {
        // The field is initialized at construction, so this guard only matters if a subclass sets
        // it to null.
        if(_logConfigurationChangeListeners==null)
            return;
        
        /*
          Listeners will be enumerated from a cloned vector so no one is allowed to
          modify listeners in the listeners loop
        */
        Vector clonedListeners = null;
        // Only the copy is made under the lock. Listeners run without holding this adapter's
        // monitor and may add or remove listeners without changing the current round.
        synchronized(this)
        {
            clonedListeners = (Vector) _logConfigurationChangeListeners.clone();
        }
        
        LogConfigurationChangeListener listener = null;
        Enumeration logConfigurationChangeListenersEnum = clonedListeners.elements();
        while (logConfigurationChangeListenersEnum.hasMoreElements())
        {
            listener = (LogConfigurationChangeListener) logConfigurationChangeListenersEnum.nextElement();
            // An exception from a listener propagates to the caller, such as a setter, and the
            // remaining listeners are not notified.
            listener.outputAdapterAdded(event);
        }
    }

    public void notifyOutputAdapterRemoved(LogConfigurationChangeEvent event)
    {
        if(_logConfigurationChangeListeners == null)
            return;

        Vector clonedListeners = null;
        synchronized(this)
        {
            clonedListeners = (Vector) _logConfigurationChangeListeners.clone();
        }
        
        LogConfigurationChangeListener listener = null;
        Enumeration logConfigurationChangeListenersEnum = clonedListeners.elements();
        while (logConfigurationChangeListenersEnum.hasMoreElements())
        {
            listener = (LogConfigurationChangeListener) logConfigurationChangeListenersEnum.nextElement();
            listener.outputAdapterRemoved(event);
        }
    }

    public void notifyLogMessageFilterAdded(LogConfigurationChangeEvent event)
    {
        if(_logConfigurationChangeListeners == null)
            return;
        
        Vector clonedListeners = null;
        synchronized(this)
        {
            clonedListeners = (Vector) _logConfigurationChangeListeners.clone();
        }
        
        LogConfigurationChangeListener listener = null;
        Enumeration logConfigurationChangeListenersEnum = clonedListeners.elements();
        while (logConfigurationChangeListenersEnum.hasMoreElements())
        {
            listener = (LogConfigurationChangeListener) logConfigurationChangeListenersEnum.nextElement();
            listener.logMessageFilterAdded(event);
        }
    }

    public void notifyLogMessageFilterRemoved(LogConfigurationChangeEvent event)
    {
        if(_logConfigurationChangeListeners == null)
            return;
        
        Vector clonedListeners = null;
        synchronized(this)
        {
            clonedListeners = (Vector) _logConfigurationChangeListeners.clone();
        }
        
        LogConfigurationChangeListener listener = null;
        Enumeration logConfigurationChangeListenersEnum = clonedListeners.elements();
        while (logConfigurationChangeListenersEnum.hasMoreElements())
        {
            listener = (LogConfigurationChangeListener) logConfigurationChangeListenersEnum.nextElement();
            listener.logMessageFilterRemoved(event);
        }
    }
    
    public void addLogConfigurationChangeListener(LogConfigurationChangeListener listener)
    {
        // contains() compares with equals(), so a listener that is equal to one already registered
        // is not added again.
        if (!_logConfigurationChangeListeners.contains(listener))
            _logConfigurationChangeListeners.addElement(listener);
    }

    public void removeLogConfigurationChangeListener(LogConfigurationChangeListener listener)
    {
        _logConfigurationChangeListeners.removeElement(listener);
    }
    // End of LogConfigurationChangeListener methods ==================
  
}
