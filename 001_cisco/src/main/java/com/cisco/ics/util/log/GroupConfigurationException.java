/*
 * Checked exception that passes its message string to Exception.
 */
package com.cisco.ics.util.log;

public class GroupConfigurationException extends Exception
{
	public GroupConfigurationException(String name)
	{
		super(name);
	}
}
