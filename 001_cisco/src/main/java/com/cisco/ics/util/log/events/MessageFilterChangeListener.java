/*
 * Callbacks for message filter changes; each method mirrors one MessageFilterChangeEvent type
 * constant by name, and MessageFilterChangeAdapter gives empty bodies for implementors needing
 * only some.
 */
package com.cisco.ics.util.log.events;

import java.util.EventListener;

/**
 * MessageFilterChangeListener interface defines methods to allow objects to
 * receive messages when a MessageFilter changes.   
 * 
 * @see	MessageFilterChangeEvent
 * 
 */

 
public interface MessageFilterChangeListener extends EventListener
{
	public void classFilterAdd(MessageFilterChangeEvent mfce);
	public void classFilterRemove(MessageFilterChangeEvent mfce);
	public void unknownClassPassThroughChange(MessageFilterChangeEvent mfce);
	/**
	 * The sub-filter and unknown-class methods report one change rather than an add and remove
	 * pair, matching the *_CHANGE event types.
	 */
	public void subClassFilterChange(MessageFilterChangeEvent mfce);
	public void packageFilterAdd(MessageFilterChangeEvent mfce);
	public void packageFilterRemove(MessageFilterChangeEvent mfce);
	public void subPackageFilterChange(MessageFilterChangeEvent mfce);
	public void groupFilterAdd(MessageFilterChangeEvent mfce);
	public void groupFilterRemove(MessageFilterChangeEvent mfce);
	public void subGroupFilterChange(MessageFilterChangeEvent mfce);
	public void threadFilterAdd(MessageFilterChangeEvent mfce);
	public void threadFilterRemove(MessageFilterChangeEvent mfce);
	public void threadGroupFilterAdd(MessageFilterChangeEvent mfce);
	public void threadGroupFilterRemove(MessageFilterChangeEvent mfce);
	/**
	 * Verbosity and severity changes also use single *_CHANGE types; the value arrives as a plain
	 * Object, so its class is not fixed by the event.
	 */
	public void traceVerbosityChange(MessageFilterChangeEvent mfce);
	public void errorSeverityChange(MessageFilterChangeEvent mfce);
	public void resetFilters(MessageFilterChangeEvent mfce);

}
