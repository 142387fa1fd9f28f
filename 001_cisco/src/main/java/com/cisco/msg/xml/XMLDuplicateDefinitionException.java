/*
 * Signals a repeated XML definition, such as two field elements under one node or two fields at
 * one position.
 */
package com.cisco.msg.xml;

public class XMLDuplicateDefinitionException extends XMLException
{
	public XMLDuplicateDefinitionException(String message, Throwable cause) {
		super(message, cause);
	}

	public XMLDuplicateDefinitionException(String message, String faultcode) {
		super(message, faultcode);	
	}

	public XMLDuplicateDefinitionException(String message) {
		super(message);	
	}

	public XMLDuplicateDefinitionException() {
		super();
	}
}
