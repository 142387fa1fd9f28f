package com.cisco.ics.util.log;

/**
 * A checked exception with a fixed message and no other detail.
 */
public class FilterAlreadyAttachedException extends Exception
{
	/**
	 * Signals that an attempt was made to attach a filter to an adapter
	 * that already has an attached filter.
	 */
	public FilterAlreadyAttachedException()
	{
		super("Adapter already has an attached filter.");
	}
}
