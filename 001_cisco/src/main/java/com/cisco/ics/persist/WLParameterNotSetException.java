package com.cisco.ics.persist;

/**
 * Persistence Exception that relates to a particular parameter being passed to
 * and from the database management system.
 */
public class WLParameterNotSetException extends WLPersistenceException {

    /**
     * No message; the other forms add a message, an object reference and a cause in turn.
     */
    public WLParameterNotSetException() {
        super();
    }

    public WLParameterNotSetException(String msg) {
        super(msg);
    }

    public WLParameterNotSetException(String msg, String objectRef) {
        super(msg, objectRef);
    }

    public WLParameterNotSetException(String msg, String objectRef,
                                    Exception e) {
        super(msg, objectRef, e);
    }


}
