/*
 * Persistence failure with no message, offering just one no-argument constructor.
 */
package com.cisco.ics.persist;

public class WLNameAlreadyInUseException extends WLPersistenceException {
    public WLNameAlreadyInUseException()
    {
	super();
    }
}
