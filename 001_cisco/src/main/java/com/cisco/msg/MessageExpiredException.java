package com.cisco.msg;

/**
 * Indicates to the caller that a given command has expired or timed out.
 */

public class MessageExpiredException extends MessageException
{
    /**
     * The constructors are package-private, so only classes in com.cisco.msg create this
     * exception.
     */
    MessageExpiredException(String msg, String code) { super(msg, code); }
    MessageExpiredException(String msg) { super(msg); }
    MessageExpiredException() { super("Command response was not received within specified expiration timeout"); }
}
