package com.cisco.ics.util.log;

/**
 * This exception is thrown when an attempt is made to fetch a LogFilter from a
 * LogOutputAdapter, and it doesn't have a LogFilter attached to it.
 */
public class NoFilterAttachedException extends Exception {

	/**
	 * Constructs a NoFilterAttachedException with the message "Adapter has no attached filter."
	 */
	public NoFilterAttachedException() {
		// The message is fixed and does not say which adapter lacked a filter.
		super("Adapter has no attached filter.");
	}

}
