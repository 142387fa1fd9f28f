/*
 * Base for pluggable login checks: initialize stores configuration that subclasses read back
 * through getConfigProperties, and authenticateUser signals rejection by throwing.
 */
package com.cisco.ics.util.authenticator;

import java.util.Properties;

public abstract class ExternalAuthenticator {
	private Properties _configProperties;
	
	public abstract Properties authenticateUser(String userId, String password,Properties auth) throws NotAuthenticatedException; 
	
	public void initialize(Properties properties) {
		_configProperties = properties;
	}

	protected Properties getConfigProperties() {
		return _configProperties;
	}
}
