package com.cisco.icsg.ssl;

/**
 *
 * ISSLLogAdapter
 * ----------------
 * This class is an adapter interface that SSL APIs can use to provide messages
 * needed for debugging.
 * 
 */
public interface ISSLLogAdapter 
{
	// debug message types enumeration
	public static final int CRITICAL = 0, ERROR = 1, WARNING = 2, INFORM = 3;
	
	// debug message verbosity enumeration
	public static final int VERBOSE_DEBUG = 9;
	
	/**
	 * Logs specified message for debugging.
	 * @param msg message to be logged.
	 * @param verbosity level of verbosity.
	 * @param msgType type of message.
	 */
	public void logMessage(String msg, int verbosity, int msgType);
}
