package com.cisco.msg.plugin.fw;

import com.cisco.msg.PluginException;

/**
 * Exception to be thrown if there are no available Gateway connection objects
 * from the configured connections.
 */
public class ConnectionPoolEmptyException extends PluginException {
    /**
     * This form keeps the error that left no connection available as the cause.
     */
    public ConnectionPoolEmptyException(String theMessage,Throwable e) {
        super(theMessage, e);
    }

    public ConnectionPoolEmptyException(String theMessage, String className) {
        super(theMessage, className);
    }

    public ConnectionPoolEmptyException(String theMessage) {
        super(theMessage);
    }

    public ConnectionPoolEmptyException(){super();}
}
