package com.cisco.ics.util.log.trace;

import com.cisco.ics.util.log.LogManager;
import com.cisco.ics.util.log.events.MessageFilterChangeEvent;
import com.cisco.ics.util.log.events.MessageFilterChangeListener;

import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Combines all attached trace filters into a single composite ("smart") filter.
 */
public class SmartTraceFilter implements MessageFilterChangeListener {

	/**
	 * Composite of every attached filter. It is rebuilt from _traceFilterVector whenever that set
	 * changes or an attached filter reports a change. It is never edited by hand.
	 */
	protected WLTraceMessageFilter _smartFilter;
	
	/**
	 * Attached filters, each held once, in attach order. This object is registered as a change
	 * listener on every one of them.
	 */
	private Vector _traceFilterVector;
	
	public SmartTraceFilter(String name) {
		super();

		_traceFilterVector = new Vector();
		
		_smartFilter = new WLTraceMessageFilter(name);
	}

	public SmartTraceFilter(WLTraceMessageFilter newFilter) {
		_traceFilterVector = new Vector();
		
		_smartFilter = newFilter;
	}

	/**
	 *  if getSmartFilter is called, it makes a copy of the composite effect 
	 */
	public WLTraceMessageFilter getSmartFilter() {
		// Hands back a new WLTraceMessageFilter built from the composite on every call, not
		// _smartFilter itself.
		return new WLTraceMessageFilter(_smartFilter.getName(),_smartFilter);
	}
	
	// the smartFilter values are recomputed from the _traceFilterVector only when
	// it has actually changed - not on every trace call
	public void addTraceFilter(WLTraceMessageFilter newFilter) {
	
		if (newFilter == null) {
			// don't add this to any collections
			return;
		}
		
		// The contains check keeps both the entry and the listener registration to one per filter.
		// Adding the same filter again does nothing and triggers no recompute.
		if (!_traceFilterVector.contains(newFilter)) {
			_traceFilterVector.addElement(newFilter);
			
			// add a MessageFilterChangeListener to the new filter object
			newFilter.addMessageFilterChangeListener(this);
			
			// A new filter can affect every kind of setting, so all of them are recomputed.
			resetFiltersForSmartFilter();
		}
	}
	public void removeTraceFilter(WLTraceMessageFilter newFilter) {
	
		if (newFilter == null) {
			return;
		}
				
		// Removing a filter that was never attached does nothing: no listener is removed and
		// nothing is recomputed.
		if (_traceFilterVector.contains(newFilter)) {
			_traceFilterVector.removeElement(newFilter);
		
			// remove a MessageFilterChangeListener from the filter object being removed
			newFilter.removeMessageFilterChangeListener(this);
			
			resetFiltersForSmartFilter();
		}
	}

// tests

	public boolean passedWillTrace(Object source, 
							 	   LogManager.Group group, 
							 	   WLTraceMessage.Verbosity verbosity) {
	
	
		// _smartFilter is null only when the second constructor was given null. In that case
		// nothing ever traces.
		if (_smartFilter != null) {
			
			// test each filter for negative results...
			
			// if one says no - no need to waste time testing the others..
			// (so returning false early is very much appreciated...)
			
			if (!passedThreadFilter(verbosity)) { return false; }
			// Cheap rejection against the composite first. The composite is a union, so failing it
			// means no single attached filter could pass either.
			if (!passedClassFilter(source)) { return false; }
			if (!passedGroupFilter(group)) { return false; }
			if (!passedPackageFilter(source)) { return false; }
			if (!passedThreadGroupFilter()) { return false; }
			
			// test the internally added filters for classes, packages and groups
			
			boolean matchedAnEntry = false;
			// Passing the union is not enough. At least one attached filter must accept the
			// message on its own. Example: A allows class X in group G1 and B allows class Y in
			// group G2. The union passes X in G2, but neither A nor B does.
			Enumeration filterEnumeration 	= _traceFilterVector.elements();
			while (!matchedAnEntry && filterEnumeration.hasMoreElements()) {
			
				// passed if _ANY_ attached filter is matched
				
		    	WLTraceMessageFilter nextFilter = (WLTraceMessageFilter)filterEnumeration.nextElement();

		    	if (willTraceNextFilter(nextFilter,source,group,verbosity)) {
		    		matchedAnEntry = true;
		    	}			
			}
			
			// With no attached filters this is always reached, so nothing traces.
			if (!matchedAnEntry) {
			 	return false; // if no filter is matched - return false....
			}
			
			// if you get through the gauntlet of filters - it's a match..
			return true;
			
		} else {
			// You really oughtta initialize the smartFilter first..
			return false;
		}
	}
	
	public boolean passedWillTrace(Object source, 
							 	   		LogManager.Group[] groups, 
							 	   		WLTraceMessage.Verbosity verbosity) {
	
	
		if (_smartFilter != null) {
			
			// test each filter for negative results...
			
			// if one says no - no need to waste time testing the others..
			// (so returning false early is very much appreciated...)
			
			if (!passedThreadFilter(verbosity)) { return false; }
			if (!passedClassFilter(source)) { return false; }
			if (!passedGroupArrayFilter(groups)) { return false; }
			if (!passedPackageFilter(source)) { return false; }
			if (!passedThreadGroupFilter()) { return false; }
			
			// test the internally added filters for classes, packages and groups
			
			boolean matchedAnEntry = false;
			Enumeration filterEnumeration 	= _traceFilterVector.elements();
			// Same per-filter check as the single-group version, using each filter's group-array
			// test.
			while (!matchedAnEntry && filterEnumeration.hasMoreElements()) {
		    	WLTraceMessageFilter nextFilter = (WLTraceMessageFilter)filterEnumeration.nextElement();
				if (willTraceNextFilter(nextFilter,source,groups,verbosity)) {
		    		matchedAnEntry = true;
		    	}			
			}
			
			if (!matchedAnEntry) {
			 	return false; // if no filter is matched - return false....
			}
			
			// if you get through the gauntlet of filters - it's a match..
			return true;
			
		} else {
			// You really oughtta initialize the smartFilter first..
			return false;
		}
	}
	
	public boolean willTraceNextFilter(WLTraceMessageFilter nextFilter,
								 	   Object source, 
								 	   LogManager.Group group, 
								 	   WLTraceMessage.Verbosity verbosity) {
		// A null filter never matches.
		if (nextFilter != null) {
			if (!nextFilter.passedThreadFilter(verbosity)) { return false; }
			if (!nextFilter.passedClassFilter(source)) { return false; }			
			if (!nextFilter.passedGroupFilter(group)) { return false; }
			if (!nextFilter.passedPackageFilter(source)) { return false; }
			if (!nextFilter.passedThreadGroupFilter()) { return false; }
		} else {
			return false;
		}
		
		return true;			
	}
	
	public boolean willTraceNextFilter(WLTraceMessageFilter nextFilter,
								 	   Object source, 
								 	   LogManager.Group[] groups, 
								 	   WLTraceMessage.Verbosity verbosity) {
		if (nextFilter != null) {
			if (!nextFilter.passedThreadFilter(verbosity)) { return false; }
			if (!nextFilter.passedClassFilter(source)) { return false; }			
			if (!nextFilter.passedGroupArrayFilter(groups)) { return false; }
			if (!nextFilter.passedPackageFilter(source)) { return false; }
			if (!nextFilter.passedThreadGroupFilter()) { return false; }
		} else {
			return false;
		}
		
		return true;			
	}

	
// filter tests
	
	public boolean passedFilters(WLTraceMessage traceMessage){
		return(_smartFilter.passedFilters(traceMessage));
	}	
	public boolean passedThreadFilter(WLTraceMessage.Verbosity verbosity){
		return(_smartFilter.passedThreadFilter(verbosity));
	}	
	public boolean passedGroupFilter(LogManager.Group group){
		return(_smartFilter.passedGroupFilter(group));
	}	
	
	public boolean passedGroupArrayFilter(LogManager.Group[] groups) {
		return _smartFilter.passedGroupArrayFilter(groups);
	}
	
	/**
	 * Picks the one group a trace should be logged under. A null array gives null.
	 */
	public LogManager.Group whichGroupPassed(LogManager.Group[] groups) {
	
		int groupSize;
		
		if (groups != null) {
			groupSize = Array.getLength(groups);
		} else {
			return null;
		}
		
// Determine which group was used to let the trace through the filter
//		or pick the first available group
//
		if ( _smartFilter._groupFilters.isEmpty()) {
		
			// the smart filter does not have any group filters..
		
			// let's check the running table for groups filters...
			// The composite has no group filters, for example because an attached filter had none
			// and cleared them. Return the first group, in array order, that any attached filter
			// with group filters accepts.
			for (int i=0; i<groupSize;i++) {
				Enumeration filterEnumeration 	= _traceFilterVector.elements();
				while (filterEnumeration.hasMoreElements()){
				    WLTraceMessageFilter nextFilter = (WLTraceMessageFilter)filterEnumeration.nextElement();
				    // see if it passes any
				    if (!nextFilter._groupFilters.isEmpty() && nextFilter.passedGroupFilter(groups[i])) {
				    	return groups[i];
				    }
				}
			} 
	
			// otherwise we are just happy to be able to pass any group
		    return groups[0];
		} else {
		
			// let's throw the smart filter at the group array looking for a match
			for (int i=0; i<groupSize;i++) {
				
		    	// The composite has group filters: the first group in array order that it accepts
		    	// wins. The result is null if none does.
		    	if (_smartFilter.passedGroupFilter(groups[i])) {
		    		return groups[i];
		    	}				    
			}
			
			// nothing passed
			return null;
		}  
	}
	

	public boolean passedThreadGroupFilter()                { return(_smartFilter.passedThreadGroupFilter()); }
	public boolean passedClassFilter(Object objectToTest)   { return(_smartFilter.passedClassFilter(objectToTest)); }
	public boolean passedPackageFilter(Object objectToTest) { return(_smartFilter.passedPackageFilter(objectToTest)); }
	

// Callbacks "implements MessageFilterChangeListener.*" that
// we do listen too..
	
	public void classFilterAdd(MessageFilterChangeEvent event) {
		// Events raised by the composite itself are ignored, so a reset that changes the composite
		// never starts another reset.
		if (event.getSource() == _smartFilter) { return; }
		// Only the class part is recomputed, which is cheaper than resetFiltersForSmartFilter.
		resetClassForSmartFilter();
	}
	
	public void classFilterRemove(MessageFilterChangeEvent event) {
		if (event.getSource() == _smartFilter) { return; }
		resetClassForSmartFilter();
	}
	
	public void unknownClassPassThroughChange(MessageFilterChangeEvent event) {
		if (event.getSource() == _smartFilter) { return; }
		resetUnknownClassPassThroughForSmartFilter();
	}
	
	public void subClassFilterChange(MessageFilterChangeEvent event) {
		if (event.getSource() == _smartFilter) { return; }
		resetSubClassFilteringForSmartFilter();
	}
	
	public void packageFilterAdd(MessageFilterChangeEvent event) {
		if (event.getSource() == _smartFilter) { return; }
		resetPackageForSmartFilter();
	}
	
	public void packageFilterRemove(MessageFilterChangeEvent event) {
		if (event.getSource() == _smartFilter) { return; }
		resetPackageForSmartFilter();
	}
	
	public void subPackageFilterChange(MessageFilterChangeEvent event) {
		if (event.getSource() == _smartFilter) { return; }
		resetSubPackageFilteringForSmartFilter();
	}
	
	public void groupFilterAdd(MessageFilterChangeEvent event) {
		if (event.getSource() == _smartFilter) { return; }
		resetGroupForSmartFilter();
	}
	
	public void groupFilterRemove(MessageFilterChangeEvent event) {
		if (event.getSource() == _smartFilter) { return; }
		resetGroupForSmartFilter();
	}
	
	public void subGroupFilterChange(MessageFilterChangeEvent event) {
		if (event.getSource() == _smartFilter) { return; }
		resetSubGroupFilteringForSmartFilter();
	}
	
	public void threadFilterAdd(MessageFilterChangeEvent event) {
		if (event.getSource() == _smartFilter) { return; }
		resetThreadForSmartFilter();
	}
	
	public void threadFilterRemove(MessageFilterChangeEvent event) {
		if (event.getSource() == _smartFilter) { return; }
		resetThreadForSmartFilter();
	}
	
	public void threadGroupFilterAdd(MessageFilterChangeEvent event) {
		if (event.getSource() == _smartFilter) { return; }
		resetThreadGroupForSmartFilter();
	}
	
	public void threadGroupFilterRemove(MessageFilterChangeEvent event) {
		if (event.getSource() == _smartFilter) { return; }
		resetThreadGroupForSmartFilter();
	}
	
	public void traceVerbosityChange(MessageFilterChangeEvent event) {
		if (event.getSource() == _smartFilter) { return; }
		resetVerbosityForSmartFilter();
	}

	/**
	 *  error event callback - not used in trace
	 */
	public void errorSeverityChange(MessageFilterChangeEvent event) {
	}
	
// smartfilter settings...
	
	public void resetFilters(MessageFilterChangeEvent event) {
		// A bulk reset on an attached filter recomputes every part of the composite.
		if (event.getSource() == _smartFilter) { return; }		
		resetFiltersForSmartFilter();
	}

// resets		
	public void resetFiltersForSmartFilter() {

		// these resets are more expensive than the single change notification..
		
		resetClassForSmartFilter();
		resetUnknownClassPassThroughForSmartFilter();
		resetSubClassFilteringForSmartFilter();
		resetPackageForSmartFilter();
		resetSubPackageFilteringForSmartFilter();
		resetGroupForSmartFilter();
		resetSubGroupFilteringForSmartFilter();
		resetThreadForSmartFilter();
		resetThreadGroupForSmartFilter();
		resetVerbosityForSmartFilter();
		
	}
		
	public void resetSubGroupFilteringForSmartFilter() {

		boolean foundGuy = false;
		
		Enumeration filterEnumeration 	= _traceFilterVector.elements();
		while (!foundGuy && filterEnumeration.hasMoreElements()){
		    WLTraceMessageFilter nextFilter = (WLTraceMessageFilter)filterEnumeration.nextElement();

			// Filters are skipped by name, not identity. Any attached filter whose name equals the
			// composite's contributes nothing to any reset.
			if (!nextFilter.getName().equals(_smartFilter.getName())) {
				  boolean subGroupFiltering = nextFilter.getSubGroupFiltering();
			  	if (subGroupFiltering) {
			  		foundGuy = true;
			  	}
			  }
		}
		
		// OR across attached filters: on if any of them has sub-group filtering on, off when none
		// does or none is attached.
		if (foundGuy) {
			_smartFilter.setSubGroupFiltering(true);
		} else {
			_smartFilter.setSubGroupFiltering(false);
		}	
	}
		
	public void resetSubPackageFilteringForSmartFilter() {

		boolean foundGuy = false;
		
		Enumeration filterEnumeration 	= _traceFilterVector.elements();
		while (!foundGuy && filterEnumeration.hasMoreElements()){
		    WLTraceMessageFilter nextFilter = (WLTraceMessageFilter)filterEnumeration.nextElement();

			if (!nextFilter.getName().equals(_smartFilter.getName())) {
				  boolean subPackageFiltering = nextFilter.getSubPackageFiltering();
			  	if (subPackageFiltering) {
			  		foundGuy = true;
			  	}
			  }
		}
		
		// OR across attached filters, as for sub-groups.
		if (foundGuy) {
			_smartFilter.setSubPackageFiltering(true);
		} else {
			_smartFilter.setSubPackageFiltering(false);
		}	
	}
		
	public void resetSubClassFilteringForSmartFilter() {

		boolean foundGuy = false;
		
		Enumeration filterEnumeration 	= _traceFilterVector.elements();
		while (!foundGuy && filterEnumeration.hasMoreElements()){
		    WLTraceMessageFilter nextFilter = (WLTraceMessageFilter)filterEnumeration.nextElement();

			if (!nextFilter.getName().equals(_smartFilter.getName())) {
				  boolean subClassFiltering = nextFilter.getSubClassFiltering();
			  	if (subClassFiltering) {
			  		foundGuy = true;
			  	}
			  }
		}
		
		// OR across attached filters, as for sub-groups.
		if (foundGuy) {
			_smartFilter.setSubClassFiltering(true);
		} else {
			_smartFilter.setSubClassFiltering(false);
		}	
	}
		
	public void resetUnknownClassPassThroughForSmartFilter() {

		boolean foundGuy = false;
		
		Enumeration filterEnumeration 	= _traceFilterVector.elements();
		while (!foundGuy && filterEnumeration.hasMoreElements()){
		    WLTraceMessageFilter nextFilter = (WLTraceMessageFilter)filterEnumeration.nextElement();

			if (!nextFilter.getName().equals(_smartFilter.getName())) {
				  boolean unpassable = nextFilter.getUnknownClassPassThrough();
			  	if (unpassable) {
			  		foundGuy = true;
			  	}
			  }
		}
		
		// The composite passes unknown classes if any attached filter does.
		if (foundGuy) {
			_smartFilter.setUnknownClassPassThrough(true);
		} else {
			_smartFilter.setUnknownClassPassThrough(false);
		}	
	}
		
	/**
	 * The composite threshold is the highest level among attached filters, and 0 when none is
	 * attached. Example: levels 2 and 5 give 5.
	 */
	public void resetVerbosityForSmartFilter() {
		
		int lowThreshold = 0;		
		
		Enumeration filterEnumeration 	= _traceFilterVector.elements();
		while (filterEnumeration.hasMoreElements()){
		    WLTraceMessageFilter nextFilter = (WLTraceMessageFilter)filterEnumeration.nextElement();
			if (!nextFilter.getName().equals(_smartFilter.getName())) {
			
				WLTraceMessage.Verbosity tmpVerbosity = nextFilter.getVerbosityThreshold();
		 		int nextThresholdLevel = tmpVerbosity.getLevel();
			  	// A LOCAL_DUMP threshold ends the scan at once. The composite takes that level
			  	// whatever the other filters hold.
			  	if (nextThresholdLevel == WLTraceMessage.LOCAL_DUMP.getLevel()) {
					// if you get any local dump filters...
			  		int maxVerbosity = nextThresholdLevel;
			  		// The level is set on the Verbosity object the composite returns, not
			  		// replaced.
			  		_smartFilter.getVerbosityThreshold().setLevel(maxVerbosity);
		  			return;
			  	} else {
			  		if (lowThreshold < nextThresholdLevel) {
			  			lowThreshold = nextThresholdLevel;
			  		}
				}
			  }
		} 
		
		// The level is written only when it differs.
		if (lowThreshold != _smartFilter.getVerbosityThreshold().getLevel()) {
			_smartFilter.getVerbosityThreshold().setLevel(lowThreshold);
		}	
		
	}
		
	/**
	 * The class list is a union without duplicates, in order of first appearance. Example: A {X,
	 * Y} and B {Y, Z} give {X, Y, Z}.
	 */
	public void resetClassForSmartFilter() {
		Vector classVector = new Vector();
		
		Enumeration filterEnumeration 	= _traceFilterVector.elements();
		while (filterEnumeration.hasMoreElements()) {
		    WLTraceMessageFilter nextFilter = (WLTraceMessageFilter)filterEnumeration.nextElement();
			if (!nextFilter.getName().equals(_smartFilter.getName())) {
				  Vector nextClassVector = nextFilter.getVectorClassFilters();
				  if (!nextClassVector.isEmpty()) {
					  for (int i=0;i<nextClassVector.size();i++) {
				   		Class nextClass = (Class)nextClassVector.elementAt(i);
						if (!classVector.contains(nextClass)) {
							classVector.addElement(nextClass);
				   		}
			    	  }
			    	} else {
		  			// if you get any guys without anything in them - then clear the smartFilter!
		  			_smartFilter.resetClassFilters(null);
			  		return;
			     }
			}  
		}
		
		_smartFilter.resetClassFilters(classVector);
	}
		
	/**
	 * Union of package names, deduplicated with equals. An attached filter with none clears the
	 * composite, as for classes.
	 */
	public void resetPackageForSmartFilter() {
		Vector packageVector = new Vector();
		
		Enumeration filterEnumeration 	= _traceFilterVector.elements();
		while (filterEnumeration.hasMoreElements()){
		    WLTraceMessageFilter nextFilter = (WLTraceMessageFilter)filterEnumeration.nextElement();
			if (!nextFilter.getName().equals(_smartFilter.getName())) {
				  Vector nextPackageVector = nextFilter.getVectorPackageFilters();
				  if (!nextPackageVector.isEmpty()) {
					  for (int i=0;i<nextPackageVector.size();i++) {
				   		String nextPackageString = (String)nextPackageVector.elementAt(i);
						if (!packageVector.contains(nextPackageString)) {
							packageVector.addElement(nextPackageString);
				   		}
			    	  }
			    	} else {
		  			// if you get any guys without anything in them - then clear the smartFilter!
		  			_smartFilter.resetPackageFilters(null);
			  		return;			     
			     }
			  }
		} 
		
		_smartFilter.resetPackageFilters(packageVector);
	}
		
	/**
	 * Union of groups, with the same empty-list rule as classes.
	 */
	public void resetGroupForSmartFilter() {
		Vector groupVector = new Vector();
		
		Enumeration filterEnumeration 	= _traceFilterVector.elements();
		while (filterEnumeration.hasMoreElements()){
		    WLTraceMessageFilter nextFilter = (WLTraceMessageFilter)filterEnumeration.nextElement();
			if (!nextFilter.getName().equals(_smartFilter.getName())) {
				  Vector nextGroupVector = nextFilter.getVectorGroupFilters();
				  if (!nextGroupVector.isEmpty()) {
					  for (int i=0;i<nextGroupVector.size();i++) {
				   		LogManager.Group nextGroup = (LogManager.Group)nextGroupVector.elementAt(i);
						if (!groupVector.contains(nextGroup)) {
							groupVector.addElement(nextGroup);
				   		}
			    	  }
			    	} else {
		  			// if you get any guys without anything in them - then clear the smartFilter!
		  			_smartFilter.resetGroupFilters(null);
			  		return;			     
			     }
			}
		} 		
		_smartFilter.resetGroupFilters(groupVector);
	}
		
	/**
	 * Union of thread groups, with the same empty-list rule as classes.
	 */
	public void resetThreadGroupForSmartFilter() {
		Vector threadGroupVector = new Vector();
		
		Enumeration filterEnumeration 	= _traceFilterVector.elements();
		while (filterEnumeration.hasMoreElements()){
		    WLTraceMessageFilter nextFilter = (WLTraceMessageFilter)filterEnumeration.nextElement();
			if (!nextFilter.getName().equals(_smartFilter.getName())) {
				  Vector nextThreadGroupVector = nextFilter.getVectorThreadGroupFilters();
				  if (!nextThreadGroupVector.isEmpty()) {
					  for (int i=0;i<nextThreadGroupVector.size();i++) {
				   		ThreadGroup nextThreadGroup = (ThreadGroup)nextThreadGroupVector.elementAt(i);
						if (!threadGroupVector.contains(nextThreadGroup)) {
							threadGroupVector.addElement(nextThreadGroup);
				   		}
				   	  }
				  } else {
					  // if you get any guys without anything in them - then clear the smartFilter!
					  _smartFilter.resetThreadGroupFilters(null);
					  return; 
			      }
			}
		} 	
		_smartFilter.resetThreadGroupFilters(threadGroupVector);
	}
		
	/**
	 * Per thread, the composite keeps the most verbose level any attached filter gives it.
	 * Example: T at 3 in A and at 5 in B gives 5.
	 */
	public void resetThreadForSmartFilter() {
	
		Hashtable masterThreadHashtable = new Hashtable();
		Enumeration filterEnumeration 	= _traceFilterVector.elements();
		while (filterEnumeration.hasMoreElements()) {
		    WLTraceMessageFilter nextFilter = (WLTraceMessageFilter)filterEnumeration.nextElement();
			if (!nextFilter.getName().equals(_smartFilter.getName())) {
			    Hashtable nextThreadHashtable = nextFilter.getHashThreadFilters();
				if (!nextThreadHashtable.isEmpty()) {
					// go through all entries in the list - if you find a Thread already parsed and stored in the master
					// table, then check it's value, and if needed reset the contents to the more verbose level
					Enumeration nextEnumeration = nextThreadHashtable.keys();
					while (nextEnumeration.hasMoreElements()) {
						Thread nextThread = (Thread)nextEnumeration.nextElement();	  			
						WLTraceMessage.Verbosity verbosity = (WLTraceMessage.Verbosity)nextThreadHashtable.get(nextThread); 
						// The first filter that lists a thread fixes its entry. Later filters can
						// only raise that entry's level.
						if (!masterThreadHashtable.containsKey(nextThread)) {
							// get the Verbosity and insert into master hashtable
							masterThreadHashtable.put(nextThread,verbosity);
						} else {
							// else - if found, then compare values and use the more verbose setting...
							WLTraceMessage.Verbosity oldVerbosity = (WLTraceMessage.Verbosity)masterThreadHashtable.get(nextThread);							
							if (verbosity.getLevel() > oldVerbosity.getLevel()) {
								masterThreadHashtable.put(nextThread,verbosity);
							}
						}						
					}
				} else {
					// if you have any entries with nothing in them - then clear the smartFilter!
					_smartFilter.resetThreadFilters(null);
					return; 
				}	
			}
		}
		
		_smartFilter.resetThreadFilters(masterThreadHashtable);
	}
	

	public String toString() {
	
			StringBuffer buffer = new StringBuffer();
			
			buffer.append("Vector of filters:\n=======\n");
			buffer.append(_traceFilterVector.toString());
			buffer.append("\n===========\n\n");			
			buffer.append("SmartFilter state:\n" + _smartFilter.dumpFilterState());
			
			return buffer.toString();

	}
	
}
