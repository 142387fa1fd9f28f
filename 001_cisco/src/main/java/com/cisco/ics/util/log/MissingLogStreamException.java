package com.cisco.ics.util.log;

/**
 * This exception is thrown when a Logger does not have a
 * LogStream attached to it.
 */
public class MissingLogStreamException extends Exception {

	/**
	 * Constructs a MissingLogStreamException with the message "Logger does not have attach LogStream".
	 */
	public MissingLogStreamException() {
		// The message is fixed and does not name the Logger that lacked a stream.
		super("Logger does not have attach LogStream");
	}

}
