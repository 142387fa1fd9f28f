package com.cisco.msg.plugin.fw;

import com.cisco.io.net.MessageSendFailedException;
import com.cisco.io.net.ReplyTimeoutException;
import com.cisco.msg.plugin.fw.cm.ControlMessage;

/**
 * The <code>AckDispatcher</code> dispatches communications,including messages,
 * RPC and ACKs, from Gateway server to Gateway client.
 */
public interface AckDispatcher {

    /**
     * Record an ACK for a message.
     */
    public void recordAck(Integer ack);

    /**
     * Send a reply to a client who issued a request that expects a reply.
     * This method may or may not block depending on the MessageTransport implementation.
     *
     * @param key         A string that identifies the client to which the reply is going
     * @param object      The reply object
     *
     * @throws          MessageSendFailedException
     * @throws          IllegalArgumentException
     */
    public void sendReply(Object key, Object object)
      throws MessageSendFailedException, IllegalArgumentException;

    /**
     * Send Request And Block For Response.
     *
     * @throws  ReplyTimeoutException
     * @throws  MessageSendFailedException
     *
     * @see  #sendMessage(com.cisco.msg.plugin.fw.cm.ControlMessage message)
     * @see  #sendReply(Object key, Object object)
     */
    public Object sendRPC(Object object)
      throws MessageSendFailedException, ReplyTimeoutException;

    /**
     * Send Request And Block For Response with timeout.
     *
     * @throws  ReplyTimeoutException
     * @throws  MessageSendFailedException
     *
     * @see  #sendMessage(com.cisco.msg.plugin.fw.cm.ControlMessage message)
     * @see  #sendReply(Object key, Object object)
     */
    public Object sendRPC(Object object, long timeout)
      throws MessageSendFailedException, ReplyTimeoutException;

    /**
     * Send a <code>ControlMessage</code> to the peer at the other end of the connection associated with
     * this dispatcher.
     *
     * @param	message     The message object
     *
     * @throws  MessageSendFailedException
     * @see     #sendReply(Object key, Object object)
     * @see     #sendRPC(Object object)
     */
    public void sendMessage(ControlMessage message)
      throws MessageSendFailedException;


    /**
     * Do clean up work for AckDispatcher:
     *    1) Stop AckDispatcher
     *    2) Send pending ACKs
     */
    public void shutdown ();

    /**
     * Signals whether to send ACKs by themselves or piggybacked on data.
     *
     * @returns true if ACK_COMMAND_ONLY, otherwise returns false.
     *
     */
    public boolean ackCommandOnly();
}
