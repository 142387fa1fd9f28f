/*
 * Runs one end of an RMI message link on its own thread, beside a daemon thread that delivers
 * events. A subclass calls setup once; setup stores the settings, builds the socket factories and
 * starts both threads. The driver thread binds the local authenticator, then loops until
 * _terminating is set: it either connects and pushes batches (runLink) or serves and watches the
 * client's polls (serveLink). sendMessage, sendRPC and sendReply queue wrappers under _lock, and
 * takeBatch removes them. sent or failWrappers then settles each wrapper's status and any waiting
 * RPC. Events go through _events to pumpEvents, and shutdown withdraws the service and registry
 * and ends the pump with driverTerminating.
 */
package com.cisco.io.net.rmi;

import com.cisco.io.net.IConnectionInfo;
import com.cisco.io.net.MessageListener;
import com.cisco.io.net.MessageSendFailedException;
import com.cisco.io.net.MessageTransport;
import com.cisco.io.net.NetAuthenticator;
import com.cisco.io.net.PasswordNotValidException;
import com.cisco.io.net.ReplyTimeoutException;

import java.net.InetAddress;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.RemoteObject;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Properties;
import java.util.Vector;

/**
 * The RmiDriverBase class holds the whole RMI link of a MessageTransport; RmiDriver and
 * CmsRmiDriver only add their logging.
 * <p>
 * Each driver serves an RmiAuthenticatorImpl under its local service name in the registry on its
 * local registry port (LocalRegistryPort property, else the port argument of setup), and connects
 * to the remote service name in the registry at remoteHost:remotePort. An end that cannot serve
 * (the name is already bound by another end) only connects; an end with DisableAutoConnect, or
 * whose lookup finds its own service, only serves and makes its clients poll (POLL_REQUIRED).
 * One-way messages, RPCs and replies travel as MessageWrappers: pushed with sendMessages by an end
 * that connected, fetched with getMessages by a polling client from an end that only serves.
 * Listener events are delivered in order, one EventHelper at a time.
 */
public abstract class RmiDriverBase extends Thread implements MessageTransport {

    // Internal states; RemoteRmiPoller waits for 8 (Run).
    static final int STATE_INIT = 1;
    static final int STATE_BIND = 2;
    static final int STATE_CONNECT = 3;
    static final int STATE_AUTHENTICATE = 4;
    static final int STATE_REGISTER = 5;
    static final int STATE_WAIT_CLIENT = 6;
    static final int STATE_LINK_DOWN = 7;
    static final int STATE_RUN = 8;
    static final int STATE_TERMINATE = 9;
    static final int STATE_TERMINATED = 10;

    /**
     * stateToString indexes this array with the state minus 1, so its order must follow the
     * constants 1 to 10; for example, 8 gives "Run".
     */
    static final String[] _stateStrings = new String[] {
        "Init", "Bind", "Connect", "Authenticate", "Register",
        "WaitForClient", "LinkDown", "Run", "Terminate", "Terminated"
    };

    // Event codes understood by EventHelper.
    static final int EVENT_LINK_UP = 65537;
    static final int EVENT_LINK_DOWN = 65538;
    static final int EVENT_MESSAGE = 65539;
    static final int EVENT_TERMINATING = 65540;
    static final int EVENT_SEND_FAILED = 65541;
    static final int EVENT_RPC = 65542;

    /**
     * Used by sendRPC(Object). This is 30000 ms, or 30 s.
     */
    static final long DEFAULT_RPC_TIMEOUT = 30000L;
    // Pause between connection attempts.
    static final long RETRY_INTERVAL = 1000L;
    // Idle time after which a pushing end pings its peer.
    static final long HEARTBEAT_INTERVAL = 1000L;
    // Longest time a getMessages call waits for something to send.
    static final long POLL_WAIT = 200L;
    // Longest time terminate waits for the driver and its events.
    static final long TERMINATE_WAIT = 10000L;

    /**
     * sent marks each delivered wrapper with this exact String object, and sendMessage tests it
     * with != rather than equals. Any other status string counts as a failure reason.
     */
    private static final String SENT = "Sent";

    // Registries created in this JVM by port, and how many drivers use each.
    private static final HashMap _registries = new HashMap();
    /**
     * Both maps are guarded by locking _registries. bindLocal adds one user per driver, and
     * shutdown removes one; the registry is unexported when the count reaches zero.
     */
    private static final HashMap _registryUsers = new HashMap();

    protected RmiDriverBase(ThreadGroup group, String name) {
        // Only creates the thread; nothing runs until the subclass calls setup, which calls
        // start().
        super(group, name);
    }

    /**
     * Reads the settings, builds the socket factories and statistics, adds the listener and
     * starts the driver thread.
     */
    protected void setup(String localServerName,
                         int localPort,
                         String remoteServerName,
                         String remoteServerHost,
                         int remoteServerPort,
                         Properties props,
                         MessageListener listener) {
        // A null props is read as empty, so every setting takes its default.
        Properties p = (props != null) ? props : new Properties();

        _localServerName = localServerName;
        _remoteServerName = remoteServerName;
        _remoteServerHost = remoteServerHost;
        _remoteServerPort = remoteServerPort;
        // intProp falls back on a missing or non-numeric value, so a LocalRegistryPort of "abc"
        // gives localPort.
        _registryPort = intProp(p, "LocalRegistryPort", localPort);
        // -1 means no fixed export port, and bindLocal then chooses the registry port or 0 (any
        // free port).
        _fixedPort = intProp(p, RmiTransport.PROP_LOCAL_PORT, -1);
        _localPassword = p.getProperty(RmiTransport.PROP_LOCAL_PASSWORD);
        _remotePassword = p.getProperty(RmiTransport.PROP_REMOTE_PASSWORD);
        // Any value except "false" (case ignored), including no value at all, keeps sends
        // asynchronous.
        _asynchronous = !RmiTransport.PROP_FALSE.equalsIgnoreCase(p.getProperty(RmiTransport.PROP_ASYNCHRONOUS));
        // At least 1. With the default 25, serveLink drops a silent client after 25 * 200 * 2 =
        // 10000 ms.
        _heartbeatCount = Math.max(1, intProp(p, RmiTransport.PROP_POLLING_HEARTBEAT, 25));
        // 0 or less retries forever; see run.
        _connectAttempts = intProp(p, RmiTransport.PROP_CONNECT_ATTEMPTS, 0);
        _batchSize = Math.max(1, intProp(p, RmiTransport.PROP_MSG_BATCH_SIZE, 50));
        // Auto-connect stays on unless DisableAutoConnect is "true" (case ignored).
        _autoConnect = !RmiTransport.PROP_TRUE.equalsIgnoreCase(p.getProperty(RmiTransport.PROP_DISABLE_AUTO_CONNECT));

        // These are JVM-wide system properties, so they apply to all RMI in the process, not only
        // to this driver.
        String logLevel = p.getProperty(RmiTransport.PROP_SUNRMI_LOGLEVEL);
        if (logLevel != null) {
            System.setProperty("sun.rmi.server.logLevel", logLevel);
            System.setProperty("sun.rmi.transport.logLevel", logLevel);
            System.setProperty("sun.rmi.transport.tcp.logLevel", logLevel);
        }

        // _csf is built with the local service name and is given to the registry this driver
        // creates. _lookupCsf is built with the remote name and is used for every registry lookup.
        // The key password defaults to the keystore password, and a non-empty truststore path
        // turns the truststore on.
        String socketType = p.getProperty(RmiTransport.PROP_SOCKET_TYPE, "default");
        String keyStorePassword = p.getProperty(RmiTransport.PROP_KEYSTORE_PASSWORD, "");
        String trustStore = p.getProperty(RmiTransport.PROP_TRUSTSTORE, "");
        _csf = new MultiClientSocketFactory(socketType, localServerName);
        _lookupCsf = new MultiClientSocketFactory(socketType, remoteServerName);
        _ssf = new MultiServerSocketFactory(new RmiDriverSocketFactoryProps(
                socketType,
                p.getProperty(RmiTransport.PROP_KEYSTORE, ""),
                p.getProperty(RmiTransport.PROP_KEYSTORE_TYPE, "JKS"),
                keyStorePassword,
                p.getProperty(RmiTransport.PROP_KEY_PASSWORD, keyStorePassword),
                trustStore.length() > 0,
                trustStore,
                p.getProperty(RmiTransport.PROP_TRUSTSTORE_TYPE, "JKS"),
                p.getProperty(RmiTransport.PROP_TRUSTSTORE_PASSWORD, "")));

        _url = "rmi://" + remoteServerHost + ":" + remoteServerPort + "/" + remoteServerName;
        _statistics = new RmiDriverStatistics(_url);
        // The pump and every EventHelper run in the driver's thread group.
        _group = getThreadGroup();
        addEventListener(listener);

        // The pump starts before the driver thread, so events signalled from the first state on
        // have a consumer. As a daemon it never keeps the JVM alive, and it returns after
        // delivering EVENT_TERMINATING.
        _pump = new Thread(_group, this::pumpEvents, "RMI Driver Events - " + remoteServerName);
        _pump.setDaemon(true);
        _pump.start();

        log(5, stateToString(), "Driver " + localServerName + " (registry port " + _registryPort + ") for " + _url + " set up");
        // Started last, so run() sees every field set above.
        start();
    }

    /**
     * The driver thread: serve the local name, then connect (and push) or wait for clients until
     * terminated.
     */
    public void run() {
        try {
            // bindLocal decides _connecting. connectRemote may later clear it for good, and the
            // loop then switches to serving.
            bindLocal();
            int failures = 0;
            while (!isTerminating()) {
                if (_connecting) {
                    // True means the link is up. runLink returns only when the link drops or
                    // termination starts, and the loop then reconnects.
                    if (connectRemote()) {
                        failures = 0;
                        runLink();
                    } else if (_connecting) {
                        // Counts consecutive failures only. With _connectAttempts 3, the third
                        // failure in a row terminates the driver, and any success resets the
                        // count.
                        if ((_connectAttempts > 0) && (++failures >= _connectAttempts)) {
                            terminate("No link to " + _url + " after " + failures + " connection attempts");
                        } else {
                            // pause ends early on a notifyAll of _lock, for example from
                            // remotePasswordValidation or terminate.
                            pause(RETRY_INTERVAL);
                        }
                    }
                } else {
                    // serveLink returns once termination starts or _connecting is true.
                    serveLink();
                }
            }
        } catch (Throwable t) {
            // Any Throwable ends the loop but still reaches shutdown, so the service is withdrawn
            // and listeners receive driverTerminating.
            logErr(3, t, "The driver thread failed");
        } finally {
            shutdown();
        }
    }

    // ------------------------------------------------------------------
    // MessageTransport
    // ------------------------------------------------------------------

    public void sendMessage(Object message) throws MessageSendFailedException {
        // The type records whether the sender waits; failWrappers raises sendFailed only for the
        // async type.
        MessageWrapper mw = new MessageWrapper(
                _asynchronous ? MessageWrapper.TYPE_MESSAGE_ASYNC : MessageWrapper.TYPE_MESSAGE_SYNC, message);
        // Throws at once when the link is down or terminating, and nothing is queued then.
        enqueue(mw);

        if (!_asynchronous) {
            // Synchronous sends wait until the driver has handed the message over or dropped it.
            synchronized (mw) {
                // A null status means the wrapper is still queued. sent sets SENT and failWrappers
                // sets the reason, both through setStatus, whose notifyAll wakes this wait. The
                // loop checks again at least every second, and interrupts are swallowed.
                while (mw.getStatus() == null) {
                    try {
                        mw.wait(1000L);
                    } catch (InterruptedException e) {
                    }
                }
            }
            // Identity test: only the SENT constant means success. Any other status is the failure
            // text passed on in the exception.
            if (mw.getStatus() != SENT) {
                throw new MessageSendFailedException(MessageListener.TRANSPORT_DOWN, mw.getStatus());
            }
        }
    }

    public Object sendRPC(Object message) throws MessageSendFailedException, ReplyTimeoutException {
        // Waits at most DEFAULT_RPC_TIMEOUT, 30 s.
        return sendRPC(message, DEFAULT_RPC_TIMEOUT);
    }

    public Object sendRPC(Object message, long timeout) throws MessageSendFailedException, ReplyTimeoutException {
        // A zero or negative timeout is refused before a key is drawn or anything is queued.
        if (timeout <= 0) {
            throw new MessageSendFailedException(MessageListener.TIMEOUT_VALUE_INVALID, "Invalid RPC time-out: " + timeout);
        }

        Long key;
        synchronized (_lock) {
            // The key comes from one counter incremented under _lock, so each RPC of this driver
            // gets a new key, and replies are matched by it.
            key = Long.valueOf(++_rpcKey);
        }
        PendingRpc pending = new PendingRpc();
        // Registered before enqueue, so a reply that arrives at once still finds its entry. The
        // finally removes it on every exit, including when enqueue throws.
        _pendingRpcs.put(key, pending);

        try {
            enqueue(new MessageWrapper(MessageWrapper.TYPE_RPC, key, message));

            synchronized (pending) {
                // The deadline counts from when the PendingRpc was created, so time spent queueing
                // is included: with timeout 30000 and 100 ms already gone, 29900 ms are left.
                // Interrupts are swallowed, and the loop waits for the rest.
                long end = pending._start + timeout;
                long left;
                while (!pending._done && ((left = end - System.currentTimeMillis()) > 0)) {
                    try {
                        pending.wait(left);
                    } catch (InterruptedException e) {
                    }
                }
            }
            // A failure text comes from linkLost or failWrappers. A null failure means a reply
            // arrived, and that reply may itself be null.
            if (pending._done) {
                if (pending._failure != null) {
                    throw new MessageSendFailedException(MessageListener.TRANSPORT_DOWN, pending._failure);
                }
                return pending._reply;
            }
            // Every statistics update in this class locks _statistics.
            synchronized (_statistics) {
                _statistics.incrReplyTimeout();
            }
            throw new ReplyTimeoutException(timeout, "No reply to RPC " + key + " from " + _url);
        } finally {
            _pendingRpcs.remove(key);
        }
    }

    public void sendReply(Object replyKey, Object reply) throws MessageSendFailedException {
        // The key is the one carried by the peer's TYPE_RPC wrapper. The peer's receiveMessages
        // matches it to its PendingRpc and counts an unknown key as discarded.
        enqueue(new MessageWrapper(MessageWrapper.TYPE_REPLY, replyKey, reply));
    }

    public boolean addEventListener(MessageListener listener) {
        synchronized (_listeners) {
            // A null listener, or one already present, is refused with false, so a listener
            // receives each event once.
            if ((listener == null) || _listeners.contains(listener)) {
                return false;
            }
            _listeners.addElement(listener);
            return true;
        }
    }

    public boolean removeEventListener(MessageListener listener) {
        // Vector's own locking covers this. Returns false if the listener was not registered.
        return _listeners.removeElement(listener);
    }

    public int getCurrentStatus() {
        synchronized (_lock) {
            // Read under _lock so the bits describe one moment; for example, an up link with
            // nothing queued gives LINK_UP | SEND_QUEUE_EMPTY.
            int status = 0;
            if (_linkUp) {
                status |= LINK_UP;
            }
            if (_sendQueue.isEmpty()) {
                status |= SEND_QUEUE_EMPTY;
            }
            if (_terminated) {
                status |= DRIVER_TERMINATED;
            }
            return status;
        }
    }

    public boolean checkStatus(int flags) {
        // True only if every requested bit is set; flags 0 always gives true.
        return (getCurrentStatus() & flags) == flags;
    }

    public long getDeltaTime() {
        synchronized (_lock) {
            // Milliseconds since markUp, or 0 while the link is down. This is not the clock delta
            // computed in connectRemote.
            return _linkUp ? (System.currentTimeMillis() - _upSince) : 0L;
        }
    }

    public IConnectionInfo getConnectionInfo() {
        // setConnectionInfo and connectRemote replace this object as a whole rather than changing
        // it.
        return _connectionInfo;
    }

    /**
     * Stops the driver: the link goes down, the peer is told, the local service is withdrawn and
     * driverTerminating is delivered. A second call only waits like the first.
     */
    public void terminate(String reason) {
        synchronized (_lock) {
            // Only the first reason is kept.
            if (!_terminating) {
                _terminating = true;
                _terminateReason = (reason != null) ? reason : "Unknown";
            }
            // Wakes the driver thread in runLink or pause, and any getMessages wait, so they all
            // see _terminating.
            _lock.notifyAll();
        }

        // Callbacks (EventHelper threads) and the driver's own threads must not wait for
        // themselves.
        Thread current = Thread.currentThread();
        // These threads would wait for themselves: the driver thread cannot join itself, and the
        // pump joins each EventHelper before it moves on.
        if ((current != this) && (current != _pump) && !(current instanceof EventHelper)) {
            try {
                // Each join waits at most 10 s, so terminate can return before shutdown has
                // finished.
                join(TERMINATE_WAIT);
                _pump.join(TERMINATE_WAIT);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Returns the live statistics of this driver.
     */
    public RmiDriverStatistics getStatistics() {
        return _statistics;
    }

    public String stateToString() {
        int state = getInternalState();
        // Example: state 7 gives "LinkDown", and a value outside 1 to 10 gives "Unknown(n)".
        return ((state >= 1) && (state <= _stateStrings.length)) ? _stateStrings[state - 1] : "Unknown(" + state + ")";
    }

    // ------------------------------------------------------------------
    // Logging, implemented by the drivers
    // ------------------------------------------------------------------

    protected abstract void logErr(int level, Throwable e, String msg);

    /**
     * Levels passed in this class: log gets 5 for state changes and 6 for detail, and logErr gets
     * 3 for failures and 2 for link loss or unknown messages.
     */
    protected abstract void log(int level, String state, String msg);

    protected abstract void logErr(int level, Throwable e, Object source, String state, String msg);

    protected abstract void log(int level, Object source, String state, String msg);

    // ------------------------------------------------------------------
    // Called by RmiTransportImpl (the server side of a peer's connection)
    // ------------------------------------------------------------------

    /**
     * Takes one MessageWrapper or an array of them from the peer.
     */
    void receiveMessages(Object msg) {
        // Only a serving end tracks polls, and any push from its client also resets serveLink's
        // timeout.
        if (!_connecting) {
            _lastPoll = System.currentTimeMillis();
        }
        // A peer sends either one wrapper or an array of them, and both take the same path.
        Object[] items = (msg instanceof Object[]) ? (Object[]) msg : new Object[] { msg };

        for (int i = 0; i < items.length; i++) {
            MessageWrapper mw = (MessageWrapper) items[i];
            switch (mw.getTypeCode()) {
                case MessageWrapper.TYPE_MESSAGE_ASYNC:
                case MessageWrapper.TYPE_MESSAGE_SYNC:
                    synchronized (_statistics) {
                        _statistics.incrMsgRcvd();
                    }
                    // Messages and RPCs go through signalReceived, which holds them until this
                    // end's link is up. The RPC event carries the whole wrapper, so the listener
                    // can reply with its key.
                    signalReceived(EVENT_MESSAGE, mw.getMessage());
                    break;
                case MessageWrapper.TYPE_RPC:
                    synchronized (_statistics) {
                        _statistics.incrRpcRcvd();
                    }
                    signalReceived(EVENT_RPC, mw);
                    break;
                case MessageWrapper.TYPE_REPLY:
                    // Removing the entry means a duplicate reply finds nothing. A reply that comes
                    // after the timeout or after link loss is counted as discarded.
                    PendingRpc pending = (PendingRpc) _pendingRpcs.remove(mw.getReplyKey());
                    synchronized (_statistics) {
                        if (pending == null) {
                            _statistics.incrReplyDiscarded();
                        } else {
                            _statistics.incrReplyRcvd();
                            _statistics.recordRpcSatisfy(System.currentTimeMillis() - pending._start);
                        }
                    }
                    if (pending != null) {
                        // Completed outside the statistics lock; this wakes the sendRPC caller
                        // waiting on the PendingRpc.
                        pending.complete(mw.getMessage(), null);
                    }
                    break;
                default:
                    // Only this wrapper is skipped; the rest of the batch is still handled.
                    logErr(2, null, "Discarding unknown message " + mw);
                    break;
            }
        }
    }

    /**
     * Hands a polling client what is queued for it, waiting a little when nothing is.
     */
    Object[] getMessages() {
        Object[] batch;
        synchronized (_lock) {
            // Each fetch counts as a poll for serveLink's timeout.
            _lastPoll = System.currentTimeMillis();
            // Waits at most 200 ms for work; enqueue and terminate notify _lock to end it early.
            // The batch may still be empty.
            if (_sendQueue.isEmpty() && !_terminating) {
                try {
                    _lock.wait(POLL_WAIT);
                } catch (InterruptedException e) {
                }
            }
            // At most _batchSize wrappers leave per call, and the rest wait for the next poll.
            batch = takeBatch();
        }
        // Outside _lock: the wrappers are marked SENT before the batch is returned to the poller,
        // which releases any sendMessage waiting on them.
        sent(batch);
        return batch;
    }

    Object getRemotePassword() {
        return _remotePassword;
    }

    /**
     * The peer's verdict on the password this driver sent. An end that only serves comes up here.
     */
    void remotePasswordValidation(boolean valid) {
        // A rejection only logs, and the link state is left as it was.
        if (!valid) {
            logErr(3, null, "The remote side " + _url + " did not accept our password");
            return;
        }
        synchronized (_lock) {
            // Already up, because this end connected first, or shutting down: nothing to do.
            if (_linkUp || _terminating) {
                return;
            }
            if (_connecting) {
                // The peer is linked to us: connect back now rather than after the retry pause.
                _lock.notifyAll();
                return;
            }
            // markUp needs _lock, which is held here. It releases the client's held messages
            // behind linkUp.
            markUp();
        }
        log(5, stateToString(), "Link up, serving a polling client for " + _url);
    }

    void setDeltaTime(long deltaTime) {
        // Only logged; the delta is not stored.
        log(6, stateToString(), "Clock delta to the polling side: " + deltaTime + " ms");
    }

    int getPollMode() {
        // An end that only serves never pushes, so its clients must poll.
        return _connecting ? RmiTransport.POLL_NOT_REQUIRED : RmiTransport.POLL_REQUIRED;
    }

    void registerClient(RmiTransportImpl client) {
        RmiTransportImpl old;
        boolean terminating;
        synchronized (_lock) {
            // _terminating and _client are read and replaced together under _lock, so a client
            // that registers during shutdown is refused instead of being missed by shutdown's
            // cleanup.
            terminating = _terminating;
            old = _client;
            if (!terminating) {
                _client = client;
            }
        }
        if (terminating) {
            // A client that authenticated while this driver shuts down would be linked to nothing.
            client.terminate("The driver is terminating");
            return;
        }
        // Only a different previous client is dropped, and registering the same client again
        // changes nothing. On a serving end the link drops before the old client is told.
        if ((old != null) && (old != client)) {
            linkLostIfServing("A new client replaced the previous one");
            old.terminate("Replaced by a new client");
            unexport(old);
        }
    }

    void unRegisterClient(RmiTransportImpl client) {
        boolean current;
        synchronized (_lock) {
            // Only the current client affects the link; a stale one is just unexported.
            current = (_client == client);
            if (current) {
                _client = null;
            }
        }
        unexport(client);
        if (current) {
            // When the peer withdraws, a connecting end loses its pushed link as well.
            if (_connecting) {
                linkLost("The remote side withdrew its connection");
            } else {
                linkLostIfServing("The client withdrew its connection");
            }
        }
    }

    void setConnectionInfo(IConnectionInfo info) {
        // A null info still replaces the previous info, with an empty ConnectionInfo.
        ConnectionInfo ci = new ConnectionInfo();
        if (info != null) {
            ci.setConnectionInfo(info);
        }
        _connectionInfo = ci;
    }

    // ------------------------------------------------------------------
    // Called by RemoteRmiPoller
    // ------------------------------------------------------------------

    int getInternalState() {
        // A volatile read with no lock, so RemoteRmiPoller can check it from its own thread.
        return _internalState;
    }

    String getRemoteServiceName() {
        return _remoteServerName;
    }

    /**
     * One poll of the serving end; the serving end waits a little when it has nothing, so the
     * poller's loop does not spin.
     */
    void pollForMessages() throws Exception {
        // _remote is read once, because linkLost may clear it at any time.
        RmiTransport remote = _remote;
        if ((remote == null) || !_linkUp) {
            // With no link the poller still sleeps 200 ms, so its loop does not spin.
            pause(POLL_WAIT);
            return;
        }

        Object[] msgs;
        try {
            // The serving end blocks up to 200 ms when it has nothing.
            msgs = remote.getMessages();
        } catch (Exception e) {
            // Any failure drops the link, and linkLost also terminates this poller.
            linkLost("Polling " + _url + " failed: " + e);
            return;
        }
        if ((msgs != null) && (msgs.length > 0)) {
            receiveMessages(msgs);
        }
    }

    // ------------------------------------------------------------------
    // Private
    // ------------------------------------------------------------------

    private void setInternalState(int state) {
        _internalState = state;
    }

    private boolean isTerminating() {
        synchronized (_lock) {
            return _terminating;
        }
    }

    /**
     * Skips the wait if termination has already started; a notifyAll on _lock ends it early.
     */
    private void pause(long ms) {
        synchronized (_lock) {
            if (!_terminating) {
                try {
                    _lock.wait(ms);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    private static int intProp(Properties p, String name, int defaultValue) {
        try {
            // A missing property becomes "" and fails to parse, which gives the default.
            // Surrounding blanks are trimmed, so " 42 " gives 42.
            return Integer.parseInt(p.getProperty(name, "").trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Serves the local name: the registry of this JVM on the registry port (created if needed),
     * or that of another process holding the port. A name already bound leaves this end
     * connecting only.
     */
    private void bindLocal() {
        setInternalState(STATE_BIND);
        Integer port = Integer.valueOf(_registryPort);
        Registry registry = null;
        try {
            // Creating and counting happen under the _registries lock, so two drivers on one port
            // share one registry instead of both trying to create it.
            synchronized (_registries) {
                registry = (Registry) _registries.get(port);
                if (registry == null) {
                    try {
                        // Throws when the port is held outside this JVM's map; the driver then
                        // binds into that registry through getRegistry.
                        registry = LocateRegistry.createRegistry(_registryPort, _csf, _ssf);
                        _registries.put(port, registry);
                        _registryUsers.put(port, Integer.valueOf(0));
                    } catch (RemoteException e) {
                        log(6, stateToString(), "Registry port " + _registryPort + " is held elsewhere: " + e);
                    }
                }
                if (registry != null) {
                    // _ownRegistry marks a registry kept in this JVM's map and tells shutdown to
                    // give back this driver's count.
                    _registryUsers.put(port, Integer.valueOf(((Integer) _registryUsers.get(port)).intValue() + 1));
                    _ownRegistry = true;
                }
            }
            if (registry == null) {
                // This is only a stub for a registry on this host. If bind fails on it, the catch
                // leaves this end connecting only.
                registry = LocateRegistry.getRegistry("localhost", _registryPort, _lookupCsf);
            }

            // Example: with no fixed port and an own registry on 1099, the authenticator is
            // exported on 1099; with a registry held elsewhere it gets 0, any free port.
            _localPort = (_fixedPort >= 0) ? _fixedPort : (_ownRegistry ? _registryPort : 0);
            // Created after _localPort is set, because the authenticator reads that field when it
            // exports itself.
            _authenticator = new RmiAuthenticatorImpl(this, _localPassword);
            _authStub = RemoteObject.toStub(_authenticator);
            // bind, not rebind: a name already bound throws AlreadyBoundException, which is the
            // connect-only case.
            registry.bind(_localServerName, _authStub);
            _boundRegistry = registry;
            log(5, stateToString(), "Serving " + _localServerName + " on registry port " + _registryPort);
        } catch (Exception e) {
            log(5, stateToString(), "Not serving " + _localServerName + " on registry port " + _registryPort
                    + " (" + e + "); connecting only");
            // Withdraws an authenticator that was exported before bind failed; unexport ignores
            // null.
            unexport(_authenticator);
            _authenticator = null;
            _authStub = null;
        }
        // An end that cannot serve must connect.
        _connecting = _autoConnect || (_authStub == null);
    }

    /**
     * Looks up, authenticates and registers with the remote service, checks its password and
     * brings the link up. Returns false when there is no link.
     */
    private boolean connectRemote() {
        RmiTransport remote = null;
        try {
            setInternalState(STATE_CONNECT);
            // getRegistry only builds a stub, so lookup is the first remote call. A missing name
            // throws NotBoundException into the catch.
            Registry registry = LocateRegistry.getRegistry(_remoteServerHost, _remoteServerPort, _lookupCsf);
            Remote found = registry.lookup(_remoteServerName);
            // Finding this driver's own stub under the remote name means no other end is there, so
            // this end switches to serving for good.
            if ((_authStub != null) && found.equals(_authStub)) {
                _connecting = false;
                log(5, stateToString(), "The remote name " + _remoteServerName + " is this driver; serving only");
                return false;
            }

            setInternalState(STATE_AUTHENTICATE);
            // authenticate returns the peer's transport for this connection; if it fails, the
            // catch runs with remote still null.
            remote = (RmiTransport) ((NetAuthenticator) found).authenticate(_remotePassword);

            setInternalState(STATE_REGISTER);
            ConnectionInfo me = new ConnectionInfo();
            InetAddress localHost = InetAddress.getLocalHost();
            me.setConnectionInfo(localHost.getHostName(), localHost.getHostAddress(), _localServerName);
            remote.register(me);

            Object password = remote.execute(RmiTransport.SEND_PASSWORD);
            // Null matches only null. The verdict is sent back before throwing, so the peer learns
            // of a rejection as well.
            boolean valid = (password == null) ? (_localPassword == null) : password.equals(_localPassword);
            remote.execute(RmiTransport.AUTH_VALIDATED, Boolean.valueOf(valid));
            if (!valid) {
                throw new PasswordNotValidException("The password of " + _url + " is not valid");
            }

            long before = System.currentTimeMillis();
            long remoteTime = remote.getCurrentTime();
            // Example: before 1000, after 1040 and remote 900 give (1000 + 1040) / 2 - 900 = 120
            // ms, measured at the round trip's midpoint.
            remote.setDeltaTime((before + System.currentTimeMillis()) / 2 - remoteTime);

            boolean polling = (remote.getPollMode() == RmiTransport.POLL_REQUIRED);
            // The peer is told to run only after the password check has passed.
            remote.execute(RmiTransport.SET_MODE_RUN);

            // Info already set by a registered client is kept; otherwise the info names the remote
            // service.
            if (_client == null) {
                ConnectionInfo ci = new ConnectionInfo();
                ci.setConnectionInfo(_remoteServerHost, InetAddress.getByName(_remoteServerHost).getHostAddress(), _remoteServerName);
                _connectionInfo = ci;
            }
            synchronized (_lock) {
                _remote = remote;
                // _remote is published together with markUp under _lock, so runLink never sees an
                // up link without a peer.
                markUp();
            }
            log(5, stateToString(), "Link up to " + _url + (polling ? " (polling)" : ""));
            if (polling) {
                // A polling peer pushes nothing, so RemoteRmiPoller fetches from it through
                // pollForMessages.
                _poller = new RemoteRmiPoller(this);
            }
            return true;
        } catch (Exception e) {
            log(6, stateToString(), "No link to " + _url + ": " + e);
            if (remote != null) {
                try {
                    // Ends the peer's half-made session; errors here are ignored.
                    remote.terminate(e.toString());
                } catch (Exception ignored) {
                }
            }
            // Marks the failed attempt; run then pauses for the next try or gives up.
            setInternalState(STATE_LINK_DOWN);
            return false;
        }
    }

    // Called with _lock held; the peer's traffic held until now follows linkUp.
    private void markUp() {
        _linkUp = true;
        _upSince = System.currentTimeMillis();
        // Restarts the poll timeout, so serveLink does not drop a client that has just come up.
        _lastPoll = _upSince;
        setInternalState(STATE_RUN);
        // One block, so the pump cannot take linkUp and wait again before the held events are in.
        synchronized (_events) {
            // linkUp is queued before the held messages, so listeners see it first.
            signalEvent(EVENT_LINK_UP, 0, null);
            _events.addAll(_held);
        }
        // _held is guarded by _lock, which the caller holds.
        _held.clear();
    }

    /**
     * Pushes what is queued to the connected peer, pinging it when idle, until the link drops.
     */
    private void runLink() {
        long lastTraffic = System.currentTimeMillis();
        int pings = 0;
        while (true) {
            RmiTransport remote;
            Object[] batch;
            synchronized (_lock) {
                if (_terminating || !_linkUp) {
                    return;
                }
                if (_sendQueue.isEmpty()) {
                    try {
                        // Waits up to 1 s; enqueue, terminate and linkLost notify _lock to end it
                        // early.
                        _lock.wait(HEARTBEAT_INTERVAL);
                    } catch (InterruptedException e) {
                    }
                    if (_terminating || !_linkUp) {
                        return;
                    }
                }
                remote = _remote;
                // A polling client fetches nothing from us: everything goes out here.
                batch = takeBatch();
            }
            try {
                if (batch.length > 0) {
                    // One remote call per batch of up to _batchSize. The wrappers are marked sent
                    // only after the call returns.
                    remote.sendMessages(batch);
                    sent(batch);
                    lastTraffic = System.currentTimeMillis();
                } else if (System.currentTimeMillis() - lastTraffic >= HEARTBEAT_INTERVAL) {
                    remote.ping(++pings);
                    lastTraffic = System.currentTimeMillis();
                }
            } catch (Exception e) {
                // The batch in flight fails first; linkLost then fails the rest of the queue and
                // every pending RPC.
                failWrappers(batch, "Send to " + _url + " failed: " + e);
                linkLost("The link to " + _url + " failed: " + e);
                return;
            }
        }
    }

    /**
     * Serves polling clients; the link drops when the client stops polling.
     */
    private void serveLink() {
        if (!_linkUp) {
            setInternalState(STATE_WAIT_CLIENT);
        }
        // With the default _heartbeatCount of 25, the limit is 25 * 200 * 2 = 10000 ms without a
        // poll.
        long limit = _heartbeatCount * POLL_WAIT * 2;
        while (!isTerminating() && !_connecting) {
            // _lastPoll is set by getMessages, by receiveMessages on a serving end, and by markUp.
            if (_linkUp && (System.currentTimeMillis() - _lastPoll > limit)) {
                linkLost("No poll from the client for " + limit + " ms");
                RmiTransportImpl client = _client;
                if (client != null) {
                    // The client's session is ended too, so it must authenticate again.
                    client.terminate("No poll for " + limit + " ms");
                }
                setInternalState(STATE_WAIT_CLIENT);
            }
            pause(POLL_WAIT);
        }
    }

    private void linkLostIfServing(String reason) {
        if (!_connecting) {
            linkLost(reason);
        }
    }

    /**
     * Drops the link: queued sends fail, waiting RPCs fail, linkDown is signalled and the peer is
     * told.
     */
    private void linkLost(String reason) {
        RmiTransport remote;
        RemoteRmiPoller poller;
        Object[] queued;
        synchronized (_lock) {
            // Only the first caller for a link does the work; later calls return at once.
            if (!_linkUp) {
                return;
            }
            _linkUp = false;
            remote = _remote;
            _remote = null;
            poller = _poller;
            _poller = null;
            // The queue is emptied under _lock, so no batch can take a wrapper that is also failed
            // here.
            queued = _sendQueue.toArray();
            _sendQueue.clear();
            synchronized (_statistics) {
                for (int i = 0; i < queued.length; i++) {
                    _statistics.decrSendQueueSize();
                }
            }
            setInternalState(_terminating ? STATE_TERMINATE : STATE_LINK_DOWN);
            // Wakes runLink and any pause so they see the link down.
            _lock.notifyAll();
        }
        if (poller != null) {
            poller.terminate();
        }
        // A loss during termination is expected and logged as information; any other loss is
        // logged as an error.
        if (isTerminating()) {
            log(5, stateToString(), "Link down: " + reason);
        } else {
            logErr(2, null, "Link down: " + reason);
        }
        failWrappers(queued, reason);
        synchronized (_pendingRpcs) {
            // Every pending RPC fails, even one whose request went out. sendRPC's finally removing
            // the key again has no effect.
            Object[] pending = _pendingRpcs.values().toArray();
            _pendingRpcs.clear();
            for (int i = 0; i < pending.length; i++) {
                ((PendingRpc) pending[i]).complete(null, "Link down: " + reason);
            }
        }
        // linkDown is queued after any sendFailed events raised by failWrappers above.
        signalEvent(EVENT_LINK_DOWN, MessageListener.TRANSPORT_DOWN, reason);
        if (remote != null) {
            try {
                // Tells the peer; errors are ignored because the link is already down.
                remote.terminate(reason);
            } catch (Exception ignored) {
            }
        }
    }

    private void enqueue(MessageWrapper mw) throws MessageSendFailedException {
        synchronized (_lock) {
            // Nothing is queued while the link is down, so a sender gets the failure at once and
            // not after a reconnect.
            if (!_linkUp || _terminating) {
                throw new MessageSendFailedException(MessageListener.TRANSPORT_DOWN, "The link to " + _url + " is down");
            }
            // The send time is the start of the durations recorded in sent.
            mw.setSendTime(System.currentTimeMillis());
            _sendQueue.addLast(mw);
            synchronized (_statistics) {
                _statistics.incrSendQueueSize();
            }
            // Wakes runLink's idle wait, and a getMessages call waiting for work.
            _lock.notifyAll();
        }
    }

    // Called with _lock held.
    private Object[] takeBatch() {
        // Example: 120 queued with a batch size of 50 gives the 50 oldest. An empty queue gives an
        // empty array.
        int n = Math.min(_batchSize, _sendQueue.size());
        Object[] batch = new Object[n];
        for (int i = 0; i < n; i++) {
            batch[i] = _sendQueue.removeFirst();
        }
        synchronized (_statistics) {
            for (int i = 0; i < n; i++) {
                _statistics.decrSendQueueSize();
            }
        }
        return batch;
    }

    private void sent(Object[] batch) {
        long now = System.currentTimeMillis();
        for (int i = 0; i < batch.length; i++) {
            MessageWrapper mw = (MessageWrapper) batch[i];
            // Time from enqueue to hand-over.
            long duration = now - mw.getSendTime();
            synchronized (_statistics) {
                switch (mw.getTypeCode()) {
                    case MessageWrapper.TYPE_RPC:
                        _statistics.incrRpcSent();
                        _statistics.recordRpcSent(duration);
                        break;
                    case MessageWrapper.TYPE_REPLY:
                        _statistics.incrReplySent();
                        _statistics.recordReplySent(duration);
                        break;
                    default:
                        _statistics.incrMsgSent();
                        _statistics.recordMsgSent(duration);
                        break;
                }
            }
            // Releases a synchronous sender waiting in sendMessage.
            setStatus(mw, SENT);
        }
    }

    private void failWrappers(Object[] items, String reason) {
        for (int i = 0; i < items.length; i++) {
            MessageWrapper mw = (MessageWrapper) items[i];
            setStatus(mw, reason);
            // An async sender hears of the failure only through sendFailed, a sync sender through
            // its status, and an RPC through its PendingRpc; a reply only gets its status.
            if (mw.getTypeCode() == MessageWrapper.TYPE_MESSAGE_ASYNC) {
                signalEvent(EVENT_SEND_FAILED, MessageListener.TRANSPORT_DOWN, mw.getMessage());
            } else if (mw.getTypeCode() == MessageWrapper.TYPE_RPC) {
                // Removed first, so this RPC is completed only here.
                PendingRpc pending = (PendingRpc) _pendingRpcs.remove(mw.getReplyKey());
                if (pending != null) {
                    pending.complete(null, reason);
                }
            }
        }
    }

    private static void setStatus(MessageWrapper mw, String status) {
        synchronized (mw) {
            // Under the wrapper's own lock, the same lock sendMessage waits on.
            mw.setStatus(status);
            mw.notifyAll();
        }
    }

    // A message or RPC from the peer; held while this end's own link is not up.
    private void signalReceived(int event, Object obj) {
        synchronized (_lock) {
            // Held under _lock, and markUp moves held items under the same lock. No message can
            // slip in before linkUp, or be lost between the check and the hold.
            if (_linkUp) {
                signalEvent(event, 0, obj);
            } else {
                _held.addLast(new Object[] { Integer.valueOf(event), Integer.valueOf(0), obj });
            }
        }
    }

    private void signalEvent(int event, int reasonCode, Object reason) {
        synchronized (_events) {
            // Each entry is {event, reasonCode, reason}, the layout pumpEvents unpacks.
            _events.addLast(new Object[] { Integer.valueOf(event), Integer.valueOf(reasonCode), reason });
            _events.notifyAll();
        }
    }

    /**
     * Hands the events to the listeners one EventHelper at a time, in the order they were
     * signalled; ends after driverTerminating.
     */
    private void pumpEvents() {
        while (true) {
            Object[] e;
            synchronized (_events) {
                while (_events.isEmpty()) {
                    try {
                        _events.wait();
                    } catch (InterruptedException ex) {
                    }
                }
                // Removed under the _events lock and delivered outside it, so signalEvent never
                // waits for a listener.
                e = (Object[]) _events.removeFirst();
            }
            int event = ((Integer) e[0]).intValue();
            // A new EventHelper is made for each event and joined before the next one, which keeps
            // events in order.
            EventHelper helper = new EventHelper(_listeners, _group);
            helper.signalEvent(event, ((Integer) e[1]).intValue(), e[2]);
            try {
                helper.join();
            } catch (InterruptedException ex) {
            }
            // driverTerminating is the last event; nothing queued after it is delivered.
            if (event == EVENT_TERMINATING) {
                return;
            }
        }
    }

    /**
     * The end of the driver thread: drops the link, withdraws the service and signals
     * driverTerminating.
     */
    private void shutdown() {
        String reason;
        synchronized (_lock) {
            // Also reached when run ended by itself, and the reason then says so.
            if (!_terminating) {
                _terminating = true;
                _terminateReason = "The driver thread ended";
            }
            reason = _terminateReason;
        }
        setInternalState(STATE_TERMINATE);
        // Drops the link before the client and the service are withdrawn, so pending senders and
        // RPCs fail first.
        linkLost("Driver terminating: " + reason);

        RmiTransportImpl client;
        synchronized (_lock) {
            client = _client;
            _client = null;
        }
        if (client != null) {
            client.terminate(reason);
            unexport(client);
        }
        if (_boundRegistry != null) {
            try {
                // Withdraws the name only from a registry it was bound in; a failure is only
                // logged.
                _boundRegistry.unbind(_localServerName);
            } catch (Exception e) {
                log(6, stateToString(), "Unbinding " + _localServerName + ": " + e);
            }
        }
        unexport(_authenticator);
        if (_ownRegistry) {
            synchronized (_registries) {
                Integer port = Integer.valueOf(_registryPort);
                // Example: with two drivers on one port, the first shutdown leaves 1. The second
                // reaches 0, unexports the registry and forgets the port.
                int users = ((Integer) _registryUsers.get(port)).intValue() - 1;
                _registryUsers.put(port, Integer.valueOf(users));
                if (users == 0) {
                    unexport((Remote) _registries.remove(port));
                    _registryUsers.remove(port);
                }
            }
        }

        synchronized (_lock) {
            // Only from here does getCurrentStatus report DRIVER_TERMINATED.
            _terminated = true;
        }
        setInternalState(STATE_TERMINATED);
        log(5, stateToString(), "Driver for " + _url + " terminated: " + reason);
        // Queued last; the pump returns after delivering it.
        signalEvent(EVENT_TERMINATING, 0, reason);
    }

    private static void unexport(Remote obj) {
        if (obj != null) {
            try {
                // force true unexports even with calls in progress; any failure is ignored.
                UnicastRemoteObject.unexportObject(obj, true);
            } catch (Exception e) {
            }
        }
    }

    /**
     * An RPC waiting for its reply.
     */
    private static final class PendingRpc {
        /**
         * Callers remove the entry from _pendingRpcs before calling this, so only one of them
         * completes a given RPC.
         */
        synchronized void complete(Object reply, String failure) {
            _reply = reply;
            _failure = failure;
            _done = true;
            notifyAll();
        }

        /**
         * Set when sendRPC creates the entry; it is the start of both the timeout and the satisfy
         * time recorded in receiveMessages.
         */
        final long _start = System.currentTimeMillis();
        boolean _done = false;
        Object _reply = null;
        String _failure = null;
    }

    // Read by RmiAuthenticatorImpl and RmiTransportImpl when they export themselves.
    int _localPort = 0;
    /**
     * _csf and _ssf are also given to the registry this driver creates.
     */
    RMIClientSocketFactory _csf = null;
    RMIServerSocketFactory _ssf = null;

    /**
     * Used for every registry lookup, local or remote.
     */
    private RMIClientSocketFactory _lookupCsf = null;
    private String _localServerName = null;
    private String _remoteServerName = null;
    private String _remoteServerHost = null;
    private int _remoteServerPort = 0;
    private int _registryPort = 0;
    /**
     * -1 unless the local port property is set; see bindLocal.
     */
    private int _fixedPort = -1;
    private String _localPassword = null;
    private String _remotePassword = null;
    private boolean _asynchronous = true;
    /**
     * These defaults match the ones setup applies.
     */
    private int _heartbeatCount = 25;
    private int _connectAttempts = 0;
    private int _batchSize = 50;
    private boolean _autoConnect = true;
    private String _url = null;
    private ThreadGroup _group = null;

    private RmiDriverStatistics _statistics = null;
    /**
     * Vector's own locking covers single calls, and addEventListener locks it for its check and
     * add.
     */
    private final Vector _listeners = new Vector();
    /**
     * Guarded by locking itself, and pumpEvents waits on it.
     */
    private final LinkedList _events = new LinkedList();
    /**
     * Peer messages and RPCs held while the link is down; guarded by _lock.
     */
    private final LinkedList _held = new LinkedList();
    private Thread _pump = null;

    // Guards the link state and the send queue; the driver thread waits on it.
    private final Object _lock = new Object();
    /**
     * Guarded by _lock.
     */
    private final LinkedList _sendQueue = new LinkedList();
    /**
     * Hashtable locks each call itself; linkLost also locks it to fail all entries at once.
     */
    private final Hashtable _pendingRpcs = new Hashtable();
    /**
     * Incremented only under _lock.
     */
    private long _rpcKey = 0;

    private volatile int _internalState = STATE_INIT;
    /**
     * Set by bindLocal and cleared only by connectRemote; it is read without a lock.
     */
    private volatile boolean _connecting = true;
    private volatile boolean _linkUp = false;
    /**
     * Time of the last poll or push from a client, used only by serveLink.
     */
    private volatile long _lastPoll = 0;
    private long _upSince = 0;
    /**
     * Guarded by _lock and never cleared once set.
     */
    private boolean _terminating = false;
    private boolean _terminated = false;
    private String _terminateReason = null;

    private boolean _ownRegistry = false;
    /**
     * The registry holding this driver's name, or null when it does not serve.
     */
    private Registry _boundRegistry = null;
    private RmiAuthenticatorImpl _authenticator = null;
    /**
     * Null means this end does not serve.
     */
    private Remote _authStub = null;
    /**
     * The peer's transport while a connected link is up, and null otherwise.
     */
    private volatile RmiTransport _remote = null;
    /**
     * Set only when the peer requires polling, and terminated by linkLost.
     */
    private volatile RemoteRmiPoller _poller = null;
    /**
     * The client that registered with this end, replaced or cleared under _lock.
     */
    private volatile RmiTransportImpl _client = null;
    private volatile ConnectionInfo _connectionInfo = new ConnectionInfo();
}
