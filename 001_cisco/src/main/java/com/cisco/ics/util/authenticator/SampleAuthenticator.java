/*
 * Checks a user id and password against the persistence layer: it borrows a handler, runs a
 * filtered query built from both values, and takes the query's first nextResult() as the verdict.
 * Any failure, including an empty or null id, ends in NotAuthenticatedException; success returns
 * null.
 */
package com.cisco.ics.util.authenticator;

import com.cisco.ics.persist.WLPersistenceHandler;
import com.cisco.ics.persist.WLPersistenceManager;
import com.cisco.ics.persist.WLPersistenceOperation;
import com.cisco.ics.persist.WLPersistenceParameters;
import com.cisco.ics.util.crypt.WLPassword;

import java.util.Properties;

public class SampleAuthenticator extends ExternalAuthenticator {

	public Properties authenticateUser(String userId, String password,Properties auth)  throws NotAuthenticatedException {
		System.out.println("Validating: " + userId + ", " + "****" + ", " +auth);
		boolean valid = false;
		if (userId != null  &&  userId.length() > 0) {
			WLPersistenceHandler handler = null;
			
			try {
				handler = WLPersistenceManager.getSingleton().allocateHandler("report");
				
				// A null password is checked as an empty one rather than passed through.
				WLPassword pwd = WLPassword.create(password == null ? "" : password,1);
				WLPersistenceOperation operation = WLPersistenceOperation.create(83221);
				
				WLPersistenceParameters params = operation.getFilterParameters();
				params.setParam(80032,userId);
				params.setParam(80043,pwd);
				
				// Any exception from allocation, setup or execution lands in the catch below and
				// leaves valid false.
				valid = handler.execute(operation).nextResult();
			} catch (Throwable t) {
				// authentication failed
				t.printStackTrace();
			} finally {
				// The handler is returned even when the query throws, since the catch only logs.
				if (handler != null) {
					WLPersistenceManager.getSingleton().deallocateHandler(handler);
				}				
			}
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
