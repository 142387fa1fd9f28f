/*
 * Exception marking a parameter with an invalid value; each constructor forwards the message and
 * optional Throwable or String cause, unchanged, to MessageException.
 */
package com.cisco.msg;

/**
 * Indicates that a parameter has an invalid value
 *
 */

public class InvalidParamValueException extends MessageException {

    public InvalidParamValueException(String message, Throwable cause) {
        super(message, cause);
    }
    

    public InvalidParamValueException(String message, String cause) {
        super(message, cause);
    }
    

    public InvalidParamValueException(String message) {
        super(message);
    }
    

    public InvalidParamValueException() {
        super();
    }
    
}
