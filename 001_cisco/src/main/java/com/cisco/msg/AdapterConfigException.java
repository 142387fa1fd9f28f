package com.cisco.msg;

/**
 * Thrown when a configuration error is encountered from within an operation 
 * of the MessageAdapter or Publisher.
 *
 */
public class AdapterConfigException extends AdapterException {
    
    /**
     * Delegating Constructor
     */
    public AdapterConfigException(String message, Throwable originatingException) {
        // Passes the originating exception up to AdapterException unchanged.
        super(message, originatingException);
    }

    /**
     * Delegating Constructor
     */
    public AdapterConfigException(String message, String reason) {
        // Here the reason is free text rather than an exception.
        super(message, reason);
    }

    /**
     * Delegating Constructor
     */
    public AdapterConfigException(String message) {
        super(message);
    }

    /**
     * Blank Constructor
     */
    public AdapterConfigException() {
        // Builds an exception with no message and no reason.
        super();
    }
}
