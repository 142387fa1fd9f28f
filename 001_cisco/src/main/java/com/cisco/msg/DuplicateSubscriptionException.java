package com.cisco.msg;

/**
 * Thrown by an Plugin when it is unable to accept a Subscription,
 * because one already exists for the same Destination, Listener and
 * MessagePolicy.
 *
 */

public class DuplicateSubscriptionException extends MessageException {

    public DuplicateSubscriptionException(String message, String cause) {
        super(message, cause);
    }

    public DuplicateSubscriptionException(SubscriptionWrapper duplicate) {
	// The message text comes from the duplicate subscription. A null duplicate throws
	// NullPointerException.
	super(duplicate.toErrorString());
    }

    public DuplicateSubscriptionException(String message) {
        super(message);
    }

    public DuplicateSubscriptionException() {
        super();
    }
}
