package com.cisco.msg.plugin.fw;

import com.cisco.ics.util.log.trace.WLTraceManager;
import com.cisco.io.net.MessageSendFailedException;
import com.cisco.io.net.MessageTransport;
import com.cisco.io.net.ReplyTimeoutException;
import com.cisco.msg.plugin.fw.cm.AckCM;
import com.cisco.msg.plugin.fw.cm.ControlMessage;
import com.cisco.msg.util.Trace;

import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
 * The <code>AckDispatcher</code> dispatches communications, including messages,
 * RPC, and ACKs, from Gateway server to Gateway client.
 */
public class AckDispatcher_Impl extends Thread implements AckDispatcher {

    /**
     * Construct a new AckDispatcher_Impl object.
     *
     * @param	gatewayStub			Gateway stub that this dispatcher serves
     * @param	connectionName		Connection name from configuration file
     * @param	ackType   			Specify whether this stub should send ACK_COMMAND_ONLY (ACK Commands only) or ACK_ALL (ACK all messages)
     * @param	ackMaxDelay			Maximum delay before pending acks are sent. Zero means acks are sent immediately.
     */
    public AckDispatcher_Impl (Gateway_stub gatewayStub,
      String connectionName, String ackType, int ackMaxDelay) {
        if (gatewayStub == null)
            Trace.assert_(this, "<constructor>", "null Gateway_stub param");

        if (connectionName == null)
            Trace.assert_(this, "<constructor>", "null connectionName param");

        if (ackType == null)
            Trace.assert_(this, "<constructor>", "null ACKCommandOnly param");

        if (ackMaxDelay < 0)
            Trace.assert_(this, "<constructor>",
              "negative ACKMaxDelay param");

        _stub = gatewayStub;
        _connectionName = connectionName;

        // Only the exact, case-sensitive values "ACK_COMMAND_ONLY" and "ACK_ALL" are accepted. Any
        // other value is reported and leaves _ACKCommandOnly false.
        if (ackType.equals("ACK_COMMAND_ONLY")) {
            _ACKCommandOnly = true;
        } else if (ackType.equals("ACK_ALL")) {
            _ACKCommandOnly = false;
        } else {
            Trace.assert_(this, "<constructor>",
              "ACKType parameter has unacceptable value");
        }

        // Examples of the derived wait: a delay of 0 gives 1000 ms, 5 gives 20, and 100 gives 100.
        // The wait is never 0, because wait(0) in waitNonZeroAckMaxDelay would block until
        // notified.
        _ACKMaxDelay = ackMaxDelay;

        // Zero delay waits 1000 ms between checks; otherwise wait at least NON_ZERO_ACK_MAX_DELAY
        if (_ACKMaxDelay == 0)
            _nonZeroACKMaxDelay = 1000;
        else
            _nonZeroACKMaxDelay = _ACKMaxDelay >NON_ZERO_ACK_MAX_DELAY?_ACKMaxDelay:NON_ZERO_ACK_MAX_DELAY;

        // The first deadline counts from construction, so isTimeoutExpired() has a positive time
        // to compare against.
        setNextTimeout();
        
        // Daemon status keeps this thread from holding the JVM open. setName uses toString(),
        // which needs _connectionName assigned above.
        setDaemon(true);
        setPriority(Thread.NORM_PRIORITY);
        setName(toString());
    }

    /**
     * Service outgoing communication, including ACKs, messages and RPC.
     */
    public void run () {
        
        if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE))
            Trace.Trace(this,  "run",
              WLTraceManager.INTERNAL_STATE, "Starting AckDispatcher");

        // Every pass moves the deadline forward, including after a wake-up from
        // notifyAckQMonitor(). A successful send that carried the acks therefore restarts the
        // delay instead of triggering a separate AckCM.
        while (!terminated ()) {
            // wait for ACK getting piggybacked, or wait for waitTimeout
            waitNonZeroAckMaxDelay ();

            if (this.isTimeoutExpired()){
                sendPendingAcks ();
            }

            setNextTimeout();
            
            // Only sendPendingAcks counts failures, and any successful send resets the count.
            // After exactly 3 consecutive failures the queued acks are discarded and never sent.
            if (_failedAttempts == MAX_FAILED_ATTEMPTS) {
                if (Trace.willTrace(this, WLTraceManager.CODE_BRANCH))
                    Trace.Trace(this, "run", WLTraceManager.CODE_BRANCH, "Failed to " +
                      "send Acks after " + MAX_FAILED_ATTEMPTS + " attempts. " +
                      "Clearing queue of acks");
                synchronized (_ackQ) {
                    _ackQ.clear ();
                    _failedAttempts = 0;
                }
            }
        }
        // A final flush after shutdown gives acks queued before termination one more attempt.
        sendPendingAcks ();
    }

    /**
     * Instruct this AckDispatcher to shut down.
     * Calling this method simply sets the isTerminated flag to true.
     */
    public void shutdown () {
        // This neither interrupts nor notifies the thread. The loop sees the flag after its
        // current wait, up to _nonZeroACKMaxDelay ms later.
        _isTerminated = true;
    }

    /**
     * Return the String that identifies this AckDispatcher.
     *
     * @return  A String that identifies this AckDispatcher.
     */
    public String toString () {
        return "AckDispatcher(" + getConnectionName () + ")";
    }


    /**
     * This method returns a human-friendly name for the connection that this gateway serves.
     *
     * @return  String         The human-friendly connection name.
     */
    public String getConnectionName () {
        return _connectionName;
    }

    /**
     * Set the MessageTransport instance that is used to send messages and RPCs.
     *
     * @param transport    The MessageTransport that this dispatcher is associated
     *             with.
     */
    void setMessageTransport (MessageTransport transport) {
        if (transport == null) {
            Trace.assert_(this, "setMessageTransport", "null MessageTransport param");
        }
        _messageTransport = transport;
    }

    /**
     * Record an ACK for a message received by the gateway. If the configured
     * ACKMaxDelay is 0, pending ACKs are sent immediately. Otherwise the ACK is
     * piggybacked on the next outgoing message, or sent by the dispatching
     * thread once the delay has expired.
     *
     * @param ack     Contents of ack_id field in received message
     */
    public void recordAck (Integer ack) {
        if (Trace.willTrace(this, WLTraceManager.CODE_MARKER))
            Trace.Trace(this,
              "recordAck", WLTraceManager.CODE_MARKER, ("Recording ack " + ack));

        saveAck (ack);

        // With zero delay, each ack goes out at once on the caller's thread as a standalone AckCM.
        if (getAckMaxDelay () == 0)
            sendPendingAcks ();
    }

    /**
     * Send a reply to a client who issued a request that expects a reply.
     *
     * @param metaObject  Key that identifies the client to reply to
     * @param object      The reply, a ControlMessage
     *
     * @throws  MessageSendFailedException
     * @throws  IllegalArgumentException
     */
    public void sendReply (Object metaObject, Object object)
      throws MessageSendFailedException, IllegalArgumentException {

        // After shutdown, replies are refused with reason code 1, and queued acks are left in
        // place.
        if (terminated()) {
           throw new MessageSendFailedException(1, "Message not sent - AckDisptcher has terminated");
        }

        // A non-ControlMessage reply fails here with ClassCastException, before the key is
        // checked.
        ControlMessage msg = (ControlMessage) object;

        if (metaObject == null)
            throw new IllegalArgumentException ("The supplied key cannot be null");

        // Get ACKs and set message's ACK field
        Integer[] acks = getPendingAcks ();
        
        if (acks != null)
           msg.setAck (acks);

        try {
            getTransport ().sendReply (metaObject, msg);
            _failedAttempts = 0;
            // This wakes the run loop so it restarts its delay, since the pending acks were just
            // carried on this reply.
            notifyAckQMonitor ();
        } catch (MessageSendFailedException e) {
            // send failed, return ACKs back to queue
            saveAcks (acks);
            // The transport's reason code is kept, but the original exception is not chained as
            // the cause.
            throw new MessageSendFailedException (e.getReasonCode(), "Failed while sending ControlMessage on MessageTransport");
        }
    }

    /**
     * Send Request And Block For Response, additionally handling acks.
     *
     * @throws  ReplyTimeoutException
     * @throws  MessageSendFailedException
     *
     * @see  #sendReply(Object key, Object object)
     */
    public Object sendRPC (Object object)
      throws MessageSendFailedException, ReplyTimeoutException {

        // The default timeout of 1000 is passed unchanged to the transport.
        return sendRPC(object, 1000);
    }
    
    /**
     * Send Request And Block For Response with timeout, additionally handling acks.
     *
     * @throws  ReplyTimeoutException
     * @throws  MessageSendFailedException
     *
     * @see  #sendReply(Object key, Object object)
     */
    public Object sendRPC (Object object, long timeout)
      throws MessageSendFailedException, ReplyTimeoutException {

        if (terminated()){
          throw new MessageSendFailedException(1,
            "Message not sent - AckDisptcher has terminated");
        }

        ControlMessage msg = (ControlMessage)object;
        
        Object reply = null;

        // Get pending ACKs and set message's ACK field
        Integer[] acks = getPendingAcks ();

        if (acks != null)
          msg.setAck (acks);

        try {
            if (Trace.willTrace(this, WLTraceManager.CODE_MARKER))
                Trace.Trace(this, "sendRpc", WLTraceManager.CODE_MARKER, "Sending RPC:" +msg);

            reply = getTransport ().sendRPC(msg, timeout);
            _failedAttempts = 0;
            notifyAckQMonitor ();
        } catch (ReplyTimeoutException e) {
            // The acks are requeued on timeout even though the request may have reached the peer,
            // so the same ack ids can be sent again.
            saveAcks (acks);
            throw e;
        } catch (MessageSendFailedException e) {
            // send failed, return ACKs back to queue
            saveAcks (acks);
            throw e;
        }

        return reply;
    }

    /**
     * Signals whether to send ACKs by themselves or piggybacked on data.
     *
     */
    public boolean ackCommandOnly() {
        return _ACKCommandOnly;
    }

    private void saveAck (Integer id) {
        synchronized(_ackQ) {
            _ackQ.add (id);
        }
    }

    /**
     * An interrupt is swallowed and its status cleared. The loop still rechecks termination on
     * each pass.
     */
    private void waitNonZeroAckMaxDelay () {
        try {
            synchronized (_ackQMonitor){
                _ackQMonitor.wait (getNonZeroAckMaxDelay());
            }
        } catch (InterruptedException e) {
        }
    }

    private void notifyAckQMonitor () {
        synchronized (_ackQMonitor){
            _ackQMonitor.notifyAll ();
        }
    }

    /**
     * Returned acks go to the tail, behind any recorded while the send was in progress.
     */
    private void saveAcks (Integer[] ids) {
        if (ids != null) {
            synchronized(_ackQ) {
                for (int i=0; i < ids.length; i++)  {
                    _ackQ.add (ids[i]);
                }
            }
        }
    }
    
    private void setNextTimeout(){
        _nextTimeout = System.currentTimeMillis() + getNonZeroAckMaxDelay();
    }

    /**
     * Unlike the public send methods, a failure here is not thrown. It is counted toward
     * MAX_FAILED_ATTEMPTS and the acks are requeued.
     */
    void sendPendingAcks () {
        Integer[] acks = getPendingAcks ();
        if (acks != null) {
            ControlMessage msg = new AckCM();
            msg.setAck (acks);
            try {
              if (Trace.willTrace(this, WLTraceManager.CODE_MARKER))
                Trace.Trace(this, "sendPendingAcks", WLTraceManager.CODE_MARKER,
                  "Sending Message:" + msg);

              getTransport ().sendMessage (msg);
              _failedAttempts = 0;
            } catch (MessageSendFailedException e) {
                saveAcks (acks);
                synchronized (_ackQ) {
                    if (_failedAttempts < MAX_FAILED_ATTEMPTS)
                        _failedAttempts++;
                }

                if (Trace.willTrace(this, WLTraceManager.CODE_BRANCH))
                    Trace.Trace(this, "sendPendingAcks", 
                      WLTraceManager.CODE_BRANCH, "Failed while sending ControlMessage " +
                      msg + "on MessageTransport");
            }
        }
    }
    
    /**
     * Send a <code>ControlMessage</code> to the peer at the other end of the
     * connection associated with this dispatcher.
     *
     * @param message  The message to send.
     *
     * @throws  MessageSendFailedException
     */
    public void sendMessage(ControlMessage message)
      throws MessageSendFailedException {
      // Get pending ACKs and set message's ACK field
      Integer[] acks = getPendingAcks ();
      // Unlike sendReply and sendRPC, this method does not check for shutdown.
      if (acks != null)
        message.setAck (acks);

      try {
          if (Trace.willTrace(this, WLTraceManager.CODE_MARKER))
              Trace.Trace(this, "sendMessage", WLTraceManager.CODE_MARKER, "Sending Message:" +message);

          getTransport ().sendMessage(message);
          _failedAttempts = 0;
          notifyAckQMonitor ();
      } catch (MessageSendFailedException e) {
          // send failed, return ACKs back to queue
          saveAcks (acks);
          throw new MessageSendFailedException (e.getReasonCode(), "Failed while sending ControlMessage on MessageTransport");
      }
  }

    /**
     * This returns null, not an empty array, when nothing is pending, and callers test for null.
     * The array is sized under the same lock that drains the queue, so removeFirst fills it
     * exactly and then throws NoSuchElementException to end the loop.
     */
    private Integer[] getPendingAcks () {
        Integer[] ids=null;

        synchronized (_ackQ) {
            if (_ackQ.isEmpty())
                return null;

            ids = new Integer [_ackQ.size()];
        // drain all ACKs from the queue into the array
        try {
            for (int i=0; true; i++) {
                ids [i] = (Integer) _ackQ.removeFirst();
            }
        } catch (NoSuchElementException e) {
            // done getting all ACK, continue
        }
        }

        return ids;
    }


    /**
     * The transport is fetched from the stub on first use if setMessageTransport was never called.
     */
    private MessageTransport getTransport () {
        if (_messageTransport == null) {
            _messageTransport = _stub.getTransport();
        }
        return _messageTransport;
    }

    private int getAckMaxDelay() {
        return _ACKMaxDelay;
    }

    private int getNonZeroAckMaxDelay() {
        return (_nonZeroACKMaxDelay);
    }

    private boolean terminated () {
        return _isTerminated;
    }

    /**
     * Determine whether the next sendACK timeout has expired.
     * Returns false if no timeout has been set.
     *
     * @return true if timeout has expired otherwise false.
     */
    boolean isTimeoutExpired() {
        boolean isExpired = false;
        // A zero _nextTimeout means no deadline has been set. The constructor always sets one.
        if (_nextTimeout > 0 &&
          System.currentTimeMillis() >= _nextTimeout)
            isExpired = true;
        
        return isExpired;
    }

    /**
    * Transport used to send messages, replies and RPCs
    */
    private MessageTransport _messageTransport = null;

    /**
    * Gateway stub of associated Gateway client
    */
    private Gateway_stub _stub = null;

    /**
    * Connection name
    */
    private String _connectionName = null;

    /**
    * Pending ACK queue
    */
    private LinkedList _ackQ = new LinkedList();
    
    /**
     * Ack Queue monitor
     */
     private Object _ackQMonitor = new Object ();

    /**
    * Send Acks with commands only ?
    */
    private boolean _ACKCommandOnly = false;

    /**
    * Max delay before sending pending Acks
    */
    private int _ACKMaxDelay = 0;
    
    /**
    * Used to determine length of time to wait between sending Acks
    */
   private int _nonZeroACKMaxDelay = 0;

    /**
    * If failedAttempts == 3, clear queue of acks.
    * Incremented each time pending acks
    * could not be sent.
    * Once sent, it gets reset to zero.
    */
    private int _failedAttempts = 0;

    /**
    * Set when this dispatcher has been told to shut down
    */
    private volatile boolean _isTerminated = false;

    /**
    * Time at which pending acks are next due to be sent.
    */
    private long _nextTimeout = 0;

    /**
     * This many consecutive failed ack sends cause the run loop to clear the queue.
     */
    public static final int MAX_FAILED_ATTEMPTS = 3;
    public static final String NOT_IMPLEMENTED = "Method not implemented";
    /**
     * This is the lower bound, in ms, on the wait when ACKMaxDelay is non-zero.
     */
    public static final int NON_ZERO_ACK_MAX_DELAY=20;
}
