package com.cisco.ics.persist;

/**
 * Persistence exception that indicates that a particular operation has
 * timed out.  The user can take steps to recover and retry, or roll back
 * the transaction.
 */
public class WLOperationTimedOutException extends WLPersistenceException {
    /**
     * Carries no message, object reference or cause; the other forms add them.
     */
    public WLOperationTimedOutException() {
        super();
    }

    public WLOperationTimedOutException(String msg, Exception e) {
        super(msg, e);
    }

    /**
     * objectRef is passed to the superclass along with the message and the cause.
     */
    public WLOperationTimedOutException(String msg, String objectRef,
                                    Exception e) {
        super(msg, objectRef, e);
    }
}
