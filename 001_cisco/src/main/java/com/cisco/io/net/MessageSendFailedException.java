package com.cisco.io.net;

/**
 * MessageSendFailedException is thrown by the network interface when it
 * cannot send a command or RPC.  It indicates a error in the underlying
 * network connection, or more likely that the network connection is no
 * longer available.
 *
 */
public class MessageSendFailedException extends NetTransportException {

    /**
     * Constructor
     */
    public MessageSendFailedException(int reason, String message) {
        super(message);
        // The reason is meant to be one of the MessageListener codes, e.g. TRANSPORT_DOWN (1).
        _reason = reason;
    }

    /**
     * Returns the reason code for the send failure.  This is one of the
     * UNKNOWN, TRANSPORT_DOWN, MARSHAL_FAILURE, PICKUP_TIMEDOUT reasons or
     * another IO errror.
     *
     * @return the sendFailed reason code.
     */
    public int getReasonCode() { return _reason; }

    /**
     * The only constructor always overwrites this, so UNKNOWN is never what callers see.
     */
    private int _reason = MessageListener.UNKNOWN;
}
