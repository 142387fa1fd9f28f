/*
 * Unchecked exception whose message is the failed statement text.
 */
package com.cisco.ics.util.log.error;

public class AssertionFailureException
extends RuntimeException
{
	public AssertionFailureException(String stermentText)
	{
		super(stermentText);
	}
}
