package com.cisco.msg;

import java.io.PrintStream;
import java.io.PrintWriter;

import javax.jms.JMSException;

/**
 * Indicates that an error occurred while processing TIPS messaging system.
 * Objects of this class can chain themselves to another Throwable object such
 * as java.lang.Exception.
 */
public class MessageException extends JMSException
{
    /**
     * Creates a new generic MessageException.
     */
    public MessageException()                            { super("Generic Message Layer Exception"); }

    /**
     * Creates a new MessageException with the given String as a reason.
     * @param reason to display with this exception.
     */
    public MessageException(String reason)               { super(reason); }

    /**
     * Creates a new MessageException using the given String objects as the
     * reason and error code.
     * @param reason to display with this exception.
     * @param code optional error code for this exception.
     */
    public MessageException(String reason, String code)  { super(reason, code); }

    /**
     * Creates a new MessageException using the given String and Throwable objects as the
     * reason and error code.
     * @param reason to display with this exception.
     * @param e Throwable object to set as the linked exception.
     */
    public MessageException(String reason, Throwable e)
    {
        // The linked exception's message becomes this exception's JMS error code. Because of that,
        // e must not be null here, or a NullPointerException is thrown before the link is set.
        super(reason, e.getMessage());
        _linkedException = e;
    }

    /**
     * Returns the linked exception or null if there is none.
     * @return the linked exception or null.
     */
    public Throwable getException()
    {
        // Only the (String, Throwable) constructor sets this field. Every other constructor leaves
        // it null.
        return _linkedException;
    }

    /**
     * Prints a printable representation of this exception.
     */
    public String toString()
    {
        String str = super.toString();
        // Appends the linked exception so that a single log line shows both this failure and its
        // cause.
        if (_linkedException != null) str += " : " + _linkedException;
        return str;
    }

    /**
     * Prints a stack trace of this exception.
     */
    public void printStackTrace()
    {
        super.printStackTrace();
        // The linked trace is printed after this one, so the two appear together. The stream and
        // writer overloads below do the same on their own target.
        if (_linkedException != null) _linkedException.printStackTrace();
    }

    /**
     * Prints a stack trace of this exception to the given output stream.
     * @param ps output stream to dump the stack trace to.
     */
    public void printStackTrace(PrintStream ps)
    {
        super.printStackTrace(ps);
        if (_linkedException != null) _linkedException.printStackTrace(ps);
    }

    /**
     * Prints a stack trace of this exception to the given print writer.
     * @param pw print writer to dump the stack trace to.
     */
    public void printStackTrace(PrintWriter pw)
    {
        super.printStackTrace(pw);
        if (_linkedException != null) _linkedException.printStackTrace(pw);
    }

    /**
     * Linked exception instance variable.
     */
    Throwable _linkedException = null;
}
