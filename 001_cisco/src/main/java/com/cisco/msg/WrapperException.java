/*
 * An AdapterException raised by WrapperDefinition.createWrapper when the repository type is
 * unsupported or wrapper construction fails.
 */
package com.cisco.msg;

public class WrapperException
	extends
		AdapterException {
	/**
	 * Keeps the root cause, such as the Throwable from the wrapper's constructor.
	 */
	public WrapperException(String theMessage, Throwable nested) {
		super(theMessage, nested);
	}

	public WrapperException(String theMessage, String className) {
		super(theMessage, className);
	}

	public WrapperException(String theMessage) {
		super(theMessage);
	}

	public WrapperException() {
		super();
	}
}
