package com.cisco.msg.plugin.socket;

import com.cisco.ics.util.log.LogMgr;
import com.cisco.ics.util.log.trace.WLTraceManager;
import com.cisco.msg.ExceptionListener;
import com.cisco.msg.PluginException;
import com.cisco.msg.util.Trace;
import com.cisco.resource.messaging.MessagingErrorManager;

import java.io.IOException;
import java.net.Socket;
import java.util.Properties;

/**
 * This class actively connects over TCP/IP to a primary or backup CTI server,
 * alternating between the two configured hosts until a connection is made.
 * Once connected, the communication is managed the same way as in the ConnectionServer.
 */
public class ConnectionClient extends ConnectionServer {

    /**
     * Used only for its level threshold when a bad port value is logged.
     */
    private LogMgr log = LogMgr.getSingleton();

    /**
     * Starts the thread for this ConnectionClient object and prepares to
     * connect to the server.
     *
     * @throws PluginException failed to start ConnectionClient thread
     */
    public synchronized void startup ()
        throws PluginException
    {
        
        // The first call creates the daemon state thread, which does not keep the JVM alive. A
        // later call keeps that thread and drops the current connection. Either way the state is
        // reset to 0 so a new socket is sought.
        try {
            // Set before anything can fail, so the catch below has a single flag to undo.
            _isStarted = true;
            if (_stateTransitThread == null) {
                _stateTransitThread =
                    new Thread(this, this.toString());
                _stateTransitThread.setDaemon(true);
                _stateTransitThread.start();
            }
            else {
                // clean up old stuff on restart
                terminateConnection("Invalidating old connections");
            }
            // state 0: a socket is needed
            changeState(STATE_WAITING);
        }
        catch(Throwable e) {
            // On any failure the started flag, the thread and the connection are undone, and the
            // thread reference is cleared so the next startup() makes a fresh thread.
            _isStarted = false;
            if (_stateTransitThread != null) {
                _stateTransitThread.interrupt();
                _stateTransitThread = null;
            }
                terminateConnection(e.getMessage());
            throw new PluginException("Unable to start " + _plug.getPluginName(), e);
        }
    }
    
    // The user has asked to stop the conn client
    public synchronized void shutdown() {
      // Back to state 0 before the connection is torn down. The thread is interrupted and dropped
      // so a later startup() creates a new one.
      changeState(STATE_WAITING);
      terminateConnection("Plugin was stopped by the application");
      _isStarted = false;
      if (_stateTransitThread != null) {
          _stateTransitThread.interrupt();
      }
      _stateTransitThread = null;
      _eList.pluginDown(_plug, ExceptionListener.DOWN_MA_REQUESTED,
                       _plug.getPluginName() + " was stopped by the application", null);       
    }

    /* 
     * This is the method that is called once a socket to the server has been created
     */
    protected void checkAndConfigureSocket() {
        // Precondition: waitForConnection has just created _socket and moved to state 1.
        Trace.assertTrue( (_socket != null), "Client socket is not valid");

        /* Linger with a zero timeout so that closing the socket resets the connection
           instead of leaving it in TIME_WAIT state
           Disable Nagle's algorithm so that small messages are sent without delay
           Set socket read timeout; a value of 0 means wait infinitely.
        */
        try {
            _in = _socket.getInputStream();
            _out = _socket.getOutputStream();
            _socket.setSoLinger( true, /* on/off */ 0 /* timeout */ );
            _socket.setTcpNoDelay(true);    // this turns off Nagle's algorithm
            // _socketReadTout is already in milliseconds, for example 30 seconds is stored as
            // 30000.
            _socket.setSoTimeout( _socketReadTout ); 

            if (Trace.willTrace(this, WLTraceManager.LOCAL_DUMP))
                Trace.Trace(this, "checkAndConfigureSocket", WLTraceManager.LOCAL_DUMP, 
                            "Socket parameters: Linger(" + _socket.getSoLinger() + ")," +
                            " Nagle's algorithm off(" + _socket.getTcpNoDelay() + ")," +
                            " Read timeout(" + _socket.getSoTimeout() + ")");            
        }
        catch(IOException e) {
            terminateConnection(e.getMessage());
            changeState(STATE_WAITING);
            return;
        }

        MessagingErrorManager.Get().SocketPluginConnectionUpNotice(this,
                        "checkAndConfigureSocket", _plug.getPluginName(),
                        _socket.getInetAddress().getHostAddress(),
                        _socket.getLocalPort());
        
        // lets an external entity know that the plugin is up and running
        _eList.pluginUp( _plug, ExceptionListener.UP_TRANSPORT_RESTARTED);   
        
        // State 2 follows state 1 (socket created) once the socket is configured and the plugin
        // has been reported up.
        changeState(STATE_READY);    
    
        // Kept for getStatistics, and stays "" until the first successful connection.
        _serverHostName = _socket.getInetAddress().getHostAddress();
    }  
    
    public String getServerHostName() {
        return _serverHostName;
    }

    /**
     *  This is where we make a connection attempt to the active host.
     *  Whether it succeeds or not, the next call tries the other host.
     */
    protected void waitForConnection() {
        // Makes only one attempt per call and relies on the caller to call again. Success or
        // failure, _activeHost then advances, so attempts alternate between primary and backup:
        // from index 1 the next is (1+1)%2 = 0.
        try {
            /*
                Don't block here very long - just make one attempt to connect to
                the server
            */
            if (_hosts == null || _ports == null) 
                throw new Exception("Not configured yet");
            // A missing or empty host also skips the reconnect sleep below, so an unset host adds
            // no delay before the other host is tried.
            if (_hosts[_activeHost] == null || _hosts[_activeHost].equals(""))
                throw new Exception("Host is not defined.");

            // This constructor resolves the name and connects in one step, so an unknown host or a
            // refused connection both land in the catch.
            _socket = new Socket(_hosts[_activeHost], _ports[_activeHost]);
            if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE))
                Trace.Trace(this, "waitForConnection", WLTraceManager.INTERNAL_STATE, 
                            "Created new client socket" + _socket);
            // state 1: the socket has been created
            changeState(STATE_CONFIGURE);
        }
        catch(Throwable e) {
            if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE))
                Trace.Trace(this, "waitForConnection", WLTraceManager.INTERNAL_STATE, 
                "" + e.toString() + ": Unable to find server at " + _hosts[_activeHost] + " port " + _ports[_activeHost]);
            // sleep and try again
            try {
                // Sleeps only for a defined host, spacing attempts by _reconnectTimeout ms (5000
                // by default). An interrupt just ends the sleep early.
                if (_hosts[_activeHost] != null && !_hosts[_activeHost].equals(""))
                    Thread.currentThread().sleep(_reconnectTimeout);
            } catch (InterruptedException ie) {
            }
        }
        // prepare for the next connection
        _activeHost = (_activeHost+1) % TOTAL_HOSTS;
    }

    /**
     * Not used - the client's parameters are read by setMyPluginParameters.
     */
    protected void setPluginParameters(java.util.Properties props) {}


    // The ConnectionClient version - reads the client's connection parameters
    protected void setMyPluginParameters(Properties props)
        throws PluginException
    {
        // name and value always hold the property being parsed, so the outer NumberFormatException
        // handler can name it.
        String error = null;
        String name = null;
        String value = null;

        try {

            //   PRIMARY PORT
            //   'primaryCtiServerPort' property
            //   Plugin will connect to ctiserver on this port.
            _activeHost = 0;
            // Index 0 is the primary and index 1 the backup in both arrays. _activeHost was reset
            // to 0 so the first attempt goes to the primary.
            _ports = new int[TOTAL_HOSTS];
            _hosts = new String[TOTAL_HOSTS];
            name = CTIServerPluginProps.PRIMARY_PORT;
            value = props.getProperty(name);
            if(value != null && !value.equals("")) {
               try {
                  // An unparsable port is logged and replaced by 1, which passes the range check.
                  _ports[0] = Integer.parseInt(value);
               }
               catch(NumberFormatException nfe) {
                  LogMgr.logErr(log.getLevelThreshold(), nfe, this, this.toString(),
                                "Invalid parameter specified in Firewall Gateway property file for " +
                                name);
                  _ports[0] = 1;
               }
               //   check range
               if (_ports[0] < 1 || _ports[0] > 65535) {
                  // Each failed check overwrites error, so only the last problem found is
                  // reported. The exception is thrown once, after every property has been read.
                  error = name
                     + " parameter must be an integer between 1 and 65535.";
               }
            } else {
               // A missing port is only logged, not recorded in error, so the port stays 0.
               LogMgr.logErr(log.getLevelThreshold(), null, this, this.toString(),
                             " parameter must be specified in Firewall Gateway property file for " +
                             name);
            }
            //   BACKUP PORT
            //   'backupCtiServerPort' property
            //   Plugin will connect to ctiserver on this port
            name = CTIServerPluginProps.BACKUP_PORT;
            value = props.getProperty(name);
            if(value != null && !value.equals("")) {
               try {
                  _ports[1] = Integer.parseInt(value);
               }
               catch(NumberFormatException nfe) {
                  LogMgr.logErr(log.getLevelThreshold(), nfe, this, this.toString(),
                                "Invalid parameter specified in Firewall Gateway property file for " +
                                name);
                  _ports[1] = 1;
               }

               //   check range
               if (_ports[1] < 1 || _ports[1] > 65535) {
                  error = name
                     + " parameter must be an integer between 1 and 65535.";
               }
            } else {
               LogMgr.logErr(log.getLevelThreshold(), null, this, this.toString(),
                             "parameter must be specified for " + name);
            }
            //   PRIMARY Hostname
            //   'primaryCtiServerHostname' property
            //   The hostname where ctiserver is running.
            //   No default - must be supplied.
            name = CTIServerPluginProps.PRIMARY_HOST;
            value = props.getProperty(name);
            if (value != null) {
               // An empty string is accepted here. waitForConnection treats it as an undefined
               // host.
               _hosts[0] = value;
            }
            else {
               error = name + " parameter must be specified.";
            }
            //   BACKUP Hostname
            //   'backupCtiServerHostname' property
            //   The hostname where ctiserver is running.
            //   No default - must be supplied.
            name = CTIServerPluginProps.BACKUP_HOST;
            value = props.getProperty(name);
            if (value != null) {
                _hosts[1] = value;
            }
            else {
                error = name + " parameter must be specified.";
            }
            //   READ TIMEOUT
            //   'socketReadTimeout' property
            //   Sets the socket read timeout in seconds; 0 waits forever
            name = CTIServerPluginProps.SOCKET_READ_TIMEOUT;
            // A default is given, so value is not null here.
            value = props.getProperty(name, CTIServerPluginProps.SOCKET_READ_TIMEOUT_DEFAULT);
            if (value != null) {
                    // Seconds to milliseconds, for example 30 becomes 30000. A non-numeric value
                    // goes to the outer catch and is reported with the property name.
                    _socketReadTout = Integer.parseInt(value) * 1000;
                if (_socketReadTout < 0)
                    error = name + "parameter must be a positive integer or 0 for infinite timeout";
            }
            else
                error = name + " parameter must be specified.";
                
            //  WAIT FOR APPLICATION
            //  'waitForApplication' property
            //  Time in seconds to wait for the application on the other end
            //  to send an application.start message.
            //  Default is not to wait (0)
            name = CTIServerPluginProps.WAIT_FOR_APP;
            value = props.getProperty(name, CTIServerPluginProps.WAIT_FOR_APP_DEFAULT);
            if (value != null) {
                    // The 1000L multiplier makes the arithmetic long, for example 10 becomes 10000
                    // ms.
                    _waitForApp = Integer.parseInt(value) * 1000L;
                if (_waitForApp < 0)
                    error = name + " parameter must be a positive integer.";
            }
            else
                error = name + " parameter must be specified.";
            
            // RECONNECT TIMEOUT
            // 'reconnectTimeout' property
            // Time in seconds to wait after a failed connection attempt before the next one
            name = CTIServerPluginProps.RECONNECT_TIMEOUT;
            value = props.getProperty(name, CTIServerPluginProps.RECONNECT_TIMEOUT_DEFAULT);
            if (value != null) {
                    // For example the default 5 becomes 5000 ms, the sleep after each failed
                    // connect attempt.
                    _reconnectTimeout = Integer.parseInt(value) * 1000L;
                if (_reconnectTimeout < 0)
                    error = name + " parameter must be a positive integer.";
            }
            else
                error = name + " parameter must be specified.";

            //   MESSAGE TRANSFORMER
            //   'messageTransformer' property
            //   The transformer is used to map message types sent into another set of
            //   message types before sending it out the wire.  Similarly it is used to
            //   transform message type on receiving a message before processing it further.
            name = CTIServerPluginProps.MSG_TRANSFORM;
            value = props.getProperty(name);
            if (value != null) {
                try {
                    // Optional property. The class needs a public no-argument constructor and must
                    // implement MessageTransformer. Any failure, including a failed cast, is
                    // recorded in error instead of being thrown at once.
                    _transform = (MessageTransformer) Class.forName(value).newInstance();
                }
                catch (Exception ex) {
                    error = "Unable to instatiate "  + value + ":"
                            + ex.getMessage();
                }
            }

            // Fails only after every property has been read, with the last recorded problem.
            if (error != null) {
                throw new PluginException(error);
            }
        }
        catch(NumberFormatException e) {
            // Reached only from the three timeout parses, because port parse errors are handled
            // where they occur.
            throw new PluginException("Invalid parameter specified in messaging "
                                  + "property file for " + name
                                  + "=" + value, e);
        }
    }

    protected ConnectionClient(Properties props, CTIServerPlugin plug,
                               SubscriptionMgr subMgr, MessageTranslator translator, ExceptionListener plugHandler)
        throws PluginException
    {
        super(props, plug, subMgr, translator, plugHandler);
        // Client parameters are read after the superclass is built. A failure here aborts
        // construction with a PluginException.
        setMyPluginParameters(props);
    }
                          
    public String toString()
    {
        return "ConnectionClient(" + _plug.getPluginName() + ")";
    }

  private int _activeHost = 0;
  private int[] _ports = null;
  private String[] _hosts = null;
  private long _reconnectTimeout = 0;
    /**
     * One slot for the primary and one for the backup. _activeHost cycles through them modulo this
     * value.
     */
    private static final int TOTAL_HOSTS = 2;
    private String _serverHostName = "";
}
