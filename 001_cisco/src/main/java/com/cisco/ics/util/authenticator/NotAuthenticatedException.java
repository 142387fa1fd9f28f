/*
 * Checked exception that authenticateUser implementations throw to reject a login.
 */
package com.cisco.ics.util.authenticator;

public class NotAuthenticatedException extends Exception {
	public NotAuthenticatedException()  {
		super();
	}
	public NotAuthenticatedException(String message) {
		super(message);
	}
}
