package com.cisco.msg;

/**
 * <p>This exception is thrown if a topic object could not be created
 *
*/

public class InvalidTopicCreatorException extends PluginException {

    /**
     * Extends PluginException, so code that catches PluginException also catches this.
     */
    public InvalidTopicCreatorException(String message, Throwable cause) {
        super(message, cause);
    }
    

    public InvalidTopicCreatorException(String message, String cause) {
        super(message, cause);
    }
    

    public InvalidTopicCreatorException(String message) {
        super(message);
    }
    

    public InvalidTopicCreatorException() {
        super();
    }
    
}
