package com.cisco.msg;

/**
 * This is thrown when a publish or subscribe is attempted on a stopped MessageAdapter
 *
 */
public class AdapterStoppedException extends AdapterException {
    
    /**
     * Delegating Constructor
     */
    public AdapterStoppedException(String message, Throwable originatingException) {
        // A separate type lets callers tell a stopped adapter apart from other adapter failures.
        super(message, originatingException);
    }

    /**
     * Delegating Constructor
     */
    public AdapterStoppedException(String message, String reason) {
        super(message, reason);
    }

    /**
     * Delegating Constructor
     */
    public AdapterStoppedException(String message) {
        super(message);
    }

    /**
     * Blank Constructor
     */
    public AdapterStoppedException() {
        // Builds an exception with no message and no reason.
        super();
    }
    
}
