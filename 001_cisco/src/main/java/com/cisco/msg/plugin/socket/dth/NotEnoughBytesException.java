package com.cisco.msg.plugin.socket.dth;

/** Indicates that there are no more bytes to read on the stream. **/
public class NotEnoughBytesException extends DatatypeHelperException {

    /**
       Constructor

       @param message
       @param cc
    **/
    public NotEnoughBytesException(String message, Throwable cc) {
        // The read methods in this package throw this when an EOFException occurs. It extends
        // DatatypeHelperException, so callers catching only that type still receive it.
        super(message, cc);
    }

    /**
       Constructor

       @param message
    */
    public NotEnoughBytesException(String message, String cc) {
        super(message, cc);
    }

    /**
       Constructor

       @param message
    */
    public NotEnoughBytesException(String message) {
        super(message);
    }

    /**
       Constructor
    */
    public NotEnoughBytesException() {
        super();
    }

}
