/*
 * Signals a connection failure; only the two-argument form fills the public nestedException field
 * with the cause.
 */
package com.midator.ucceservice.exceptions;

public class ConnectionException extends Exception {

    public Throwable nestedException;

    public ConnectionException(String message, Throwable e) {
        super(message, e);
        nestedException = e;
    }
    public ConnectionException(String message) {
        super(message);
    }
}
