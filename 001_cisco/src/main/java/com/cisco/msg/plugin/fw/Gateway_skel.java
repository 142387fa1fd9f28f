package com.cisco.msg.plugin.fw;

import com.cisco.ics.util.log.trace.WLTraceManager;
import com.cisco.msg.AdapterListenerCallback;
import com.cisco.msg.AdapterPlugin;
import com.cisco.msg.ExceptionListener;
import com.cisco.msg.MessageAdapter;
import com.cisco.msg.NoMatchException;
import com.cisco.msg.PluginException;
import com.cisco.msg.PluginProps;
import com.cisco.msg.PluginStatistics;
import com.cisco.msg.TabularMessage;
import com.cisco.msg.util.Filter;
import com.cisco.msg.util.Trace;
import com.cisco.msg.xml.XMLSpec;
import com.cisco.resource.messaging.MessagingErrorManager;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.jms.Destination;

/**
 * Firewall Gateway plugin skeleton. It keeps a pool of gateway connections, each
 * running in its own daemon thread, and publishes through the connection that
 * currently holds the token. Subscriptions are handled by a ControlMessageDispatcher.
 */
public final class Gateway_skel extends AdapterPlugin {
    
                                                     
    /**
     * The destination plays no part in routing; every message goes to the connection that
     * currently holds the token.
     */
    public void publish(Destination dest, TabularMessage bts) throws PluginException {
        getActiveConnection().publish(bts);
    }
    
  
    public void publish(Destination dest, TabularMessage[] bts) throws PluginException {
        getActiveConnection().publish(bts);
    }
    
    
  /**
   * <p>Marks the plugin as started.
   *
   * @exception PluginException this exception may be thrown by plugins this is
   * thrown by the PluginInterface implementor
   */
    public void start() throws PluginException {
        // Only the started flag changes here; the connection threads were already started by the
        // constructor.
        if (!isStarted()) {
            isStarted(true);
            if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)) Trace.Trace(this, "start", WLTraceManager.INTERNAL_STATE, "The Firewall Gateway plugin " + getPluginName() + " has been started");
        } else {
            if (Trace.willTrace(this, WLTraceManager.EXTERNAL_STATE)) Trace.Trace(this, "start", WLTraceManager.EXTERNAL_STATE, "Plugin has already been started, ignoring duplicate start comand");
        }
    }
    
    
  /**
   * <p>Stops the active connection and marks the plugin as stopped.
   *
   * @exception PluginException this exception may be thrown by plugins this is
   * thrown by the PluginInterface implementor.
   */
    public void stop() throws PluginException {
        if (isStarted()) {
            // Only the active connection is stopped; the other pooled connection threads keep
            // running. The flag is cleared only after that stop returns, so a stop that throws
            // leaves the plugin marked as started.
            getActiveConnection().stop();
        isStarted(false);
        if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)) Trace.Trace(this, "stop", WLTraceManager.INTERNAL_STATE, "The Firewall Gateway plugin " + getPluginName() + " has been stopped");
        } else {
            if (Trace.willTrace(this, WLTraceManager.EXTERNAL_STATE)) Trace.Trace(this, "stop", WLTraceManager.EXTERNAL_STATE, "Plugin has already been stopped, ignoring duplicate stop comand");
        }
    }
    
    
    /**
     * Subscriptions belong to the shared dispatcher, not to any single pooled connection.
     */
    public void createSubscription(Destination dest, AdapterListenerCallback listener) throws PluginException {
        getDispatcher().createSubscription(dest, listener);
    }
    
    
    public void deleteSubscription(Destination dest) throws PluginException, NoMatchException {
        getDispatcher().deleteSubscription(dest);
    }
    
        
  /**
   * <p>
   * This constructor performs the following operations:
   * </p>
   * <ul><li>
   * Creates the control message dispatcher;
   * </li></ul>
   * <ul><li>
   * Extracts (from the <code>props</code> parameter) a list of properties for
   *          each of the defined Gateway and stores them;
   * </li></ul>
   * <ul><li>
   * Initializes one MSG Plugin Connection for each entry in the list of
   *          Gateway Connections and stores them internally as Gateway instances;
   * </li></ul>
   * <ul><li>
   * Initializes an instance of the GWConnectionScheduler.
   * </li></ul>
   *<p>
   *
   * @param parent the message adapter owning this plugin
   * @param props the plugin properties
   * @param spec  the MessageSpec, in other words, the supported types for publication in this plugin.
   * @param filter     the MessageFilter, in other words, the supported types for subscription in this plugin.
   *@param adptListener        listener to the adapter, callers must implement this interface to receive notifications
   * @exception PluginException   throws this exception, if there is a problem with the
   *                            properties.
   */
    public Gateway_skel(MessageAdapter parent, PluginProps props, XMLSpec spec, Filter filter, ExceptionListener adptListener) throws PluginException {
        // Order matters. The dispatcher must exist before the connections, because each
        // Gateway_connect is given getDispatcher(), which asserts it is set. The pool is built
        // from the connections, and only then can the scheduler hand out the token.
        super(parent, props, spec, filter, adptListener);
        
        try{
                
        if (Trace.willTrace(this, WLTraceManager.EXTERNAL_STATE)) Trace.Trace(this, "<init>", WLTraceManager.EXTERNAL_STATE, "Creating Gateway Skeleton " + getPluginName());
        
        //Initialize the dispatcher.
        _dispatcher = new ControlMessageDispatcher(this, getPluginName(), parent, filter, adptListener);
        //Initialize the gateway connections.
        _connections = initializeConnections(extractGWConnectProperties(props));
        //Initialize the scheduler and its pool of connections.
        _scheduler = new GWRoundRobinScheduler();
        // A failure to build the pool is reported and then rethrown, so construction fails.
        try {
            _scheduler.createPool(_connections);
        } catch (com.cisco.msg.IllegalArgumentException e) {
            MessagingErrorManager.Get().GatewayPluginInternalError(this, "<init>", e, getPluginName(), "Unable to create a pool of connections");
            throw e;
        }
        
        //Token is initially available. So assign first active connection
        //returned by the scheduler.
        tokenMakeAvailable();
        }catch(Throwable t){
            // Every Throwable, including Errors and assertion failures, reaches the caller as a
            // PluginException.
            throw new PluginException("Caught exception in Gateway constructor", t);
        }
    }
    
  /**
   * <p>Stops the dispatcher and terminates all gateway connections.
   *
   * @exception PluginException this exception may be thrown by plugins. This is
   * thrown by the PluginInterface implementor.
   */
    public void unload() throws PluginException {
        if (Trace.willTrace(this, WLTraceManager.STATIC_FIELD)) Trace.Trace(this, "unload", WLTraceManager.STATIC_FIELD, "Unloading the Gateway Skeleton " + getPluginName());
        // The dispatcher is stopped before the connections are terminated; a failure in either
        // step is rethrown as a PluginException.
        try{
            //Stop the dispatcher for payload.
            _dispatcher.stop();

            //Terminate all the connections.
            terminateConnections();
        }catch(Throwable th){
            throw new PluginException("Unable to unload plugin " + getPluginName(), th);
        }
    }
    
    
    /**
     * Provides information about the remote endpoint with which the active connection
     * is currently connected.
     *
     * @return PluginStatistics This object consists of 2 strings: remote client host name
     * and remote client host IP.
     */
    public com.cisco.msg.PluginStatistics getStatistics() throws PluginException {
        
        String remoteClientHostName = getActiveConnection().getTransport().getConnectionInfo().getRemoteClientHostName();
        String remoteClientHostIP = getActiveConnection().getTransport().getConnectionInfo().getRemoteClientHostIP();
        PluginStatistics stats = new PluginStatistics(remoteClientHostName, remoteClientHostIP);
        return stats;
    }
    
    void tokenMakeAvailable() {
        if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)) Trace.Trace(this, "tokenMakeAvailable", WLTraceManager.INTERNAL_STATE, "Token was released by " + _activeConn);
        try {
            // The connection is assigned before it is given the token, so getActiveConnection
            // already returns it. If the pool is empty, _activeConn keeps its previous value,
            // which is null at construction and after unload.
            assignActiveConnection(_scheduler.schedule());
            getActiveConnection().haveToken(true);
        } catch (ConnectionPoolEmptyException e) {
            if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)) Trace.Trace(this, "tokenMakeAvailable", WLTraceManager.INTERNAL_STATE, "Connection pool is empty or had been reset");
        }
    }
    
    boolean isStarted() {
        return _isStarted;
    }
    
    private void isStarted(boolean isStarted) {
        _isStarted = isStarted;
    }
    
  /**
   *This method creates and initializes connection objects that correspond to various
   * Gateway connections. It also creates a daemon thread per connection.
   *
   */
    private Vector initializeConnections(Vector gwProps) {
        // Each connection thread is started at once, while the plugin is still being constructed:
        // before the scheduler pool exists and before start() is called. Daemon threads do not
        // keep the JVM alive. The list keeps the order of gwProps.
        Trace.assertTrue(gwProps != null);
        Gateway_connect gwConnection;
        Thread connThread;
        Vector list = new Vector(gwProps.size());
        int count = 0;
        while(count < gwProps.size()) {
            gwConnection = new Gateway_connect(this, (GatewayProps)gwProps.elementAt(count), getMessageAdapter(), getExceptionListener(), getDispatcher());
            list.add(gwConnection);
            connThread = new Thread(gwConnection, gwConnection.getConnectionName());
            connThread.setDaemon(true);
            connThread.start();
            if (Trace.willTrace(this, WLTraceManager.EXTERNAL_STATE)) Trace.Trace(this, "initializeConnections", WLTraceManager.EXTERNAL_STATE, "Started daemon thread for " + gwConnection.getConnectionName());
            count++;
        }
        return list;
    }
    
  /**
   * Method called by unload to get all Gateway Connections to terminate
   * their daemon threads and exit.
   */
    private void terminateConnections() {
        Gateway_connect gwConn;
        for(Iterator iter = _connections.iterator(); iter.hasNext(); ) {
            gwConn = (Gateway_connect)iter.next();
            // Only sets the termination flag; the threads are not joined, so they may still be
            // running when unload returns.
            gwConn.terminated(true);
            if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)) Trace.Trace(this, "terminateConnections", WLTraceManager.INTERNAL_STATE, "Terminated " + gwConn.getConnectionName());
        }
        // After this, getActiveConnection fails its assertion and toString reports 0 pooled
        // connections.
        _connections.clear();
        _scheduler.removeAll();
        _activeConn = null;
    }
    
  /**
   * This method extracts Gateway properties from the PluginProps and 
   * populates a vector with them. Keys sharing the same connection name
   * (the part before the first dot) are processed only once. A key without
   * a dot configures a single unnamed connection.
   *
   *@param props PluginProps that will be parsed for Connect properties.
   *@return populated Vector with Gateway properties.
   */
    private Vector extractGWConnectProperties(PluginProps props) throws PluginException {
        //Make sure properties are available.
        Vector gwProps = new Vector();
        
        String key, connectName = "";
        int index;
        boolean singlemode = false, alldone = false;
        Hashtable names = new Hashtable();
        Properties propsobj = props.getParams();
        // Each distinct connection name, taken as the text before the first dot, yields one
        // GatewayProps. For example, "east.host", "east.port" and "west.host" give two entries.
        // All keys are read. A dot-less key mixed with dotted keys makes the method throw,
        // whatever the enumeration order.
        for(Enumeration enum_ = propsobj.keys(); enum_.hasMoreElements(); ) {
            key = (String)enum_.nextElement();
            index = key.indexOf('.');
            if (Trace.willTrace(this, WLTraceManager.LOCAL_DUMP)) Trace.Trace(this, "extractGWConnectProperties", WLTraceManager.LOCAL_DUMP, "Processing key " + key);
            if (index == -1) {//Simple property.
                if (singlemode == false) {
                    connectName = "";
                    if (alldone) continue;//The unnamed connection is already added.
                    alldone = true;
                } else {
                    if (Trace.willTrace(this, WLTraceManager.EXTERNAL_EVENT)) Trace.Trace(this, "extraceGWConnectProperties", WLTraceManager.EXTERNAL_EVENT, "Gateway " + key + " is not configured correctly");
                    throw new PluginException("Gateway " + key + " is not configured correctly");
                }
            } else {
               if (alldone) {
                   if (Trace.willTrace(this, WLTraceManager.EXTERNAL_EVENT)) Trace.Trace(this, "extraceGWConnectProperties", WLTraceManager.EXTERNAL_EVENT, "Gateway " + key + " is not configured correctly");
                   throw new PluginException("Gateway " + key + " is not configured correctly");
               }
               connectName = key.substring(0, index);//Get the first bit of key as connectName.
               singlemode = true;
               //Is the current connectName taken?
               if (names.containsKey(connectName)) {
                  // Later keys of an already seen connection are skipped, so each name is added
                  // only once.
                  continue;//Skip the ones that are already taken.
               } else {
                  names.put(connectName, connectName);//Mark this name as used.
               }
               new GatewayProps(connectName, propsobj);//Throw PluginException if the properties are not proper.
            }
            gwProps.addElement(new GatewayProps(connectName, propsobj));//Create new GWP, and add it to the Vector.
            if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)) Trace.Trace(this, "extractGWConnectProperties", WLTraceManager.INTERNAL_STATE, "Done parsing properties for " + connectName);
        }
        // An empty parameter set never enters the loop and leaves gwProps empty, which fails this
        // check.
        Trace.assertTrue(gwProps != null && !gwProps.isEmpty(), "Firewall Gateway properties are not valid");
        if (Trace.willTrace(this, WLTraceManager.CODE_MARKER)) Trace.Trace(this, "extractGWConnectProperties", WLTraceManager.CODE_MARKER, "Found properties for " + gwProps.size() + " Gateway Connections");
        return gwProps;
    }
    
    /**
     * Null before a token has been assigned, when the pool was empty, and after unload.
     */
    Gateway_connect getActiveConnection() {
        Trace.assertTrue(_activeConn != null);
        return _activeConn;
    }
    
    private void assignActiveConnection(Gateway_connect conn) {
        Trace.assertTrue(conn != null);
        _activeConn = conn;
    }
    
    private ControlMessageDispatcher getDispatcher() {
        Trace.assertTrue(_dispatcher != null);
        return _dispatcher;
    }
    
  /**
   * Returns this GatewaySkeleton in a string representation.
   *
   *@return string representation of this GatewaySkeleton
   */
    public String toString() {
        StringBuffer buffer = new StringBuffer("GatewaySkeleton(");
        buffer.append(getPluginName());
        buffer.append(", ");
        buffer.append(_connections.size());
        buffer.append(" pooled connections)");
        return buffer.toString();
    }
    
  private boolean _isStarted = false;
  private int _alcCounter = 0;
  private Gateway_connect _activeConn = null;
  private GWConnectScheduler _scheduler = null;
  private ControlMessageDispatcher _dispatcher = null;
  /**
   * Replaced in the constructor by the list from initializeConnections and emptied on unload.
   */
  private Vector _connections = new Vector();
}
