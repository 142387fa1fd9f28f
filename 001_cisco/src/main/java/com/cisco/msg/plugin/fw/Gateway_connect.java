package com.cisco.msg.plugin.fw;

import com.cisco.ics.util.log.trace.WLTraceManager;
import com.cisco.io.net.MessageListener;
import com.cisco.io.net.MessageSendFailedException;
import com.cisco.io.net.MessageTransport;
import com.cisco.io.net.ReplyTimeoutException;
import com.cisco.io.net.rmi.RmiDriver;
import com.cisco.msg.ExceptionListener;
import com.cisco.msg.MessageAdapter;
import com.cisco.msg.MsgWrapper;
import com.cisco.msg.NoMatchException;
import com.cisco.msg.PluginException;
import com.cisco.msg.TabularMessage;
import com.cisco.msg.plugin.fw.cm.ControlMessage;
import com.cisco.msg.plugin.fw.cm.CreateSubCM;
import com.cisco.msg.plugin.fw.cm.DeleteSubCM;
import com.cisco.msg.plugin.fw.cm.GotTokenCM;
import com.cisco.msg.plugin.fw.cm.PublishMsgCM;
import com.cisco.msg.plugin.fw.cm.RpcReplyCM;
import com.cisco.msg.plugin.fw.cm.StartCM;
import com.cisco.msg.plugin.fw.cm.StopCM;
import com.cisco.msg.plugin.fw.cm.SyncSubCM;
import com.cisco.msg.util.Trace;
import com.cisco.resource.messaging.MessagingErrorManager;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Vector;

import javax.jms.Destination;
import javax.jms.Topic;

/**
 * One connection of the gateway plugin to its remote peer over an RmiDriver. Three kinds of caller
 * touch it: the driver thread through the listener callbacks, the application through publish,
 * stop and the subscription methods, and the thread running run(). Only run() advances the state
 * machine; the other callers set flags or change state directly.
 */
final public class Gateway_connect 
        implements MessageListener, java.lang.Runnable {

    // Gateway Connection States
    
    // Life-going link is down and remote side did not
    // indicate that it wants to start communication
    final static public int STATE_LINK_DOWN = 0x0;
    
    // Life-going link is up but we have not started communication.
    // This can happen when we did not get permission from the local MA
    // to ACTIVATE or when the application has called Plugin.stop()
    final static public int STATE_STOPPED   = 0x1; 
    
    // Life-going link is up and we are synchronizing
    // subscriptions on both sides
    final static public int STATE_SYNC      = 0x2;
    
    // This is one of the intermediate states when
    // the remote side is in control of the Plugin
    final static public int STATE_DOWN      = 0x3;
    
    // The link is up and both sides are started
    final static public int STATE_RUN       = 0x4;
    
    // The array to display states as strings in the correct order
    final static public String[] STATES = {
        "LINK_DOWN", 
        "STOPPED", 
        "SYNC", 
        "DOWN", 
        "RUN"
    };
    
  /**
    * This listener method is called when the a local
    * RmiDriver tells us that it is up and running
    **/    
    public void linkUp() {
        try {
            // Flags and the sync attempt count are cleared before entering STOPPED, so
            // makeReadyForSync starts a fresh GotTokenCM exchange.
            cleanupFlagsToStopped();
            changeState(STATE_STOPPED);
            MessagingErrorManager.Get().
                GatewayEstablishedConnectionInfo( this, "linkUp", 
                        getConnectionName()  );
            
        } catch (GatewayIllegalStateTransitionException e) { 
            if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE))  
                Trace.Trace( this, "linkUp", 
                            WLTraceManager.INTERNAL_STATE, e.getMessage() );
        }
    }

   /**
    * This listener method is called when the local RmiDriver 
    * tells us that the life going link went down
    **/    
    public void linkDown(int seconds, String key) {
        try {
            if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE))  
                Trace.Trace( this, "linkDown", WLTraceManager.INTERNAL_STATE, 
                        "method called");
  
            changeState(STATE_LINK_DOWN);
            // The token must be read before cleanupState, which releases it. pluginDown with
            // reason 2 goes only to the side that held the token.
            boolean isMasterState = haveToken();

            cleanupState();
            
            MessagingErrorManager.Get().GatewayLostConnectionError
                (this, "linkDown", null, getConnectionName());
            
            // if we had the token, notify the MessageAdapter that we are down
            if (isMasterState)
            {
                getExceptionListener().
                pluginDown(getSkeleton(), ExceptionListener.DOWN_TRANSPORT_FAILED, 
                        "The RmiDriver Link failed", null);
            }
        } catch (GatewayIllegalStateTransitionException e) {
            if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE))  
                Trace.Trace( this, "linkDown", WLTraceManager.INTERNAL_STATE, 
                        e.getMessage() );            
        }
}

  /**
    * This is the callback method invoked by our sybling RmiDriver
    * when a message originating on the remote side needs to
    * delivered locally
    * 
    * @param message An object that extends ControlMessage 
    **/
    public void receiveMessage(Object message) {
        Trace.assertTrue(message != null);
        ControlMessage ctrlMessage = null;

        try {
            // Received messages are only queued here. Processing happens on the queue's
            // dispatcher, not on the driver's thread. Anything that is not a ControlMessage is
            // reported as a warning and dropped.
            ctrlMessage = (ControlMessage)message;
            ControlMessageWrapper messageWrapper = 
                new ControlMessageWrapper(null, ctrlMessage);
            getMessageQueue().push(messageWrapper);
        } catch (ClassCastException ex) { 
            MessagingErrorManager.Get().
                    GatewayPluginUnknownControlMessageWarning
                    ( this, "receiveMessage", 
                            getConnectionName(), message.getClass().toString() );
        }
    }
    
   /**
    * This is the callback method invoked by our sybling RmiDriver
    * when a remote procedure call originating on the remote side needs to
    * be processed locally. The result is to be set in the 
    * ControlMessage(reply) object and sent back to the originator
    * using the same callback ID
    * 
    * @param replyId Callback information object which we will use to 
    * reply with the result
    * @param message An object that extends ControlMessage 
    **/
    public void receiveRPC(Object replyId, Object message) {
        Trace.assertTrue(message != null && replyId != null);
        ControlMessage ctrlMessage = null;
            
        try {
            ctrlMessage = (ControlMessage)message;
            // The reply id travels with the message so the dispatcher can answer this RPC.
            // receiveMessage passes null instead, for one-way messages.
            ControlMessageWrapper messageWrapper = 
                new ControlMessageWrapper(replyId, ctrlMessage);
            getMessageQueue().push(messageWrapper);
        } catch (ClassCastException ex) {
            ex.printStackTrace();
            MessagingErrorManager.Get().
                    GatewayPluginUnknownControlMessageWarning
                    ( this, "receiveRPC", 
                       getConnectionName(), message.getClass().toString() );
        }
    }

   /**
    * This is the callback method invoked by our sybling RmiDriver
    * when the driver is actually shut down after terminate is called
    * @param callback 
    **/
     public void driverTerminating(String callback) {
        // Driver shutdown is expected only after terminated(true). Only then is shutDownConnection
        // woken; any other shutdown is reported as an internal error.
        if (terminated()) { 
            // notify shut down sequence that it can now terminate
            // the RMIConnect object. 
            notifyDriverTerminated();  
        }
        else { 
            MessagingErrorManager.Get().GatewayPluginInternalError(this, 
            "driverTerminating", null, 
            getConnectionName(), "Abnormal Rmi Driver shut down");
        }
    }
    
   /**
    * This is the callback method invoked by our sybling RmiDriver
    * if transmission to the remote side of the RPC or a message failed
    * either because the life-going link is broken or for some other reason
    * 
    * @param reason What the Driver provides for why transmission failed 
    * @param sendFailedMessage Original ControlMessage object that could not be delivered
    **/
    public void sendFailed(int reason, Object sendFailedMessage) {
        Trace.assertTrue(sendFailedMessage != null);
        ControlMessage ctrlMessage = null;
        try {
            ctrlMessage = (ControlMessage)sendFailedMessage;
            
            if (Trace.willTrace(this, WLTraceManager.EXTERNAL_EVENT))  
                Trace.Trace( this, "sendFailed", 
                             WLTraceManager.EXTERNAL_EVENT,
                             "RmiDriver failed to send message " + ctrlMessage);
            
            // type 10 is a published tabular message
            if (ctrlMessage.getType() == ControlMessage.CM_PUBL_MSG) {
                processNack(ctrlMessage.getId(), 
                        "RmiDriver failed to publish " + ctrlMessage);
            }
        } catch (ClassCastException ex) { 
            MessagingErrorManager.Get()
            .GatewayPluginUnknownControlMessageWarning
                    ( this, "receiveRPC", 
                      getConnectionName(), sendFailedMessage.getClass().toString() );
        }
    }

   /**
    * Main loop of the connection thread
    **/
    public void run() {
        
        // RMI Connection thread routine.
        // It loops through state changes, processing commands
        // in each state until terminate() method is called.
        
        try {
            _lastPruneTime = System.currentTimeMillis();
            // The loop ends only when terminated(true) has been called. Each pass waits, sweeps
            // expired acks, then runs the handler for the current state.
            while (terminated() == false) {
                waitForStateChange();
                pruneAckTable();
                dispatchStateTransition();
            };
            
            shutDownConnection();
            
            if (Trace.willTrace(this, WLTraceManager.EXTERNAL_EVENT))  
                Trace.Trace( this, "run", WLTraceManager.EXTERNAL_EVENT,
                        this.getConnectionName() + " has terminated");            
        }
        catch (Throwable e) {
            MessagingErrorManager.Get().GatewayPluginInternalError
            (this, "run", e, getConnectionName(), 
            "Unhandled exception in the main run loop");
            e.printStackTrace();
            cleanupState();
        }
    }

   /**
    * Method is called by the main run method to deal with the flags 
    * set by the other parts of the gateway
    **/    
    private void dispatchStateTransition() {
        
        if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE))  
            Trace.Trace( this, 
                    "dispatchStateTransition", WLTraceManager.INTERNAL_STATE, 
                    this + " in state " + getStateAsString() );
       
         switch (getState()) {
            case STATE_LINK_DOWN:
                makeReadyForStopped();
                break;
            case STATE_STOPPED:
                makeReadyForSync();
                break;
            case STATE_SYNC:
                performSyncSteps();
                break;  
            case STATE_DOWN:
                makeReadyForRun();
                break;
            case STATE_RUN:
                if (recvdRemoteSideDown() == true) {
                    stopFromMessage(3, 
                        "Remote side has shut down", null);
                }
                break;
            default:
                if (Trace.willTrace(this, WLTraceManager.EXTERNAL_EVENT))  
                    Trace.Trace( this, "dispatchStateTransition", 
                            WLTraceManager.EXTERNAL_EVENT,
                            "Unknown State" + getState() );
            }
    }
    
    // This method goes through each message in the table
    // and checks if it has expired. If it does, we tell
    // the MA that the destination was not available in 
    // the last 600 seconds
    
    private void pruneAckTable() {
        
        // Acks are tracked only for MASTER_SLAVE connections. The other types never populate or
        // sweep the table.
        if (_connectType == MASTER_SLAVE) {
            long now = System.currentTimeMillis();
            // The sweep runs at most once every 600000 ms (10 minutes). The previous sweep time is
            // handed to the ack table. Each expired entry is reported as undeliverable with reason
            // 2, and an entry that is not a TabularMessage is skipped.
            if ((now - _lastPruneTime) > 600000L) 
            {
                Vector expiredMessages = _ackTable.expireAgedAcks(_lastPruneTime);
                if (expiredMessages.size() > 0) {
                    String exText = "ACK was not received from the remote side in the last 600 seconds.";

                    for (int i =0; i < (expiredMessages.size()); i++) { 
	                    try {
                             TabularMessage tm = (TabularMessage)expiredMessages.elementAt(i);
	                        getExceptionListener().undeliverable
	                        (getSkeleton(), ExceptionListener.UNDEL_TRANSPORT_FAILED, exText, tm);
	                    }
	                    catch (ClassCastException ccex) { ccex.printStackTrace(); }
                    }
                }
                _lastPruneTime = now;
            }
        }
    }
    
   /**
    * Conctructor for the RMI connection object
    * @param skel Gateway skeleton 
    * @params gwProps Property object for this Gateway connection
    * @params ma Handle to the local MessageAdapter
    * @params listener Handle to an object implementing the ExceptionListener
    * interface
    * @params dispatcher Dispatcher of the received control messages
    */
    Gateway_connect( Gateway_skel skel, GatewayProps gwProps, MessageAdapter ma, 
                     ExceptionListener listener, 
                     ControlMessageDispatcher dispatcher) 
    {
        Trace.assertTrue( skel != null, "Skeleton is null" );
        Trace.assertTrue( gwProps != null, "Gateway Properties are null" );
        Trace.assertTrue( ma != null, "Message Adapter is null" );
        Trace.assertTrue( listener != null, "Exception Listener is null" );
        Trace.assertTrue( dispatcher != null, "MessageDispatcher is null"); 
        
        _skeleton = skel;
        _ma = ma;
        _excList = listener;
        _gwProps = gwProps;
        _name = _gwProps.getConnectionName();
        _dispatcher = dispatcher;
        // The ack table must exist before cleanupState at the end of the constructor, which clears
        // it.
        _ackTable = new AgingAcksTable();
        
        // A missing or empty name falls back to the plugin name plus "_DEFAULT", for example "P1"
        // gives "P1_DEFAULT".
        if (_name == null || _name.equals("")) {
            _name = skel.getPluginName() + "_" + "DEFAULT";
        }
        // The dispatcher must be assigned first, because getDispatcher asserts it is not null.
        _queue = new ControlMessageQueue(getDispatcher(), this);
        
        // The driver gets this object as its listener, so callbacks can refer to any field
        // assigned above.
        _transport = RmiDriver.create(
                gwProps.getLocalServerName(), gwProps.getLocalRegistryPort(),
                gwProps.getRemoteServerName(), gwProps.getRemoteHost(), 
                gwProps.getRemoteRegistryPort(), 
                gwProps.getRMIDriverProps(), this);
    
        if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE))  
                Trace.Trace( this, "<init>", 
                    WLTraceManager.INTERNAL_STATE, 
                    "Created Gateway Connection \"" + getConnectionName() + "\"");
        
        // Starts with no connection type, an empty ack table and no token. releaseToken does
        // nothing here because the token flag is still false.
        cleanupState();
    }

   /**
    * Set and check methods for the flag showing that the plugin
    * shut down procedure has started
    * @param bool true 
    **/
    void terminated(boolean bool) { 
        _isTerminated = bool; 
    }
    
    boolean terminated()          { 
        return _isTerminated; 
    }
        
   /**
    * Terminate the underlying RMIDriver. This is syncronous method that
    * will block until the driver calls us and notifies (after it is already 
    * terminated) so that we so that we can release resources and clean up.
    **/
    private void shutDownConnection() {
 
        // blocks until the RmiDriver has terminated 
        ((RmiDriver)_transport).terminate("Gateway Skeleton was unloaded");
        // terminate is followed by a wait of at most 5000 ms for driverTerminating. The transport
        // is cleared after that wait whether or not the notification arrived, so getTransport must
        // not be called afterwards.
        waitForDriverTerminatedEvent();
        _transport = null;
    }
    
    private void waitForDriverTerminatedEvent() {
        // The wait is skipped if the driver has already signalled. There is one timed wait, not a
        // loop, so an early wakeup also ends it.
        if (_driverTerminated == false) {
            if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE))  
                Trace.Trace( this, 
                "waitForDriverTerminatedEvent", WLTraceManager.INTERNAL_STATE, 
                "Waiting for RMIDriver to shut down and notify us");
            
            if (_transport != null) {
                synchronized(_transport) {
                    try { _transport.wait(5000); }
                    catch (InterruptedException iex) { }
                }
            }
        }
    }
    
    private void notifyDriverTerminated() {
        if (_transport != null) {
            synchronized(_transport) {
                
                if (Trace.willTrace(this, WLTraceManager.CODE_MARKER))  
                    Trace.Trace( this, "notifyDriverTerminated", 
                        WLTraceManager.CODE_MARKER, "Notify: Rmi Driver has terminated");
                
                // The flag is set under the transport's monitor, the same one
                // waitForDriverTerminatedEvent waits on.
                _driverTerminated = true;
                _transport.notifyAll();
            }
        }
    }

    private ControlMessageQueue getMessageQueue() {
        Trace.assertTrue(_queue != null);
        return _queue;
    }
    
    public String getConnectionName() { return _name; }
    
    public ControlMessageDispatcher  getDispatcher() { 
        Trace.assertTrue(_dispatcher != null);
        return _dispatcher; 
    }
    
    public String toString() {
        StringBuffer str = new StringBuffer("GW Connect(");
        str.append(getConnectionName());
        str.append(", active=").append(haveToken());
        str.append(")");
        return str.toString();
    }
             
   /**
    * Publish method
    *
    * @param message A single TabularMessage
    **/
    
    void publish(TabularMessage message) throws PluginException {
        
        if (getState() == Gateway_connect.STATE_RUN) {
            
            PublishMsgCM myMessage = new PublishMsgCM();          
            // unwrap the message
            myMessage.setTabularMessage(unwrapTabularMessage(message));
            try 
            {
                // The ack entry is inserted before sending, so an ack that comes back quickly
                // finds its message. It is removed again if the send fails.
                if (_connectType == MASTER_SLAVE) {  
                    _ackTable.insertAck(myMessage.getId(), message); }
                
                // Send message to the remote side
                getTransport().sendMessage(myMessage);
             
                 // if it was successful, return silently
                return;
            }
            catch (MessageSendFailedException ex)
            {
                try { if (_connectType == MASTER_SLAVE) { _ackTable.removeAck(myMessage.getId()); } }
                catch (NoSuchElementException nex) {
                    MessagingErrorManager.Get().GatewayPluginInternalError(
                            this, "publish", nex, getConnectionName(), 
                            "Ack " + myMessage.getId() + " not found");
                }
                
                // A failed send marks the link down, so the run loop and later publishes see
                // LINK_DOWN, before the error goes to the caller.
                try { changeState(STATE_LINK_DOWN); } catch (GatewayIllegalStateTransitionException e) {
                    MessagingErrorManager.Get().GatewayPluginInternalError(
                            this, "publish", e, 
                            getConnectionName(), "Unable to change state to LINK_DOWN");
                }
                throw new PluginException("Rmi connection went down", ex);
            }
        }
        else {
            reportUnexpectedCommand("publish");
            throw new PluginException(
                    "Gateway Connect must be in STATE_RUN to publish TabularMessages");
        }
    }
 
   /**
    * Publish method
    *
    * @param messages An array of TabularMessage objects
    **/
    
    void publish(TabularMessage[] messages) throws PluginException {
    
        if (getState() == Gateway_connect.STATE_RUN) {
        
            PublishMsgCM myMessage = new PublishMsgCM();           
            
            // unwrap the message array
            TabularMessage[] messagesToSend = new TabularMessage[messages.length];
            for (int i=0; i<messages.length; i++) {
                messagesToSend[i] = unwrapTabularMessage(messages[i]);
            }
            myMessage.setTabularMessage(messagesToSend);

            // For an array, the whole batch is registered under the single PublishMsgCM id, before
            // the send, and removed again if the send fails.
            try
            {               
                if (_connectType == MASTER_SLAVE) {  
                    _ackTable.insertAck(myMessage.getId(), messages); }
                
                // Send message to the remote side
                getTransport().sendMessage(myMessage);
                
                // if it was successful, return silently
                return;
            }
            catch (MessageSendFailedException ex)
            {
                try { if (_connectType == MASTER_SLAVE) { _ackTable.removeAck(myMessage.getId()); } }
                catch (NoSuchElementException nex) { }
                try { changeState(STATE_LINK_DOWN); } catch(GatewayIllegalStateTransitionException iex) { }
                throw new PluginException("Rmi connection went down", ex);
            }
        }
        else {
            reportUnexpectedCommand("publish");
            throw new PluginException(
                "Gateway Connect must be in STATE_RUN to publish TabularMessages");
        }
    }
   
   /** 
    * this method will be called generally not in STATE_RUN by the local MA to 
    * create a subscription locally
    * 
    * @param dest A single subscription to create
    * @param callbackId ID of the subscription
    **/
    void createSubscription(Destination dest, Integer callbackId)
        throws PluginException
    {
        CreateSubCM myCM = null;
        int state = getState();
        
        // In states other than DOWN, RUN and SYNC, a create is neither sent nor queued and no
        // trace is written.
        if (state == STATE_DOWN || state == STATE_RUN) {
            myCM = new CreateSubCM();
            myCM.setCallbackId(callbackId);
            myCM.setDestination(dest);
            try {
                sendRpcAndProcessResult(myCM);
            }
            catch (MessageSendFailedException ex) { 
                throw new PluginException("Transport is down", ex); }
            catch (RemoteProcessingFailureException ex) { 
                throw new PluginException("Remote side processing error", ex);  }
            catch (RemoteUnknownException ex) { 
                throw new PluginException("Remote side unknown error", ex); }
        }
        else if (state == STATE_SYNC) {
            // when a subscription is created in SYNC state
            // the call to the remote side is made when the table is ready
            // and from the same thread that moves state machine to RUN
            if (snapshotContainsSubscription(dest) == false) {
               myCM = new CreateSubCM();
               myCM.setCallbackId(callbackId);
               myCM.setDestination(dest);             
               queueSubModificationMessage(myCM);
            }
        }
    }
    
   /** 
    * this method will be called generally not in STATE_RUN by the local MA to 
    * delete a subscription locally
    * 
    * @params dest A destination to unsubscribe from
    **/ 
    void deleteSubscription(Destination dest)
        throws PluginException, NoMatchException 
    {
        DeleteSubCM myCM = null;
        int state = getState();
        
        if (state == STATE_DOWN || state == STATE_RUN) {
            myCM = new DeleteSubCM();
            myCM.setDestination(dest);
            try {
                sendRpcAndProcessResult(myCM);
            }
            catch (MessageSendFailedException ex)  { 
                throw new PluginException("Transport is down", ex); }
            catch (RemoteProcessingFailureException ex) { 
                throw new PluginException("Remote side processing error", ex); }
            catch (RemoteUnknownException ex) { 
                throw new PluginException("Remote side unknown error", ex); }
        }
        else if (state == STATE_SYNC) {
            // when a subscription is removed in SYNC state
            // the call to the remote side is made when the table is ready
            // and from the same thread that moves state machine to RUN
            if (snapshotContainsSubscription(dest) == true) {
                myCM = new DeleteSubCM();
                myCM.setDestination(dest);             
                queueSubModificationMessage(myCM);
            }
        }
        else {
            reportUnexpectedCommand("deleteSubscription");
        }
    }
 
   /** 
    * Sends a StartCM to the remote side and moves the connection
    * to STATE_DOWN, starting the down state timer
    **/

    void start() {
       
        // try to send start to the remote side;
        // changeState also checks if the command was expected in this state
        try {
            sendRpcAndProcessResult(new StartCM());
        }
        catch (MessageSendFailedException ex) {
            if (Trace.willTrace(this, WLTraceManager.EXTERNAL_EVENT))  
                Trace.Trace( this, 
                "start", WLTraceManager.EXTERNAL_EVENT, ex, "Transport error" );
        }
        catch (RemoteProcessingFailureException ex) { 
            if (Trace.willTrace(this, WLTraceManager.EXTERNAL_EVENT))  
                Trace.Trace( this, 
                "start", WLTraceManager.EXTERNAL_EVENT, ex, 
                "Remote side processing error" );
            // Cleanup runs before the state change, so the token is released and the flags cleared
            // even if STOPPED cannot be entered from the current state.
            try { 
                cleanupState();
                changeState(STATE_STOPPED); 
            } catch(GatewayIllegalStateTransitionException iex) { }
        }
        catch (RemoteUnknownException ex) { 
            if (Trace.willTrace(this, WLTraceManager.EXTERNAL_EVENT))  
                Trace.Trace( this, 
                "start", WLTraceManager.EXTERNAL_EVENT, ex, "Remote side unknown error" );
            try { 
                cleanupState();
                changeState(STATE_STOPPED); 
            } catch(GatewayIllegalStateTransitionException iex) { }
        }
        
        // after sending start, we change state to DOWN
        try {
            // Only the success path reaches DOWN. After a remote error above, the state is already
            // STOPPED, and STOPPED to DOWN is rejected and only traced. After a send failure,
            // sendRpcAndProcessResult has already moved to LINK_DOWN, which this transition also
            // rejects.
            changeState(STATE_DOWN);
            startTimer(_gwProps.getDownStateTimeout());
        } catch(GatewayIllegalStateTransitionException iex) {
            if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE))  
                Trace.Trace( this, 
                "start", WLTraceManager.INTERNAL_STATE, iex.getMessage() );
        }
    }

   /** 
    * this method is called when the local appliation makes it known
    * that it wants to stop plugin communication.
    * Can be invoked on either slave or master end
    **/
    void stop() throws PluginException {
       int state = getState();
       
        // handle application calling stop on Gateway_connect object
        // only when connection is in DOWN or RUN states
       if ((state == STATE_DOWN) || (state == STATE_RUN)){
            try {

                // send stop to the remote side and if we succeed
                // change the state locally to Gateway_connect.STATE_STOPPED
                // changeState also checks if the command was expected in this state
                sendRpcAndProcessResult(new StopCM());  
                cleanupFlagsToStopped();
                changeState(Gateway_connect.STATE_STOPPED);
            }
            catch (MessageSendFailedException ex)  { 
                throw new PluginException("Transport is down", ex); }
            catch (RemoteProcessingFailureException ex) { 
                throw new PluginException("Remote side processing error", ex); }
            catch (RemoteUnknownException ex) { 
                throw new PluginException("Remote side unknown error", ex); }
            catch (GatewayIllegalStateTransitionException iex) { 
                if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE))  
                    Trace.Trace( this, 
                    "stop", WLTraceManager.INTERNAL_STATE, iex.getMessage() );
            }
            finally {

                // this is not called from a message processing op
                // report to MA that we are shut down
                getExceptionListener().
                pluginDown(getSkeleton(), ExceptionListener.DOWN_MA_REQUESTED, 
                getSkeleton().getPluginName() + " was stopped by the application", null);
            
                cleanupState();
            }
       }
       else { reportUnexpectedCommand("stop"); } 
    }

   /**
    * Methods for the timer which runs while in STATE_DOWN
    * waiting for the remote side to start or stop
    **/
    private void startTimer(long timeout_millisecs) { 
        _timerStarted = System.currentTimeMillis();
        _downStateTimeout = timeout_millisecs;
    }
    
    private boolean expiredTimer() {
        boolean hasExpired = false;
        
        // A zero timeout or a zero start time means the timer is not running, so a down-state
        // timeout of 0 never expires. For example, a timeout of 30000 ms started at time T expires
        // at T+30000 or later.
        if (_downStateTimeout != 0 && _timerStarted != 0) {
            long timeElapsed = System.currentTimeMillis() - _timerStarted;
            if (timeElapsed >= _downStateTimeout) { hasExpired=true; }
        }
        return hasExpired; 
    }
    
    private void resetTimer() {
        _timerStarted = 0;
        _downStateTimeout = 0;
    }

   /**
    * Methods for the timer which runs
    * when the life-going link is down
    **/ 
    private void startLinkDownTimer() { 
        _linkDownTimerStarted = System.currentTimeMillis();
    }
    
    private boolean expiredLinkDownTimer() {
        boolean hasExpired = false;
        
        // A zero start time means not armed. The timer expires once 60000 ms have passed since it
        // was armed.
        if ( _linkDownTimerStarted != 0) {
            long timeElapsed = System.currentTimeMillis() - _linkDownTimerStarted;
            if (timeElapsed >= LINK_DOWN_TIMEOUT) { hasExpired=true; }
        }
        return hasExpired; 
    }
    
    private void resetLinkDownTimer() {
        _linkDownTimerStarted = 0;
    }
       
   /**
    * Synchronization methods
    */
    private void queueSubModificationMessage(ControlMessage cm) {
        synchronized(_msgQueue) { _msgQueue.add(cm); }
    }

    private void emptySubModificationQueue() {
        ControlMessage myMessage = null;

        if (_msgQueue.isEmpty() == false) 
        {
            if (Trace.willTrace(this, WLTraceManager.METHOD_CALL))
            {
                Trace.Trace(this, "emptySubModificationQueue", 
                WLTraceManager.METHOD_CALL, 
                "Emptying a queue of subscription create/delete commands " +
                "made by the application while the remote sides synchronized");
            }

            synchronized(_msgQueue) 
            {
                // The count is taken before the loop and index 0 is removed each time, so exactly
                // the messages queued at entry are sent. A message whose RPC fails is logged and
                // dropped, and the rest are still sent. The queue lock is held across RPCs of up
                // to 5000 ms each, so queueSubModificationMessage blocks meanwhile.
                for (int i = 0, count = _msgQueue.size(); i < count; i++) {
                    try {
                        myMessage = (ControlMessage) _msgQueue.remove(0);
                        sendRpcAndProcessResult(myMessage); 
                    }        
                    catch (IndexOutOfBoundsException ex) {
                        Trace.assert_(this, "emptySubModificationQueue", 
                        "Message queue index out of bounds");
                    }
                    catch (Exception e) {
                        if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE))
                            Trace.Trace(this, "emptySubModificationQueue", 
                              WLTraceManager.INTERNAL_STATE,   
                             "Error processing " + myMessage + 
                             ". Attempting to send remainder of the queue.");
                    }
                }
            }
        }
    }
   
   /**
    * Methods for setting and checking the local application's token
    * that is used to make sure only one of the
    * enpoints is allowed to process messages at one time.
    */
    void haveToken(boolean bool) { _haveToken = bool; }
    
    boolean haveToken() { return _haveToken; }
        
    private void releaseToken() {
        if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE))  
            Trace.Trace( this, 
            "releaseToken", WLTraceManager.INTERNAL_STATE, "Releasing token" );
        // The token is handed back to the skeleton only if it is held, so repeated cleanups never
        // make it available twice.
        if (haveToken() == true) {
            haveToken(false);
            getSkeleton().tokenMakeAvailable();
        }
    }
   
   /**
    * Flags set when a StartCM or StopCM messages are received
    * from the remote side by this sybling Gateway_connect object
    * 
    * @param bool Value of the flag
    **/
    void recvdRemoteSideUp(boolean bool) { _receivedStart = bool; }
    
    private boolean recvdRemoteSideUp() {  
        return _receivedStart; 
    }
    
    void recvdRemoteSideDown(boolean bool) { _receivedStop = bool; }
    
    private boolean recvdRemoteSideDown() { 
        return _receivedStop; 
    }
    
    // Called when the remote side has started: transitions the
    // machine to RUN, sends the queued subscription changes,
    // notifies the application of the change in plugin state
    // and resets the flag that came from the remote side.
    private void startFromMessage(int reason) {
        try {
            // RUN is entered before the queue is drained. From here on, createSubscription and
            // deleteSubscription send their own RPCs instead of queueing, so the queue receives
            // nothing new while it empties.
            changeState(STATE_RUN);
            resetTimer();
            emptySubModificationQueue();
            getExceptionListener().pluginUp(getSkeleton(), reason);
            // The flag is cleared only after pluginUp. If the transition to RUN is rejected, the
            // flag stays set and makeReadyForRun tries again on the next pass.
            recvdRemoteSideUp(false);  
        }
        catch (GatewayIllegalStateTransitionException e) {
            if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE))  
                Trace.Trace( this, 
                "startFromMessage", WLTraceManager.INTERNAL_STATE, e.getMessage() );
        }  
    }
    
    // Opposite of start from message
    // Changes state depending on the connection type, notifies the application
    // and clears out flags saying we recieved a CM from remote side
    private void stopFromMessage(int reason, String why, Properties exceptionParams) {
        try {

            // MASTER_SLAVE keeps the token and the ack table and waits in DOWN for the remote side
            // to restart, bounded by the down-state timer. The other types stop and release
            // everything. Any other type value changes no state, but pluginDown is still reported.
            switch  (getConnectionType()) {
                case CONNECT_NONE : {
                    cleanupFlagsToStopped();
                    changeState(STATE_STOPPED);
                    cleanupState();
                    break;
                }
                case MASTER_SLAVE : {
                    changeState(STATE_DOWN);
                    startTimer(_gwProps.getDownStateTimeout());
                    break;
                }
                case PEER_TO_PEER : {
                    changeState(STATE_STOPPED);
                    cleanupState();
                    break;
                }
            }
            getExceptionListener().
                pluginDown(getSkeleton(), reason, why, exceptionParams);

            // This stays set when the transition throws, so the RUN or DOWN handler sees it again
            // on the next pass. The CONNECT_NONE branch has already cleared it through
            // cleanupFlagsToStopped.
            recvdRemoteSideDown(false); 
        }
        catch (GatewayIllegalStateTransitionException e) {
            if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE))  
                Trace.Trace( this, 
                "stopFromMessage", WLTraceManager.INTERNAL_STATE, e.getMessage() );
        }
    }
    
    void cleanupState() {
        if (Trace.willTrace(this, WLTraceManager.CLASS_DUMP))  
            Trace.Trace( this, 
            "cleanupState", WLTraceManager.CLASS_DUMP, 
            "Resetting state machine for " + getConnectionName() );

        // Beyond the flags, a full reset also forgets the connection type, drops all pending acks
        // and gives back the token.
        cleanupFlagsToStopped();
        setConnectionType(CONNECT_NONE);
        _ackTable.clear();
        releaseToken();
    }
    
    void cleanupFlagsToStopped() {
        
        if (Trace.willTrace(this, WLTraceManager.METHOD_CALL))  
            Trace.Trace( this, 
            "cleanupFlagsToStopped", WLTraceManager.CLASS_DUMP, 
            "Resetting flags machine for " + getConnectionName() );
        receivedGotTokenCM(false);
        sentGotTokenCM(false);
        receivedSyncCM(false);
        recvdRemoteSideUp(false);
        recvdRemoteSideDown(false);
        // Clearing the sync attempt count lets the next STOPPED phase get the full number of
        // attempts.
        _syncAttempts = 0; // if we are stopping, reset attempts 
    }
   
   /** 
    * Syncronization procedure steps include the following.
    *
    * - the Plugin or Gateway_connect object in STATE_STOPPED sends GotTokenCM
    * - the Plugin or Gateway_connect object in STATE_SYNC sends a SyncSubCM
    * listing subscriptions which will be turned on the other side
    * 
    **/    
    boolean receivedGotTokenCM() { return _gotTokenCM; }
    void receivedGotTokenCM(boolean bool) { 
        _gotTokenCM = bool; 
    }
    
    boolean sentGotTokenCM() { return _sentGotTokenCM; }
    void sentGotTokenCM(boolean bool) { 
        _sentGotTokenCM = bool; 
    }
    
    boolean receivedSyncCM() { return _recvdSync; }
    void receivedSyncCM(boolean bool) { 
        _recvdSync = bool; 
    }
       
  /**
   * State machine methods
   **/
    
   /**
    * State Transition Methods that change the flag _state
    * from one value to another. All endpoints use this object
    * to decide when to run their cycle.
    */
    private synchronized void changeState(int state) 
           throws GatewayIllegalStateTransitionException
    {
        boolean error = false;
        
        
        int oldState = getState();

        // A change to the current state returns silently. It does not notify the run loop and is
        // never an error, even where the table would reject it.
        if (state == oldState) { return; }

        // Allowed transitions are: any state to LINK_DOWN; LINK_DOWN, DOWN or RUN to STOPPED;
        // STOPPED to SYNC; SYNC or RUN to DOWN; and only DOWN to RUN. Anything else throws
        // GatewayIllegalStateTransitionException.
        switch (state) {
            
            // the transition to link down is always permitted
            case STATE_LINK_DOWN : { error = false; break; }
            
            // in this state both the master and slave side plugins are
            // waiting to either receive or send the StartCM message
            // which is interpreted to mean that someone on that side
            // or the app on remote side wants to start communication
            case STATE_STOPPED : {
                if ((oldState == STATE_LINK_DOWN) ||
                    (oldState == STATE_DOWN)      ||
                    (oldState == STATE_RUN)) 
                    { error = false; }
                else { error = true; }
                break;
            }
            
            // When plugins on both sides are ready to synchronize,
            // they transmit a SyncSubCM control message describing
            // all the subscriptions that were previously started
            case STATE_SYNC : {
                if (oldState == STATE_STOPPED) { 
                    error = false; }
                else { error = true; }
                break;
            }
        
            // At this point a StartRequest has been sent or received
            // but we haven't been able to start communications yet
            case STATE_DOWN : {
                if ((oldState == STATE_SYNC)   ||
                    (oldState == STATE_RUN)) 
                { error = false; }
                else { error = true; }
                break;
            }
            
            // Only reachable from STATE_DOWN
            case STATE_RUN : {
                if (oldState == STATE_DOWN) { error = false; }
                else { error = true; }
                break;
            }
            
            default : { 
                error = true; 
                Trace.assert_(this, "changeState", "Unknown state " + state);
                break;
            }
        }
        
        if (error == false) {
            // The state is written under the monitor that waitForStateChange waits on, and
            // notifyAll cuts the run loop's wait short so the new state is handled at once.
            synchronized(_stateChangeMonitor) {
                _state = state; 
                _stateChangeMonitor.notifyAll(); 
            
                if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE))  
                    Trace.Trace( this, 
                    "changeState", WLTraceManager.INTERNAL_STATE, 
                    "Transitioned from " + STATES[oldState] + 
                    " to " + STATES[state] );
                }
            
           if (Trace.willTrace(this, WLTraceManager.LOCAL_DUMP))  
                Trace.Trace( this, 
                "changeState", WLTraceManager.LOCAL_DUMP, 
                "Local state flags: " +
                "receivedGotToken=" + receivedGotTokenCM() +
                " sentGotTokenCM=" + sentGotTokenCM() +
                " receivedSyncCM=" + receivedSyncCM() +
                " receivedRemoteSideDown=" + recvdRemoteSideDown() +
                " receivedRemoteSideUp=" + recvdRemoteSideUp() +
                " connectionType=" + getConnectionType() + 
                " haveToken=" + haveToken() +
                " oldState=" + STATES[oldState] + 
                " state=" + STATES[getState()]);
            
            return;
        }
        else { 
            throw new 
                GatewayIllegalStateTransitionException
                ("Transition from " + STATES[oldState] + 
                " to " + STATES[state] + " is not allowed"); 
        }
        
    }
    
    int getState() {
        return _state;
    }
    
    String getStateAsString() {
        return STATES[getState()];
    }
    
    private void waitForStateChange() {
        
        synchronized(_stateChangeMonitor) {
            
            // The wait is bounded at 1000 ms, so the run loop polls its timers and flags at least
            // about once a second even when no state change happens. A notify that comes before
            // the wait is therefore delayed by at most one interval.
            try { _stateChangeMonitor.wait(1000); } 
            catch(InterruptedException iex) { }
        }
    }
    
    private void waitToReceiveSync() {
        
        synchronized(_recvdSyncMonitor) {
            
            try {
                if (Trace.willTrace(this, WLTraceManager.CODE_MARKER))  
                    Trace.Trace( this, "waitToReceiveSync", 
                        WLTraceManager.CODE_MARKER, 
                        "Waiting for synchronization message from the remote side");
                // This is a single wait of at most 5000 ms, with no loop around it.
                _recvdSyncMonitor.wait(5000); 
            } 
            catch(InterruptedException iex) { }
        }
    }
    
    void notifyReceivedSync() {
        
        synchronized(_recvdSyncMonitor) {
            if (Trace.willTrace(this, WLTraceManager.CODE_MARKER))  
                Trace.Trace( this, "notifyReceivedSync", WLTraceManager.CODE_MARKER, 
                "Notify: Synchronization message from the remote side has arrived");
              // The flag is set inside the monitor before notifyAll, so performSyncSteps can tell
              // a real arrival from a timed-out wait.
              receivedSyncCM(true);
              _recvdSyncMonitor.notifyAll();  
        }
    }

    private com.cisco.msg.plugin.fw.Gateway_skel getSkeleton() {
        Trace.assertTrue(_skeleton != null, "Skeleton ref is invalid");
        return _skeleton;
    }
    
    private com.cisco.msg.ExceptionListener getExceptionListener() {
        Trace.assertTrue(_excList != null, "Exception listener handle is null");
        return _excList;
    }
    
    private void clearSnapshot() {
        _snapshot.clear();
    }
    
    private void updateSnapshot(Destination destination, Integer callbackId) {
        // Snapshot keys are cast to Topic. A destination that is not a Topic throws
        // ClassCastException here and in snapshotContainsSubscription.
        _snapshot.put((Topic)destination, callbackId);
    }
    
    private boolean snapshotContainsSubscription(Destination dest) {
        boolean retVal = false;
        
        Trace.assertTrue(dest != null, "Destination cannot be null in the snapshot table");
        if (Trace.willTrace(this, WLTraceManager.METHOD_CALL))  
            Trace.Trace( this, "snapshotContainsSub", 
                WLTraceManager.METHOD_CALL, "Searching for Destination " + dest + 
                 " cast as Topic " + (Topic)dest + " in the table " + _snapshot);
        
        retVal = _snapshot.containsKey((Topic)dest);
        return retVal;
    }

    // matches the list of Acks in a received message with
    // published messages and pops them
    void processAcks(ControlMessage message) {
    
        if (getConnectionType() == MASTER_SLAVE) {
            Integer[] ackedIds;
            ackedIds = message.getAck();
            
            if (ackedIds != null && ackedIds.length > 0) {
                for (int i =0; i < ackedIds.length; i++) {
                    // Ignore the times where the original message 
                    // is not found
                    if (_ackTable.removeAck(ackedIds[i]) == null) {
                        if (Trace.willTrace(this, WLTraceManager.CODE_MARKER)) 
                            Trace.Trace( this, "processAcks", WLTraceManager.CODE_MARKER,
                                    "Message not found for ACK=" + ackedIds[i]);
                    } else{
                        if (Trace.willTrace(this, WLTraceManager.CODE_MARKER)) 
                            Trace.Trace( this, "processAcks", WLTraceManager.CODE_MARKER,
                                "Received ACK for message " + ackedIds[i]);
                    }  
                }
            }
            else {
                // Do nothing, we might have 0 ACKs if the remote side
                // is out of sync with us. This may be normal operation.
                if ( Trace.willTrace(this, WLTraceManager.METHOD_CALL) ) 
                    Trace.Trace( this, "processAcks", WLTraceManager.METHOD_CALL,
                        message.toString() + " contained no ACKs" );
            }        
        }
    }

    // matches a Nack with published messages and reports
    // them to the MA as undeliverable
    void processNack(Integer nackId, String reason) {
    
        if (getConnectionType() == MASTER_SLAVE) {
            // The entry is removed first, so a later ACK for the same id finds nothing. Each
            // message in the entry is reported as undeliverable with reason 2.
            TabularMessage messages[] = _ackTable.removeAck(nackId);
            if (messages != null) {
                for (int i = 0; i < messages.length; i++) {
                    getExceptionListener().
                        undeliverable(getSkeleton(), 
                                      ExceptionListener.UNDEL_TRANSPORT_FAILED, 
                                      reason, messages[i]);
                }
            } else {
                if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)) 
                    Trace.Trace(this, "processNack", WLTraceManager.INTERNAL_STATE,
                        "Received a NACK for non-existent message " + nackId); 
            } 
        }
    }

   /**
    * API to get and set the flag for the type of Gateway connection
    **/
    
    // Define constants
    final static public int CONNECT_NONE = 0x0;
    /**
     * The values must stay 0 to 2 in the order of CONNECT_TYPE, which is indexed by them.
     */
    final static public int MASTER_SLAVE = 0x1;
    final static public int PEER_TO_PEER = 0x2;
    
    // Keeps the flag
    private int _connectType = CONNECT_NONE;
    
    // Array to print it out as a word
    final static public String[] CONNECT_TYPE = { 
        "CONNECT_NONE", "MASTER_SLAVE", "PEER_TO_PEER" 
    };
    
    void setConnectionType(int val) {
        if (Trace.willTrace(this, WLTraceManager.STATIC_FIELD))  
            Trace.Trace( this, 
            "setConnectionType", WLTraceManager.STATIC_FIELD, 
            "Recognized connection type to be " + CONNECT_TYPE[val] );
        
        // Values must be 0 to 2, because CONNECT_TYPE and getConnectionTypeAsString index by this
        // value.
        _connectType = val;
    }
    
    int getConnectionType() { return _connectType; }
    String getConnectionTypeAsString() { return CONNECT_TYPE[getConnectionType()]; }
    
    MessageTransport getTransport() { 
        Trace.assertTrue(_transport != null, "Transport is not initialized");
        return _transport; 
    }
    
   /**
    * Misc. helper methods
    **/
    final static public long LINK_DOWN_TIMEOUT = 60000;
    
    private void reportUnexpectedCommand(String mType) {
        if (Trace.willTrace(this, WLTraceManager.EXTERNAL_EVENT))  
            Trace.Trace( this, 
            "reportUnexpectedMessage", 
            WLTraceManager.EXTERNAL_EVENT, 
            getConnectionName() + 
            " received command " + mType + " which cannot be processed in state " + STATES[getState()] +
            " and connection type " + CONNECT_TYPE[getConnectionType()]);
    }
        
    private SyncSubCM syncSubsToMessage() {
        CreateSubCM[] cmd;
        Integer callbackId;
        Destination destination;
        Enumeration destList;
        int index = 0;
        
        SyncSubCM syncMessage = new SyncSubCM();

        // we get a shallow snapshot of the current 
        // subscriptions from the dispatcher and save it
        Hashtable subTable = getDispatcher().takeSubTableSnapshot();
        // The table is locked while it is iterated, so its size matches the number of keys walked.
        // The snapshot is rebuilt from exactly the pairs placed in the SyncSubCM, which the
        // SYNC-state checks in createSubscription and deleteSubscription rely on.
        synchronized(subTable) {
            clearSnapshot();
            cmd = new CreateSubCM[subTable.size()];

            for (destList = subTable.keys();
                 destList.hasMoreElements();) 
            {
                destination = (Destination)destList.nextElement();
                callbackId = (Integer)subTable.get(destination);

                CreateSubCM subCM = new CreateSubCM();
                subCM.setDestination(destination);
                subCM.setCallbackId(callbackId);
                cmd[index++] = subCM;

                updateSnapshot(destination, callbackId);

                if (Trace.willTrace(this, WLTraceManager.CODE_MARKER)) 
                    Trace.Trace(this, "syncSubsToMessage", WLTraceManager.CODE_MARKER,
                        "Created CreateSubCM for pair (" + destination + ", " + callbackId + ")"); 
            }

            if (Trace.willTrace(this, WLTraceManager.METHOD_CALL))  
                Trace.Trace( this, "syncSubsToMessage", WLTraceManager.METHOD_CALL, 
                    "Created SyncSubCM for current subscription set");  

            syncMessage.setSubscriptions(cmd);
        }
        return syncMessage;
    }


    // Stay in this state until all conditions are met.
    // After too many attempts the connection gives up
    // and goes to STATE_LINK_DOWN.
    private int _syncAttempts = 0;
    /**
     * With a maximum of 15, the 16th attempt in STOPPED gives up.
     */
    private int SYNC_ATTEMPTS_MAX = 15;
    
    private void makeReadyForSync() {
        
        if (getSkeleton().isStarted()) {
            if (haveToken()) {
                
                // This counts passes of the run loop, not time. A pass waits up to 1000 ms but can
                // take longer when the RPC below waits up to 5000 ms. With a maximum of 15, the
                // 16th pass gives up. cleanupState then resets the count to zero through
                // cleanupFlagsToStopped.
                _syncAttempts++;
                
                if (_syncAttempts > SYNC_ATTEMPTS_MAX) {
                    try {
                        changeState(STATE_LINK_DOWN);
                        cleanupState();
                    }
                    catch (GatewayIllegalStateTransitionException iex) { }
                    if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE))
                        Trace.Trace(this, "makeReadyForSync", WLTraceManager.INTERNAL_STATE,
                            "Stuck in STATE_STOPPED. Giving up and changing to STATE_LINK_DOWN"); 
                    return;
                }
                
                // Send GotToken and process the response which
                // tells us if we can transition from 
                // STATE_STOPPED to STATE_SYNC 
                
                if (sentGotTokenCM() == false) {
                    GotTokenCM got = new GotTokenCM();
                    RpcReplyCM reply = null;
                    
                    if ( Trace.willTrace(this, WLTraceManager.LOCAL_DUMP) ) 
                        Trace.Trace( this, "makeReadyForSync", WLTraceManager.LOCAL_DUMP,
                            getConnectionName() + 
                            " haveToken=" + haveToken() +
                            " pluginStarted=" + getSkeleton().isStarted() + 
                            " receivedGotTokenCM=" + receivedGotTokenCM() +
                            " sentGotTokenCM=" + sentGotTokenCM());  
                    
                    try {
                        reply =  sendRpcAndProcessResult(got);
                        // sendRpcAndProcessResult already throws for status 1 and 2, so a nonzero
                        // status here is some other status. The sent flag stays false, so
                        // GotTokenCM is sent again on a later pass.
                        if (reply.getReplyStatus() != RpcReplyCM.REPLY_SUCCESS) {
                            return; 
                        }
                        sentGotTokenCM(true);
                    }
                    catch (MessageSendFailedException ex) {
                        if (Trace.willTrace(this, WLTraceManager.EXTERNAL_STATE)) 
                            Trace.Trace(this, "makeReadyForSync", 
                                WLTraceManager.EXTERNAL_STATE, ex, 
                                "Link failed while attempting to send " + got); 
                        return; 
                    }
                    catch (RemoteProcessingFailureException ex) { 
                        if (Trace.willTrace(this, WLTraceManager.EXTERNAL_STATE)) 
                            Trace.Trace(this, "makeReadyForSync", 
                                WLTraceManager.EXTERNAL_STATE, ex, 
                                "Remote side processing error " + got); 
                        return; 
                    }
                    catch (RemoteUnknownException ex) { 
                         if (Trace.willTrace(this, WLTraceManager.EXTERNAL_STATE)) 
                            Trace.Trace(this, "makeReadyForSync", 
                                WLTraceManager.EXTERNAL_STATE, ex, 
                                "Remote side unknown error " + got); 
                        return; 
                    }
                }

                if ( Trace.willTrace(this, WLTraceManager.LOCAL_DUMP) ) 
                    Trace.Trace( this, "makeReadyForSync", WLTraceManager.LOCAL_DUMP,
                        getConnectionName() + 
                        " haveToken=" + haveToken() +
                        " pluginStarted=" + getSkeleton().isStarted() + 
                        " receivedGotTokenCM=" + receivedGotTokenCM() +
                        " sentGotTokenCM=" + sentGotTokenCM());  
                
                // If we both got and sent a GotTokenCM, then it is time
                // to go into SYNC state
                
                if (haveToken() && getSkeleton().isStarted() &&
                    receivedGotTokenCM() && sentGotTokenCM()) 
                {
                    try { 
                        changeState(STATE_SYNC); 
                        _syncAttempts = 0;
                    }
                    catch (GatewayIllegalStateTransitionException e) { 
                        if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE))  
                            Trace.Trace( this, 
                            "makeReadyForSync", WLTraceManager.INTERNAL_STATE, e.getMessage() );
                    }
                }
            }
            else {
                if (Trace.willTrace(this, WLTraceManager.CODE_MARKER))  
                    Trace.Trace( this, "makeReadyForSync", 
                        WLTraceManager.CODE_MARKER, "Waiting to be assigned the token");
            }
        }
        else {
            if (Trace.willTrace(this, WLTraceManager.CODE_MARKER)) 
                Trace.Trace( this, "makeReadyForSync", 
                    WLTraceManager.CODE_MARKER, "Waiting for the MessageAdapter to start the plugin"); 
        }
    }
    
    private void performSyncSteps() {
    
        // Send the current subscriptions to the remote side
        SyncSubCM syncSubCM = syncSubsToMessage();

        try {
            sendRpcAndProcessResult(syncSubCM);
        }
        catch (MessageSendFailedException ex) {
            if (Trace.willTrace(this, WLTraceManager.EXTERNAL_STATE)) 
                Trace.Trace(this, "makeReadyForSync", 
                    WLTraceManager.EXTERNAL_STATE, ex, 
                    "Link failed while attempting to send " + syncSubCM); 
            return; 
        }
        catch (RemoteProcessingFailureException ex) { 
            if (Trace.willTrace(this, WLTraceManager.EXTERNAL_STATE)) 
                Trace.Trace(this, "makeReadyForSync", 
                    WLTraceManager.EXTERNAL_STATE, ex, 
                    "Remote side processing error " + syncSubCM); 
            return; 
        }
        catch (RemoteUnknownException ex) { 
             if (Trace.willTrace(this, WLTraceManager.EXTERNAL_STATE)) 
                Trace.Trace(this, "makeReadyForSync", 
                    WLTraceManager.EXTERNAL_STATE, ex, 
                    "Remote side unknown error " + syncSubCM); 
            return; 
        }

        // Expect a SyncSubCM from the other side
        // and then transition to STATE_DOWN using
        // the start method

        if (receivedSyncCM() == false) { waitToReceiveSync(); }

        if (receivedSyncCM()) {
            start();
        }
    }
       
    private void makeReadyForRun() {
        
        // Wait for the flags set from the remote side
        // before transitioning from DOWN to RUN
        
        if (recvdRemoteSideUp()) startFromMessage(2); 
        else if (recvdRemoteSideDown()) 
            stopFromMessage(3,"Remote side has shut down",null);
        else if (expiredTimer()) { 
            try { stop(); }
            catch (PluginException ex) { 
                // nothing more to do if stop fails
            } finally { 
                resetTimer();
            }
        }
    }
    
    private void makeReadyForStopped() {
        
        // look to see if we can resolve the link down situation
        // the expectation is that such a transitional situation
        // (life-going link up, life going link down)
        // should last a very short period of time
        if (haveToken() == true) {
            // This acts only while this side holds the token. The first pass arms the timer. A
            // later pass, once LINK_DOWN_TIMEOUT (60000 ms) has elapsed, releases the token
            // through cleanupState. Leaving LINK_DOWN is left to linkUp.
            if (_linkDownTimerStarted == 0) {
                startLinkDownTimer();
            }
            else {
                if (expiredLinkDownTimer()) {
                    cleanupState();
                    resetLinkDownTimer();
                }
            }
        }
    }
    
    // Helper method is the simplest form of RPC call function.
    // You send a message and expect to get a response
    // The response message is checked for status codes
    // and exceptions are thrown on errors
    private RpcReplyCM sendRpcAndProcessResult(ControlMessage message) 
        throws MessageSendFailedException, RemoteProcessingFailureException, 
               RemoteUnknownException 
    {
        RpcReplyCM reply = null;
        
        try {
            // This blocks for up to 5000 ms. A timeout becomes RemoteUnknownException. A reply
            // that is not an RpcReplyCM is reported and also becomes RemoteUnknownException.
            // Statuses other than 1 and 2 are returned for the caller to check.
            reply = (RpcReplyCM)getTransport().sendRPC(message, 5000L);
            processAcks(reply);
            if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE))
                Trace.Trace(this, "sendRpcAndProcessResults", 
                    WLTraceManager.INTERNAL_STATE, 
                    "Received reply:" + reply); 
    
            // status 1: remote processing failure, status 2: unknown remote error
            if (reply.getReplyStatus() == RpcReplyCM.REPLY_FAILURE) {
                throw new RemoteProcessingFailureException(); }
            else if (reply.getReplyStatus() == RpcReplyCM.REPLY_ERROR) {
                throw new RemoteUnknownException(); }
       
        }
        catch (MessageSendFailedException ex) {
            // The state moves to LINK_DOWN before the exception is rethrown, so every caller of a
            // failed RPC also leaves the current state. The caller's own later state changes must
            // be legal from LINK_DOWN.
            try { changeState(STATE_LINK_DOWN); }
            // the caller handles the rethrown exception
            // so a failed transition can be ignored
            catch (GatewayIllegalStateTransitionException e) { }
            throw ex;
        }
        catch (ReplyTimeoutException ex) { throw new RemoteUnknownException("Reply timeout exception", ex); }
        catch (ClassCastException ex) { 
            MessagingErrorManager.Get().
                GatewayPluginInternalError(
                    this, "sendRpcAndProcessResult", ex, 
                    getConnectionName(), "Reply message was not understood");
            throw new RemoteUnknownException("Class casting exception", ex); 
        }
        return reply;
    }
        
    private TabularMessage unwrapTabularMessage(TabularMessage message) {
        Trace.assertTrue(message != null); 
        TabularMessage msgToSend = null;
        
        // Only one level of wrapping is removed. A wrapper that is not a MsgWrapper is reported,
        // then fails the assertion that follows.
        if (message.isWrapper()) { 
            TabularMessage unwrappedMessage = null;         
            try {
                unwrappedMessage = ((MsgWrapper)message).getWrappedMessage(); }
            catch (ClassCastException e) { 
                MessagingErrorManager.Get().GatewayPluginInternalError(
                        this, "unwrapTabularMessage", e, getConnectionName(), 
                        "Unknown message wrapper class");
            }
            Trace.assertTrue(unwrappedMessage != null);
            msgToSend = unwrappedMessage;
        }
        else { msgToSend = message; }
        return msgToSend;
    }
    
   /** 
    * Instance variables
    **/

    // For changeState
    private int _state = STATE_LINK_DOWN;
    /**
     * This is the monitor for _state changes; it wakes the run loop.
     */
    private Object _stateChangeMonitor = new Object();
      
    // Ref to the low level Transport object used to sent non-block messages
    // and RPC commands from this object to the sybling RmiDriver
    private MessageTransport _transport = null;
    private Gateway_skel _skeleton = null;
    private GatewayProps _gwProps = null;
    private String _name = null;
    private ControlMessageDispatcher _dispatcher = null;
    private ControlMessageQueue _queue = null;
    
    private AgingAcksTable _ackTable = null;
    
    /**
     * This table maps each Topic sent in the last SyncSubCM to its callback id.
     */
    private Hashtable _snapshot = new Hashtable();
    /**
     * This list holds subscription changes made during SYNC. It is guarded by its own lock.
     */
    private List _msgQueue = new LinkedList();
    private long _lastPruneTime = 0;
    
    // Ref to the MessageAdapter object
    private ExceptionListener _excList = null;
    private MessageAdapter _ma = null;
    
    // Flags to deal with token and syncronization
    private boolean _haveToken = false;
    private boolean _gotTokenCM = false;
    private boolean _sentGotTokenCM = false;
    private boolean _recvdSync = false;
    private Object _recvdSyncMonitor = new Object();
    private boolean _receivedStart = false;
    private boolean _receivedStop = false;
    
    private long _downStateTimeout = 0;
    private long _timerStarted = 0;
    private long _linkDownTimerStarted = 0;
    
    private boolean _isTerminated = false;
    private boolean _driverTerminated = false;
}
