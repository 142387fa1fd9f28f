/*
 * Keeps a SmartTraceFilter composite in step with the trace filters of the log streams, output
 * adapters and message filters attached to this logger, and answers willTrace queries through it.
 * Each configuration callback adds or removes a trace filter in the composite before passing the
 * event on to the superclass. Trace builds a WLTraceMessage and hands it to the log stream without
 * consulting the composite. Overloads that take a group array first reduce it to one group with
 * whichGroupPassed.
 */
package com.cisco.ics.util.log.trace;

import com.cisco.ics.util.log.FilterAlreadyAttachedException;
import com.cisco.ics.util.log.LogManager;
import com.cisco.ics.util.log.LogMessageFilter;
import com.cisco.ics.util.log.LogStream;
import com.cisco.ics.util.log.Logger;
import com.cisco.ics.util.log.adapter.LogOutputAdapter;
import com.cisco.ics.util.log.events.LogConfigurationChangeEvent;

import java.util.Enumeration;
import java.util.Properties;

/**
 * Creates a base TraceLogger object.
 */
  public class TraceLogger extends Logger {


// create a "smartfilter" here - that combines all attached Filter members ...

	protected SmartTraceFilter _smartFilter;

// reference to the common pre-filter which is associated with any output adapters
// added & attached to this logger...

	protected LogMessageFilter _commonFilter;
// Additional state variables...
	protected boolean _indentByTraceLevel;
	protected boolean _filterInTraceCall;

	/**
	 * Creates a logger with the default name.
	 */
	public TraceLogger() { 

		_indentByTraceLevel = true; 		
		_filterInTraceCall  = false;
		// SmartTraceFilter's reset methods skip any attached filter whose name equals the
		// composite's, so an attached filter named "smartFilter" would never shape the composite.
		_smartFilter        = new SmartTraceFilter("smartFilter"); 
	}
	
	/**
	 * Creates a logger named as the passed in name.
	 */
	public TraceLogger(String name) { 

		super(name);		

		_indentByTraceLevel = true; 		
		_filterInTraceCall  = false;
		_smartFilter        = new SmartTraceFilter("smartFilter"); 
	}
	
	/**
	 * Creates a logger; the properties are not used.
	 */
	public TraceLogger(Properties props) {

		// The properties are ignored, and the implicit super() call applies, as in the no-argument
		// constructor.
		_indentByTraceLevel = true; 		
		_filterInTraceCall  = false;
		_smartFilter        = new SmartTraceFilter("smartFilter"); 
	}
	
// The big "can we trace it - can we trace it" query
	public boolean willTrace(Object source 		 	   , 
							 LogManager.Group group    , 
							 WLTraceMessage.Verbosity verbosity) {
		// Fails early on the composite's verbosity, class, group, package and thread-group tests.
		// It then also needs at least one attached filter to pass all five tests, so with no
		// attached filters it always returns false.
		return _smartFilter.passedWillTrace(source,group,verbosity);
	} 
	
	public boolean willTrace(Object source 		 	   , 
							 LogManager.Group[] groups , 
							 WLTraceMessage.Verbosity verbosity) {
		// Same checks, except that the group tests use passedGroupArrayFilter over the whole
		// array.
		return _smartFilter.passedWillTrace(source,groups,verbosity);
	} 


// reference to the pre-filter...	
	
	public LogMessageFilter getCommonFilter() { return _commonFilter; }
		
	public void setCommonFilter(LogMessageFilter commonFilter) 
    			throws FilterAlreadyAttachedException {
		
		// Setting the same filter again is allowed, and addTraceFilter ignores a trace filter it
		// already holds. This method does not pass the filter to adapters already added;
		// logStreamAdded and outputAdapterAdded hand it over only as adapters arrive.
		if (_commonFilter == null || _commonFilter == commonFilter) {
			_commonFilter = commonFilter;
			_smartFilter.addTraceFilter(_commonFilter.getTraceFilter());
    	} else {
			throw new FilterAlreadyAttachedException();
    	}
    	
	}
	
// A call to log (trace in this case), will apply the filter...
	
	public WLTraceMessage Trace(Object sourceObj, 
								LogManager.Group targetGroup, 
								WLTraceMessage.Verbosity verbosity, 
								String methodName, 
								String message) {

		WLTraceMessage traceReturn 	 = null;
						
		// With no log stream, no message is built and null is returned.
		if (_logStream != null) {
	
	    	traceReturn = new WLTraceMessage();
			traceReturn.setTraceMessage(sourceObj, targetGroup, methodName, verbosity, message);
			_logStream.log(traceReturn);
		}
		
		return traceReturn;   		
	}
	
	public WLTraceMessage Trace(Object sourceObj, 
								LogManager.Group[] targetGroups, 
								WLTraceMessage.Verbosity verbosity, 
								String methodName, 
								String message) {
		// If the composite has group filters, the first group in array order that passes them is
		// used, or null if none does. For example, with {A, B} and composite filters {B}, B is
		// used. If it has none, the first group accepted by an attached filter that has group
		// filters is used, else groups[0]. A null array yields a null group.
		return Trace(sourceObj,_smartFilter.whichGroupPassed(targetGroups),verbosity,methodName,message);
	}
	
	public WLTraceMessage trace(Object source, 
								LogManager.Group group, 
								WLTraceMessage.Verbosity verbosity, 
								String methodName, 
								String message) {
								
		return Trace(source,group,verbosity,methodName,message);
	}

	public WLTraceMessage trace(Object source, 
								LogManager.Group[] group, 
								WLTraceMessage.Verbosity verbosity, 
								String methodName, 
								String message) {

		return Trace(source,_smartFilter.whichGroupPassed(group),verbosity,methodName,message);
	}
	
// internal settings
	
	void setFilterInTraceCall(boolean filterAlreadyDone) { 
		_filterInTraceCall = filterAlreadyDone; 
	}

	boolean getFilterInTraceCall() { return _filterInTraceCall; }
	
	public void setIndentByTraceLevel(boolean indentByLevel) {
		_indentByTraceLevel = indentByLevel;
	}
	
	public boolean getIndentByTraceLevel() { return _indentByTraceLevel; }
	
// return the smart filter for possible external manipulation
	
	public SmartTraceFilter getSmartFilter() { return _smartFilter; }
	
// attach/detach - add/remove
	
	public void logStreamAdded(LogConfigurationChangeEvent event) {
		// The catch also covers the loop, so a bad element partway through leaves earlier adapters
		// registered and skips the superclass call.
		try {
	    	LogStream addedStream = (LogStream)event.getValue();
	    	Enumeration streamEnumeration = addedStream.getAdapters();
			while (streamEnumeration.hasMoreElements()) {
	        	LogOutputAdapter addedAdapter = (LogOutputAdapter) streamEnumeration.nextElement();
				if (addedAdapter != null && addedAdapter.getLocalFilter() != null) {
					// addTraceFilter ignores null and duplicates; each new filter triggers a full
					// recompute of the composite.
					_smartFilter.addTraceFilter(addedAdapter.getLocalFilter().getTraceFilter());
				}				
				if (addedAdapter != null) {
					// The adapter is given the current common filter, which may still be null.
					addedAdapter.setCommonPreFilter(_commonFilter);
				}
			}
		} catch(ClassCastException cce) {		
			System.err.println("Bad type in logStreamAdded.");
			return;
		}	
				
		super.logStreamAdded(event);
}
	
	public void logStreamRemoved(LogConfigurationChangeEvent event) {
		try {
	    	LogStream removedStream = (LogStream)event.getValue();
	    	Enumeration streamEnumeration = removedStream.getAdapters();
			while (streamEnumeration.hasMoreElements()) {
	        	LogOutputAdapter removedAdapter = (LogOutputAdapter) streamEnumeration.nextElement();
				if (removedAdapter != null && removedAdapter.getLocalFilter() != null) {
					// Removal leaves the adapter's common pre-filter in place; only the composite
					// is recomputed.
					_smartFilter.removeTraceFilter(removedAdapter.getLocalFilter().getTraceFilter());
				}
			}
		} catch(ClassCastException cce) {		
			System.err.println("Bad type in logStreamRemoved.");
			return;
		}
				
		super.logStreamRemoved(event);		
 }
	
	/**
	 * On a cast failure the event stops here and the superclass never sees it; the other callbacks
	 * behave the same way.
	 */
	public void outputAdapterAdded(LogConfigurationChangeEvent event) {
		LogOutputAdapter adapter;
		
		try {
	        adapter = (LogOutputAdapter) event.getValue();
		} catch(ClassCastException cce) {		
			System.err.println("Bad type in outputAdapterAdded method.");
			return;
		}
	
		if ( adapter.getLocalFilter() != null && adapter.getLocalFilter().getTraceFilter() != null ) {
			_smartFilter.addTraceFilter(adapter.getLocalFilter().getTraceFilter());
		}	
		adapter.setCommonPreFilter(_commonFilter);
		
		super.outputAdapterAdded(event);
	}
	
	public void outputAdapterRemoved(LogConfigurationChangeEvent event) {
		LogOutputAdapter adapter;
		try {
	        adapter = (LogOutputAdapter) event.getValue();
		} catch(ClassCastException cce) {		
			System.err.println("Bad type in outputAdapterRemoved method.");
			return;
		}	
		
		if (adapter.getLocalFilter() != null) {
			// removeTraceFilter ignores null and filters the composite does not hold.
			_smartFilter.removeTraceFilter(adapter.getLocalFilter().getTraceFilter());
		}

		super.outputAdapterRemoved(event);
	}
	
	public void logMessageFilterAdded(LogConfigurationChangeEvent event) { 
		LogMessageFilter filter;
		
		try {
	        filter = (LogMessageFilter) event.getValue();
		} catch(ClassCastException cce) {		
			System.err.println("Bad type in logMessageFilterAdded");
			return;
		}
		
		// The trace filter joins the composite before the superclass handles the event.
		_smartFilter.addTraceFilter(filter.getTraceFilter());
					
		super.logMessageFilterAdded(event);
	}

	public void logMessageFilterRemoved(LogConfigurationChangeEvent event) { 
		LogMessageFilter filter;
		
		try {
	        filter = (LogMessageFilter) event.getValue();
		} catch(ClassCastException cce) {		
			System.err.println("Bad type in logMessageFilterRemoved");
			return;
		}
	
		_smartFilter.removeTraceFilter(filter.getTraceFilter());
					
		super.logMessageFilterRemoved(event);	
	}
          
}
