/*
 * Accepts a caller when the auth properties hold non-empty customerFirstName and customerLastName
 * values; the id and password are only logged, never checked. Success returns null; otherwise
 * NotAuthenticatedException is thrown.
 */
package com.cisco.ics.util.authenticator;

import java.util.Properties;

public class SampleCallerAuthenticator extends ExternalAuthenticator {

	public Properties authenticateUser(String userId, String password,Properties auth)  throws NotAuthenticatedException {
		System.out.println("Validating caller: " + userId + ", " + "****" + ", " +auth);
		boolean valid = false;
		// A null auth map throws NullPointerException here, before any check, and is not turned
		// into NotAuthenticatedException.
		String firstName = (String)auth.get("customerFirstName");
		String lastName = (String)auth.get("customerLastName");
		
		if (firstName != null  &&  firstName.length() > 0&&
				lastName != null  &&  lastName.length() > 0) {
			valid = true;
		}
		
		System.out.println("   >>> " + (valid ? " valid" : "invalid"));
		
		if (!valid) {
			throw new NotAuthenticatedException();
		}
		return null;
	}
	
	public void initialize(Properties properties) {
		super.initialize(properties);
		System.err.println("Initializing Sample Authenticator:");
		System.err.println(properties.toString());
	}	
}
