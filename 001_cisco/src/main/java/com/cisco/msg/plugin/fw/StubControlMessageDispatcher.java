/*
 * Takes control messages off a queue on its own thread and acts on each one for the plug-in side
 * of a connection. Each queued object is expected to be a ControlMessageWrapper; translateCM
 * unwraps it and sends it down one of two paths by whether it carries a reply key. Keyless
 * messages go to dispatchMessage, which only accepts publish messages and hands them to the stub's
 * PluginMsgQueue. Keyed messages go to dispatchRPC, which checks the stub's current state against
 * the command type, fills an RpcReplyCM, records the ack and sends the reply. All shared state
 * lives in the Gateway_stub: its state, its start, stop and token flags, its subscriptions and its
 * plug-in message queue.
 */
package com.cisco.msg.plugin.fw;

import com.cisco.ics.util.QueueThread;
import com.cisco.ics.util.log.trace.WLTraceManager;
import com.cisco.io.net.MessageSendFailedException;
import com.cisco.msg.AdapterStoppedException;
import com.cisco.msg.NoMatchException;
import com.cisco.msg.plugin.fw.cm.ControlMessage;
import com.cisco.msg.plugin.fw.cm.CreateSubCM;
import com.cisco.msg.plugin.fw.cm.DeleteSubCM;
import com.cisco.msg.plugin.fw.cm.PublishMsgCM;
import com.cisco.msg.plugin.fw.cm.RpcReplyCM;
import com.cisco.msg.plugin.fw.cm.SyncSubCM;
import com.cisco.msg.util.Trace;
import com.cisco.resource.messaging.MessagingErrorManager;

import java.util.NoSuchElementException;

import javax.jms.JMSException;
import javax.jms.Topic;

/** Dispatches control messages received by the stub.
 */
public class StubControlMessageDispatcher extends QueueThread {
    /* (non-Javadoc)
     * @see com.cisco.ics.util.QueueThread#onPop(java.lang.Object)
     */
    protected void onPop(Object obj)
    {
        // Any exception or error thrown by translateCM is caught and reported here, so none of
        // them leaves onPop.
        try {

            if (Trace.willTrace(this, WLTraceManager.LOCAL_DUMP))
                Trace.Trace(this, "onPop", WLTraceManager.METHOD_CALL, "Stubcontrol onPop passing to translateCM" + obj);
            translateCM(obj);
        }
        catch (NoSuchElementException noElementX) {
                MessagingErrorManager.Get().GatewayPluginInternalError(this,
                    "onPop", noElementX, getPluginName(), "No element " + obj + " found on message stack");
        }
        catch (Throwable throwable) {
            throwable.printStackTrace();
            MessagingErrorManager.Get().GatewayPluginInternalError(this,
                "onPop", throwable, getPluginName(), "Unexpected exception from call to translateCM" + obj);
        }
    }
    /* (non-Javadoc)
     * @see com.cisco.ics.util.QueueThread#onError(java.lang.Throwable)
     */
    protected void onError(Throwable throwable)
    {
            // Every throwable passed in is reported as an internal error; nothing is retried or
            // recovered.
            MessagingErrorManager.Get().GatewayPluginInternalError(this,
                "onError", throwable, getPluginName(), "Unexpected call to onError().");
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        return "StubControlMessageDispatcher(" + getPluginName() + ")";
    }

    /**
     * Constructor for StubControlMessageDispatcher.
     * @param gwStub
     * @param pluginName
     */
    StubControlMessageDispatcher(Gateway_stub gwStub, String pluginName) {
        // The thread name passed up is built the same way as toString(), so trace output and the
        // thread's name match.
        super(MODE_SINGLE_POP, "StubControlMessageDispatcher(" + pluginName + ")" , true, Thread.NORM_PRIORITY);
        // Both arguments are checked before being stored; every later call goes through
        // getGwStub(), which assumes a non-null stub.
        Trace.assertTrue(gwStub != null, "Handle on stub is null");
        Trace.assertTrue(pluginName != null, "Plugin name is null");
        _pluginName = pluginName;
        _gwStub = gwStub;

    }
    /**
     * Gets the connection type as a String
     * @return String
     */
    String getConnectionTypeAsString()
    {
        // Always returns the MASTER_SLAVE entry, whatever the stub's state; it is only used to
        // fill in the unexpected-message reports below.
        return Gateway_connect.CONNECT_TYPE[Gateway_connect.MASTER_SLAVE];
    }

    /**
     * Synchronize subscriptions from msg
     * @param cm SyncSubCM
     * @return true if everything became syncd
     */
    boolean syncSubsFromMessage(SyncSubCM cm, RpcReplyCM reply)
    {
        CreateSubCM[] tmp = cm.getSubscriptions();
        // All existing subscriptions are dropped first, so a sync replaces the whole set. If
        // creation fails part way, earlier ones stay and later ones are never tried: with three
        // entries and a failure on the second, only the first exists and the reply is
        // REPLY_FAILURE.
        getGwStub().clearAllSubscriptions();
        boolean syncd = true;
        // A null or empty array leaves syncd true, so the reply is success and the stub is
        // notified with no subscriptions in place.
        if (tmp != null && tmp.length > 0) {
            for (int i = 0; i < tmp.length; i++) {

                // Each createSubFromMessage call also writes the reply status; that value is
                // overwritten by the final status set after the loop.
                if (!(syncd = createSubFromMessage(tmp[i], reply))) {
                    if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE))
                        Trace.Trace(this, "syncSubsFromMessage", WLTraceManager.INTERNAL_STATE, "Abandoning sub syncronization");
                    break;
                }
            }
        }
        if (syncd) {
            reply.setReplyStatus(RpcReplyCM.REPLY_SUCCESS);
            // The stub is told a sync arrived only when every subscription was created.
            getGwStub().notifyReceivedSyncSub();
            if (Trace.willTrace(this, WLTraceManager.METHOD_CALL))
                Trace.Trace(this, "syncSubsFromMessage", WLTraceManager.METHOD_CALL, "Successfully synchronized subscriptions");
        } else
            reply.setReplyStatus(RpcReplyCM.REPLY_FAILURE);

        return syncd;
    }
    /**
     * Create sub from message
     * @param cm CreateSubCM
     * @return true if sub created, otherwise false
     */
    boolean createSubFromMessage(CreateSubCM cm, RpcReplyCM reply)
    {
        boolean createdSub;
        // A destination that is not a Topic fails this cast with ClassCastException, which none of
        // the catches below handle.
        Topic topic = (Topic) cm.getDestination();
        Trace.assertTrue(topic != null, "Topic within the CreateSubCM was null!");
        Integer cbId = cm.getCallbackId();
        Trace.assertTrue(cbId != null, "CallbackID within the CreateSubCM was null!");
        // AdapterStoppedException and JMSException simply give false without a report; only a
        // NullPointerException is reported through MessagingErrorManager.
        try {
            AdapterListenerCallback_stub cb = new AdapterListenerCallback_stub(cbId, getGwStub());
            getGwStub().createSubscription(topic, cb);
            createdSub = true;
        } catch (AdapterStoppedException adapterStoppedX) {
            createdSub = false;
        } catch (JMSException jmsX) {
            createdSub = false;
        } catch (NullPointerException npeX) {
            MessagingErrorManager.Get().UnexpCreateSubFailure(this,
                "createSubFromMessage", npeX, getGwStub().getConnectionName());
            createdSub = false;
        }
        // The reply status mirrors the result; inside a sync, the caller sets the final status
        // afterwards.
        if (createdSub) {
            reply.setReplyStatus(RpcReplyCM.REPLY_SUCCESS);
            if (Trace.willTrace(this, WLTraceManager.CODE_MARKER)) {
                Trace.Trace(this, "createSubFromMessage", WLTraceManager.CODE_MARKER, "Created subscription for Topic " + topic);
            }
        } else {
            reply.setReplyStatus(RpcReplyCM.REPLY_FAILURE);
            if (Trace.willTrace(this, WLTraceManager.CODE_MARKER))
                Trace.Trace(this, "createSubFromMessage", WLTraceManager.CODE_MARKER, "Unable to create Subscripttion for Topic " + topic);
        }
        return createdSub;

    }
    /**
     * Deletes sub from message
     * @param cm DeleteSubCM
     * @return true if delete worked
     */
    boolean deleteSubFromMessage(DeleteSubCM cm, RpcReplyCM reply)
    {
        // Stays false unless deleteSubscription returns normally; each caught exception is
        // reported and leaves it false.
        boolean deleted = false;
        Topic topic = (Topic) cm.getDestination();
        Trace.assertTrue(topic != null, "Topic in the ControlMessage is null");
        try {
            // Unlike createSubscription, no callback stub is passed here; the second argument is
            // null.
            getGwStub().deleteSubscription(topic, null);
            deleted = true;
        } catch (NullPointerException npeX) {
            MessagingErrorManager.Get().UnexpDeleteSubFailure(this, "<deleteSubFromMessage>",
                npeX, getGwStub().getConnectionName() + " Topic was null");
        } catch (NoMatchException noMatchX) {
            MessagingErrorManager.Get().UnexpDeleteSubFailure(this, "deleteSubFromMessage",
                noMatchX,  getGwStub().getConnectionName() + " Unable to match Topic");
        } catch (JMSException jmsX) {
            MessagingErrorManager.Get().UnexpDeleteSubFailure(this, "deleteSubFromMessage",
                jmsX,  getGwStub().getConnectionName() + " Plugin failed to delete subscription");
        }
        if (deleted) {
            reply.setReplyStatus(RpcReplyCM.REPLY_SUCCESS);
            if (Trace.willTrace(this, WLTraceManager.CODE_MARKER))
                Trace.Trace(this, "deleteSubFromMessage", WLTraceManager.CODE_MARKER, "Deleted subscription for " + topic);
        } else {
            reply.setReplyStatus(RpcReplyCM.REPLY_FAILURE);
            if (Trace.willTrace(this, WLTraceManager.CODE_MARKER))
                Trace.Trace(this, "deleteSubFromMessage", WLTraceManager.CODE_MARKER, "Unable to delete subscription for " + topic);
        }
        return deleted;
    }

    /**
     * Gets the name of the publisher
     * @return String
     */
    String getPluginName()
    {
        return _pluginName;
    }
    /**
     * Gets the hande to the stub
     * @return Stub
     */
    Gateway_stub getGwStub()
    {
        // Checked on every call, not only in the constructor.
        Trace.assertTrue(_gwStub != null);
        return _gwStub;
    }
    /** Translates an object <code>o</code> either for processing locally or passing to a remote plug-in
    @param o Object Message object
    */
    private void translateCM(Object o) throws NoSuchElementException {
        // A null here would otherwise fail later inside the wrapper cast or the trace call.
        Trace.assertTrue(o != null, "<translate> object from queue was null");
        Object key = null;
        ControlMessage cm = null;
        ControlMessageWrapper w = null;
        try {
            // An object of any other type is traced and dropped with no reply, ack or nack sent.
            w = (ControlMessageWrapper) o;
            cm = w.getMessage();
            key = w.getKey();
            if (Trace.willTrace(this, WLTraceManager.CODE_MARKER)) {
                Trace.Trace(this, "translateCM", WLTraceManager.CODE_MARKER, "Dequeued " + w);
            }
        } catch (ClassCastException cX) {
            if (Trace.willTrace(this, WLTraceManager.EXTERNAL_STATE))
                Trace.Trace(this, "translateCM", WLTraceManager.EXTERNAL_STATE, "RmiDriver sent us an unknown object " + o.getClass());
            return;
        }

        // The key is the handle that sendReply later uses to route the answer, so only keyed
        // messages get a reply.
        if (key == null) { // one way message
             dispatchMessage(cm);
            if (Trace.willTrace(this, WLTraceManager.CODE_MARKER)) {
                Trace.Trace(this, "translateCM", WLTraceManager.CODE_MARKER, "Done processing message " + cm);
            }
        } else {    // RPC
                dispatchRPC(key, cm);
            if (Trace.willTrace(this, WLTraceManager.CODE_MARKER)) {
                Trace.Trace(this, "translateCM", WLTraceManager.CODE_MARKER, "Done processing command " + cm);
            }
        }
   }
   /**
    * Dispatches an RPC command according to its type and the current state, then sends the reply
    * @param key
    * @param cm
    */
    private void dispatchRPC(Object key, ControlMessage cm)
   {
            // The reply starts as REPLY_FAILURE; each branch below overwrites it with success,
            // failure or REPLY_ERROR.
            RpcReplyCM reply = new RpcReplyCM();
            reply.setReplyStatus(RpcReplyCM.REPLY_FAILURE);
            int cmType = cm.getType();

            // Allowed states per command: create and delete in STATE_DOWN or STATE_RUN, sync and
            // start only in STATE_SYNC, stop in STATE_RUN, STATE_DOWN or STATE_SYNC, got-token in
            // STATE_STOPPED or STATE_SYNC. Any other state gives REPLY_ERROR with an
            // unexpected-message report.
            switch (cmType)
            {
                case ControlMessage.CM_CREATE_SUB:
                    if (getState() != Gateway_stub.STATE_DOWN && getState() != Gateway_stub.STATE_RUN )
                        setRpcErrorCode(cm, reply);
                    else
                        createSubFromMessage((CreateSubCM) cm, reply);
                    break;
                case ControlMessage.CM_DELETE_SUB:
                    if (getState() != Gateway_stub.STATE_DOWN && getState() != Gateway_stub.STATE_RUN)
                        setRpcErrorCode(cm, reply);
                    else
                       deleteSubFromMessage((DeleteSubCM) cm, reply);
                    break;
                case ControlMessage.CM_SYNC_SUB:
                    if (getState() != Gateway_stub.STATE_SYNC)
                        setRpcErrorCode(cm, reply);
                    else
                        syncSubsFromMessage((SyncSubCM) cm, reply);
                    break;
                case ControlMessage.CM_START:
                    if (getState() != Gateway_stub.STATE_SYNC)
                        setRpcErrorCode(cm, reply);
                    else {
                        // Start and stop only flip the pair of flags on the stub and reply
                        // success; the dispatcher never changes the stub's state itself.
                        getGwStub().setReceivedStartCM(true);
                        getGwStub().setReceivedStopCM(false);
                        reply.setReplyStatus(RpcReplyCM.REPLY_SUCCESS);
                    }
                    break;
                case ControlMessage.CM_STOP:
                    if (getState() != Gateway_stub.STATE_RUN && getState() != Gateway_stub.STATE_DOWN && getState() != Gateway_stub.STATE_SYNC)
                        setRpcErrorCode(cm, reply);
                    else {
                        getGwStub().setReceivedStartCM(false);
                        getGwStub().setReceivedStopCM(true);
                        reply.setReplyStatus(RpcReplyCM.REPLY_SUCCESS);
                    }
                    break;
                case ControlMessage.CM_GOT_TOKEN:
                    if (getState() != Gateway_stub.STATE_STOPPED && getState() != Gateway_stub.STATE_SYNC)
                        setRpcErrorCode(cm, reply);
                    else
                        gotTokenFromMessage(reply);
                    break;
                // An unknown command type is warned about and still gets a REPLY_ERROR reply, so
                // the sender is not left waiting.
                default:
                    MessagingErrorManager.Get().GatewayPluginUnknownControlMessageWarning( this,
                        "dispatchRPC", getGwStub().getConnectionName(), new Integer(cmType).toString());
                    setRpcErrorCode(cm, reply);
            }
            try {
                // The ack is recorded for every command, whatever its reply status, before the
                // reply goes out; if recordAck throws, the catch below is reached and no reply is
                // sent.
                getGwStub().getAckDispatcher().recordAck(cm.getId());
                getGwStub().getAckDispatcher().sendReply(key, reply);
            } catch (MessageSendFailedException sendFailedX) {
                MessagingErrorManager.Get().GatewayPluginInternalError(this, "dispatchRPC",
                        sendFailedX, toString(), "Unable to send a reply message back to the sender");
            } catch (Throwable t) {
                t.printStackTrace();
                MessagingErrorManager.Get().GatewayPluginInternalError(this, "dispatchRPC",
                     t, toString(), "Unable to send a reply message back to the sender");
            }
   }
   /**
    * Dispatches an unwrapped one way message
    * @param cm
    */
    private void dispatchMessage(ControlMessage cm)
    {
        int cmType = cm.getType();

        switch (cmType)
        {
            case ControlMessage.CM_PUBL_MSG:
                 // Counted for every publish message received, including ones rejected below.
                 getGwStub().getStatistics().incrRecvdTabularMessagesFromSkel();
                // Even in STATE_RUN the push can fail: PluginMsgQueue.push throws
                // IllegalStateException once that queue has been shut down.
                if (getState() == Gateway_stub.STATE_RUN) {
                    try {
                    getGwStub().getPluginMsgQ().push((PublishMsgCM) cm);  // Will add to publish queue
                    } catch(IllegalStateException illegalStateX) {
                            MessagingErrorManager.Get().GatewayStartupError(this,
                                "dispatchmessage", illegalStateX, getPluginName(), "PluginMsgQueue is not in RUNNING state");
                            // A rejected publish message is only reported; no nack is sent from
                            // here.
                            reportUnexpectedMessage(cm);
                    }
                } else
                    reportUnexpectedMessage(cm);
                break;
            default:
                MessagingErrorManager.Get().GatewayPluginUnknownControlMessageWarning( this,
                    "dispatchMessage", getGwStub().getConnectionName(), new Integer(cmType).toString());
                // A one-way message has no reply key, so an unknown type can only be logged.
                reportUnexpectedMessage(cm);
                break;
        }

    }
    /**
     * Gets the transport layer
     * @return Transport
     */
    private AckDispatcher getTransport()
    {
        // Returns the same AckDispatcher that dispatchRPC reaches through getGwStub().
        return getGwStub().getAckDispatcher();
    }
    /**
     * Sets the error code in the rpc reply message
     * @param cm
     * @param reply
     */
    private void setRpcErrorCode(ControlMessage cm, RpcReplyCM reply)
    {
        // REPLY_ERROR marks a command refused for its type or the current state, while
        // REPLY_FAILURE marks one that was tried and failed.
        reply.setReplyStatus(RpcReplyCM.REPLY_ERROR);
            MessagingErrorManager.Get().GatewayUnexpectedMessage(this, "setRpcErrorCode",
                Thread.currentThread().getName(), cm.toString(), getStateAsString(), getConnectionTypeAsString());
    }

    /**
     * Reports an unexpected message from dispatcher
     * @param cm
     */
    private void reportUnexpectedMessage(ControlMessage cm)
    {
            // Unlike setRpcErrorCode, this sets no reply status, because one-way messages have
            // none.
            MessagingErrorManager.Get().GatewayUnexpectedMessage(this, "reportUnexpectedMesage",
                getGwStub().getConnectionName(), cm.toString(), getStateAsString(), getConnectionTypeAsString());
    }

    /**
     * Gets the state of this object
     * @return int
     */
    private int getState()
    {
        // The stub's state is read afresh on every call and not cached, so each comparison in
        // dispatchRPC reads it again.
        return getGwStub().getState();
    }
    /**
     * Gets the state as a String
     * @return String
     */
    private String getStateAsString()
    {
        return getGwStub().getStateAsString();
    }
    /**
     * Handles the token communication
     * @param cm reply message obj
     */
    private void gotTokenFromMessage(RpcReplyCM cm)
    {
        // Only the stub's token flag is set, and the reply is always success once the state check
        // has passed.
        getGwStub().setReceivedGotTokenCM(true);
        cm.setReplyStatus(RpcReplyCM.REPLY_SUCCESS);
    }
    /** Name associated with the plugin line
    */
    private String _pluginName = null;
    /** Handle to the stub
    */
    private Gateway_stub _gwStub = null;

}
