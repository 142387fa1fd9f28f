package com.cisco.msg.xml;

import com.cisco.msg.MessageException;

/** The base class for all exceptions generated during XML parsing of message field, header, 
 *  or other specification files.  Extends: MessageException */
public class XMLException extends MessageException
{
	/**
	 * Each constructor passes its arguments unchanged to MessageException; catching XMLException
	 * also covers the duplicate, no-definition and no-version subclasses.
	 */
	public XMLException(String message, Throwable cause) {
		super(message, cause);
	}

	public XMLException(String message, String faultcode) {
		super(message, faultcode);	
	}

	public XMLException(String message) {
		super(message);	
	}

	public XMLException() {
		super();
	}
}
