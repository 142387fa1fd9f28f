/*
 * Persistence failure with no message; it has only a no-argument constructor.
 */
package com.cisco.ics.persist;

public class WLIdentityAlreadyExistsException extends WLPersistenceException {
    public WLIdentityAlreadyExistsException()
    {
	super();
    }
}
