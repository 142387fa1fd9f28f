package com.cisco.msg;

/**
 * 
 * This exception is thrown whenever a method is called while the
 * object is in a state that does not allow it, for example when a
 * subscription has already been deleted.
 *
 */

public class InvalidStateException extends MessageException {

      /**
       * The constructors are package-private, so only classes in com.cisco.msg can throw this.
       */
      InvalidStateException(String message, String cause) {
        super(message, cause);
    }
    
      InvalidStateException(String message) {
        super(message);
    }
    
      InvalidStateException() {
        super();
    }
    
}
