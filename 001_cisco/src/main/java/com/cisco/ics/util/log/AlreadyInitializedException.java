/*
 * Checked initialization exception carrying a message; catching InitializationException also
 * catches it.
 */
package com.cisco.ics.util.log;

public class AlreadyInitializedException extends InitializationException
{
	public AlreadyInitializedException(String name)
	{
		super(name);
	}
}
