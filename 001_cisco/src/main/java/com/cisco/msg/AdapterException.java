package com.cisco.msg;

/**
 * Thrown when an error is encountered from within an operation 
 * of the MessageAdapter.
 *
 */
public class AdapterException extends MessageException {
    
    /**
     * Blank Constructor
     */
    public AdapterException() {
        // Passes null explicitly, so an exception built this way carries a null message.
        super(null);
    }
    
    /**
     * Delegating Constructor
     */
    public AdapterException(String message) {
        super(message);
    }
    
    /**
     * Delegating Constructor
     */
    public AdapterException(String message, String reason) {
        super(message, reason);
    }
    
    /**
     * Delegating Constructor
     */
    public AdapterException(String message, Throwable reason) {
        // The reason is a Throwable here; the overload above takes a textual reason instead.
        super(message, reason);
    }
}
