package com.cisco.io.net;

/**
 * The exception thrown when a password for connecting to an RMI server is not valid.
 *
 */

public class PasswordNotValidException extends NetTransportException {
    /**
     * Unchecked like its parent, even though NetAuthenticator declares it.
     */
    public PasswordNotValidException() {
        super();
    }

    public PasswordNotValidException(String msg) {
        super(msg);
    }
}
