package com.cisco.ics.util.crypt;

/**
 * Thrown when a password cannot be encoded or decoded.
 */
public class WLPasswordException extends Exception {
    public WLPasswordException(String msg) {
        super(msg);
    }
}
