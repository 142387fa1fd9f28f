/*
 * Checked exception passing its message to Exception; AlreadyInitializedException extends it.
 */
package com.cisco.ics.util.log;

public class InitializationException  extends Exception
{
	public InitializationException(String name)
	{
		super(name);
	}
}
