package com.cisco.msg.xml;

/** This exception is thrown when a specifically requested message specification type 
 *  (or similar XML definition) is requested but does not exist in the XML 
 *  specification.  Extends: XMLException */
public class XMLNoSuchDefinitionException extends XMLException
{
	/**
	 * DataSpec rewraps this as an XMLParsingException when a msgDataType value cannot be converted
	 * to a type id.
	 */
	public XMLNoSuchDefinitionException(String message, Throwable cause) {
		super(message, cause);
	}

	public XMLNoSuchDefinitionException(String message, String details) {
		super(message, details);	
	}

	public XMLNoSuchDefinitionException(String message) {
		super(message);	
	}

	public XMLNoSuchDefinitionException() {
		super();
	}
}
