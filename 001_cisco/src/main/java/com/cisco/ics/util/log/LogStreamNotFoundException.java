package com.cisco.ics.util.log;

/**
 * Thrown when LogStreamManager.findNamedStream cannot find a LogStream.
 */
public class LogStreamNotFoundException extends Exception {
	/**
	 * Constructs a new LogStreamNotFoundException.
	 */
	public LogStreamNotFoundException() {
		// Has no message, so the name that was not found is not recorded.
		super();
	}
}
