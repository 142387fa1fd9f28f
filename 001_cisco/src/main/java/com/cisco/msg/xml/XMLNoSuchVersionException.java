/*
 * Each constructor passes its arguments unchanged to the matching XMLException constructor, so
 * handlers for XMLException or MessageException also catch it.
 */
package com.cisco.msg.xml;

public class XMLNoSuchVersionException extends XMLException
{
	public XMLNoSuchVersionException(String message, Throwable cause) {
		super(message, cause);
	}

	public XMLNoSuchVersionException(String message, String details) {
		super(message, details);	
	}

	public XMLNoSuchVersionException(String message) {
		super(message);	
	}

	public XMLNoSuchVersionException() {
		super();
	}
}
