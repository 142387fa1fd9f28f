/*
 * Checked exception whose message is fixed by its no-argument constructor.
 */
package com.cisco.ics.util.log;

public class ErrorLoggerInUseException extends Exception
{
	public ErrorLoggerInUseException()
	{
		super("ErrorLogger already attached in this configuration.");
	}
}
