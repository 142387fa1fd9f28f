package com.cisco.io.net;

/**
 * ReplyTimeoutException is thrown by the network interface when it
 * times out waiting for the reply for an RPC.  This can indicate a
 * serious problem with the other-end's stability; i.e., an unhandled
 * exception.
 *
 */
public class ReplyTimeoutException extends NetTransportException {
    /**
     * ReplyTimeoutExcpetion constructor
     *
     * @param timeout
     */
    public ReplyTimeoutException(long timeout, String message) {
        super(message);
        // The timeout is exposed only through toString; there is no getter.
        _timeout = timeout;
    }

    /**
     * Writes the timeout value in the toString() method.
     *
     * @return A string representation of the exception.
     */
    public String toString() {
        // With a timeout of 5000 this appends " >> Timeout=5000" to the base text.
        return super.toString() + " >> Timeout=" + _timeout;
    }

    private long _timeout = 0L;
}
