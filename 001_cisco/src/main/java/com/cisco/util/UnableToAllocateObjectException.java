/*
 * Checked exception that carries only a message, which it passes straight to Exception.
 */
package com.cisco.util;

public class UnableToAllocateObjectException extends Exception
{
	public	UnableToAllocateObjectException(String msg)
	{
		super(msg);
	}
}
