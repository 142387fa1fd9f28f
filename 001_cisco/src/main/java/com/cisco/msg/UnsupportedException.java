package com.cisco.msg;

/**
 * An exception thown when a implementation mehtods does NOT
 * support the requested operation.
 *
 */
public class UnsupportedException extends MessageException {
    public UnsupportedException(String thisMessage, String className) {
        super(thisMessage, className);
    }

    public UnsupportedException(String thisMessage) {
        super(thisMessage);
    }

    /**
     * This is the default text for an operation that has no implementation yet.
     */
    public UnsupportedException() {
        super("Currently this feature is not implemented");
    }
}
