/*
 * Unchecked base for transport errors; getMessage returns the stored message, null from the
 * no-argument constructor.
 */
package com.cisco.io.net;

public class NetTransportException extends RuntimeException {

    public NetTransportException() {}

    public NetTransportException(String message) {
        _message = message;
    }

    public String getMessage() {
        return _message;
    }

    private String _message = null;
}
