package com.cisco.io.net;

/**
 * The MessageTransport interface is implemented in all network layers that present an object interface.
 * MessageTransport is what it says, the transport of message objects across the network.
 */
public interface MessageTransport {

    /**
     * The following FLAGS indicate the current transport status.
     * Callbacks disabled state means the transport has undergone restoration and
     * is currently reconnecting.
     */
    public static final int CALLBACKS_DISABLED = 0x0001;

    /**
     * Async commands refers to the command queue.  Once commands have been
     * forwarded to the transport they're being sent asynchronously.
     */
    public static final int ASYNC_COMMANDS = 0x0002;
    /**
     * Transports start with status 0x0002: asynchronous command forwarding on and callbacks
     * enabled.
     */
    public static final int INITIAL_STATE =  (ASYNC_COMMANDS);


    /**
     * These flags indicate the Transport's link and thread status while running.
     */
    public static final int LINK_UP             = 0x01;
    /**
     * These bit values coincide with the flags above: LINK_UP and CALLBACKS_DISABLED are both
     * 0x01, SEND_QUEUE_EMPTY and ASYNC_COMMANDS both 0x02.
     */
    public static final int SEND_QUEUE_EMPTY    = 0x02;
    /**
     * Each flag is its own bit, so they combine with |; LINK_UP | DRIVER_TERMINATED is 0x05.
     */
    public static final int DRIVER_TERMINATED   = 0x04;

    /**
     * An exception is always thrown if the send is unsuccessful and no automatic retry attempts are expected.
     *
     * @param e The object to send
     * @exception MessageSendFailedException An exception occurred sending the RPC and we're not automatically retrying.
     */
    public void sendMessage(Object e) throws MessageSendFailedException;


    /**
     * Invokes a remote method call to the other side with one object parameter and then
     * waits for a response for the default time.  Usually this method will
     * return true or false to indicate if some further operation can be or must be
     * performed.
     *
     * @param paramObject The object to send
     * @return The object which was returned, typically a wrapped boolean value.
     * @exception MessageSendFailedException An exception occurred sending the RPC and we're not automatically retrying.
     *            ReplyTimeoutException A timeout occurred waiting for the response.
     */
    public Object sendRPC(Object paramObject)
            throws
            MessageSendFailedException,
            ReplyTimeoutException;

    /**
     * Invokes a remote method call to the other side with one object parameter and then
     * waits for a response for the specified time.  Usually this method will
     * return true or false to indicate if some further operation can be or must be
     * performed.
     *
     * @param paramObject The object to send
     * @param timeout The time before an exception is thrown waiting for a reply.
     * @return The object which was returned, typically a wrapped boolean value.
     * @exception MessageSendFailedException An exception occurred sending the RPC and we're not automatically retrying.
     *            ReplyTimeoutException A timeout occurred waiting for the response.
     */
    public Object sendRPC(Object paramObject, long timeout)
            throws
            MessageSendFailedException,
            ReplyTimeoutException;


    /**
     * This method is used to respond to an RPC request received from the
     * other side (through the MessageListener's receiveRPC() method).  The
     * replyKey parameter must be copied from the MessageListener's receiveRPC() method's
     * replyKey parameter.  A boolean or void indication would be typical as an reply object.
     *
     * @param replyKey The correlation object copied from the receiveRPC() method.
     * @param reply The object which was returned, typically a wrapped boolean value.
     *
     * @exception MessageSendFailedException An exception occurred sending the RPC and we're not automatically retrying.
     */
    public void sendReply(Object replyKey, Object reply)
            throws
            MessageSendFailedException;

    /**
     * Adds a new MessageListener to the transport.  Use removeEventListener() to unregister
     * the class from the transport.
     *
     * @param listener The class's <code>MessageListener</code> instance.
     * @return if value is true then the add succeeded otherwise the listener has already been added
     */
    public boolean addEventListener(MessageListener listener);

    /**
     * Removes a MessageListener that was registered with addEventListener().
     *
     * @param listener The MessageListener that was registered with <code>addEventListener</code>
     * @return Returns true if the MessageListener removed, false if the MessageListener isn't registered.
     */
    public boolean removeEventListener(MessageListener listener);

    /**
     * Gets the current flag status for the transport.
     *
     * @return The current status.
     */
    public int getCurrentStatus();

    /**
     * Checks for given flag bits in the transport's status.  Most Transport users can simply check
     * the <code>LINK_UP</code>.  But when checking this bit, the caller must understand the implications
     * of asynchronous callbacks, verses the unsynchronized view that this method presents.  If the
     * link flag returned true here, it may be immediately be dropped depending on the instantaneous
     * transport's state.
     *
     * @param flags The flags to check in the transport's current status.
     * @return Returns true if the flag is set, false if not set.
     */
    public boolean checkStatus(int flags);

    /**
     * The delta time since the link was established.  If the link isn't currently up, the
     * delta time will return 0L.
     *
     * @return The delta time since the link was established.
     */
    public long getDeltaTime();

    /**
     * Gets extended connection information about this Transport, if provided by the driver.
     * The connection information values will be different in server transport objects
     * as opposed to client transport objects.  Server transports connect to client transports.
     * In each case, the information presented is about the other side of the connection.
     *
     * @return Connection information, if available.
     */
    public IConnectionInfo getConnectionInfo();

}
