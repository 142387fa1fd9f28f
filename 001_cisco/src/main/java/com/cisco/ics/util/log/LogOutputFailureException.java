package com.cisco.ics.util.log;

/**
 * Thrown when a LogOutputAdapter encounters an error while
 * outputting a log statement.
 */
public class LogOutputFailureException extends Exception {
	/**
	 * Constructs a new LogOutputFailureException.
	 */
	public LogOutputFailureException() {
		// Carries no message, so callers learn of the failure only from its type.
		super();
	}
}
