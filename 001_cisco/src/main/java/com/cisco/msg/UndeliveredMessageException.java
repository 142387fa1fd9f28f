package com.cisco.msg;

/**
 * A exception thrown by an AdapterListener when it encounters an unrecoverable
 * error for which provides the application layer with TabularMessage objects
 * which were not delivered.
 *
 * @see com.cisco.msg.AdapterListener
 * @see com.cisco.msg.TabularMessage
 */
public class UndeliveredMessageException extends AdapterException {
    public UndeliveredMessageException () {
        // The cast picks the single-String superclass constructor. getTabularMessages() returns
        // null for an exception built this way.
        super((String) null);
    }

    public UndeliveredMessageException (String theMessage) {
        super(theMessage);
    }

    public UndeliveredMessageException (String theMessage, String className) {
        super(theMessage, className);
    }

    /**
    Constructor with nested or base exception as the argument.

    @param theMessage
    Describes the exception.
    @param theException
    The Object that caused this message exception.

    @see java.lang.Exception
    */
    public UndeliveredMessageException (String theMessage, Throwable theException) {
        super(theMessage, theException);
    }

    /**
     * Constructor with description of the problem to help the
     * application diagnose what occurred and a TabularMessage which
     * was not successfully delivered.
     *
     * @param theMessage A String that describes the exception.
     * @param msg Tabular message that was not delivered successfully.
     */
    public UndeliveredMessageException (String theMessage, TabularMessage msg) {
        super(theMessage);
        // A single message is wrapped in a one-element array so getTabularMessages() always
        // returns an array here. A null msg gives an array holding one null.
        _msg = new TabularMessage[1];
        _msg[0] = msg;
    }

    /**
     * Constructor with description of the problem to help the
     * application diagnose what occurred, a TabularMessage which
     * was not successfully delivered and the Exception which was
     * the root cause of the problem.
     *
     * @param theMessage A String that describes the exception.
     * @param msg Tabular message that was not delivered successfully.
     * @param nested The root cause of the problem.
     */
    public UndeliveredMessageException (String theMessage, TabularMessage msg, Throwable nested) {
        super(theMessage, nested);
        _msg = new TabularMessage[1];
        _msg[0] = msg;
    }

    /**
     * Constructor with description of the problem to help the
     * application diagnose what occurred and an array of TabularMessage
     * objects which were not successfully delivered.
     *
     * @param theMessage A String that describes the exception.
     * @param msgs Array of tabular messages that were not delivered successfully.
     */
    public UndeliveredMessageException (String theMessage, TabularMessage[] msgs) {
        super(theMessage);
        // The caller's array is kept as given and is not copied. A null msgs leaves
        // getTabularMessages() returning null.
        _msg = msgs;
    }

    /**
     * Constructor with description of the problem to help the
     * application diagnose what occurred, an array of TabularMessage
     * objects which were not successfully delivered and the Exception
     * which was the root cause of the problem.
     *
     * @param theMessage A String that describes the exception.
     * @param msgs Array of tabular messages that were not delivered successfully.
     * @param nested The root cause of the problem.
     */
    public UndeliveredMessageException (String theMessage, TabularMessage[] msgs, Throwable nested) {
        super(theMessage, nested);
        _msg = msgs;
    }

    /**
     * @returns An array of TabularMessage objects which were not
     *      delivered successfully.
     */
    public TabularMessage[] getTabularMessages () {
        // This returns the stored array itself, so changes to it are seen by every holder of this
        // exception. It is null when no message was supplied.
        return _msg;
    }

    private TabularMessage[] _msg = null;
}
