package com.cisco.ics.persist;

/**
 * Persistence exception that indicates a database object was specified that
 * did not exist in the data model.
 */
public class WLPersistenceBadObjectException extends WLDatabaseException {
    /**
     * Caught by handlers for WLDatabaseException, like the bad column exception.
     */
    public WLPersistenceBadObjectException() {
        super();
    }

    public WLPersistenceBadObjectException(String msg, Exception e) {
        super(msg, e);
    }

    public WLPersistenceBadObjectException(String msg, String objectRef,
                                    Exception e) {
        super(msg, objectRef, e);
    }
}
