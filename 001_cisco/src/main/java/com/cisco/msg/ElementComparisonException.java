/*
 * Exception thrown by Element.compare when two elements cannot be ordered; each constructor hands
 * its message and cause straight to MessageException.
 */
package com.cisco.msg;

/**
 * Indicates that two elements cannot be compared
 * to each other
 *
 */

public class ElementComparisonException extends MessageException {

    public ElementComparisonException(String message, Throwable cause) {
        super(message, cause);
    }
    

    public ElementComparisonException(String message, String cause) {
        super(message, cause);
    }
    

    public ElementComparisonException(String message) {
        super(message);
    }
    

    public ElementComparisonException() {
        super();
    }
    
}
