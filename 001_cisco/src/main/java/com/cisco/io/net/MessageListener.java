package com.cisco.io.net;

import java.util.EventListener;

/**
 * The interface which is used to implement the observer part of the Observer/Observable
 * pattern implemented in network links.  For any class that implements MessageListener,
 * it must register itself with the MessageTransport's addEventListener() method.
 * That will cause the implementing class's methods to be invoked as events occur on the
 * MessageTransport.  As you are likely to receive these events in different threads, thread
 * safety will have to be provided by the derived class.
 *
 */
public interface MessageListener extends EventListener {

    /**
     * An unknown reason code.
     */
    public final static int UNKNOWN = 0;

    /**
     * A reason code that indicates the transport or underlying connection has been terminated.
     */
    public final static int TRANSPORT_DOWN = 1;

    /**
     * A reason code that indicates a timeout has occurred, rather than a real error.
     */
    public final static int PICKUP_TIMEDOUT = 2;

    /**
     * A reason code that indicates some error occurred during {de}serialization.
     */
    public final static int MARSHAL_FAILURE = 3;

    /**
     * A reason code that indicates an invalid timeout value.
     */
    public final static int TIMEOUT_VALUE_INVALID = 4;


    /**
     * This callback method will be invoked when the MessageTransport
     * establishes nominal communications with the remote end-point
     * and is ready to send and/or receive messages.
     */
    public void linkUp();


    /**
     * This callback method will be invoked when the communications
     * transport goes down for any reason.
     * <p>
     *
     * In all cases <code>reasonCode</code> will be one of the defined
     * Transport down codes.  While <code>Reason</code> will describe
     * the transport in more detail.
     *
     * <p>Transport implementations should use
     * {@link MessageTransport#getDeltaTime()} after the transport goes
     * down to determine how long the transport had been in operation from
     * when it had gone up.  If the transport reconnects and comes up
     * immediately, getDeltaTime()'s result will be near zero.
     *
     *
     * @param reasonCode A code which describes why the link is coming down.
     * @param reason A description of why the link is coming down in detail.
     *
     * @see MessageTransport#getDeltaTime()
     */
    public void linkDown(int reasonCode, String reason);


    /**
     * This callback method will be invoked when the driver has finished termination procedures
     * and is about to terminate the driver thread.  This is only called when the driver is
     * explicitly instructed to terminate.
     *
     * @param reason A description of why the driver is terminating.
     */
    public void driverTerminating(String reason);


    /**
     * The callback method to notify the application layer that a message was not sent
     * successfully and will not be automatically retried.
     *
     * @param reason A code which describes why the send failed.
     * @param failedEntity An object which was not sent (possibly zero length).
     */
    public void sendFailed(int reason, Object failedEntity);


    /**
     * The callback method to notify the application layer that a message was received.
     *
     * @param message An object which was received from the other end of the link.
     */
    public void receiveMessage(Object message);


    /**
     * The callback method to notify the application layer that an RPC was received and
     * that a reply is expected.  The application layer must call the transport object's
     * sendReply() method at some point in the future with the same replyKey passed into
     * this method.
     *
     * @param replyKey The replyKey used in the Transport->sendReply() call.
     * @param message The object which was sent to the other end, as received.
     */
    public void receiveRPC(Object replyKey, Object message);
}
