/*
 * Runs one end of a message gateway connection. A daemon thread started by startup loops in run,
 * waiting up to one second on a state monitor and then calling the handler for the current state,
 * until shutdown sets the terminated flag and shutDownConnection tears everything down. The
 * handlers move the connection through these states: LINK_DOWN builds the dispatchers, RMI
 * transport and AdapterPlugin and waits for the link; STOPPED exchanges GotTokenCM; SYNC sends the
 * filter table and waits for SyncSub and a StartCM; DOWN starts the plugin and waits for its up
 * advisory; then RUN. A dropped link leads back through STOP_PLUGIN to LINK_DOWN. Transport
 * callbacks and flag setters only record events and notify monitors, while the handlers, called
 * only from run, make transitions through changeState, which enforces the allowed moves. Messages
 * the plugin produces before RUN are buffered and sent once the remote side has accepted the
 * plugin-up advisory.
 */
package com.cisco.msg.plugin.fw;

import com.cisco.ics.util.log.trace.WLTraceManager;
import com.cisco.ics.util.log.trace.WLTraceMessage;
import com.cisco.io.net.MessageListener;
import com.cisco.io.net.MessageSendFailedException;
import com.cisco.io.net.MessageTransport;
import com.cisco.io.net.ReplyTimeoutException;
import com.cisco.io.net.rmi.RmiDriver;
import com.cisco.io.net.rmi.RmiDriverStatistics;
import com.cisco.msg.AdapterListenerCallback;
import com.cisco.msg.AdapterPlugin;
import com.cisco.msg.AdapterStoppedException;
import com.cisco.msg.ExceptionListener;
import com.cisco.msg.MessageAdapter;
import com.cisco.msg.MsgWrapper;
import com.cisco.msg.NoMatchException;
import com.cisco.msg.NoSuchMessageTypeException;
import com.cisco.msg.PluginException;
import com.cisco.msg.PluginProps;
import com.cisco.msg.TabularMessage;
import com.cisco.msg.TabularMessageMgr;
import com.cisco.msg.UnableToLoadPluginException;
import com.cisco.msg.UnsupportedException;
import com.cisco.msg.plugin.fw.cm.ControlMessage;
import com.cisco.msg.plugin.fw.cm.GotTokenCM;
import com.cisco.msg.plugin.fw.cm.PluginUpAdvCM;
import com.cisco.msg.plugin.fw.cm.ReceivedMsgCM;
import com.cisco.msg.plugin.fw.cm.RpcReplyCM;
import com.cisco.msg.plugin.fw.cm.SyncFilterCM;
import com.cisco.msg.util.Filter;
import com.cisco.msg.util.Trace;
import com.cisco.msg.xml.XMLException;
import com.cisco.msg.xml.XMLSpec;
import com.cisco.msg.xml.XMLSpecMgr;
import com.cisco.resource.messaging.MessagingErrorManager;

import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Topic;

/**
 * The various parts of the Gateway process cooperate to ensure that messages
 * are distributed to the proper plugins on either end of the Gateway.
 * Key duties for the Gateway_stub:
 * <UL>
 * <LI>1. Manages Gateway state
 * <LI>2. Accepts Messages from the AdapterPlugin and Transport
 * <LI>3. Receives and processes Messages from the Remote Connection.
 * <LI>4. Manages the Transport (MessageTransport)
 * <LI>5. Manages the ControlMessageDispatcher
 * <LI>6. Manages the Plugin
 * <LI>7. Manages the Filters
 * <LI>8. Manages ACK/Nacks for incoming and outgoing messages
 * </UL>
 * <P>
 * Gateway_stub register itself as a MessageListener with Transport.
 * Incoming ControlMessages are sent to the ControlMessageDispatcher by the
 * Transport.
 */
public final class Gateway_stub extends MessageAdapter
    implements MessageListener, Runnable {

  /**
   * The Administrator that created this Stub.
   */
  private GatewayAdministratorImpl _gwAdmin      = null;

  /**
   * Reference to transport driver
   */
  private MessageTransport    _transport         = null;

  /**
   * Stub configuration properties
   */
  private GatewayStubProps    _props             = null;

  /**
   * A Filter Stub
   */
  private Filter_stub          _filterStub        = null;

  /**
   * Stub that is handed to the AdapterPlugin as its ExceptionListener.
   */
  private ExceptionListener_stub _exceptionListenerStub = null;

  /**
   * The AdapterPlugin driven by this stub
   */
  private AdapterPlugin       _adapterPlugin     = null;

  /**
   * Used to uniquely identify a Connection
   */
  private String              _connectName       = null;

  /**
   * Transition logic is performed in this threads run method
   */
  private Thread              _thd               = null;

  /**
   * Dispatch control messages sent to the Gateway_stub to the
   * appropriate handler.
   */
  private StubControlMessageDispatcher    _dispatcher        = null;

  /**
   * Maintains the set of destinations of Subscriptions that have been created
   * by the plugin.
   */
  private Hashtable           _pluginSubs        = new Hashtable();

  /**
   * Sends RPCs to the remote side and handles acknowledgements
   */
  private AckDispatcher_Impl           _ackDispatcher     = null;

  /**
   * Messages received from the Skel or Stub are dispatched to the plugin.
   * This queue handles messages from the Skel to the Stub.
   */
  private PluginMsgQueue      _pluginMsgQ        = null;

  /**
   * Used to record Transport statistics for the Connection
   */
  private RmiDriverStatistics               _rmiStats          = null;

  /**
   * Used to record Gateway Statistics
   */
  private GatewayStatistics   _gateStats         = null;

  /**
   * Used to manage and create instances of TabularMessage
   */
  private TabularMessageMgr           _tmManager         = null;

  /**
   * When messages are received from the AdapterPlugin before the Skel
   * is in the RUN state, the messages cannot be sent to the Gateway_skel.
   * Since the AdapterPlugin does not buffer these messages, the Gateway_stub
   * must buffer them until the Skel has transitioned to the RUN state and is
   * capable of receiving messages.
   */
  private LinkedList          _msgsFromPluginQueue = new LinkedList();

  // Various state constants used by the Gateway State Engine.
  // See the following method for details on the use of each state:
  //    processDownEvents
  //    processLinkDownEvents
  //    processRunEvents
  //    processStoppedEvents
  //    processSyncEvents
  //    processStopPluginEvents

  /**
   * No link to the remote side; the transport is (re)created in this state
   */
  public static final int STATE_LINK_DOWN =0;
  /**
   * Index into STATES and the value every handler switches on. changeState writes it under
   * _stateChangeMonitor; shutDownConnection assigns it directly to return to LINK_DOWN, which
   * startup requires before it will start again.
   */
  private int                                           _state         =STATE_LINK_DOWN;
  /**
   * All initialization is complete. Waiting to receive or send a Synchronization
   * token Control Message.
   */
  public static final int STATE_STOPPED =1;
  /**
   * At this point, the current table of filters was sent to the
   * remote connection, and the remote filter table will be exchanged.
   * The Transport is ready to receive messages from the AdapterPlugin.
   */
  public static final int STATE_SYNC =2;
  /**
   * The AdapterPlugin has been started but messages are not yet sent
   * to the remote side. In this state the Connection waits for the plugin
   * up advisory.
   */
  public static final int STATE_DOWN =3;
  /**
   * Normal operation of connection
   */
  public static final int STATE_RUN =4;
  /**
   * Stop plugin and terminate the transport
   */
  public static final int STATE_STOP_PLUGIN =5;

  /**
   * helpful for tracing state transitions
   */
  private static final String[] STATES =
      {  "STATE_LINK_DOWN",
         "STATE_STOPPED",
         "STATE_SYNC",
         "STATE_DOWN",
         "STATE_RUN",
         "STATE_STOP_PLUGIN"     };

  // Constants used by the Gateway State Engine

  private int SYNC_ATTEMPTS_MAX     =5;
  /**
   * Number of passes through processSyncEvents allowed before giving up and returning to
   * LINK_DOWN; the count is _downAttempts, which processStoppedEvents resets to zero.
   */
  private int DOWN_ATTEMPTS_MAX     =5;
  /**
   * waitForDriverTerminatedEvent waits one second per iteration, so this bounds the wait for a
   * driver to report termination at about 15 seconds.
   */
  private int TERMINATE_WAIT_ITER_MAX=15;
  /**
   * waitForLinkUp waits up to 5 seconds per pass, so the link gets roughly 30 × 5 = 150 seconds to
   * come up before the transport is abandoned through changeToLinkDown.
   */
  private int WAIT_LINK_UP_MAX      =30;

  // Monitors used by the Gateway State Engine

  private Object _stateChangeMonitor=new Object();
  /**
   * Waited on for up to 5 seconds in processStoppedEvents and notified by setReceivedGotTokenCM,
   * so a token arriving from the remote side cuts that wait short.
   */
  private Object _recvdGotTokenCMMonitor =new Object();
  /**
   * Notified by notifyReceivedSyncSub and setReceivedSyncSubCM; waitToReceiveSyncSub waits on it
   * for up to 5 seconds while in SYNC.
   */
  private Object _recvdSyncSubMonitor=new Object();
  /**
   * linkUp notifies this so that waitForLinkUp, which waits on it in 5-second slices, reacts at
   * once to the transport's callback.
   */
  private Object _linkUpMonitor=new Object();
  /**
   * stopPlugin waits on this for up to 5 seconds after shutting down the plugin queue;
   * notifyPluginQueueEmpty wakes it.
   */
  private Object _pluginMsgQMonitor=new Object();
  private Object _ackQMonitor=new Object();

  // Flags used by the Gateway State Engine

  private boolean _recvdGotTokenCM=false;
  /**
   * Set only after the remote side answers our GotTokenCM with REPLY_SUCCESS, so a failed or
   * rejected send leaves it false and the next STOPPED pass sends again.
   */
  private boolean _sentGotTokenCM=false;
  private boolean _sentSyncFilterCM=false;
  private boolean _recvdSyncSub=false;
  private boolean _recvdLinkUp=false;
  private boolean _recvdLinkDown=false;
  private boolean _recvdPluginUp=false;
  private boolean _recvdPluginDown=false;
  private boolean _receivedStartCM=false;
  private boolean _receivedStopCM=false;
  /**
   * True while plugin messages must be buffered in _msgsFromPluginQueue. It is cleared only by
   * sendMsgsFromPluginQueue after the RUN handshake, and set again whenever the plugin stops, goes
   * down, or the flags are reset.
   */
  private boolean _delayMsgsFromPlugin=true;
  private Object _ackDispatcherMonitor=new Object();
  /**
   * Starts true so that the first startup call passes its "terminated" check; setTerminated also
   * wakes the state thread so it notices the change.
   */
  private boolean _isTerminated=true;
  /**
   * Set by notifyDriverTerminated while holding the transport's lock and polled by
   * waitForDriverTerminatedEvent. cleanupFlagsToLinkDown clears it.
   */
  private boolean _driverTerminated=false;

  //Counters used by the Gateway State Engine
  private int _syncAttempts=0;
  /**
   * Counts SYNC passes for the DOWN_ATTEMPTS_MAX limit. processStoppedEvents resets it, so each
   * new sync round gets a fresh budget of 5 passes.
   */
  private int _downAttempts=0;

  /**
   * Publishing is not offered through this adapter; both overloads throw UnsupportedException for
   * every call, whatever the arguments.
   */
  protected void publish(Destination dest, TabularMessage msg)
      throws JMSException, NullPointerException{
    throw new UnsupportedException();
  }

  protected void publish(Destination dest, TabularMessage[] msgs)
      throws JMSException, NullPointerException{
    throw new UnsupportedException();
  }

  /**
   * Deletes the subscription through the AdapterPlugin and removes its
   * destination from this connection.
   *
   * @param dest   Destination of the Subscription
   *
   * @param listener Not used
   *
   * @exception JMSException delete failed
   *
   * @exception NoMatchException Subscription did not exist
   *
   * @exception NullPointerException
   */
  public void deleteSubscription(Destination dest,
                                 AdapterListenerCallback listener)
      throws JMSException, NoMatchException, NullPointerException {
    // Both null checks come before any work, so neither the plugin nor _pluginSubs is touched on
    // bad input.
    if (dest == null){
      throw new NullPointerException(
          "<deleteSubscription> - Destination argument was null");
    }
    if (_adapterPlugin == null){
      throw new NullPointerException(
          "<deleteSubscription> - AdapterPlugin was null");
    }
    try {
      // The plugin deletes the subscription first; if it throws PluginException, the method
      // rethrows as JMSException and the destination stays in _pluginSubs.
      _adapterPlugin.deleteSubscription(dest);
    }
    catch (PluginException pe){
      throw new JMSException(
          "<deleteSubscription> - AdapterPlugin threw PluginException");
    }
    // Removal happens only after the plugin succeeded, so _pluginSubs keeps listing destinations
    // the plugin may still hold.
    _pluginSubs.remove(dest);
    if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)){
      Trace.Trace(Gateway_stub.this, "deleteSubscription",
                  WLTraceManager.INTERNAL_STATE,
                  "Deleting subscription for destination " +
                  dest);
    }
  }


  /**
   * Create a subscription for incoming messages from the currently active
   * Plugin.
   */
  public void createSubscription(Destination dest,
                                 AdapterListenerCallback listener)
      throws JMSException, NullPointerException, AdapterStoppedException {
    // The exception message is the interface's class name, taken from a Class object that is
    // loaded on first use and cached in a static field.
    if (dest == null){
      throw new NullPointerException(((destinationClass == null) ?
          (destinationClass = loadClass("javax.jms.Destination")) :
          destinationClass).getName());
    }
    if (listener == null){
      throw new NullPointerException(((adapterListenerCallbackClass == null) ?
          (adapterListenerCallbackClass = loadClass("com.cisco.msg.AdapterListenerCallback")) :
          adapterListenerCallbackClass).getName());
    }
    // Once shutdown or shutDownConnection has set the terminated flag, no new subscriptions reach
    // the plugin.
    if (terminated()){
      throw new AdapterStoppedException();
    }
    try {
      _adapterPlugin.createSubscription(dest, listener);
      // Recorded only after the plugin accepted it. The Hashtable is used as a set, with the
      // destination as both key and value, and clearAllSubscriptions walks its keys on shutdown.
      _pluginSubs.put(dest, dest);
    }catch (PluginException pe){
      if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)){
        Trace.Trace(Gateway_stub.this, "createSubscription",
                  WLTraceManager.INTERNAL_STATE,
                  "Caught PluginException Unable to create subscription for " +
                    "destination " +
                  dest);
      }
      // On PluginException nothing is recorded and the caller is told, as deleteSubscription does.
      throw new JMSException(
          "<createSubscription> - AdapterPlugin threw PluginException");
    }
    if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)){
      Trace.Trace(Gateway_stub.this, "createSubscription",
                  WLTraceManager.INTERNAL_STATE,
                  "Creating subscription for destination " +
                  dest);
    }
  }


  /**
   * Create a Topic object from a routing key.
   *
   * @param topic   String that takes the form of a routing key
   *
   * @return  A Topic object
   *
   * @exception JMSException  Routing key was not accepted
   */
  public Topic createTopic(String topic)
      throws JMSException, NullPointerException {
    // Delegates to the administrator's static factory, so routing-key validation and its
    // JMSException come from there.
    return GatewayAdministratorImpl.createTopic(topic);
  }

  /**
   * Creates an instance of TabularMessage.
   *
   * @param msgName Message Name as defined in xml metadata file
   *
   * @return An instance of TabularMessage suitable for publication
   *
   * @exception JMSException thrown when JMS is unable to create messages
   */
  public TabularMessage createMessage(String msgName)
      throws JMSException, NoSuchMessageTypeException, NullPointerException {
    // Message creation is delegated to the administrator that built this stub; the stub adds
    // nothing of its own.
    return _gwAdmin.createMessage(msgName);
  }

  /**
   * Set required header fields like timestamp and destination,
   * and make the message immutable
   */
  public void updateHeaderFields(TabularMessage tm, Destination dest)
      throws JMSException {
      ((Message)tm).setJMSDestination(dest);
      ((Message)tm).setJMSTimestamp(System.currentTimeMillis());
      // A MsgWrapper is unwrapped so the underlying TabularMessage is the one made read-only by
      // the manager; plain messages are locked directly.
      if (tm instanceof MsgWrapper){
        getTmManager().setWriteable(((MsgWrapper)tm).getWrappedMessage(), false);
      }else{
        getTmManager().setWriteable(tm, false);
      }
  }


  /**
   * Called by transport when RMI connection is UP.
   */
  public void linkUp(){
    // Setting up and clearing down together keeps the two flags consistent; each setter also
    // notifies the state monitor so the run loop re-evaluates.
    setReceivedLinkUp(true);
    setReceivedLinkDown(false);

    // Wakes waitForLinkUp at once instead of letting it sit out the rest of its 5-second wait.
    synchronized (_linkUpMonitor){
      _linkUpMonitor.notifyAll();
    }
    MessagingErrorManager.Get().
        GatewayEstablishedConnectionInfo(Gateway_stub.this, "linkUp",
                                         getConnectionName());
    if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)){
      Trace.Trace(Gateway_stub.this, "linkUp",
                  WLTraceManager.INTERNAL_STATE,
                  "The RmiDriver link has gone up");
    }
  }


  /**
   * Called by transport when RMI connection is down.
   * Marks the link as lost so the state engine reacts to it.
   *
   * @param reason    Not used. Reason for link going down.
   * @param href      Not used.
   */
  public void linkDown(int reason, String href){
     // Only flags are changed. The state thread sees receivedLinkDown on its next pass and moves
     // DOWN or RUN to STOP_PLUGIN, and STOPPED or SYNC to LINK_DOWN.
     MessagingErrorManager.Get().
        GatewayLostConnectionError(Gateway_stub.this, "linkDown", null,
                                         getConnectionName());
    if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)){
      Trace.Trace(Gateway_stub.this, "linkDown",
                  WLTraceManager.INTERNAL_STATE,
                  "The RmiDriver link has gone down");
    }
    setReceivedLinkDown(true);
    setReceivedLinkUp(false);
  }

  /**
   * Handler for driver terminating signal.
   */
  public void driverTerminating(String reason){
    if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)){
      Trace.Trace(Gateway_stub.this, "driverTerminating",
             WLTraceManager.INTERNAL_STATE,
              "Received a driver terminating signal from the " +
              "MessageTransport");
    }
    // Sets _driverTerminated and wakes any waitForDriverTerminatedEvent blocked on the transport
    // object.
    notifyDriverTerminated();
  }


  /**
   * Failed sends are only traced; no retry or state change follows from this callback.
   */
  public void sendFailed(int param, Object msg){
    if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)){
      Trace.Trace(Gateway_stub.this, "sendFailed",
                  WLTraceManager.INTERNAL_STATE,
                  "Failed to send " + msg);
    }
  }


  /**
   * Objects that are not ControlMessage are reported as a warning and dropped. The rest are queued
   * to the dispatcher with a null message id, whereas receiveRPC queues the transport's id
   * alongside the message.
   */
  public void receiveMessage(java.lang.Object obj){
    Trace.assertTrue(obj != null,
              "Received a null message from the MessageTransport");
    ControlMessage message=null;
    try{
      message=(ControlMessage)obj;
    }catch (ClassCastException e){
      MessagingErrorManager.Get().
          GatewayPluginUnknownControlMessageWarning(Gateway_stub.this,
                                                    "receiveMessage",
                                                  getConnectionName(),
                                                  obj.getClass().toString());
      return;
    }
    ControlMessageWrapper cmw=new
        ControlMessageWrapper(null, message);
    // Handling happens on the dispatcher's thread, not the transport's; getDispatcher asserts that
    // a dispatcher exists.
    getDispatcher().push(cmw);
  }


  /**
   * Same cast-and-drop rule as receiveMessage, but the transport's msgId travels with the message
   * in the wrapper.
   */
  public void receiveRPC(java.lang.Object msgId, java.lang.Object msg){
    Trace.assertTrue(msg != null && msgId != null,
              "Received a null message from the MessageTransport");
    ControlMessage message=null;
    try{
        message=(ControlMessage)msg;
        if (Trace.willTrace(this, WLTraceManager.LOCAL_DUMP)){
          Trace.Trace(Gateway_stub.this, "receiveRPC",
                WLTraceManager.LOCAL_DUMP,
                "received ControlMessage " +
                msg);
    }
    }catch(ClassCastException e){
      MessagingErrorManager.Get().
          GatewayPluginUnknownControlMessageWarning(Gateway_stub.this,
                                                    "receiveRPC",
                                                  getConnectionName(),
                                                  msg.getClass().toString());
      return;
    }
    ControlMessageWrapper cmw=new ControlMessageWrapper(msgId, message);
    if (Trace.willTrace(this, WLTraceManager.LOCAL_DUMP)){
       Trace.Trace(Gateway_stub.this, "receiveRPC",
                WLTraceManager.LOCAL_DUMP,
                "push ControlMessage onto dispatcher " +
                 msg);
    }
    getDispatcher().push(cmw);
  }


  /**
   * Only records configuration and creates the statistics object. No thread, transport or plugin
   * exists until startup runs and the state thread enters LINK_DOWN.
   */
  public Gateway_stub(GatewayAdministratorImpl gwAdmin, GatewayStubProps props)
    throws GatewayException {
      if (gwAdmin==null){
        Trace.assert_(this, "<constructor>",
                    "null GatewayManager param");
      }
      if (props == null){
        Trace.assert_(this, "<constructor>",
                    "null GatewayStubProps param");
      }
      _connectName=props.getConnectionName();
      _props=props;
      _gwAdmin=gwAdmin;
      _gateStats = new GatewayStatistics(getConnectionName());
  }


  /**
   * Causes the Gateway to create the connection to the GatewaySkel and
   * initiate the process of transitioning to the RUN state.
   * <P>
   * Calling the method is only valid if the Gateway is currently
   * terminated, i.e. not started.
   *
   * @exception GatewayException thrown if this method is not valid,
   *            e.g. the Gateway is already started
   */
  public void startup() throws GatewayException {

    // Start is accepted only on a fully stopped stub: terminated, in LINK_DOWN, and with no ack
    // dispatcher. shutDownConnection restores all three through reset and its final state
    // assignment, so a stub can be restarted after it shuts down.
    if (terminated()&& getState() == STATE_LINK_DOWN &&
        _ackDispatcher == null){
      setTerminated(false);
      _gateStats.reset();
      _thd=new Thread(this);
      // Daemon, so this state thread alone does not keep the JVM running.
      _thd.setDaemon(true);
      _thd.setPriority(Thread.NORM_PRIORITY);
      _thd.setName("Gateway_stub (" + getConnectionName() + ")");
      _thd.start();
      MessagingErrorManager.Get().
          GatewayStartupInfo(Gateway_stub.this, "startup",
                             getConnectionName());
    }else{
      MessagingErrorManager.Get().
          GatewayStartupError(Gateway_stub.this, "startup",
                              null,
                              getConnectionName(),
                              "The gateway has already been started");
        throw new GatewayException("The gateway has already been started");
    }

  }

  /**
   * Asynchronously to shut down the connection when it reaches a quiescent state.
   *
   * @exception GatewayException method not valid - e.g. Gateway has already been shutdown
   */
  public void shutdown() throws GatewayException {
    // A second shutdown, or one before startup, is reported and rejected with GatewayException.
    if (terminated()){
      MessagingErrorManager.Get().
          GatewayShutdownError(Gateway_stub.this, "shutdown",
                               null,
                               getConnectionName(),
                               "The connection has already been shut down");
      throw new GatewayException("Gateway_stub has already been shutdown");
    }
    if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)){
      Trace.Trace(Gateway_stub.this, "shutdown",
                  WLTraceManager.INTERNAL_STATE,
                  "Initializing shutdown procedure");
    }
    // Shutdown is asynchronous: the flag wakes the run loop, which leaves its while and calls
    // shutDownConnection on the state thread.
    setTerminated(true);
    MessagingErrorManager.Get().
        GatewayShutdownInfo(Gateway_stub.this, "shutdown",
                            getConnectionName());
  }


  /**
   * Implements Gateway state engine
   */
  public void run(){
    // Each pass waits up to one second for a notification and then runs the current state's
    // handler, so handlers also run as periodic polls when no event arrives.
    try{
      while (!terminated()){
        waitForStateChange();
        dispatchStateTransition();
      }
      shutDownConnection();
      if (Trace.willTrace(this, WLTraceManager.EXTERNAL_EVENT)){
        Trace.Trace(Gateway_stub.this, "run",
                    WLTraceManager.EXTERNAL_EVENT,
                    getConnectionName() + " has terminated");
      }
    }catch (Throwable t){
      // Any Throwable from a handler ends the loop; it is printed, reported, and the same cleanup
      // as a normal shutdown is run.
      t.printStackTrace();
      MessagingErrorManager.Get().
          GatewayPluginInternalError(Gateway_stub.this,
                                     "run", t,
                                     getConnectionName(),
                                     "Caught an exception - cleaning up");
      shutDownConnection();
    }
  }


  public String toString(){
    StringBuffer sb=new StringBuffer();
    sb.append("Gateway_stub(").append(getConnectionName()).append(") ");
    String currState=getStateAsString();
    sb.append("state(").append(currState).append(") ");
    return sb.toString();
  }


  /**
   * The getters that assert non-null are meant for phases after the component was created; the
   * assertion message identifies which one was missing.
   */
  StubControlMessageDispatcher getDispatcher(){Trace.assertTrue(_dispatcher != null);return _dispatcher;}
  int getState(){return _state;}
  String getConnectionName(){return _connectName;}
  GatewayStatistics getStatistics(){return _gateStats;}
  RmiDriverStatistics getRmiStatistics(){return _rmiStats;}


  /**
   * Synchronized on this, so concurrent callers cannot interleave the legality check and the
   * write. A request for the current state returns quietly; a disallowed move throws
   * GatewayIllegalStateTransitionException and leaves the state unchanged.
   */
  synchronized void changeState(int to)
      throws GatewayIllegalStateTransitionException {
    int from=getState();
    if (to == from){
      return;// redundant change, event loop will call again.
    }
    if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)){

      Trace.Trace(Gateway_stub.this, "changeState",
                  WLTraceManager.INTERNAL_STATE,
                  "Transitioning from " +  STATES[from] + " to " + STATES[to]);
    }
    // Allowed moves: STOPPED→SYNC; DOWN, LINK_DOWN, RUN or SYNC→STOPPED; DOWN→RUN; SYNC or
    // RUN→DOWN; DOWN or RUN→STOP_PLUGIN; STOP_PLUGIN, STOPPED or SYNC→LINK_DOWN. For example,
    // SYNC→RUN throws, so the plugin must pass through DOWN first.
    boolean illegal=false;
    switch(to){
      case STATE_SYNC://Ready to exchange filters
        illegal=(from != STATE_STOPPED);
        break;
      case STATE_STOPPED://Ready to exchange sync tokens
        illegal=! (from==STATE_DOWN||from==STATE_LINK_DOWN||from==STATE_RUN||
          from==STATE_SYNC);
        break;
      case STATE_RUN:
        illegal=(from != STATE_DOWN);
        break;
      case STATE_DOWN://Ready for the remote side to start
        illegal=(! (from== STATE_SYNC||
                    from== STATE_RUN));
        break;
      case STATE_STOP_PLUGIN:
        illegal=(! (from==STATE_DOWN||from==STATE_RUN));
        break;
      case STATE_LINK_DOWN://Ready to create a connection to remote side
        illegal=(! (from == STATE_STOP_PLUGIN || from == STATE_STOPPED ||
                    from == STATE_SYNC));
        break;
      default:
        Trace.assert_(this, "changeState", "Unknown state " + to);
        break;
    }
    if (!illegal){
      // The write and notifyAll happen under the same monitor waitForStateChange waits on, so the
      // run loop is woken for the new state.
      synchronized(_stateChangeMonitor){
        _state=to;
        _stateChangeMonitor.notifyAll();
      }
      if (Trace.willTrace(this, WLTraceManager.LOCAL_DUMP)){
          Trace.Trace(Gateway_stub.this, "changeState",
                      WLTraceManager.LOCAL_DUMP,
                      " state=" + STATES[getState()]);
      }
    }else{
      throw new GatewayIllegalStateTransitionException(
          "Transition from " +  STATES[from] + " to " + STATES[to] +
          " is not allowed");
    }
  }


  /**
   * Unsubscribe from all all subscriptions created by the Plugin_stub
   */
  void clearAllSubscriptions(){
    // Hashtable's keys() enumeration is not fail-fast, so deleteSubscription removing entries
    // during the walk does not throw ConcurrentModificationException. A JMS or no-match failure on
    // one destination is traced and the walk continues.
    Object destination=null;
    Enumeration enumeration= _pluginSubs.keys();
    while (enumeration.hasMoreElements()){
      destination=enumeration.nextElement();
      try{
        if (destination != null){
          // The listener argument is passed as null because deleteSubscription does not use it.
          deleteSubscription((Destination)destination, null);
        }
      }catch (NoMatchException nme){
        if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)){
          Trace.Trace(Gateway_stub.this, "clearAllSubscriptions",
                      WLTraceManager.INTERNAL_STATE,
                      "deleteSubscription failed for destination " +
                      destination);
        }// continue
      }catch (JMSException jmse){
        if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)){
          Trace.Trace(Gateway_stub.this, "clearAllSubscriptions",
                      WLTraceManager.INTERNAL_STATE,
                      "deleteSubscription failed for destination " +
                      destination);
        }
        //continue
      }
    }
  }


  /**
   * Message received from the plugin while the gateway stub is not in the
   * RUN state. We queue the message until the gateway stub is in the RUN state.
   */
  boolean queueMsgFromPlugin(ReceivedMsgCM msg){
    // Returns false when buffering is off, telling the caller to send directly. The check and the
    // add share the queue lock with sendMsgsFromPluginQueue, which drains and clears the flag
    // under that lock, so no message is added after the drain finishes.
    boolean added=false;
    synchronized(_msgsFromPluginQueue){
      if (delayMsgsFromPlugin()){
        _msgsFromPluginQueue.add(msg);
        added=true;
      }
    }
    if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)){
      Trace.Trace(Gateway_stub.this, "queueMsgFromPlugin",
                  WLTraceManager.INTERNAL_STATE,
                   "Attempt to add message" + msg +
                   "to queue to be sent after transition to RUN state" +
                   "result=" + added);
    }
    return added;
  }

  boolean delayMsgsFromPlugin(){
    return _delayMsgsFromPlugin;
  }

  private void reportUnexpectedCommand(String cmd){
    if (Trace.willTrace(this, WLTraceManager.EXTERNAL_EVENT)){
      Trace.Trace(Gateway_stub.this, "reportUnexpectedMessage",
                  WLTraceManager.EXTERNAL_EVENT,
                  getConnectionName() + " received command " + cmd +
                  " which cannot be processed in state " +
                  STATES[getState()]);
    }
  }

  /**
   * Resets the per-session handshake so a return to STOPPED repeats the token and filter exchanges
   * from scratch. Buffering of plugin messages is switched back on, and _syncAttempts restarts at
   * zero while _downAttempts is left alone.
   */
  private void cleanupFlagsToStopped(){
    setReceivedGotTokenCM(false);// received ControlMessage
    setSentGotTokenCM(false);// sent ControlMessage
    setReceivedSyncSubCM(false);// received ControlMessage
    setSentSyncFilterCM(false);// sent ControlMessage
    setReceivedStartCM(false);// Message that starts plugin
    setReceivedStopCM(false);// Message that stops plugin
    setReceivedPluginUp(false);// Advisory that trigger release
    setReceivedPluginDown(false);// Advisory that triggers quiese and ready to down
    setDelayMsgsFromPlugin(true);
    _syncAttempts=0;
  }

  /**
   * Adds the link and driver flags to the STOPPED reset. These three are written directly, so
   * unlike the setters they do not notify the state monitor.
   */
  private void cleanupFlagsToLinkDown(){
    if (Trace.willTrace(this, WLTraceManager.CLASS_DUMP)){
      Trace.Trace(Gateway_stub.this, "cleanupFlagsToLinkDown",
                  WLTraceManager.CLASS_DUMP,
                  "Resetting state variables");
    }
    cleanupFlagsToStopped();
    _recvdLinkUp=false;// RMI link established
    _recvdLinkDown=false;// RMI link lost
    setDriverTerminated(false);// RMI driver terminated
  }

  /**
   * Transition events
   */
  private void dispatchStateTransition(){
    if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)){
      Trace.Trace(Gateway_stub.this, "dispatchStateTransition",
                  WLTraceManager.INTERNAL_STATE,
                  this + " in state " + getStateAsString());
    }
    // Each handler does one bounded step and returns; run calls it again after the next wait, so a
    // handler that does not change state is simply retried.
    switch (getState()){
      case STATE_DOWN:
        processDownEvents();
        break;
      case STATE_LINK_DOWN:
        processLinkDownEvents();
        break;
      case STATE_SYNC:
        processSyncEvents();
        break;
      case STATE_STOPPED:
        processStoppedEvents();
        break;
      case STATE_RUN:
        processRunEvents();
        break;
      case STATE_STOP_PLUGIN:
        processStopPluginEvents();
        break;
      default:
        if (Trace.willTrace(this, WLTraceManager.EXTERNAL_EVENT)){
          Trace.Trace(Gateway_stub.this, "dispatchStateTransition",
                      WLTraceManager.EXTERNAL_EVENT,
                      "Unknown State" + getState());
        }
        break;
    }
  }

  AdapterPlugin getAdapterPlugin(){
    Trace.assertTrue(_adapterPlugin != null,
                    "AdapterPlugin is not initialized");
    return _adapterPlugin;
  }
  MessageTransport getTransport(){
    Trace.assertTrue(_transport != null,
                    "Transport is not initialized");
    return _transport;
  }
  String getStateAsString(){return STATES[getState()];}
  AckDispatcher_Impl   getAckDispatcher(){
    Trace.assertTrue(_ackDispatcher != null,
                    "AckDispatcher is not initialized");
    return _ackDispatcher;
  }

  /**
   * Fetched lazily from the administrator on first use and then cached for the life of the stub.
   */
  TabularMessageMgr getTmManager(){
    if (_tmManager == null){
      _tmManager = _gwAdmin.getTmManager();
    }
    return _tmManager;
  }

  PluginMsgQueue getPluginMsgQ(){
    Trace.assertTrue(_pluginMsgQ != null,
                    "Transport is not initialized");
    return _pluginMsgQ;
  }


  /**
   * Blocks in the ack dispatcher until the remote side replies, then maps the outcome to
   * exceptions. REPLY_FAILURE becomes RemoteProcessingFailureException; REPLY_ERROR, a reply
   * timeout, and a reply that is not an RpcReplyCM become RemoteUnknownException. Any other status
   * is returned, and callers then test it for REPLY_SUCCESS themselves.
   */
  private RpcReplyCM sendRpcAndProcessResult(
      ControlMessage cm)
      throws MessageSendFailedException,
      RemoteProcessingFailureException,
      RemoteUnknownException{
  if (Trace.willTrace(this, WLTraceManager.CODE_MARKER)){
      Trace.Trace(Gateway_stub.this, "sendRpcAndProcessResult",
                WLTraceManager.CODE_MARKER,
                "Sending out " + cm);
  }
    RpcReplyCM reply=null;
    Object replyMsg=null;
    try{
      replyMsg=getAckDispatcher().sendRPC(cm);
      Trace.assertTrue(replyMsg!=null,"Received a null reply object from the RmiDriver");
      reply=(RpcReplyCM)replyMsg;
  if (Trace.willTrace(this, WLTraceManager.CODE_MARKER)){
      Trace.Trace(Gateway_stub.this, "sendRpcAndProcessResults",
                WLTraceManager.CODE_MARKER,
                "Received reply:" + reply);
  }

      // 1 = remote processing error
      if (reply.getReplyStatus()==RpcReplyCM.REPLY_FAILURE){
        throw new RemoteProcessingFailureException();
      }
      // 2 = unknown remote status
      if (reply.getReplyStatus()==RpcReplyCM.REPLY_ERROR){
        throw new RemoteUnknownException();
      }
    }catch (ReplyTimeoutException ex){
      throw new RemoteUnknownException("Reply timeout exception",ex);
    }
    catch(java.lang.ClassCastException ex){
        MessagingErrorManager.Get().
            GatewayPluginInternalError(Gateway_stub.this,
                                       "sendRpcAndProcessResult",
                                       ex,
                                       getConnectionName(),
                                       "Reply message was not understood");
        throw new RemoteUnknownException("Class casting exception",ex);
    }
  return reply;
  }

  /**
   * Priority order is link loss, then StopCM, then plugin up. Link loss moves to STOP_PLUGIN;
   * StopCM stops the plugin and returns to STOPPED; a plugin-up advisory is forwarded to the
   * remote side before RUN is entered.
   */
  private void processDownEvents(){
  // Ready for the remote side to start
  RpcReplyCM reply=null;
        if (receivedLinkDown()){
          try{
            changeState(STATE_STOP_PLUGIN);
          }catch(GatewayIllegalStateTransitionException ex){
            if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)){
              Trace.Trace(Gateway_stub.this, "processDownEvents",
                          WLTraceManager.INTERNAL_STATE,
                          ex.getMessage());
            }
          }
          return;
        }
        if (receivedStopCM()){
          stopFromMessage("Received StopCM while in DOWN state");
        } else {
          // If the advisory RPC fails or is rejected, the plugin-up flag stays set and the next
          // pass sends the advisory again.
          if (receivedPluginUp()){
            try{
              // The queue that carries plugin traffic must exist before RUN is announced; an
              // existing queue is reused.
              initPluginMsgQ();
              PluginUpAdvCM pluginUpAdvCM=
                  new PluginUpAdvCM();
              pluginUpAdvCM.setReason(1);
              reply=sendRpcAndProcessResult(pluginUpAdvCM);
              if (reply.getReplyStatus()== RpcReplyCM.REPLY_SUCCESS){ // success
                changeState(STATE_RUN);
                // Cleared only after the move to RUN, so a failed transition leaves the advisory
                // pending for retry.
                setReceivedPluginUp(false);
                // Nothing else can notify this fresh object, so the wait is a fixed 1-second pause
                // that gives the remote side time to enter RUN before the buffered messages
                // arrive.
                waitOnObject(new Object(), 1000,
                             "Waiting 1000msecs for skel to transtion to RUN state");
                // Drains messages buffered while not in RUN and then switches buffering off.
                sendMsgsFromPluginQueue();
              }
            }catch(MessageSendFailedException ex){
              if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)){
                Trace.Trace(Gateway_stub.this, "processDownEvents",
                    WLTraceManager.INTERNAL_STATE,
                    "Failed sending PluginUpAdvCM");
              }
            }catch(RemoteProcessingFailureException ex){
              if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)){
                Trace.Trace(Gateway_stub.this, "processDownEvents",
                    WLTraceManager.INTERNAL_STATE,
                    " RemoteProcessingFailureException " +
                    "Failed sending PluginUpAdvCM");
              }
            }catch(RemoteUnknownException ex){
              if (Trace.willTrace(this, WLTraceManager.EXTERNAL_STATE)){
                Trace.Trace(Gateway_stub.this, "processDownEvents",
                          WLTraceManager.EXTERNAL_STATE,
                          ex,
                          "Remote side unknown error. Failed sending PluginUpAdvCM");
              }
            }catch(GatewayIllegalStateTransitionException ex){
              if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)){
                Trace.Trace(Gateway_stub.this, "processDownEvents",
                          WLTraceManager.INTERNAL_STATE,
                          ex.getMessage());
              }
            }
          }
        }
  }


  /**
   * On the first pass (_ackDispatcher still null), initializeGatewayStub builds every component.
   * Later passes keep the ack dispatcher and plugin and only replace the transport and
   * control-message dispatcher. The state moves to STOPPED only once the link is reported up;
   * otherwise the next loop pass tries again.
   */
  private void processLinkDownEvents(){
  // Ready to creates connection to remote side
        if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)){
          Trace.Trace(Gateway_stub.this, "processLinkDownEvents",
                      WLTraceManager.INTERNAL_STATE,
                      "Attempting to initialize");
        }
        if (_ackDispatcher == null){
          try{
            initializeGatewayStub();
          }catch(GatewayException ex){
            if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)){
              Trace.Trace(Gateway_stub.this, "processLinkDownEvents",
                          WLTraceManager.INTERNAL_STATE,
                          ex.getMessage());
            }
            // A failed first initialization tears down whatever was created and returns;
            // _ackDispatcher is left null, so the next pass retries the full initialization.
            reset();
            return;
          }
        }else {

            // Destroy the old driver
            try{
              if (_transport!=null){
                ((RmiDriver)_transport).terminate("processLinkDownEvents: Terminating MessageTransport");
                // Blocks up to about 15 seconds for the driverTerminating callback before the old
                // transport reference is dropped.
                waitForDriverTerminatedEvent();
                _transport=null;
                System.gc();
                if (Trace.willTrace(this, WLTraceManager.LOCAL_DUMP)){
                  Trace.Trace(Gateway_stub.this, "processLinkDownEvents",
                              WLTraceManager.LOCAL_DUMP,
                              "Transport has been nulled");
                }
              }
            // Recreate transport only if it is still null
            if (_transport==null){
            // The dispatcher is recreated before the transport so that receiveMessage and
            // receiveRPC find one as soon as the new transport starts delivering.
            if (_dispatcher != null){
              _dispatcher.stop();
            }
            _dispatcher=null;
            initControlMessageDispatcher();
            initMessageTransport();
            // The surviving ack dispatcher is pointed at the new transport so later RPCs go over
            // the new link.
            getAckDispatcher().setMessageTransport(getTransport());
            }
          } catch(GatewayException ex){
            if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)){
              Trace.Trace(Gateway_stub.this, "processLinkDownEvents",
                          WLTraceManager.INTERNAL_STATE,
                          ex.getMessage());
            }
            // With _transport cleared while _ackDispatcher remains, the next pass takes this
            // rebuild branch again.
            _transport=null;
            return;
          }
          catch(java.lang.NullPointerException ex){
            if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)){
              Trace.Trace(Gateway_stub.this, "processLinkDownEvents",
                          WLTraceManager.INTERNAL_STATE,
                          ex.getMessage());
            }
            _transport=null;
            return;
          }
        }
        // Still have at least a transport to open a link with.
        if (_transport != null){
          // initMessageTransport has already waited once; if the flag is already set this returns
          // at once, and if the transport was abandoned nothing is waited for.
          waitForLinkUp();
        }
        // Without a link-up the state stays LINK_DOWN and run calls this handler again after its
        // next wait.
        if (receivedLinkUp()){
          try{
            changeState(STATE_STOPPED);
          }catch(GatewayIllegalStateTransitionException ex){
            if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)){
              Trace.Trace(Gateway_stub.this, "processLinkDownEvents",
                          WLTraceManager.INTERNAL_STATE,
                          ex.getMessage());
            }
          }
        }
  }


  /**
   * Entered from DOWN or RUN after link loss. The plugin is stopped before the transport is
   * dropped, and the state returns to LINK_DOWN for a reconnect.
   */
  private void processStopPluginEvents(){
  // stop plugin, then terminate the transport and return to LINK_DOWN
      stopPlugin();
      changeToLinkDown("processStopPluginEvents");
  }

  private void stopPlugin(){
    // Lets the plugin queue drain its outgoing messages for up to 5 seconds; messages still
    // pending after that are only reported.
    if (_pluginMsgQ != null){
      // Allow outgoing messages from plugin to drain out
      getPluginMsgQ().shutdown();
      // Signaled when the plugin queue is empty
      waitOnObject(_pluginMsgQMonitor, 5000,
                  "Waiting for PluginMsgQueue to shutdown");
      if (!getPluginMsgQ().isEmpty()){
        if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)){
          Trace.Trace(Gateway_stub.this, "processStopPluginEvents",
                      WLTraceManager.INTERNAL_STATE,
                      "Shutting down plugin while there are still messages pending on the Plugin MessageQueue");
        }
      }
    }
    // Discarded so that initPluginMsgQ builds a fresh queue on the next plugin-up advisory.
    _pluginMsgQ=null;

    try{
      if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)){
        Trace.Trace(Gateway_stub.this, "stopPlugin",
                    WLTraceManager.INTERNAL_STATE,
                    "Issuing command to stop the AdapterPlugin");
      }
      // Stop failures are traced and not rethrown, so callers always continue with their own state
      // change.
      _adapterPlugin.stop();
    }catch(com.cisco.msg.PluginException ex){
      if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)){
        Trace.Trace(Gateway_stub.this, "processStopPluginEvents",
                    WLTraceManager.INTERNAL_STATE,
                    "Failed trying to stop the AdapterPlugin");
      }
    }
    // Buffered messages never sent to the skel are dropped, and buffering is switched back on for
    // the next session.
    flushMsgsFromPlugin();
  }


  /**
   * Each pass counts a sync attempt, sends our GotTokenCM until it is accepted, waits up to 5
   * seconds for the remote token, and moves to SYNC once both tokens are exchanged.
   */
  private void processStoppedEvents(){
  // All initialization is complete. Waiting for sync docking
        RpcReplyCM reply=null;
        if (receivedLinkDown()){
          changeToLinkDown("processStoppedEvents");
        }
        // Entering or re-entering STOPPED gives the next SYNC phase a full DOWN_ATTEMPTS_MAX
        // budget.
        _downAttempts=0;
        // Ready to receive and send control messages
        _syncAttempts++;
        // Passes 1 to 5 are tolerated; on the 6th (6 > 5) the control-message dispatcher is
        // rebuilt and the connection restarts from LINK_DOWN. The counter itself is reset by
        // cleanupFlagsToStopped inside changeToLinkDown.
        if (_syncAttempts > SYNC_ATTEMPTS_MAX){
          if (_dispatcher != null){
            _dispatcher.stop();
          }
          _dispatcher=null;// Current dispatcher is likely corrupted
          initControlMessageDispatcher();
          changeToLinkDown("processStoppedEvents");// start over
        }
        //If synchronizing - sync attempts taken to mean that we've waiting too long
        // for the other side to synch
        if (!sentGotTokenCM()){
          // Any send failure or non-success reply returns from the handler, so the token is resent
          // on the next pass.
          GotTokenCM sendGotTokenCM=new GotTokenCM();
              try{
                reply=sendRpcAndProcessResult(sendGotTokenCM);
                if (reply.getReplyStatus()!=RpcReplyCM.REPLY_SUCCESS){ // not successful
                  return;
                }else{
                  setSentGotTokenCM(true);
                }
              }catch(MessageSendFailedException ex){
                if (Trace.willTrace(this, WLTraceManager.EXTERNAL_STATE)){
                  Trace.Trace(Gateway_stub.this, "processStoppedEvents",
                            WLTraceManager.EXTERNAL_STATE,
                            ex,
                            "Link failed while attempting to send " + sendGotTokenCM);
                }
              return;
              }catch(RemoteProcessingFailureException ex){
                if (Trace.willTrace(this, WLTraceManager.EXTERNAL_STATE)){
                  Trace.Trace(Gateway_stub.this, "processStoppedEvents",
                            WLTraceManager.EXTERNAL_STATE,
                            ex,
                            "Remote side processing error " + sendGotTokenCM);
                }
              return;
              }catch(RemoteUnknownException ex){
                if (Trace.willTrace(this, WLTraceManager.EXTERNAL_STATE)){
                  Trace.Trace(Gateway_stub.this, "processStoppedEvents",
                            WLTraceManager.EXTERNAL_STATE,
                            ex,
                            "Remote side unknown error " + sendGotTokenCM);
                }
              return;
              }
        }
        // Skipped when the remote token has already arrived; otherwise setReceivedGotTokenCM ends
        // the wait early.
        if(!receivedGotTokenCM()){
          waitOnObject(_recvdGotTokenCMMonitor, 5000,
                       "Waiting for GotTokenCM message from the remote side");
        }
        // Both directions must have completed; a remote token alone is not enough to move to SYNC.
        if (receivedGotTokenCM()&&sentGotTokenCM()){
          try{
            changeState(STATE_SYNC);
          }catch(GatewayIllegalStateTransitionException ex){
            if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)){
              Trace.Trace(Gateway_stub.this, "processStoppedEvents",
                          WLTraceManager.INTERNAL_STATE,
                          ex.getMessage());
            }
          }
        }
        if (Trace.willTrace(this, WLTraceManager.LOCAL_DUMP)){
          Trace.Trace(Gateway_stub.this, "processStoppedEvents",
                      WLTraceManager.LOCAL_DUMP,
                      getConnectionName() + " receivedGotTokenCM=" +
                      receivedGotTokenCM() + " sentGotTokenCM=" +
                      sentGotTokenCM() + " _syncAttempts=" + _syncAttempts);
        }
  }


  /**
   * Checked in priority order: link loss goes to STOP_PLUGIN, StopCM stops the plugin and returns
   * to STOPPED, and a plugin-down advisory drops back to DOWN.
   */
  private void processRunEvents(){
  //  Normal operation of connection
        if (receivedLinkDown()){
          try{
            changeState(STATE_STOP_PLUGIN);
          }catch(GatewayIllegalStateTransitionException ex){
            if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)){
              Trace.Trace(Gateway_stub.this, "processRunEvents",
                          WLTraceManager.INTERNAL_STATE,
                          ex.getMessage());
            }
          }
          return;
        }
        if (receivedStopCM()){
          stopFromMessage("Received StopCM from remote side while in RUN state");
          return;
        }
        if (receivedPluginDown()){
          try{
            // Back in DOWN, plugin output is buffered again until the next plugin-up handshake
            // completes and sendMsgsFromPluginQueue releases it.
            changeState(STATE_DOWN);
            setDelayMsgsFromPlugin(true);
            setReceivedPluginDown(false);
          }catch(GatewayIllegalStateTransitionException ex){
            if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)){
              Trace.Trace(Gateway_stub.this, "processRunEvents",
                          WLTraceManager.INTERNAL_STATE,
                          ex.getMessage());
            }
          }
        }
  }


  /**
   * Sends our filter table once it is accepted, waits up to 5 seconds for the remote SyncSub, and
   * when both are done hands over to makeReadyForDown to await a StartCM or StopCM.
   */
  private void processSyncEvents(){
  //  At this point, the current table of filters was sent to the
  //  remote connection, and the remote filter table will be exchanged.
  //  The Transport is ready to receive messages from the AdapterPlugin.
        RpcReplyCM reply=null;
        // Entering SYNC ends the token phase, so a later return to STOPPED starts its attempt
        // count from zero.
        _syncAttempts=0;
        if (receivedLinkDown()){
          changeToLinkDown("processSyncEvents");
        } else {
          _downAttempts++;
          if (Trace.willTrace(this, WLTraceManager.LOCAL_DUMP)){
            Trace.Trace(Gateway_stub.this, "processSyncEvents",
                        WLTraceManager.LOCAL_DUMP,
                        getConnectionName() + " _downAttempts=" +
                        _downAttempts);
          }
          // The 6th pass (6 > 5) abandons the link and returns to LINK_DOWN.
          if (_downAttempts > DOWN_ATTEMPTS_MAX){
            changeToLinkDown("processSyncEvents");
          }
          if (!sentSyncFilterCM()){
            // The table sent is whatever Filter_stub holds at this moment.
            SyncFilterCM syncFilterCM= _filterStub.syncFilterToMessage();
            try{
              reply=sendRpcAndProcessResult(syncFilterCM);
              if (reply.getReplyStatus()!=RpcReplyCM.REPLY_SUCCESS){ // not successful
                // A non-success reply leaves the flag false, so the table is sent again on the
                // next pass.
                setSentSyncFilterCM(false);
              }else{
                setSentSyncFilterCM(true);
              }
            }catch(MessageSendFailedException ex){
              if (Trace.willTrace(this, WLTraceManager.EXTERNAL_STATE)){
                Trace.Trace(Gateway_stub.this, "processSyncEvents",
                          WLTraceManager.EXTERNAL_STATE,
                          ex,
                          "Link failed while attempting to send " + syncFilterCM);
              }
            return;
            }catch(RemoteProcessingFailureException ex){
              if (Trace.willTrace(this, WLTraceManager.EXTERNAL_STATE)){
                Trace.Trace(Gateway_stub.this, "processSyncEvents",
                          WLTraceManager.EXTERNAL_STATE,
                          ex,
                          "Remote side processing error " + syncFilterCM);
              }
            return;
            }catch(RemoteUnknownException ex){
              if (Trace.willTrace(this, WLTraceManager.EXTERNAL_STATE)){
                Trace.Trace(Gateway_stub.this, "processSyncEvents",
                          WLTraceManager.EXTERNAL_STATE,
                          ex,
                          "Remote side unknown error " + syncFilterCM);
              }
            return;
            }
          }
          if (!receivedSyncSubCM()){
            waitToReceiveSyncSub();
          }
          // A received SyncSub alone does not proceed; our own filter table must also have been
          // accepted.
          if (receivedSyncSubCM()&& sentSyncFilterCM()){
            makeReadyForDown();
          }
        }
  }


  /**
   * Terminates the transport, waits for the driver's termination callback, terminates again if the
   * driver still reports that it is not terminated, and drops the reference either way. The state
   * then moves to LINK_DOWN, the flags are reset, and the thread pauses before reconnecting.
   */
  private void changeToLinkDown(String tag){
  //  Terminate the transport and return to the LINK_DOWN state
        try{
          if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)){
            Trace.Trace(Gateway_stub.this, tag,
                        WLTraceManager.INTERNAL_STATE,
                        "Terminate transport. Attempt to change state to " +
                        "LINK_DOWN");
          }
          try{
            if (_transport!=null){
              ((RmiDriver)_transport).terminate(
                  "Terminating MessageTransport");
              waitForDriverTerminatedEvent();
            }
            // The first terminate can leave the driver running. checkStatus decides whether a
            // second terminate is issued before the reference is dropped.
            if (_transport!=null){ // first terminate might fail
              // 4 = driver terminated
              if (!_transport.checkStatus(MessageTransport.DRIVER_TERMINATED)){
              ((RmiDriver)_transport).terminate(
                  "Terminating MessageTransport second time");
                _transport=null;
              }else{
                _transport=null;
              }
            }
          }catch (java.lang.NullPointerException npe){
            //ignore
          }
          // Allowed only from STOP_PLUGIN, STOPPED or SYNC (or LINK_DOWN itself, which is a quiet
          // no-op). From any other state the exception skips the flag reset and pause, although
          // the transport has already been terminated.
          changeState(STATE_LINK_DOWN);
          cleanupFlagsToLinkDown();
          // The state thread waits on its own Thread object, which no code in this file notifies,
          // so this is a pause of up to 5 seconds before the next reconnection attempt.
          synchronized(_thd){
            try{
              _thd.wait(5000);
            }catch(InterruptedException ex){
              //ignore
            }
          }
        }catch(GatewayIllegalStateTransitionException ex){
          if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)){
            Trace.Trace(Gateway_stub.this, tag,
                        WLTraceManager.INTERNAL_STATE,
                        ex.getMessage());
          }
        }
  }

  /**
   * Wakes stopPlugin's 5-second wait once the plugin queue reports it is empty.
   */
  void notifyPluginQueueEmpty(){
    synchronized(_pluginMsgQMonitor){
      if (Trace.willTrace(this, WLTraceManager.CODE_MARKER)){
        Trace.Trace(Gateway_stub.this, "notifyReceivedSync",
                  WLTraceManager.CODE_MARKER,
                  "Notify: Synchronization message from the remote side has arrived");
      }
      _pluginMsgQMonitor.notifyAll();
    }
  }

  /**
   * If the transport reference has already been dropped, nothing is set or notified, and a waiter
   * in waitForDriverTerminatedEvent finishes its iterations without being woken.
   */
  private void notifyDriverTerminated(){
    if (Trace.willTrace(this, WLTraceManager.CODE_MARKER)){
      Trace.Trace(Gateway_stub.this, "notifyDriverTerminated",
                  WLTraceManager.CODE_MARKER,
                  "Notify: Rmi Driver has terminated");
    }
    if (_transport!=null){
      synchronized(_transport){
        _driverTerminated = true;
        _transport.notifyAll();
      }
    }
  }


  /**
   * The flag is set under the same monitor that waitToReceiveSyncSub waits on, and the setter also
   * notifies the state monitor.
   */
  void notifyReceivedSyncSub(){
    synchronized(_recvdSyncSubMonitor){
      if (Trace.willTrace(this, WLTraceManager.CODE_MARKER)){
        Trace.Trace(Gateway_stub.this, "notifyReceivedSyncSub",
                  WLTraceManager.CODE_MARKER,
                  "Notify: SyncSubCM was received from the remote side");
      }
      setReceivedSyncSubCM(true);
      _recvdSyncSubMonitor.notifyAll();
    }
  }

  private void makeReadyForDown(){
  //  At this point, the current table of filters was sent to the
  //  remote connection, and the remote filter table will be exchanged.
  //  The Transport is ready to receive messages from the AdapterPlugin.
        if (Trace.willTrace(this, WLTraceManager.CODE_MARKER)){
          Trace.Trace(Gateway_stub.this, "makeReadyForDown",
                    WLTraceManager.CODE_MARKER,
                    "Waiting for a StartCM message");
        }
        // This loops until the state leaves SYNC, the link drops or the gateway is terminated.
        // Otherwise only startFromMessage, stopFromMessage, or a state change made by another
        // thread ends it. A failed plugin start ends it through shutDownConnection. Each pass
        // waits on the state monitor, which the flag setters notify.
        while(getState()==STATE_SYNC && !terminated() && !receivedLinkDown()){ // to ensure that state has not been changed to LINK_DOWN
          // Wait until we get a StartCM message or a StopCM message
          waitForStateChange();
          // StartCM is checked first, so if both commands are pending, the start wins. The start
          // moves the state to DOWN and the stop to STOPPED, and either move ends the loop.
          if (receivedStartCM()){
            startFromMessage("Received StartCM while in SYNC state");
          }else if (receivedStopCM()){ // Unexpected message
            stopFromMessage("Received StopCM while in SYNC state");
          }
        }
  }

  /**
   * The plugin is started before the move to DOWN, then queued filter modifications are applied
   * and the StartCM flag is cleared. A start failure is reported and shuts the whole connection
   * down on this thread; a rejected transition leaves the StartCM flag set.
   */
  private void startFromMessage(String tag){
    try{
      if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)){
        Trace.Trace(Gateway_stub.this, "startFromMessage",
                  WLTraceManager.INTERNAL_STATE,
                  "Starting the AdapterPlugin");
      }
      _adapterPlugin.start();
      changeState(STATE_DOWN);
      _filterStub.emptyFilterModificationQueue();
      setReceivedStartCM(false);
      MessagingErrorManager.Get().
          GatewayStartupInfo(Gateway_stub.this, "startFromMessage",
                             getConnectionName());
      return;
    }catch(GatewayIllegalStateTransitionException ex){
      if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)){
        Trace.Trace(Gateway_stub.this, "startFromMessage",
                    WLTraceManager.INTERNAL_STATE,
                    ex.getMessage());
      }
    }catch(com.cisco.msg.PluginException ex){
      MessagingErrorManager.Get().
          AdapterStartFailure(Gateway_stub.this, "startFromMessage",
                              ex,
                              getConnectionName());
      if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)){
        Trace.Trace(Gateway_stub.this, "startFromMessage "+
                    "Failed attempting to start AdapterPlugin",
                    WLTraceManager.INTERNAL_STATE,
                    ex.getMessage());
      }
      shutDownConnection();
      return;
    }
  }

  /**
   * Valid from SYNC, DOWN and RUN, each of which may move to STOPPED. The handshake flags are then
   * reset so the token and filter exchange runs again before any restart.
   */
  private void stopFromMessage(String tag){
    try{
      stopPlugin();
      changeState(STATE_STOPPED);
      cleanupFlagsToStopped();
    }catch(GatewayIllegalStateTransitionException ex){
      if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)){
        Trace.Trace(Gateway_stub.this, "stopFromMessage",
                    WLTraceManager.INTERNAL_STATE,
                    ex.getMessage());
      }
    }catch(com.cisco.msg.PluginException ex){
      if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)){
        Trace.Trace(Gateway_stub.this, "stopFromMessage",
                    WLTraceManager.INTERNAL_STATE,
                    ex.getMessage());
      }
    }
  }

  /**
   * Components are built in dependency order: control-message dispatcher, ack dispatcher,
   * transport, then the filter and exception-listener stubs, and last the plugin, whose
   * constructor receives both stubs.
   */
  private void initializeGatewayStub()
      throws GatewayException{
    Trace.assertTrue(_transport==null,"init method called out of sequence");
    try{
      if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)){
        Trace.Trace(Gateway_stub.this, "init",
                    WLTraceManager.INTERNAL_STATE,
                    "Initializing components of GatewayStub");
      }
      // Creating the transport blocks in waitForLinkUp; if the link never comes up,
      // changeToLinkDown clears _transport and the check below catches it.
      initControlMessageDispatcher();
      initAckDispatcher();
      // Create transport
      initMessageTransport();
      if (_transport == null){
        // Returning normally after reset leaves _ackDispatcher null, so processLinkDownEvents
        // skips the link wait and retries full initialization on its next pass.
        reset();
        return;
      }
      initFilterStub();
      initExceptionListenerStub();
      initAdapterPlugin();
    }catch(com.cisco.msg.UnableToLoadPluginException ex){
      MessagingErrorManager.Get().
          PluginLoadFailure(Gateway_stub.this, "initializeGatewayStub",
                            ex,
                            getConnectionName());
      throw new
      GatewayException("Failed to load AdapterPlugin during Gateway_stub startup",
                       ex);
    }catch (XMLException ex){
      throw new GatewayException("Failed to load XML file during " +
                                 "Gateway_stub startup - ", ex);
    }
  }

  /**
  Called when there is a failure to initialize the stub. The affect of this
  will be the LINK_DOWN state being restarted in hopes that the data members
  and references will be available.
  */
  private void reset(){
    // Each teardown step is wrapped separately so a missing or failing component does not stop the
    // rest. The plugin and filter stub are only stopped and cleared, not nulled, so the next
    // initialization reuses the same plugin instance.
    if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)){
      Trace.Trace(Gateway_stub.this, "reset",
                  WLTraceManager.INTERNAL_STATE,
                  "Reset data members to null");
    }
    try{
      ((RmiDriver)_transport).terminate("Gateway Stub was reset");
    }catch(Exception e){}
    _transport=null;
    try{
      _dispatcher.stop();
    }catch(Exception e){}
    _dispatcher=null;
    try{
      _filterStub.clear();
    }catch(Exception e){}
    try{
      _adapterPlugin.stop();
    }catch(Exception e){}

    try{
      _ackDispatcher.shutdown();
    }catch(Exception e){}
    _ackDispatcher=null;
    _pluginMsgQ=null;
    _pluginSubs.clear();
  }
  /**
   * Notifies the state monitor so the run loop and makeReadyForDown re-check the flag within their
   * current wait.
   */
  void setTerminated(boolean arg){
    _isTerminated=arg;
    notifyStateChange();
  }
  boolean terminated(){return _isTerminated;}

  /**
   * The driver is created with this stub as its listener, so linkUp, linkDown, driverTerminating
   * and message callbacks arrive here. Creation then blocks until the link is up or abandoned.
   * IllegalArgumentException and any other exception are turned into GatewayException.
   */
  private void initMessageTransport() throws GatewayException {
    try{
      Trace.assertTrue(_transport==null,"RmiDriver was already initialized");
      if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)){
        Trace.Trace(Gateway_stub.this, "initMessageTransport",
                    WLTraceManager.INTERNAL_STATE,
                    "Creating RmiDriver");
      }
      _transport = RmiDriver.create(_props.getLocalServerName(),
                                                 _props.getLocalRegistryPort(),
                                                 _props.getRemoteServerName(),
                                                 _props.getRemoteHost(),
                                                 _props.getRemoteRegistryPort(),
                                                 _props.getRMIDriverProps(),
                                                 this);
      waitForLinkUp();
      if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)){
        Trace.Trace(Gateway_stub.this, "initMessageTransport",
                    WLTraceMessage.INTERNAL_STATE,
                    "Created Gateway connection " + getConnectionName());
      }
      // The transport can be null here when waitForLinkUp gave up and changeToLinkDown dropped it;
      // the statistics are then left as they were.
      if (_transport!=null)
        _rmiStats = ((RmiDriver)_transport).getStatistics();
      _gateStats.reset();
    }catch(java.lang.IllegalArgumentException iae){
      throw new
      GatewayException("initMessageTransport - Failed to create RmiDriver. An illegal argument was passed to the constructor");
    }catch (Exception e){
      e.printStackTrace();
      throw new GatewayException("unexpected error in initMessageTransport " +
                                 e.getMessage());
    }
  }

  /**
   * An existing filter stub is cleared and reused rather than replaced, so the plugin built with
   * it keeps a valid reference.
   */
  private void initFilterStub(){
    if (_transport==null){
      Trace.assert_(this, "initFilterStub", "failed - _rmiDriver is null");
    }
    if (_filterStub==null){
      _filterStub=new Filter_stub(Gateway_stub.this);
    } else {
      _filterStub.clear();
    }
  }

  /**
   * Built lazily on the first plugin-up advisory, using the flush-on-disconnect property, and
   * reused until stopPlugin discards it.
   */
  private void initPluginMsgQ(){
    if (_pluginMsgQ==null){
      _pluginMsgQ=new
          PluginMsgQueue(Gateway_stub.this, _props.getFlushOnDisconnect(),
                         getConnectionName());
    }
  }

  /**
   * The terminated flag is set first so loops such as makeReadyForDown and waitForLinkUp stop. The
   * plugin is stopped only if it was started (DOWN or RUN). Dispatchers that were never created
   * are skipped by ignoring the NullPointerException, and subscriptions are deleted before the
   * driver is terminated.
   */
  private void shutDownConnection(){
    setTerminated(true);
    if (getState()==STATE_DOWN||getState()==STATE_RUN){
      stopPlugin();// Tell the plugin to shutdown
    }
    try{
      _dispatcher.stop();
    }catch(java.lang.NullPointerException e){
      //ignore
    }
    try{
      _ackDispatcher.shutdown();
    }catch(java.lang.NullPointerException e){
      //ignore
    }
    clearAllSubscriptions();
    // Pause of up to 5 seconds on the thread's own monitor, which no code in this file notifies,
    // before the driver is shut down.
    synchronized(_thd){
      try{
        _thd.wait(5000);
      }catch(InterruptedException ex){
        //ignore
      }
    }
    // Shut down the driver
    if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)){
      Trace.Trace(Gateway_stub.this, "shutDownConnection",
                  WLTraceManager.INTERNAL_STATE,
                  "Shutting down the RmiDriver");
    }
    try{
      ((RmiDriver)_transport).
          terminate("Gateway Stub was unloaded");
    }catch(java.lang.NullPointerException npe){
      //ignore
    }
    // Returns almost at once when the transport is already null, since each iteration then skips
    // its wait.
    waitForDriverTerminatedEvent();
    _transport = null;
    reset();
    cleanupFlagsToLinkDown();
    if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)){
      Trace.Trace(Gateway_stub.this, "shutDownConnection",
                  WLTraceManager.INTERNAL_STATE,
                  "Finished shutdown procedure");
    }
    // Set directly rather than through changeState because the table rejects LINK_DOWN from DOWN
    // or RUN; this restores the precondition startup checks.
    _state=STATE_LINK_DOWN;
  }


  /**
   * Waits in 1-second slices, up to 15 iterations, for notifyDriverTerminated. The flag stays true
   * from an earlier termination until cleanupFlagsToLinkDown clears it, and while it is true this
   * returns immediately.
   */
  private void waitForDriverTerminatedEvent(){
    if (!_driverTerminated){
      if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE))
        Trace.Trace(Gateway_stub.this, "waitForDriverTerminatedEvent",
                    WLTraceManager.INTERNAL_STATE,
                    "Waiting for RMIDriver to shut down and notify us");
    }
    int iter=0;
    while (!_driverTerminated&&(iter<TERMINATE_WAIT_ITER_MAX)){
      iter++;
      if (_transport!=null){
        synchronized(_transport){
          try{
            _transport.wait(1000);
          }catch(InterruptedException ex){
            //ignore
          }
        }
      }
    }
  }

  /**
   * Set this set to true when a StartCM message has been
   * received from the remote stub
   */
  void setReceivedStartCM(boolean arg){_receivedStartCM=arg; notifyStateChange();}
  /**
   * Each "received" setter stores the flag and notifies the state monitor, so the run loop reacts
   * within its current wait instead of after the full second.
   */
  boolean receivedStartCM(){return _receivedStartCM;}
  void setReceivedStopCM(boolean arg){_receivedStopCM=arg; notifyStateChange();}
  boolean receivedStopCM(){return _receivedStopCM;}
  boolean receivedGotTokenCM(){return _recvdGotTokenCM;}
  /**
   * Wakes both the 5-second wait in processStoppedEvents and the run loop.
   */
  void setReceivedGotTokenCM(boolean arg){_recvdGotTokenCM=arg;
  synchronized(_recvdGotTokenCMMonitor){_recvdGotTokenCMMonitor.notifyAll();}
  notifyStateChange();
}
  boolean receivedSyncSubCM(){return _recvdSyncSub;}
  void setReceivedSyncSubCM(boolean arg){_recvdSyncSub=arg;
  synchronized(_recvdSyncSubMonitor){_recvdSyncSubMonitor.notifyAll();}
  notifyStateChange();
}
  void setReceivedLinkUp(boolean arg){_recvdLinkUp=arg;notifyStateChange();}
  boolean receivedLinkUp(){return _recvdLinkUp;}
  void setReceivedLinkDown(boolean arg){_recvdLinkDown=arg; notifyStateChange();}
  boolean receivedLinkDown(){return _recvdLinkDown;}
  void setReceivedPluginUp(boolean arg){_recvdPluginUp=arg;notifyStateChange();}
  boolean receivedPluginUp(){return _recvdPluginUp;}
  void setReceivedPluginDown(boolean arg){_recvdPluginDown=arg;notifyStateChange();}
  boolean receivedPluginDown(){return _recvdPluginDown;}
  // The token types here are not important - what is important is the fact
  //  that state changes cannot take place until exchange have been sent along
  //  with a response and a response has been received
  void setSentGotTokenCM(boolean arg){_sentGotTokenCM=arg;}
  /**
   * The "sent" flags are written only by the state thread itself and therefore notify no one.
   */
  boolean sentGotTokenCM(){return _sentGotTokenCM;}
  void setSentSyncFilterCM(boolean arg){_sentSyncFilterCM=arg;
  }
  boolean sentSyncFilterCM(){return _sentSyncFilterCM;}
  void setDriverTerminated(boolean arg){_driverTerminated=arg;}
  boolean driverTerminated(){return _driverTerminated;}


  /**
   * The 1-second timeout bounds each run loop pass, so a notification that arrives while no one is
   * waiting delays handling by at most one second.
   */
  private void waitForStateChange(){
    synchronized(_stateChangeMonitor){
      try{
        _stateChangeMonitor.wait(1000);
      }catch(InterruptedException ex){
        //ignore
      }
    }
  }

  /**
   * Returns after a notification or 5 seconds; either way the caller re-reads the flag and decides
   * what to do.
   */
  private void waitToReceiveSyncSub(){
    synchronized(_recvdSyncSubMonitor){
      try{
        if (Trace.willTrace(this, WLTraceManager.CODE_MARKER)){
          Trace.Trace(Gateway_stub.this, "waitToReceiveSync",
                      WLTraceManager.CODE_MARKER,
                      "Waiting for synchronization message from the remote side");
        }
        _recvdSyncSubMonitor.wait(5000);
      }catch(InterruptedException ex){
        // ignore
      }
    }
  }

  /**
   * Drains the buffer in arrival order under its lock, sending each message straight over the
   * transport and counting it. A failed send is traced and the message is not retried, since it
   * has already been removed. Buffering is switched off before the lock is released.
   */
  private void sendMsgsFromPluginQueue(){
    if (Trace.willTrace(this, WLTraceManager.METHOD_CALL)){
      Trace.Trace(Gateway_stub.this, "emptyMsgsFromPluginQueue",
                  WLTraceManager.METHOD_CALL,
                  "Emptying queue of messages sent  by the AdapterPlugin" +
                  " before stub was in RUN state");
    }
    synchronized (_msgsFromPluginQueue){
      while (!_msgsFromPluginQueue.isEmpty()){
        ControlMessage cm=null;
        try{
          cm=(ControlMessage)(_msgsFromPluginQueue.remove(0));
          if (cm != null){
            _transport.sendMessage(cm);
            getStatistics().incrSentTabularMessagesToSkel();
          }
        }catch(MessageSendFailedException e){
        if (Trace.willTrace(this, WLTraceMessage.INTERNAL_STATE)){
          Trace.Trace(Gateway_stub.this, "onMsg",
                    WLTraceMessage.INTERNAL_STATE,
                    null,
                    toString() + "Transport unable to send ControlMessage=" +
                    cm);
        }
        }
      }
      setDelayMsgsFromPlugin(false);
    }
  }

  private void setDelayMsgsFromPlugin(boolean arg){
    // If false then allow msgs to be sent directly to the skel
    _delayMsgsFromPlugin=arg;

  }

  /**
   * The emptiness check outside the lock only decides whether to trace. The clear and the
   * re-enabling of buffering happen together under the queue lock.
   */
  private void flushMsgsFromPlugin(){
    if (!_msgsFromPluginQueue.isEmpty()){
      if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)){
          Trace.Trace(Gateway_stub.this, "flushMsgsFromPlugin",
                      WLTraceManager.INTERNAL_STATE,
                      "Flushing (destroying) messages in the msgsFromPlugin queue " +
                      "which were nver sent to the Gateway_skel.");
      }
    }
    synchronized(_msgsFromPluginQueue){
      _msgsFromPluginQueue.clear();
      setDelayMsgsFromPlugin(true);
    }
  }

  private void notifyStateChange(){
    synchronized (_stateChangeMonitor){
      _stateChangeMonitor.notifyAll();
    }
  }




  /**
   * Loops until the link-up flag or the terminated flag is set. Each pass polls the driver as a
   * backstop for the linkUp callback, returns without a link if the driver reports it has
   * terminated, and otherwise waits up to 5 seconds. On the 31st pass (31 > 30) the transport is
   * abandoned through changeToLinkDown.
   */
  private void waitForLinkUp(){
    int count=0;
    try{
      while (!(receivedLinkUp() || terminated())){
        count++;
        // changeToLinkDown nulls _transport, which is how callers such as initializeGatewayStub
        // detect that the link never came up.
        if (count>WAIT_LINK_UP_MAX){
          changeToLinkDown("waitForLinkUp");
          return;
        }else{
          // Check the status of transport only if no link-up signal received yet.
          // This just acts as an additional check.
          if (_transport!=null){
            // 1 = driver up
            if (_transport.checkStatus(MessageTransport.LINK_UP)){
              setReceivedLinkUp(true);
              if (Trace.willTrace(this, WLTraceManager.CODE_MARKER)){
                Trace.Trace(Gateway_stub.this, "waitForLinkUp",
                            WLTraceManager.CODE_MARKER,
                            "Detected linkUp, setting receivedLinkUp flag" +
                            getStateAsString());
              }
              return;
            }
            // 4 = driver terminated
            if (_transport.checkStatus(MessageTransport.DRIVER_TERMINATED)){
              if (Trace.willTrace(this, WLTraceManager.CODE_MARKER)){
                Trace.Trace(Gateway_stub.this, "waitForLinkUp",
                            WLTraceManager.CODE_MARKER,
                            "MessageTrasport is Terminated. Exiting wait loop" +
                            getStateAsString());
              }
              return;
            }
          }
          // linkUp notifies this monitor, ending the 5-second wait as soon as the callback fires.
          synchronized(_linkUpMonitor){
            try{
              if (Trace.willTrace(this, WLTraceManager.CODE_MARKER)){
                Trace.Trace(Gateway_stub.this, "waitForLinkUp",
                            WLTraceManager.CODE_MARKER,
                            "Waiting for linkUp event in state " + getStateAsString() +
                            " waitCount attempts="+count);
              }
              _linkUpMonitor.wait(5000);
            }catch (InterruptedException ex){
              //ignore
            }
          }
        }
      }
    }catch(java.lang.NullPointerException npe){
      if (Trace.willTrace(this, WLTraceManager.EXTERNAL_EVENT)){
          Trace.Trace(Gateway_stub.this, "waitForLinkUp",
                      WLTraceManager.EXTERNAL_EVENT,
                      "Caught NullPointerException - _transport was probably null");
      }
    }
  }

  /**
   * The default message is built only when tracing is on, and an interrupt simply ends the wait
   * early.
   */
  private void waitOnObject(Object obj, int msTimeout, String msg){
    synchronized (obj){
      try{
        if (Trace.willTrace(this, WLTraceManager.CODE_MARKER)){
          if (msg==null){
            msg="Waiting for notification on Object " + obj;
          }
          Trace.Trace(Gateway_stub.this, "waitOnObject",
                      WLTraceManager.CODE_MARKER,
                      msg);
        }
        obj.wait(msTimeout);
      }catch(InterruptedException ex){
        //ignore
      }
    }
  }

  /**
   * Created once and kept across reinitializations, so the plugin keeps the same listener.
   */
  private void initExceptionListenerStub(){
    if (_exceptionListenerStub==null){
      _exceptionListenerStub = new
          ExceptionListener_stub(this);
    }
  }

  /**
   * Always builds and starts a new dispatcher; callers stop and null the old one first.
   */
  private void initControlMessageDispatcher(){
    if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)){
      Trace.Trace(Gateway_stub.this, "initStubControlMessageDispatcher",
                  WLTraceManager.INTERNAL_STATE,
                  "Creating StubControlMessageDispatcher");
    }
    _dispatcher= new
        StubControlMessageDispatcher(Gateway_stub.this,
                                                   getConnectionName());
    _dispatcher.start();
  }

  /**
   * ACK type and maximum delay come from the stub properties. Any Throwable from construction or
   * start becomes a GatewayException without its cause.
   */
  private void initAckDispatcher() throws GatewayException{
    if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)){
      Trace.Trace(Gateway_stub.this, "initAckDispatcher",
                  WLTraceManager.INTERNAL_STATE,
                  "Creating AckDispatcher");
    }
    try{
      _ackDispatcher=  new
          AckDispatcher_Impl(Gateway_stub.this, getConnectionName(),
                             _props.getACKType(),
                             _props.getACKMaxDelay());
      _ackDispatcher.start();
    }catch(Throwable t){
      if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)){
        Trace.Trace(Gateway_stub.this, "initAckDispatcher",
                    WLTraceManager.INTERNAL_STATE,
                    "Failed to create AckDispatcher");
      }
      throw new GatewayException("Failed to create AckDispatcher");
    }
  }

  /**
   * Loads the plugin class named in PluginProps and calls its public constructor taking
   * (MessageAdapter, PluginProps, XMLSpec, Filter, ExceptionListener) in that order, passing this
   * stub as the adapter. A missing class, missing constructor, or any failure inside the
   * constructor becomes UnableToLoadPluginException.
   */
  private AdapterPlugin createPlugin(PluginProps props, XMLSpec spec,
                                   ExceptionListener l, Filter f)
      throws UnableToLoadPluginException{

    if (props==null){
      Trace.assert_(this, "createPlugin",
                    "Null PluginProps object");
    }
    if (spec ==null){
      Trace.assert_(this, "createPlugin",
                    "Null MessageSpec object");
    }
    if (l ==null){
      Trace.assert_(this, "createPlugin",
                    "Null ExceptionListener object");
    }
    if (f ==null){
      Trace.assert_(this, "createPlugin",
                    "Null Filter object");
    }
    AdapterPlugin plugin=null;
    Constructor cs=null;
    Class clz=null;
    try{
      clz=Class.forName(props.getClassName());
    }catch(java.lang.ClassNotFoundException cnfe){
      throw new UnableToLoadPluginException(props.getClassName(),cnfe);
    }
    // Plugin constructor signature
    Class cls[]=new Class[5];

    // Parameter types are resolved once and cached in static fields; index 3 is Filter and index 4
    // ExceptionListener, matching args[3] and args[4] below.
    cls[0]=(messageAdapterClass == null) ? (messageAdapterClass = loadClass("com.cisco.msg.MessageAdapter")) : messageAdapterClass;
    cls[1]=(pluginPropsClass == null) ?  (pluginPropsClass = loadClass("com.cisco.msg.PluginProps")) : pluginPropsClass;
    cls[2]=(xmlSpecClass == null) ? (xmlSpecClass = loadClass("com.cisco.msg.xml.XMLSpec")) : xmlSpecClass;
    cls[3]=(filterClass == null) ? (filterClass = loadClass("com.cisco.msg.util.Filter")): filterClass;
    cls[4]=(exceptionListenerClass == null) ? (exceptionListenerClass = loadClass("com.cisco.msg.ExceptionListener")) : exceptionListenerClass;
    try{
      cs=clz.getConstructor(cls);
    }catch(java.lang.NoSuchMethodException nsme){
      throw new UnableToLoadPluginException(props.getClassName(),nsme);
    }catch(java.lang.SecurityException se){
      throw new UnableToLoadPluginException(props.getClassName(),se);
    }
    try{
      Object args[]=new Object[5];
      args[0]=this;
      args[1]=props;
      args[2]=spec;
      args[3]=f;
      args[4]=l;
      if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)){
        Trace.Trace(Gateway_stub.this, "createPlugin",
                    WLTraceManager.INTERNAL_STATE,
                    "Creating AdapterPlugin");
      }
      plugin=(AdapterPlugin)cs.newInstance(args);
    }catch(Exception e){
      throw new UnableToLoadPluginException(props.getClassName(),e);
    }
    return plugin;
  }

  /**
   * The plugin is created only once; after reset it is reused, so its message specification is not
   * reloaded. An XMLException from the spec load reaches initializeGatewayStub, which turns it
   * into a GatewayException.
   */
  private void initAdapterPlugin()
      throws XMLException,
      UnableToLoadPluginException{
    if (_adapterPlugin ==null){
      PluginProps pluginProps=_props.getPluginProps();
        _adapterPlugin =
          createPlugin(pluginProps,
                       XMLSpecMgr.getSingleton().load(pluginProps.getMsgSpecsFile()),
                       _exceptionListenerStub,
                       _filterStub);
    }
  }

  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so callers need no
   * catch.
   */
  static Class loadClass(String name){
    try {
      return Class.forName(name);
    } catch(ClassNotFoundException cnfe) {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }

  /**
   * Cached on first use by createSubscription and createPlugin through loadClass, then reused.
   */
  static Class destinationClass;
  static Class adapterListenerCallbackClass;
  static Class messageAdapterClass;
  static Class pluginPropsClass;
  static Class xmlSpecClass;
  static Class filterClass;
  static Class exceptionListenerClass;
}
