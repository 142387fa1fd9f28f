package com.cisco.ics.persist;

/**
 * Persistence Exception to be thrown when a requested column does not
 * exist in the data model or table.  It indicates a programming or data
 * entry error where the developer or user had a particular column defined
 * in a query when that column did not exist.
 */
public class WLPersistenceBadColumnException extends WLDatabaseException {
    /**
     * Handlers that catch WLDatabaseException also catch this.
     */
    public WLPersistenceBadColumnException() {
        super();
    }

    public WLPersistenceBadColumnException(String msg, Exception e) {
        super(msg, e);
    }

    /**
     * objectRef is passed to the superclass with the message and the cause.
     */
    public WLPersistenceBadColumnException(String msg, String objectRef,
                                    Exception e) {
        super(msg, objectRef, e);
    }
}
