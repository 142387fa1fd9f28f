package com.cisco.msg.plugin.socket;

import com.cisco.ics.util.BitWrangler;
import com.cisco.ics.util.configuration.WLConfigManager;
import com.cisco.ics.util.log.trace.WLTraceManager;
import com.cisco.msg.ExceptionListener;
import com.cisco.msg.PluginException;
import com.cisco.msg.util.Trace;
import com.cisco.resource.messaging.MessagingErrorManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Properties;

/**
 * ConnectionServer handles communication between the socket physical interface module and its client
 * application.  It listens for incoming connections, accepts them and services them until the
 * connect is severed, at which point it listens again.
 */
public class ConnectionServer implements Runnable {

    /**
     * Tells us if the connection server is started.
     */
    protected boolean _isStarted = false;

    /**
     * Used only to indicate that a new client has connected to the plugin,
     * so the ConnectionServer should accept the connection.
     */
    private boolean _haveNewClient = false;

    /**
     * Monitor guarding the client socket and its streams.
     */
    private Object _clientMonitor = new Object();

    /**
     * Internal state we use to control the internal operation of the
     * plugin.
     */
    private int _state = STATE_WAITING;

    /**
     * Monitor used for one internal entity to notify changes to (or analyze) the
     * internal state of the plugin.
     */
    private Object _stateMonitor = new Object();

    /**
     * Momentary pointer to the socket that is being placed on-line, since
     * its setup slightly differs from that of a previously configured and used
     * socket.  checkAndConfigureSocket uses it very briefly.
     */
    private Socket _shadowSocket = null;

    /**
     * Port on which to wait for tcp connection requests
     */
    private int _serverPort = 0;

    ///////// *** Plugin Mode State Constant Definitions *** ////////////

    /**
     * Waiting for a client connection!
     */
    public static final int STATE_WAITING = 0;

    /**
     * Setting up a new connection
     */
    public static final int STATE_CONFIGURE = 1;

    /**
     * Ready for business
     */
    public static final int STATE_READY = 2;

    /**
     * Transport is down
     */
    public static final int STATE_TRANSPORT_DOWN = 3;

    ///////// *** END Plugin Mode State Constant Definitions *** ////////////

    /**
     * For working with a single client.  If not null, it means a client is
     * connected.  Otherwise, it is not.
     */
    protected Socket _socket = null;

    /**
     * Input byte stream taken directly from the socket.
     */
    protected InputStream _in = null;

    /**
     * Output byte stream taken directly from the socket.
     */
    protected OutputStream _out = null;

    /**
     * Number of milliseconds before we allow communication with the application to commence.
     */
    protected long _waitForApp = 0;

    /**
     * Time to wait for a read from the socket to occur successfully.
     */
    protected int _socketReadTout = 0;

    /**
     * Reference to the SubscriptionMgr used by this plugin instance to process
     * messages received from the application.
     */
    private SubscriptionMgr _subMgr = null;

    /**
     * Translator for the wire protocol; supplies the message header length.
     */
    private MessageTranslator _trans = null;

    /**
     * This listens for incoming connections.  Because socket.accept does not return until a connection occurs, we can
     * only have one listener per ConnectionServer.
     */
    private ConnectionListener _connectListener = null;

    /**
     * This transforms inbound and outbound messages, if the application requires it.
     */
    protected MessageTransformer _transform = null;

    /**
     * Reference to the PIM plugin itself
     */
    protected MediaRoutingPIMPlugin _plug = null;

    /**
     * Callback that we notify whenever the state changes to publish the availability or
     * lack thereof of the PIM.
     */
    protected ExceptionListener _eList = null;

    /**
     * Thread used for state transitions, thus avoiding the possibility that a
     * client might block its own thread and thus keep the plugin from responding
     * when it should.
     */
    protected Thread _stateTransitThread = null;

   // Holds the Port Scanner Filter Feature Flag FirewallGateway.portscanner.filter.active
    private boolean isPortscannerActive = false;
  // Holds Primary MR IP address
  private String strMRPrimaryIP = "";
 // Holds Backup MR IP address
  private String strMRBackpIP = "";

    /* Port Scanner Filter Keys */
    private static final String PORT_SCANNER_FILTER_ACTIVE = "FirewallGateway.portscanner.filter.active";
    /**
     * Read through WLConfigManager, not from the plugin's Properties.
     */
    private static final String MR_PRIMARY_HOSTNAME = "FirewallGateway.MR_Primary.plugin.hostname";
    private static final String MR_BACKUP_HOSTNAME = "FirewallGateway.MR_Backup.plugin.hostname";

    // Holds Media Router connected
    private static String _mraddress= "";

    /**
     * This form sets no plugin, subscription manager, translator or listener.
     */
    public ConnectionServer() {
    }

    protected ConnectionServer(
        Properties props,
        MediaRoutingPIMPlugin plug,
        SubscriptionMgr subMgr,
        MessageTranslator mtrans,
        ExceptionListener eList)
        throws PluginException {
        // Invalid parameters used to create a ConnectionServer are a programmer bug, so we assert.
        Trace.assertTrue(props != null);
        Trace.assertTrue(plug != null);
        Trace.assertTrue(subMgr != null);
        Trace.assertTrue(mtrans != null);
        Trace.assertTrue(eList != null);

        _plug = plug;
        _subMgr = subMgr;
        _trans = mtrans;
        _eList = eList;
        // A bad property value surfaces here as PluginException, failing construction.
        setPluginParameters(props);
    }

    protected void setPluginParameters(Properties props) throws PluginException {
        String emsg = null;
        String pname = null;
        String pvalue = null;

        try {

            /* Initializing Port Scanner Filter Related Proeprties */
            setPortScannerFilterProps();

            /* Extract the port number to serve on from the properties */
            pname = "port";
            // With a default supplied, getProperty does not return null here; an absent port means
            // 5000.
            pvalue = props.getProperty(pname, "5000");
            if (pvalue != null) {
                this._serverPort = Integer.parseInt(pvalue);
                if ((this._serverPort < 1) || (this._serverPort > 65535)) {
                    emsg = (new StringBuffer()).append(pname).append(" value must be an integer between 1 and 65535.").toString();
                }
            } else {
                emsg = (new StringBuffer()).append(pname).append(" value must be specified.").toString();
            }

            /* Socket Read timeout */
            pname = "socketReadTimeout";
            pvalue = props.getProperty(pname, "0");
            if (pvalue != null) {
                // Configured in seconds and stored in milliseconds, so 30 becomes 30000.
                this._socketReadTout = Integer.parseInt(pvalue) * 1000;
                if (this._socketReadTout < 0) {
                    emsg = (new StringBuffer()).append(pname).append("value must be a positive integer or 0 for infinite timeout").toString();
                }
            } else {
                emsg = (new StringBuffer()).append(pname).append(" value must be specified.").toString();
            }

            /* How long to wait for the application before listening for connections and
             * responding afterwards.
             */
            pname = "waitForApplication";
            pvalue = props.getProperty(pname, "0");
            if (pvalue != null) {
                // Long multiplication, so 30 seconds becomes 30000 milliseconds.
                this._waitForApp = Integer.parseInt(pvalue) * 1000L;
                if (this._waitForApp < 0) {
                    emsg = (new StringBuffer()).append(pname).append(" parameter must be a positive integer.").toString();
                }
            } else {
                emsg = (new StringBuffer()).append(pname).append(" value must be specified.").toString();
            }

            pname = "messageTransformer";
            pvalue = props.getProperty(pname);
            if (pvalue != null) {
                try {
                    // The class is loaded by name and needs an accessible no-argument constructor.
                    _transform = (MessageTransformer)Class.forName(pvalue).newInstance();
                } catch (Exception e) {
                    emsg = (new StringBuffer()).append("Unable to instatiate ").append(pvalue).append(":").append(e.getMessage()).toString();
                }
            }

            // Each failed check overwrites emsg, so when several values are bad only the last
            // message is reported.
            if (emsg != null) {
                throw new PluginException(emsg);
            }
        } catch (NumberFormatException e) {
            // A non-numeric value is reported with the name of the property being parsed when it
            // failed.
            throw new PluginException((new StringBuffer()).append("Invalid parameter specified in messaging property file for").append(pname).append("=").append(pvalue).toString(), e);
        }
    }

    /** Notify the server of the existence of a new client.  This can be called from
     * another entity, since it leaves it up to the internal thread to configure the
     * socket.
     * @param s The socket that requests the new connection.
     */
    void notifyNewClient(Socket s) {
        // Failure to have a socket reference is a programmer error.  We assert.
        Trace.assertTrue(s != null);
        synchronized (this._clientMonitor) {
            // The socket is recorded only after validation. A rejected client is closed and returns
            // here without a state change and without waking the server thread.
            /* Validate the MR connection with Firewall. Firewall port scanner
             * generates Incidents every time it connects to socket server and do not read any data.
             * So validating MR connections with firewall and avoid incidents.
             */
          if (!validateNewClient(s)) {
            try {
                s.close();
            } catch (IOException e) {
                if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)) {
                    Trace.Trace(this, "notifyNewClient", WLTraceManager.INTERNAL_STATE, (new StringBuffer()).append("IOException closing rejected socket:").append(e.getMessage()).toString());
                }
            }
            return;
          }
            this._shadowSocket = s;
            // From Ready this moves to Configure so the new client replaces the current one. From
            // Transport down, changeState ignores the request.
            this.changeState(STATE_CONFIGURE);
            // A read blocked on the current client is released by closing its socket.
            if (this._socket != null && this.getState() == STATE_CONFIGURE) {
                try {
                    this._socket.close();
                } catch (IOException e) {
                    if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)) {
                        Trace.Trace(this, "notifyNewClient", WLTraceManager.INTERNAL_STATE, (new StringBuffer()).append("IOException closing socket:").append(e.getMessage()).toString());
                    }
                }
            }
            if (Trace.willTrace(this, WLTraceManager.EXTERNAL_STATE)) {
                Trace.Trace(this, "notifyNewClient", WLTraceManager.EXTERNAL_STATE, (new StringBuffer()).append("New client requests connection:").append(this._shadowSocket).toString());
            }

            if (Trace.willTrace(this, WLTraceManager.CLASS_DUMP)) {
                Trace.Trace(this, "notifyNewClient", WLTraceManager.CLASS_DUMP, (new StringBuffer()).append("Shadow socket(").append(this._shadowSocket).append(") existing socket(").append(this._socket).append(")").toString());
            }
            // Wakes waitForConnection so configuration starts without waiting out its 2-second
            // timeout.
            this._clientMonitor.notifyAll();
        }
    }

    /**
     * Called by the CPI to start the plugin.
     *
     * @throws PluginException If the plugin cannot be started.
     */
    public synchronized void startup()
        throws PluginException {
        try {
            this._isStarted = true;
            // A first call creates the daemon state thread. A later call, with the thread still
            // present, only drops the current connection and returns to Waiting.
            if (_stateTransitThread == null) {
                this._stateTransitThread = new Thread(this, this.toString());
                this._stateTransitThread.setDaemon(true);
                this._stateTransitThread.start();
            } else {
                // Transport is down: close connections and try again.
                terminateConnection("Invalidating old connections");
                changeState(STATE_WAITING);
            }
            if (_connectListener == null) {
                _connectListener = new ConnectionListener(_serverPort, this);
                _connectListener.setDaemon(true);
                _connectListener.start();
            } else {
                // An existing listener is kept; the repeat start is only reported through
                // Trace.assert_.
                Trace.assert_(this, "startup", "Socket connection listener thread already started");
            }
        } catch (Throwable t) {
            // Any failure undoes what was started above and closes the connection. It then
            // rethrows as PluginException, leaving _isStarted false.
            _isStarted = false;
            if (_stateTransitThread != null) {
                _stateTransitThread.interrupt();
                _stateTransitThread = null;
            }
            if (_connectListener != null) {
                _connectListener.shutdown();
                _connectListener = null;
            }
            terminateConnection(t.getMessage());
            throw new PluginException((new StringBuffer()).append("Unable to start ").append(_plug.getPluginName()).toString(), t);
        }
    }

    /** Called by the CPI to stop the plugin.
     */
    public synchronized void shutdown() {
        // Waiting is a legal target from Configure, Ready and Transport down.
        changeState(STATE_WAITING);
        if (this._connectListener != null) {
            this._connectListener.shutdown();
            this._connectListener = null;
        } else {
            if (Trace.willTrace(this, WLTraceManager.CODE_MARKER)) {
                Trace.Trace(this, "shutdown", WLTraceManager.CODE_MARKER, "The socket listener thread is already null.");
            }
        }
        terminateConnection("Plugin was stopped by the application");

        this._isStarted = false;
        // The interrupt wakes the state thread from its 2-second wait so it sees _isStarted false.
        if (this._stateTransitThread != null) {
            this._stateTransitThread.interrupt();
        }
        _stateTransitThread = null;

        // Reported with code 1, whereas transport failures and client replacement use 2.
        this._eList.pluginDown(this._plug, ExceptionListener.DOWN_MA_REQUESTED, (new StringBuffer()).append(this._plug.getPluginName()).append(" was stopped by the application").toString(), null);
    }

    /**
     * ConnectionServer needs to wait until the application subscribes to its messages
     * before it can begin answering connections.  That's why its main execution thread
     * waits awhile before entering the state transition loop.
     */
    public void run() {
        try {
            if (Trace.willTrace(this, WLTraceManager.EXTERNAL_STATE)) {
                Trace.Trace(this, "run", WLTraceManager.EXTERNAL_STATE, "Entering state transition loop");
            }
            if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)) {
                Trace.Trace(this, "run", WLTraceManager.INTERNAL_STATE,
                        (new StringBuffer()).append("Preparing to sleep in ").
                        append(Thread.currentThread().getName()).append(" for all of ").
                        append(this._waitForApp / 1000).append(" seconds while waiting ").
                        append(" for the application to set up its subscriptions").toString());
            }
            try {
                // An interrupt ends the sleep early; the loop then runs only if _isStarted is
                // still true.
                Thread.currentThread().sleep(this._waitForApp);
            } catch (InterruptedException e) {}
            // _isStarted is checked once per step, so after shutdown the loop ends when the
            // current step returns. A waiting step returns within 2 seconds or on interrupt, and a
            // blocked read returns with an IOException once terminateConnection closes the socket.
            while (_isStarted) {
                dispatchState();
            }
            if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)) {
                Trace.Trace(this, "run", WLTraceManager.INTERNAL_STATE, "Exited state transition loop");
            }
        } catch (Throwable t) {
            // Any Throwable ends the state loop after being reported.
            MessagingErrorManager.Get().SocketPluginInternalError(this, "run", t, this._plug.getPluginName(), "Unhandled exception in main run loop");
        }
    }

    /**
     * Runs exactly one step of the state machine per call.
     */
    protected void dispatchState() {
        int state = getState();
        if (Trace.willTrace(this, WLTraceManager.CODE_MARKER)) {
            Trace.Trace(this, "dispatchState", WLTraceManager.CODE_MARKER, (new StringBuffer()).append("Current state of the ConnectionServer ").append(getStateString(state)).toString());
        }
        switch (state) {
            case STATE_WAITING:
                waitForConnection();
                break;
            case STATE_CONFIGURE:
                checkAndConfigureSocket();
                break;
            case STATE_READY:
                readAndQueueMessage();
                break;
            case STATE_TRANSPORT_DOWN:
                // The connection is closed first and only then is the state set to Waiting, the
                // one state Transport down may move to.
                terminateConnection("Transport is down");
                changeState(STATE_WAITING);
                break;
        }
    }

    /** Call to temporarily surrender processor time while waiting a client connect request.
     */
    protected void waitForConnection() {
        synchronized (_clientMonitor) {
            if (Trace.willTrace(this, WLTraceManager.METHOD_CALL)) {
                Trace.Trace(this, "waitForConnection", WLTraceManager.METHOD_CALL, "Waiting for a client");
            }
            try {
                // wait releases _clientMonitor so notifyNewClient can take it. The 2-second bound
                // makes the loop recheck the state and _isStarted even when no notification
                // arrives.
                _clientMonitor.wait(2000);
            } catch (InterruptedException e) {
                // only interrupted on shutdown
            }
        }
    }

    /**
     * Called to get a message from the socket and place it into the
     * local Message queue so the appropriate subscriber can receive it.
     */
    protected void readAndQueueMessage() {
        MessageContainer msg = null;

        try {
            msg = readMessageFromWire();

            if (_transform != null) {
                try {
                    _transform.transformAfterRead(msg);
                } catch (com.cisco.msg.IllegalArgumentException e) {

                    // A transform failure is only reported; the message is still queued as it
                    // stands.
                    MessagingErrorManager.Get().SocketPluginTranslationError(this, "readAndQueueMessage", e, "PluginName", msg.getType());
                }
            }

            if (msg == null) {
                if (Trace.willTrace(this, WLTraceManager.CODE_MARKER)) {
                    Trace.Trace(this, "readAndQueueMessage", WLTraceManager.CODE_MARKER, "Null event ignored");
                }
            } else {
                this._subMgr.push(msg);
                if (Trace.willTrace(this, WLTraceManager.CODE_MARKER)) {
                    Trace.Trace(this, "readAndQueueMessage", WLTraceManager.CODE_MARKER, (new StringBuffer()).append("Enqueued message ").append(msg.getType()).append(" for delivery by SubscriptionMgr").toString());
                }
            }
        } catch (IOException e) {
            if (Trace.willTrace(this, WLTraceManager.CODE_MARKER)) {
                Trace.Trace(this, "readAndQueueMessage", WLTraceManager.CODE_MARKER, e.getMessage());
            }
            // just to be on the safe side:  Call pluginDown only once per problemo.
            if (getState() == STATE_READY) {
                _eList.pluginDown(_plug, ExceptionListener.DOWN_TRANSPORT_FAILED, e.getMessage(), null);
            }
            // The next dispatchState closes the socket and returns to Waiting.
            changeState(STATE_TRANSPORT_DOWN);
        }

    }

    /**
     * Sends a message to the application connected to this plugin.
     *
     * If the message requires transformation then it is transformed.
     */
    protected void sendMessage(MessageContainer msg)
        throws InvalidConnectionException, TranslationException {
        try {
            if (_transform != null) {
                try {
                    _transform.transformBeforeWrite(msg);
                } catch (com.cisco.msg.IllegalArgumentException e) {
                    // When transformation fails, nothing is written and the connection state is
                    // left alone.
                    throw new TranslationException((new StringBuffer()).append("Unable to transform message ").append(msg).toString());
                }
            }
            writeMessageToWire(msg);
        } catch (IOException e) {
            if (Trace.willTrace(this, WLTraceManager.CODE_MARKER)) {
                Trace.Trace(this, "sendMessage", WLTraceManager.CODE_MARKER, (new StringBuffer()).append("Failed to send ").append(msg).append(": reason ").append(e.getMessage()).toString());
            }
            // just to be on the safe side:  Call pluginDown only once per problemo
            if (getState() == STATE_READY) {
                _eList.pluginDown(_plug, ExceptionListener.DOWN_TRANSPORT_FAILED, e.getMessage(), null);
            }
            changeState(STATE_TRANSPORT_DOWN);
            // By the time callers see this exception, the state has already been moved to
            // Transport down.
            throw new InvalidConnectionException("I/O error on attempt to send a message", e);
        }
    }

    protected void writeMessageToWire(MessageContainer msg)
        throws IOException {
        // Without a connected client, writing fails with an IOException, which sendMessage turns
        // into a transport failure.
        OutputStream out = this._out;
        if (out == null) {
            throw new IOException((new StringBuffer()).append("There is no client connected to the SocketPlugin ").append(this._plug.getPluginName()).toString());
        }

        byte[] payload = msg.getPayload();
        // The message length written to the wire does not include the 4 bytes of the length field.
        int len = payload.length + 4 - _trans.getHeaderLength();

        byte[] lenBits = com.cisco.ics.util.BitWrangler.toBytesIntSigned32(len);
        byte[] typeBits = com.cisco.ics.util.BitWrangler.toBytesIntSigned32(msg.getType());

        byte[] outBuff = new byte[lenBits.length + typeBits.length + payload.length];

        java.lang.System.arraycopy(lenBits, 0, outBuff, 0, lenBits.length);
        java.lang.System.arraycopy(typeBits, 0, outBuff, lenBits.length, typeBits.length);
        java.lang.System.arraycopy(payload, 0, outBuff, lenBits.length + typeBits.length, payload.length);

        // Length, type and payload go out in a single write of one buffer.
        out.write(outBuff);
        out.flush();

        if (Trace.willTrace(this, WLTraceManager.CLASS_DUMP)) {
            // Trace the full buffer, including the fields not filled by the marshalers.
            Trace.Trace(
                this, "writeMessageToWire",
                WLTraceManager.LOCAL_DUMP,
                (new StringBuffer()).append("Sent out message of length= ").
                    append(len).
                    append(" and type=").
                    append(msg.getType()).
                    append(". Stream looked like: ").
                    append(com.cisco.ics.util.BitWrangler.hexDump(new java.io.ByteArrayInputStream(outBuff))).
                    toString());
        }
    }

    /**
     * Reads the next application message received by this plugin from its socket.
     *
     * @return MessageContainer The message received from the application to which this
     * plugin is talking.
     * @throws InterruptedIOException If there is a read timeout.
     * @throws IOException If another type of IO Exception happened during reading.
     *
     */
    protected MessageContainer readMessageFromWire()
        throws InterruptedIOException, IOException {
        int length = 0;
        int type = 0;
        int bodyLen = 0;
        byte[] body = null;

        if (this._in == null) {
            throw new IOException((new StringBuffer()).append("There is no client connected to the SocketPlugin ").append(this._plug.getPluginName()).toString());
        }

        // Read the length of the incoming message body; 32 bits, signed, big endian as an integer.
        length = com.cisco.ics.util.BitWrangler.readIntSigned32(this._in);

        if (Trace.willTrace(this, WLTraceManager.CLASS_DUMP)) {
            Trace.Trace(this, "readMessageFromWire", WLTraceManager.CLASS_DUMP, (new StringBuffer()).append("Length of incoming message is ").append(length).toString());
        }

        // Read the type of the incoming message: 32 bits, signed,big endian as an integer
        type = com.cisco.ics.util.BitWrangler.readIntSigned32(this._in);

        if (Trace.willTrace(this, WLTraceManager.CLASS_DUMP)) {
            Trace.Trace(this, "readMessageFromWire", WLTraceManager.CLASS_DUMP, (new StringBuffer()).append("Type of incoming message is ").append(type).toString());
        }

        // The message length field value (4 bytes) does not include the 4 bytes of the length field.
        bodyLen = length + _trans.getHeaderLength() - 4;
        // A length near Integer.MAX_VALUE makes the addition wrap negative, so the bodyLen check
        // also rejects it before any buffer is sized. Zero is allowed and yields an empty body.
        if (length < 0 || bodyLen < 0) {
            throw new IOException((new StringBuffer()).append("Invalid message length ").append(length).append(" received by the SocketPlugin ").append(this._plug.getPluginName()).toString());
        }
        body = readBody(this._in, bodyLen);

        if (Trace.willTrace(this, WLTraceManager.LOCAL_DUMP)) {
            // Trace the full buffer, including the fields not filled by the marshalers.
            Trace.Trace(
                this, "readMessageFromWire",
                WLTraceManager.LOCAL_DUMP,
                (new StringBuffer()).append("Read message type:").append(type).append(" len:").append(length).append(" raw buffer dump:").append(com.cisco.ics.util.BitWrangler.hexDump(new java.io.ByteArrayInputStream(body))).toString());
        }

        return new MessageContainer(type, body);
    }

    /**
     * Reads exactly len bytes from the stream in bounded chunks, so the buffer grows
     * only with the data actually received.
     */
    private static byte[] readBody(InputStream in, int len) throws IOException {
        final int chunkSize = 8192;
        // Initial capacity is capped at one chunk, so a large announced length allocates nothing
        // up front and memory grows only as bytes arrive. For len 20000 the reads ask for 8192,
        // 8192 and 3616 bytes.
        ByteArrayOutputStream buf = new ByteArrayOutputStream(Math.min(len, chunkSize));
        int remaining = len;
        while (remaining > 0) {
            byte[] chunk = com.cisco.ics.util.BitWrangler.readNBytes(in, Math.min(remaining, chunkSize));
            buf.write(chunk, 0, chunk.length);
            remaining -= chunk.length;
            // A zero-length chunk means no progress was made; without this check the loop would
            // never end on an exhausted stream.
            if (chunk.length == 0) {
                throw new IOException("Unexpected end of message body");
            }
        }
        return buf.toByteArray();
    }

    /**
     * If there are any new clients connected, it takes the client
     * that has just connected and sets it up as the connection thru
     * which it communicates with the client.  If the socket was
     * previously established, the old socket is closed and a new
     * one is set up with the same parameters.
     */
    protected void checkAndConfigureSocket() {
        try {
            synchronized (this._clientMonitor) {
                // Nothing to adopt, so the state is left as it is.
                if (this._shadowSocket == null) {
                    return;
                }

                // Close old socket, if any, thus terminating connection to old client.
                if (this._socket != null) {
                    // We terminate the current connection, and use the new one established by the new client.
                    terminateConnection("Terminated old client because new client connected");
                    // The old client's loss is reported before the new client is announced up, so
                    // listeners see down then up.
                    this._eList.pluginDown(this._plug, ExceptionListener.DOWN_TRANSPORT_FAILED, "Terminated old client because new client connected", null);
                }
                this._socket = this._shadowSocket; // now its official!
                this._shadowSocket = null;

                this._in = this._socket.getInputStream();
                this._out = this._socket.getOutputStream();
                if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)) {
                    Trace.Trace(this, "checkAndConfigureSocket", WLTraceManager.INTERNAL_STATE, (new StringBuffer()).append("New client socket accepted").append(this._socket).toString());
                }
                // Linger on with a zero timeout makes close reset the connection at once,
                // discarding unsent data.
                this._socket.setSoLinger(true, 0);
                this._socket.setTcpNoDelay(true);
                // Read timeout in milliseconds, where 0 blocks indefinitely. A timeout surfaces as
                // a SocketTimeoutException, which is an IOException, so readAndQueueMessage treats
                // a client idle that long as a transport failure.
                this._socket.setSoTimeout(this._socketReadTout);
                if (Trace.willTrace(this, WLTraceManager.LOCAL_DUMP)) {
                    Trace.Trace(
                        this, "checkAndConfigureSocket",
                        WLTraceManager.LOCAL_DUMP,
                        (new StringBuffer()).
                            append("Socket parameters: Linger(").
                            append(this._socket.getSoLinger()).
                            append("), Nagle's algorithm off(").
                            append(_socket.getTcpNoDelay()).
                            append("), Read timeout(").
                            append(_socket.getSoTimeout()).
                            append(")").
                            toString());
                }

                MessagingErrorManager.Get().SocketPluginConnectionUpNotice(this, "checkAndConfigureSocket", this._plug.getPluginName(),(this._socket.getInetAddress()).getHostAddress(), this._socket.getLocalPort());
                // Notify the plugin that a client has connected
                this._eList.pluginUp(this._plug, ExceptionListener.UP_TRANSPORT_RESTARTED);
                // The next dispatchState starts reading from this socket only after pluginUp has
                // been sent.
                changeState(STATE_READY);
                // The field is static, so it is shared by all ConnectionServer instances; it holds
                // the client address of whichever instance configured a client last.
                ConnectionServer._mraddress= this._socket.getInetAddress().getHostAddress();

            }
        } catch (IOException e) {
            if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)) {
                Trace.Trace(this, "checkAndConfigureSocket", WLTraceManager.INTERNAL_STATE, (new StringBuffer()).append("Error while trying to configure the new client ").append(this._socket).append(" reason: ").append(e.getMessage()).toString());
            }
            terminateConnection(e.getMessage());
            changeState(STATE_WAITING);
        }
    }

    /**
     * Returns the empty string until some instance has configured a client.
     */
    public String getHostName() {
          return ConnectionServer._mraddress;
    }

    /** Tear apart the currently operating virtual circuit between the socket plugin and its client.
     */
    protected void terminateConnection(String reason) {
        boolean didSomething = false;
        String socketInfo = new String();
        synchronized (_clientMonitor) {
            // Output is flushed before close so buffered bytes are still attempted. Each failure
            // is only traced, and the remaining resources are still closed.
            if (_out != null) {
                try {
                    _out.flush();
                } catch (IOException e) {
                    if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)) {
                        Trace.Trace(this, "terminateConnection", WLTraceManager.INTERNAL_STATE, (new StringBuffer()).append("IOException closing socket's output stream:").append(e.getMessage()).toString());
                    }
                } finally {
                    try {
                        _out.close();
                    } catch (IOException e) {
                        if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)) {
                            Trace.Trace(this, "terminateConnection", WLTraceManager.INTERNAL_STATE, (new StringBuffer()).append("IOException closing socket's output stream:").append(e.getMessage()).toString());
                        }
                    }
                }
                didSomething = true;
                // Each field is nulled once closed, so a repeat call closes nothing and reports
                // nothing.
                _out = null;
            }
            if (_in != null) {
                try {
                    _in.close();
                } catch (IOException e) {
                    if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)) {
                        Trace.Trace(this, "terminateConnection", WLTraceManager.INTERNAL_STATE, (new StringBuffer()).append("IOException closing socket's input stream:").append(e.getMessage()).toString());
                    }
                }
                didSomething = true;
                _in = null;
            }
            if (_socket != null) {
                socketInfo = _socket.toString();
                try {
                    _socket.close();
                } catch (IOException e) {
                    if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)) {
                        Trace.Trace(this, "terminateConnection", WLTraceManager.INTERNAL_STATE, (new StringBuffer()).append("IOException closing socket:").append(e.getMessage()).toString());
                    }
                }
                didSomething = true;
                _socket = null;
            }
            // The connection-down notice is raised only when something was actually open. This
            // method changes no state and calls no pluginDown; callers do that.
            if (didSomething) {
               MessagingErrorManager.Get().SocketPluginConnectionDownError(this, "terminateConnection", this._plug.getPluginName(), socketInfo, reason);
            }
        }
    }

    /** Returns the current internal state.
     * @return int an integer value
     */
    public int getState() {
        return _state;
    }

    public String getStateString() {
        return getStateString(_state);
    }

    public String getStateString(int state) {
        switch (state) {
            case STATE_WAITING :
                return "Waiting";
            case STATE_CONFIGURE :
                return "Configure";
            case STATE_READY :
                return "Ready";
            case STATE_TRANSPORT_DOWN :
                return "Transport down";
            default :
                return (new StringBuffer()).append("Unknown state:").append(state).toString();
        }
    }

    /**
     * Changes the internal state under the state monitor lock.  Only legal transitions
     * are performed; an illegal transition attempt is traced and ignored.
     * @param status the new state
     */
    protected void changeState(int status) {
        // Asking for the current state is a no-op and is not traced as illegal.
        if (status == _state)
            return;
        // Legal transitions are Waiting to Configure, Configure to Ready or Waiting, and Ready to
        // Transport down, Configure or Waiting. Transport down may only go to Waiting. Any other
        // request, such as Transport down to Configure, leaves the state unchanged.
        synchronized (_stateMonitor) {
            boolean isValid = false;
            switch (this.getState()) {
                case ConnectionServer.STATE_WAITING :
                    if (status == ConnectionServer.STATE_CONFIGURE)
                        isValid = true;
                    break;
                case ConnectionServer.STATE_CONFIGURE :
                    if (status == ConnectionServer.STATE_READY)
                        isValid = true;
                    if (status == ConnectionServer.STATE_WAITING)
                        isValid = true;
                    break;
                case ConnectionServer.STATE_READY :
                    if (status == ConnectionServer.STATE_TRANSPORT_DOWN)
                        isValid = true;
                    if (status == ConnectionServer.STATE_CONFIGURE)
                        isValid = true;
                    if (status == ConnectionServer.STATE_WAITING)
                        isValid = true;
                    break;
                case ConnectionServer.STATE_TRANSPORT_DOWN :
                    if (status == ConnectionServer.STATE_WAITING)
                        isValid = true;
                    break;
            }
            if (isValid) {
                if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)) {
                    Trace.Trace(this, "changeState", WLTraceManager.INTERNAL_STATE, (new StringBuffer()).append("Changed internal state from ").append(getStateString(_state)).append(" to ").append(getStateString(status)).toString());
                }
                _state = status;
            } else {
                if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)) {
                    Trace.Trace(this, "changeState", WLTraceManager.INTERNAL_STATE, (new StringBuffer()).append("Illegal state transition from ").append(getStateString(_state)).append(" to ").append(getStateString(status)).append(" attempt is ignored").toString());
                }
            }
        }
    }

    public String toString() {
        return (new StringBuffer()).append("ConnectionServer(").append(this._plug.getPluginName()).append(")").toString();
    }

    /** VALIDATE A NEW CLIENT **/
  private boolean validateNewClient(Socket newclientSocket) {
    boolean rc = true;
        // Check if the PORT Scanner Filtering is enabled!
        // If not enabled, accept the new connection!
        if (isPortscannerActive == false) {
            if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE))
               Trace.Trace(this,"validateNewClient",WLTraceManager.INTERNAL_STATE,"*** Warning!!!. Port Scanner feature is not active.!!!");
            return rc;
        }
        //// Got this connection from port scanner filter. Verify if this from MR Primary or Backup
        String strFromIP = "";
        if (newclientSocket != null) {
            strFromIP = newclientSocket.getInetAddress().getHostAddress();
            if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)) {
                Trace.Trace(this,"validateNewClient",WLTraceManager.INTERNAL_STATE,"*** New connection's host address is " + strFromIP);
            }
        }
        // An empty address leaves rc true, so such a client is accepted.
        if (strFromIP != null && strFromIP.length() > 0) {
            // Matching is on textual IP addresses resolved at setup. If the primary name failed to
            // resolve, strMRPrimaryIP is empty and only the backup can match.
            if (!strFromIP.equalsIgnoreCase(this.strMRPrimaryIP)) {
                boolean isFromFirewallIP = false;
                if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)) {
                    Trace.Trace(this,"validateNewClient",WLTraceManager.INTERNAL_STATE,"*** Warning!!!. The New Socket connection is not from MR Primary Host."
                                    + "Now checking for MR backup..... ");
                }
                // With no backup address, any client not from the primary is rejected.
                if (this.strMRBackpIP != null && this.strMRBackpIP.length() > 0) {
                    if (!strFromIP.equalsIgnoreCase(strMRBackpIP)) {
                        if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)) {
                            Trace.Trace(this,"validateNewClient",WLTraceManager.INTERNAL_STATE,"*** Warning!!!. The New Socket connection is not from MR Backup also"
                                            + ". This is not a valid connection.!!!!!");
                        }
                        rc = false;
                    } else {
                        rc = true;
                        if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)) {
                            Trace.Trace(this,"validateNewClient",WLTraceManager.INTERNAL_STATE,"*** New connection is from MR Backp host!!."
                                            + " Connection is Valid !!!");
                        }
                    }
                } else {
                    if (Trace.willTrace(this,WLTraceManager.INTERNAL_STATE)) {
                        Trace.Trace(this,"validateNewClient",WLTraceManager.INTERNAL_STATE,"*** Warning!!!. No MR backup active. So the new connection is not a"
                                        + " valid connection.!!!!!");
                    }
                    rc = false;
                }
            }
            else {
                rc = true;
                if (Trace.willTrace(this,WLTraceManager.INTERNAL_STATE)) {
                    Trace.Trace(this,"validateNewClient",WLTraceManager.INTERNAL_STATE,"*** New connection is from MR Primary host!!. Connection is Valid !!!");
                }
            }
        }
        return rc;
    }

  private void setPortScannerFilterProps() throws PluginException {
    // Get "FirewallGateway.portscanner.filter.active" property  - to check if the Port Scanner Feature is ON or OFF
    try {
      // Any failure reading the flag turns the filter off.
      this.isPortscannerActive = WLConfigManager.getBoolProperty(ConnectionServer.PORT_SCANNER_FILTER_ACTIVE);
      if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)) {
        Trace.Trace(this,"setPortScannerFilterProps",WLTraceManager.INTERNAL_STATE,"*** "+ ConnectionServer.PORT_SCANNER_FILTER_ACTIVE
                    + " value is ... " + this.isPortscannerActive);
      }
    } catch(Exception e) {
      this.isPortscannerActive = false;
      if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)) {
        Trace.Trace(this,"setPortScannerFilterProps",WLTraceManager.INTERNAL_STATE,
             "*** " + ConnectionServer.PORT_SCANNER_FILTER_ACTIVE +" property is not configured.");
      }
    }

    if (this.isPortscannerActive) {
      // Get "FirewallGateway.MR_Primary.plugin.hostname" property
      try {
        String strPrimaryHost = WLConfigManager.getProperty(ConnectionServer.MR_PRIMARY_HOSTNAME);
        if (Trace.willTrace(this,WLTraceManager.INTERNAL_STATE)) {
          Trace.Trace(this,"setPortScannerFilterProps",WLTraceManager.INTERNAL_STATE,
                      "*** "+ConnectionServer.MR_PRIMARY_HOSTNAME+" value is ... "+ strPrimaryHost);
        }
        if (strPrimaryHost != null && strPrimaryHost.length()>0) {
          // Host names are resolved only here, so a later change in name resolution is not seen
          // until parameters are set again.
          InetAddress mrPrimaryIP = InetAddress.getByName(strPrimaryHost);
          this.strMRPrimaryIP = mrPrimaryIP.getHostAddress();
          if(Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)) {
            Trace.Trace(this,"setPortScannerFilterProps",WLTraceManager.INTERNAL_STATE,
                        "*** MR Primary Host's IP Address is " + this.strMRPrimaryIP);
          }
        }
        else {
          // This exception is caught just below, so a missing primary host only leaves
          // strMRPrimaryIP empty and setup continues.
          throw new PluginException("!!!! ERROR. FirewallGateway.MR_Primary.plugin.hostname property is not configured");
        }
      }catch(Exception e) {
        this.strMRPrimaryIP = "";
        if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)) {
          Trace.Trace(this,"setPortScannerFilterProps",WLTraceManager.INTERNAL_STATE,
                      "*** " + ConnectionServer.MR_PRIMARY_HOSTNAME + " property is not configured."+e.getMessage());
        }
      }

      // Get "FirewallGateway.MR_Backup.plugin.hostname" property
      try {
        String strBackupHost = WLConfigManager.getProperty(ConnectionServer.MR_BACKUP_HOSTNAME);
        if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)) {
          Trace.Trace(this,"setPortScannerFilterProps",WLTraceManager.INTERNAL_STATE,
                      "*** "+ConnectionServer.MR_BACKUP_HOSTNAME+" value is ... "+ strBackupHost);
        }
        // A missing or unresolvable backup host leaves strMRBackpIP empty, which validateNewClient
        // treats as no backup.
        if (strBackupHost != null && strBackupHost.length() > 0) {
          InetAddress mrBackupIP = InetAddress.getByName(strBackupHost);
          this.strMRBackpIP = mrBackupIP.getHostAddress();
          if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)) {
            Trace.Trace(this,"setPortScannerFilterProps",WLTraceManager.INTERNAL_STATE,
                        "*** MR Backup Host's IP Address is " + this.strMRBackpIP);
          }
        }
      } catch(Exception e) {
        this.strMRBackpIP = "";
        if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)) {
          Trace.Trace(this,"setPortScannerFilterProps",WLTraceManager.INTERNAL_STATE,
                      "*** " + ConnectionServer.MR_BACKUP_HOSTNAME + " property is not configured." +e.getMessage());
        }
      }
    }
  }

}
