package com.cisco.ics.util.log;

/**
 * This exception is thrown when an attempt is made to register a TraceLogger
 * with a LogConfiguration and it already has a TraceLogger registered.
 */
public class TraceLoggerInUseException extends Exception {

	/**
	 * Constructs a TraceLoggerInUseException with the message 
	 * &quot;TraceLogger already attached in this configuration.&quot;
	 */
	public TraceLoggerInUseException() {
		// The fixed message does not identify the configuration or the TraceLogger already
		// attached.
		super("TraceLogger already attached in this configuration.");
	}

}
