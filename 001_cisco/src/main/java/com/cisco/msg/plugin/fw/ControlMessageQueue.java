package com.cisco.msg.plugin.fw;

import com.cisco.ics.util.log.trace.WLTraceManager;
import com.cisco.io.net.MessageSendFailedException;
import com.cisco.io.net.MessageTransport;
import com.cisco.msg.ExceptionListener;
import com.cisco.msg.TabularMessage;
import com.cisco.msg.plugin.fw.cm.AddFilterCM;
import com.cisco.msg.plugin.fw.cm.ControlMessage;
import com.cisco.msg.plugin.fw.cm.CreateSubCM;
import com.cisco.msg.plugin.fw.cm.DeleteSubCM;
import com.cisco.msg.plugin.fw.cm.GotTokenCM;
import com.cisco.msg.plugin.fw.cm.MatchFilterCM;
import com.cisco.msg.plugin.fw.cm.NackCM;
import com.cisco.msg.plugin.fw.cm.PluginDownAdvCM;
import com.cisco.msg.plugin.fw.cm.PluginUpAdvCM;
import com.cisco.msg.plugin.fw.cm.PublishMsgCM;
import com.cisco.msg.plugin.fw.cm.ReceivedMsgCM;
import com.cisco.msg.plugin.fw.cm.RemoveFilterCM;
import com.cisco.msg.plugin.fw.cm.RpcReplyCM;
import com.cisco.msg.plugin.fw.cm.SelectMatchFilterCM;
import com.cisco.msg.plugin.fw.cm.SyncFilterCM;
import com.cisco.msg.plugin.fw.cm.SyncSubCM;
import com.cisco.msg.util.Trace;
import com.cisco.resource.messaging.MessagingErrorManager;

import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * A queue of control messages for a particular connection.
 * Messages are pushed onto the end of the queue and dispatched in the order they arrived,
 * either as plain control messages or as RPC requests that get a reply.
 * <p>
 * <p>See also: {@link ControlMessageDispatcher} For additional information on control messages.
 */
public class ControlMessageQueue 
{

    /*********************************************************************
     * Methods used for operating on the queue
     */

    /**
     * Pushes a control message at the end of the queue and notifies the dispatcher
     * that this queue has work to do.
     *
     * @param msg The wrapped control message to enqueue.
     */          
    public void push(ControlMessageWrapper msg)
    {

        /*
         * 0. Verify that we were passed something valid.
         */
   
        Trace.assertTrue((msg!=null),"Cannot enqueue an empty message");
    
        /*
         * 1. Add the message to the queue under its lock
         */

        synchronized(_queue)
        {
            /*
             * Add the object to the end
             */
            
            _queue.add(msg);
        }
        
        /*
         * Tell the dispatcher that this queue has a message to process.
         */
        
        _dispatcher.push(this);

        if (Trace.willTrace(this,WLTraceManager.CODE_MARKER))
        {
            Trace.Trace(this,"push",WLTraceManager.CODE_MARKER,"Enqueued "+ msg + " Queue is :"+queueText());
        }

    }

    /**
     * Pops the next control message from the top of the queue and dispatches it,
     * either as a plain control message or, if it carries a key, as an RPC request.
     */
    public void popAndTranslate() throws NoSuchElementException
    {

    	Object elem = null;
    	ControlMessageWrapper msg = null;
        ControlMessage ctrlMsg = null;
        Object key = null;
    	
        try
        {
            /*
             * Pick off the next control message 
             */

            synchronized(_queue)
            {
        
                // push adds the wrapper under the lock before it notifies the dispatcher, so each
                // pop finds its entry. If the list is empty, List.remove(0) throws
                // IndexOutOfBoundsException, and nothing in this method catches it.
                elem = _queue.remove(0);
          
                // push asserts that its argument is non-null, so a null element only returns here
                // without dispatching anything.
                if (elem == null)
                {
                    return;
                }
                // The cast runs inside the try. If the element is not a ControlMessageWrapper, the
                // catch below traces it and drops it. Leaving the synchronized block by exception
                // still releases the lock.
                msg=(ControlMessageWrapper)elem;
            }
            if (Trace.willTrace(this,WLTraceManager.CODE_MARKER))
            {
                Trace.Trace(this,"popAndTranslate",WLTraceManager.CODE_MARKER,"Dequeued "+ msg + " Queue is :"+queueText());
            }

            // The wrapper has already been removed from the list, so it is read outside the lock.
            ctrlMsg=msg.getMessage();
            key=msg.getKey();
        }
        catch (ClassCastException e)
        {
            if (Trace.willTrace(this,WLTraceManager.EXTERNAL_STATE))
            {
                // The null case returned earlier, so elem is non-null when getClass() is called
                // here.
                Trace.Trace(this,"popAndTranslate",WLTraceManager.EXTERNAL_STATE,"RmiDriver sent us an unknown object " + elem.getClass());
            }
            return;
        }

        /*
         *  Let the Gateway_connect process any acknowledgements carried by the message
         */
        getConnectionObject().processAcks(ctrlMsg);

        // Acknowledgements are processed for both kinds before dispatch. A null key means no reply
        // is expected. Otherwise the key is handed to sendReply so the answer reaches the caller.
        if (key==null)
        {
            dispatchMessage(ctrlMsg);
        } else {
            dispatchRPC(key, ctrlMsg);
        }
    }

    /**
     *  RPC handler to dispatch a control message 
     * 
     * @param key The key of the caller used to send the reply back.
     * @param msg The ControlMessage that we are dispatching
     */
    private void dispatchRPC(Object key, ControlMessage msg)
    {
        /*
         * 0. Local Variables
         */
        
        RpcReplyCM cm = new RpcReplyCM();
        // Each case accepts the message only for certain state and connection type values.
        // Anything else gets reply status 2 through setRpcErrorCode. Every path, including unknown
        // types, still reaches the reply send below.
        int type = msg.getType();
        
        if (Trace.willTrace(this,WLTraceManager.METHOD_CALL))
        {
            Trace.Trace(this,"dispatchRPC",WLTraceManager.METHOD_CALL,"Received RPC message " + msg);
        }
               
        /*
         * I. Dispatch based on the control message type and current state.
         */

        
        switch(type)
        {
        // Subscription changes are accepted only in state 3 or 4 on connection type 2, the type
        // that a successful subscription sync sets.
        case ControlMessage.CM_CREATE_SUB: // create subscription
            if (((getState() == Gateway_connect.STATE_DOWN) 
                    || (getState() == Gateway_connect.STATE_RUN)) 
                    && (getConnectionType() == Gateway_connect.PEER_TO_PEER))
            {
                getDispatcher().createSubFromMessage((CreateSubCM) msg, cm);
            }
            else
            {
                /* *******
                 * The current state is such that we are not processing any subscriptions right now.
                 */
                setRpcErrorCode(msg, cm);
            }
            break;
        case ControlMessage.CM_DELETE_SUB: // delete subscription
            if (((getState() == Gateway_connect.STATE_DOWN) 
                    || (getState() == Gateway_connect.STATE_RUN)) 
                    && (getConnectionType() == Gateway_connect.PEER_TO_PEER))
            {
                getDispatcher().deleteSubFromMessage((DeleteSubCM) msg, cm);
            }
            else
            {
                /* *******
                 * The current state is such that we don't do processing of subscriptions
                 */
                setRpcErrorCode(msg, cm);
            }
            break;
        // Sync is accepted only in state 2 on connection type 0. On success, syncSubsFromMessage
        // switches the connection to type 2, and later subscription requests depend on that.
        case ControlMessage.CM_SYNC_SUB: // synchronize subscriptions
            if (getState() == Gateway_connect.STATE_SYNC && getConnectionType() == Gateway_connect.CONNECT_NONE)
            {
                syncSubsFromMessage((SyncSubCM)msg, cm);                   
                
            }else
            {
                /*******
                 * The current state is such that we don't do processing of subscriptions
                 */
                setRpcErrorCode(msg, cm);
            }
            break;
        // Filter requests require connection type 1, the type that a successful filter sync sets.
        case ControlMessage.CM_ADD_FILTER: // add filter
                if (((getState() == Gateway_connect.STATE_DOWN) || (getState() == Gateway_connect.STATE_RUN)
                        ) && getConnectionType() == Gateway_connect.MASTER_SLAVE)
                {
                    getDispatcher().addFilterFromMessage((AddFilterCM)msg, cm);
                }
                else
                {
                    /*******
                     * The current state is such that we don't do processing of filters
                     */
                    setRpcErrorCode(msg, cm);
                }
                break;
        case ControlMessage.CM_REMOVE_FILTER: // remove filter
                if (((getState() == Gateway_connect.STATE_DOWN) || (getState() == Gateway_connect.STATE_RUN)
                        )  && getConnectionType() == Gateway_connect.MASTER_SLAVE)
                {
                    getDispatcher().removeFilterFromMessage((RemoveFilterCM)msg, cm);
                }
                else
                {
                    /*******
                     * The current state is such that we don't do processing of filters
                     */
                    setRpcErrorCode(msg, cm);
                }
                break;
        // Success switches the connection to type 1.
        case ControlMessage.CM_SYNC_FILTER: // synchronize filters
            if (getState() == Gateway_connect.STATE_SYNC && getConnectionType() == Gateway_connect.CONNECT_NONE)
             {
                    syncFiltersFromMessage((SyncFilterCM)msg, cm);                   
             }else
            {
                /*******
                 * The current state is such that we don't do processing of filters
                 */
                setRpcErrorCode(msg, cm);
            }
            break;
        // This case checks only the connection type, not the state. The up and down flags are
        // always set as an opposite pair.
        case ControlMessage.CM_START: // remote plugin up
            if (getConnectionType() == Gateway_connect.PEER_TO_PEER)
            {               
                getConnectionObject().recvdRemoteSideUp(true);
                getConnectionObject().recvdRemoteSideDown(false);

                cm.setReplyStatus(RpcReplyCM.REPLY_SUCCESS);
            }
            else
            {
                setRpcErrorCode(msg, cm);
            }
            break;
        case ControlMessage.CM_PLUGINUP_ADV: // remote plugin up advisory
            if (getState() == Gateway_connect.STATE_DOWN && getConnectionType() == Gateway_connect.MASTER_SLAVE)
            {
                PluginUpAdvCM m = (PluginUpAdvCM)msg;

                getConnectionObject().recvdRemoteSideUp(true);
                getConnectionObject().recvdRemoteSideDown(false);

                cm.setReplyStatus(RpcReplyCM.REPLY_SUCCESS);
            }
            else
            {
                setRpcErrorCode(msg, cm);
            }
            break;

        // Down is accepted only in state 4, while up (case 7) has no state check.
        case ControlMessage.CM_STOP: // remote plugin down
            if (getState() == Gateway_connect.STATE_RUN && getConnectionType() == Gateway_connect.PEER_TO_PEER)
            {               
                getConnectionObject().recvdRemoteSideUp(false);
                getConnectionObject().recvdRemoteSideDown(true);
                
                cm.setReplyStatus(RpcReplyCM.REPLY_SUCCESS);
            }
            else
            {
                setRpcErrorCode(msg, cm);
            }
            break;


        case ControlMessage.CM_PLUGINDN_ADV: // remote plugin down advisory
            if (getState() == Gateway_connect.STATE_RUN && getConnectionType() == Gateway_connect.MASTER_SLAVE)
            {               
                PluginDownAdvCM down = (PluginDownAdvCM)msg;

                getConnectionObject().recvdRemoteSideUp(false);
                getConnectionObject().recvdRemoteSideDown(true);
                
                cm.setReplyStatus(RpcReplyCM.REPLY_SUCCESS);
            }
            else
            {
                setRpcErrorCode(msg, cm);
            }
            break;

        // The token is accepted in state 1 or 2 regardless of connection type.
        case ControlMessage.CM_GOT_TOKEN: // got token
        	if (getState() == Gateway_connect.STATE_STOPPED || getState() == Gateway_connect.STATE_SYNC)	
            {   GotTokenCM tk=(GotTokenCM)msg;
            	gotTokenFromMessage(cm);              
           	}else
            {
                setRpcErrorCode(msg,cm);
            }
            break;

        case ControlMessage.CM_SELECT_FILTER: // select match filter
            if ( ((getState() == Gateway_connect.STATE_DOWN) || (getState() == Gateway_connect.STATE_RUN))
                    && getConnectionType() == Gateway_connect.MASTER_SLAVE)
            {
                getDispatcher().selectMatchFilterFromMessage((SelectMatchFilterCM)msg, cm);
            }
            else
            {
                setRpcErrorCode(msg, cm);
            }
            break;

        case ControlMessage.CM_DESC_FILTER: // describe filter
            if ( ((getState() == Gateway_connect.STATE_DOWN) || (getState() == Gateway_connect.STATE_RUN))
                  && getConnectionType() == Gateway_connect.MASTER_SLAVE)
            {
                getDispatcher().describeFilterFromMessage(cm);
            }
            else
            {
                setRpcErrorCode(msg, cm);
            }
            break;

        case ControlMessage.CM_MATCH_FILTER: // match filter
            if ( ((getState() == Gateway_connect.STATE_DOWN) || (getState() == Gateway_connect.STATE_RUN)
                        )  && getConnectionType() == Gateway_connect.MASTER_SLAVE)
            {
                getDispatcher().matchFilterFromMessage((MatchFilterCM)msg, cm);
            }
            else
            {
                setRpcErrorCode(msg, cm);
            }
            break;

        
        // Unknown types are still answered with status 2, so an RPC caller gets a reply.
        default:
            MessagingErrorManager.Get().GatewayPluginUnknownControlMessageWarning(this, "dispatchRPC", getConnectionObject().getConnectionName(), msg.toString());
            setRpcErrorCode(msg, cm);
        }

        /*
         *  II. Send the reply object back to the caller
         */
        
        try
        {
            // These fields are filled after the switch. The reply therefore carries the connection
            // type and state after any change made by the handler, such as a sync setting the
            // type.
            cm.setRepliedMsgId(msg.getId());
            cm.setReplySideConnectType(getConnectionObject().getConnectionType());
            cm.setReplySideState(getConnectionObject().getState());
            
            getTransport().sendReply(key, cm);
        }catch(MessageSendFailedException e){
            MessagingErrorManager.Get().GatewayPluginInternalError(this,"dispatchRPC",e,toString(),"Unable to send a reply message back to the sender");
        } catch (Throwable t){
            t.printStackTrace();
            MessagingErrorManager.Get().GatewayPluginInternalError(this,"dispatchRPC",t,toString(),"Unable to send a reply message back to the sender");
        }

    }

    /**
     * Dispatches a control message that does not expect a reply.
     * 
     * @param msg The ControlMessage received.
     */
    private void dispatchMessage(ControlMessage msg)
    {
        // No reply is sent here. Messages not allowed in the current state or connection type are
        // only traced.
        int type = msg.getType();

        if (Trace.willTrace(this,WLTraceManager.METHOD_CALL))
        {
            Trace.Trace(this,"dispatchMessage",WLTraceManager.METHOD_CALL,"Received ControlMessage " + msg.toString());
        }
        switch(type)
        {
            case ControlMessage.CM_RECV_MSG: // received message
                if (getState() == Gateway_connect.STATE_RUN && getConnectionType() == Gateway_connect.MASTER_SLAVE)
                {
                    ReceivedMsgCM mg = (ReceivedMsgCM)msg;
                    Integer  cb  = mg.getCallbackId();
                    TabularMessage tb  = mg.getTabularMessage();
                    getDispatcher().deliverMessageFromSlave(cb, tb);
                }else
                {
                    reportUnexpectedMessage(msg);
                }
                break;
            case ControlMessage.CM_PUBL_MSG: // published messages
                if(getState() == Gateway_connect.STATE_RUN && getConnectionType() == Gateway_connect.PEER_TO_PEER)
                {
                    PublishMsgCM mg = (PublishMsgCM)msg;
                    
                    TabularMessage[] tb1 = mg.getTabularMessage();
                    // A null or empty array delivers nothing. Otherwise messages are delivered one
                    // at a time in array order.
                    if ( tb1 != null && tb1.length > 0 ){
                        for ( int i = 0; i < tb1.length ; ++i ){
                            getDispatcher().deliverMessageFromPeer(tb1[i]);
                        }
                     } // if
                }else
                {
                    reportUnexpectedMessage(msg);
                }                
                break;
            case ControlMessage.CM_ACK:
                // Type 13 is traced only on connection type 2. On other connection types it is
                // ignored without a trace.
                if (getConnectionType() == Gateway_connect.PEER_TO_PEER)
                {
                    reportUnexpectedMessage(msg);
                }
                break;

            case ControlMessage.CM_NACK: // NACK
                if (getConnectionType() == Gateway_connect.MASTER_SLAVE)
                {
                    NackCM cmNackMsg = (NackCM) msg;
                    Integer nack = cmNackMsg.getNack();
                    // The nack value is passed on together with a text naming it, for example
                    // "Received NACK for message 7" for nack 7.
                    getConnectionObject().processNack(nack,new StringBuffer("Received NACK for message ").append(nack).toString());
                }else
                {
                    reportUnexpectedMessage(msg);
                }
                break;
            default:
                MessagingErrorManager.Get().GatewayPluginUnknownControlMessageWarning(this, "dispatchMessage", getConnectionObject().getConnectionName(), msg.toString());                
                reportUnexpectedMessage(msg);
                break;            
        } 
    }

    /**
     * Handles the synchronization of subscriptions (i.e., process SyncSubCM).
     */
    private void syncSubsFromMessage(SyncSubCM syncMsg, RpcReplyCM cm)
    {
        // Status 0 means accepted and 1 means the dispatcher rejected the sync. The type is set
        // before notifyReceivedSync, so notified code sees the new connection type.
        if (getDispatcher().syncSubsFromMessage(syncMsg, cm))
        {
            setConnectionType(Gateway_connect.PEER_TO_PEER);
            cm.setReplyStatus(RpcReplyCM.REPLY_SUCCESS);
            getConnectionObject().notifyReceivedSync();
        }
        else {
            cm.setReplyStatus(RpcReplyCM.REPLY_FAILURE);
        }
    }
    
    /**
     * handles the synchronization of filters (i.e., process SyncFilterCM).
     */
    private void syncFiltersFromMessage(SyncFilterCM synMsg, RpcReplyCM cm)
    {
        // Same status rules as the subscription sync, but a successful sync switches the
        // connection to type 1.
        if (getDispatcher().syncFilterFromMessage(synMsg, cm))
        {
            setConnectionType(Gateway_connect.MASTER_SLAVE);
            cm.setReplyStatus(RpcReplyCM.REPLY_SUCCESS);
            getConnectionObject().notifyReceivedSync();
        }
        else
        {
            cm.setReplyStatus(RpcReplyCM.REPLY_FAILURE);
        }
    }

    /**
     * Records on the connection that the token was received and marks the reply as successful.
     */         

    private void gotTokenFromMessage(RpcReplyCM cm)
    {
        getConnectionObject().receivedGotTokenCM(true);
        cm.setReplyStatus(RpcReplyCM.REPLY_SUCCESS);
    }

    private ExceptionListener getExceptionListener()
    {
        return getDispatcher().getExceptionListener();
    }

    private Gateway_connect getConnectionObject()
    {
        Trace.assertTrue(_connection!=null, "Queue's Connection object was not set");
        return _connection;
    }

    private int getState()
    {
        return getConnectionObject().getState();
    }

    private int getConnectionType()
    {
        return getConnectionObject().getConnectionType();
    }

    private ControlMessageDispatcher getDispatcher(){
        Trace.assertTrue(_dispatcher!=null, "Dispatcher reference invalid");
        return _dispatcher;
    }
    
    private MessageTransport getTransport()
    {        
        return getConnectionObject().getTransport();
    }

    private void setRpcErrorCode(ControlMessage msg, RpcReplyCM cm)
    {
        // Status 2 marks a request not allowed in the current state or connection type, which
        // keeps it distinct from 1, a rejected sync.
        cm.setReplyStatus(RpcReplyCM.REPLY_ERROR);
        reportUnexpectedMessage(msg);
    }

    private String getConnectionTypeAsString()
    {
        return getConnectionObject().getConnectionTypeAsString();
    }

    private String getStateAsString()
    {
        return getConnectionObject().getStateAsString();
    }

    private String queueText()
    {
        synchronized(_queue)
        {
            return String.valueOf(_queue);
        }
    }

    private void setConnectionType(int type)
    {
        getConnectionObject().setConnectionType(type);
    }

    /**
     * Error reporting location for when we get unexpected messages.
     */
    private void reportUnexpectedMessage(ControlMessage msg)
    {
        if (Trace.willTrace(this, WLTraceManager.EXTERNAL_EVENT))
            Trace.Trace(this, "reportUnexpectedMessage", WLTraceManager.EXTERNAL_EVENT, getConnectionObject().getConnectionName() + " received message " + msg.toString() + " which cannot be processed in state " + getStateAsString() + " and connection type " + getConnectionTypeAsString());
    }
    
    /**
     * just a toString() of the queue
     * 
     * @return A potentially lengthy string including the name and the queued messages
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer("ControlMessageQueue(");
        sb.append(_name);
        sb.append(new StringBuffer().append(":").append(_queue).toString());
        sb.append(")");
        return sb.toString();
        
    }
    
    /**
     * Constructor. Asserts that the dispatcher and connection passed to it are not null and stores them.
     *
     * @param dispatcher The dispatcher to notify (cannot be null). 
     * @param conn The connection this queue belongs to (cannot be null).
     */
    ControlMessageQueue(ControlMessageDispatcher dispatcher, Gateway_connect conn)
    {
        Trace.assertTrue((dispatcher!=null), "Dispatcher is null");
        Trace.assertTrue((conn!=null), "Conneciton is null");

        _connection = conn;
        _dispatcher = dispatcher;
        

        // The name is read once here, so toString keeps showing it even if the connection name
        // changes later.
        _name = _connection.getConnectionName();
       
    }
    
    
    /******************************************************************** 
     *  State:
     */


    /**
     * the dispatcher notified whenever a message is pushed onto this queue.
     */
    private ControlMessageDispatcher _dispatcher = null;
    
    /**
     * the linked list of wrapped control messages.
     */
    private List _queue=new LinkedList();
    /**
     * points to the connection object associated with this queue.
     */
    private Gateway_connect _connection = null;
    /**
     * the cached name of the connection, used in toString().
     */
    private String _name = null;
}
