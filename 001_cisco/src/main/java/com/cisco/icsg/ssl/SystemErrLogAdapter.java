package com.cisco.icsg.ssl;

/**
 * Simple logging class to display library messages to System.err
 */
public class SystemErrLogAdapter implements ISSLLogAdapter {

	/**
	 * Logger interface method that receives log messages.
	 * @param msg The log message
	 * @param level The level at which the message occurred.
	 * @param segment The segment the message belongs to.
	 */
	public void logMessage(String msg, int level, int segment) {
		// Output looks like "(2):0:text": level in parentheses, then segment, then the message.
		System.err.println("("+level+"):"+segment+":"+msg);
	}
}
