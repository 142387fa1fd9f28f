package com.cisco.ics.util.log.events;

import java.util.EventObject;

/**
 * Class for log configuration change events, such as loggers added,
 * helps propagate changes within log configuration.
 *
 */
public class LogConfigurationChangeEvent extends EventObject
{
	/**
	 * Stores the value which has been changed.
	 */
	protected Object _value;
	
	/**
	 * Constructor for the change event. 
	 * 
	 * Parameter source is the object sending the event.
	 * Parameter value is the value which has been changed.
	 */
	public LogConfigurationChangeEvent(Object source, Object value)
	{
		super(source);
		// The value may be any object, including null; getValue returns it unchanged.
		_value = value;
	}
	
	/**
	 * @return Object that has been changed
	 */
	public Object getValue() {return _value;}
	
	/**
	 * @return String representation of event details.
	 */
	public String toString()
	{
		StringBuffer stringBuf = new StringBuffer();
		stringBuf.append(getClass().getName() + ": ");
		stringBuf.append("sent by: " + (getSource().toString()) + " ");
		// A null value is printed as "null".
		stringBuf.append("contains: " + String.valueOf(_value));
		
		return stringBuf.toString();
	}
}
