/*
 * Error type thrown by the helpers' read and write methods; each of its constructors forwards to
 * DatatypeException.
 */
package com.cisco.msg.plugin.socket.dth;

public class DatatypeHelperException extends DatatypeException
{
    public DatatypeHelperException(String message, java.lang.Throwable e) { super(message, e); }
    public DatatypeHelperException(String message, String errorCode) { super(message,errorCode); }
    public DatatypeHelperException(String message) { super(message); }
    public DatatypeHelperException() { }
}
