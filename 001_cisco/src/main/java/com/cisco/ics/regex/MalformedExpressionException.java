package com.cisco.ics.regex;

/**
 * Thrown when a regular expression does not compile.
 */
public class MalformedExpressionException extends Exception {
    public MalformedExpressionException(String msg) {
        super(msg);
    }
}
