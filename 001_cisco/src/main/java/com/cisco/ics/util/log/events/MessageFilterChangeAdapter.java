package com.cisco.ics.util.log.events;

/**
 * MessageFilterChangeAdapter implements the MessageFilterChangeListener
 * interface with empty methods; subclasses override only what they need.
 *
 * <p> MessageFilterChangeListener interface defines methods for tracking changes
 * that occur in a MessageFilter. 
 * 
 * @see	MessageFilterChangeListener
 * 
 */

 
public class MessageFilterChangeAdapter implements MessageFilterChangeListener
{
	/**
	 * Every callback is empty, so an event a subclass does not override is silently dropped. A
	 * method added to the listener interface must also get an empty body here, or this class stops
	 * compiling.
	 */
	public void classFilterAdd(MessageFilterChangeEvent mfce) {}
	public void classFilterRemove(MessageFilterChangeEvent mfce) {}
	public void unknownClassPassThroughChange(MessageFilterChangeEvent mfce) {}
	public void subClassFilterChange(MessageFilterChangeEvent mfce) {}
	public void packageFilterAdd(MessageFilterChangeEvent mfce) {}
	public void packageFilterRemove(MessageFilterChangeEvent mfce) {}
	public void subPackageFilterChange(MessageFilterChangeEvent mfce) {}
	public void groupFilterAdd(MessageFilterChangeEvent mfce) {}
	public void groupFilterRemove(MessageFilterChangeEvent mfce) {}
	public void threadFilterAdd(MessageFilterChangeEvent mfce) {}
	public void threadFilterRemove(MessageFilterChangeEvent mfce) {}
	public void threadGroupFilterAdd(MessageFilterChangeEvent mfce){}
	public void threadGroupFilterRemove(MessageFilterChangeEvent mfce){}
	public void subGroupFilterChange(MessageFilterChangeEvent mfce) {}
	public void traceVerbosityChange(MessageFilterChangeEvent mfce) {}
	public void errorSeverityChange(MessageFilterChangeEvent mfce) {}
	/**
	 * Reset is also ignored by default; subclasses that keep filter state should override it.
	 */
	public void resetFilters(MessageFilterChangeEvent mfce) {}
}
