/*
 * A MessageException signalling that a value could not be converted to the requested type.
 */
package com.cisco.msg;

public class UnsupportedConversionException
	extends
		MessageException {
	public UnsupportedConversionException(String thisMessage, String className) {
		super(thisMessage, className);
	}

	public UnsupportedConversionException(String thisMessage) {
		super(thisMessage);
	}

	/**
	 * Supplies a default message instead of none.
	 */
	public UnsupportedConversionException() {
		super("Unable to convert Object to requested data type");
	}
}
