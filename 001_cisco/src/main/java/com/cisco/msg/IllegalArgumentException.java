/*
 * Exception for bad call arguments. Inside com.cisco.msg this name wins over java.lang's, so
 * CommandPublisher.request throws it for a non-positive timeout.
 */
package com.cisco.msg;

/**
 * <p>A <code>IllegalArgumentException</code> usually indicates a coding
 * bug
 */

public class IllegalArgumentException extends MessageException {

    public IllegalArgumentException(String message, Throwable cause) {
        super(message, cause);
    }
    

    public IllegalArgumentException(String message, String cause) {
        super(message, cause);
    }
    

    public IllegalArgumentException(String message) {
        super(message);
    }
    

    /**
     * Supplies a generic message rather than none.
     */
    public IllegalArgumentException() {
        super("Illegal Argument specified in method call");
    }
    
}
