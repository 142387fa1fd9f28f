/*
 * Describes one change to a message filter: the sender, a MessageFilterType constant naming the
 * kind of change, and the changed value, which listeners read through the getters.
 */
package com.cisco.ics.util.log.events;

import java.util.EventObject;

/**
 * MessageFilterChangeEvent objects provide a summary of what information
 * changed in a MessageFilter.
 * 
 * @see	MessageFilterChangeListener
 * 
 */
 
public class MessageFilterChangeEvent extends EventObject
{
	/**
	 * Only the constructor assigns these fields in this class.
	 */
	protected MessageFilterType _type;
	protected Object _value;

	public MessageFilterChangeEvent(Object source, MessageFilterType type,
		Object value)
	{
		super(source);
		_type = type;
		_value = value;
	}

	public MessageFilterType getFilterType() {return _type;}
	public Object getValue() {return _value;}
	/**
	 * Calls toString on the value, so a null value throws NullPointerException here, while
	 * getValue simply returns null.
	 */
	public String getStringValue() {return _value.toString();}

	/**
	 * Fixed set of change kinds: the protected constructor limits new kinds to this package and
	 * subclasses, and the int code has no getter.
	 */
	public static class MessageFilterType
	{
		protected int _filterType;
		protected MessageFilterType(int type) {_filterType = type;}
	}

	/**
	 * Each constant is its own instance and equals is not overridden, so listeners compare a type
	 * with == against these fields.
	 */
	public static final MessageFilterType CLASS_FILTER_REMOVE = new MessageFilterType(1);
	public static final MessageFilterType CLASS_FILTER_ADD = new MessageFilterType(2);
	public static final MessageFilterType UNKNOWN_CLASS_PASSTHROUGH_FILTER_CHANGE = new MessageFilterType(3);
	public static final MessageFilterType SUBCLASS_FILTER_CHANGE = new MessageFilterType(4);
	public static final MessageFilterType PACKAGE_FILTER_REMOVE = new MessageFilterType(5);
	public static final MessageFilterType PACKAGE_FILTER_ADD = new MessageFilterType(6);
	public static final MessageFilterType SUBPACKAGE_FILTER_CHANGE = new MessageFilterType(7);
	public static final MessageFilterType GROUP_FILTER_REMOVE = new MessageFilterType(8);
	public static final MessageFilterType GROUP_FILTER_ADD = new MessageFilterType(9);
	public static final MessageFilterType SUBGROUP_FILTER_CHANGE = new MessageFilterType(10);
	public static final MessageFilterType THREAD_FILTER_REMOVE = new MessageFilterType(11);
	public static final MessageFilterType THREAD_FILTER_ADD = new MessageFilterType(12);
	public static final MessageFilterType THREADGROUP_FILTER_REMOVE = new MessageFilterType(11);
	public static final MessageFilterType THREADGROUP_FILTER_ADD = new MessageFilterType(12);
	public static final MessageFilterType TRACE_VERBOSITY_CHANGE = new MessageFilterType(13);
	public static final MessageFilterType ERROR_SEVERITY_CHANGE = new MessageFilterType(14);
	public static final MessageFilterType RESET_FILTERS = new MessageFilterType(15);
}
