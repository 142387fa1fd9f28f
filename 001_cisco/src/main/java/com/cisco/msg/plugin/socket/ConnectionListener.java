package com.cisco.msg.plugin.socket;

import com.cisco.ics.util.log.trace.WLTraceManager;
import com.cisco.msg.util.Trace;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Wraps a server socket listening for a connection to the socket plugin.
 */
public final class ConnectionListener extends Thread
{

    /**
     * This is the main thread, more specifically the connection accepting
     * thread.
     */
    public void run() {
        try {
            // shutdown() clears _isRunning, and the loop tests it before each accept.
            while (_isRunning) { //_server is reaccessed at each iteration
                try {
                    //Blocks until a client connects. shutdown() closes the
                    //server socket, which ends the wait and the loop.
                    Socket socket = _server.accept();
                    // The accepted socket is handed to the server, and the loop returns straight
                    // to accept.
                    _connectServer.notifyNewClient(socket);
                }
                catch(IOException e) {
                    // Traced and ignored, so the loop goes on to recheck _isRunning. This includes
                    // the exception raised when shutdown() closes the socket during accept.
                    if (Trace.willTrace(this, WLTraceManager.CODE_MARKER))
                        Trace.Trace(this, "run", WLTraceManager.CODE_MARKER, e.getMessage());
                } 
                catch (SecurityException e) {
                    if (Trace.willTrace(this, WLTraceManager.CODE_MARKER))
                        Trace.Trace(this, "run", WLTraceManager.CODE_MARKER, e.getMessage());
                }
            }   
        }
        catch (Throwable e) {
            // Any other throwable ends the thread. Calling shutdown() closes the server socket so
            // the port is released.
            shutdown();
        }
    }

    /**
     * Stops this listener from listening for more connections.
     */
    public void shutdown () {
        // Cleared before the close, so the loop woken by the close sees the flag and exits.
        _isRunning = false;
        try {
            if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE))
                Trace.Trace(this, "shutdown", WLTraceManager.INTERNAL_STATE, 
                            "Closed " + _server);
            // After an earlier shutdown _server is null and this throws NullPointerException,
            // caught below. That makes repeated shutdown calls harmless.
            _server.close();
        }
        catch (IOException e) {
            //There isn't really anything that we can do here.
            if (Trace.willTrace(this, WLTraceManager.EXTERNAL_STATE))
                Trace.Trace(this, "shutdown", WLTraceManager.EXTERNAL_STATE, 
                            "Abnormal termination of the " + _server + 
                            ".  Error:" + e.getMessage());
        }          
        catch (NullPointerException e) {
            // already shut down, fine
            if (Trace.willTrace(this, WLTraceManager.CODE_MARKER))
                Trace.Trace(this, "shutdown", WLTraceManager.CODE_MARKER, 
                            "ConnectionListener already shut down");
        }
        finally {
            // Null marks the listener as shut down for any later call.
            _server = null;
        }
    }

    /**
     * Constructs a listener that listens on the specified port.
     *
     * @param port the port to listen on.
     * @param connectServer the server notified of new clients.
     * @throws IOException cannot bind to the specified port.
     */
    ConnectionListener(int port, ConnectionServer connectServer)
        throws IOException
    {
        super("Socket Connection listener Thread");
        _port = port;
        _connectServer = connectServer;
        // A backlog of 2 queues at most two pending connections. The accept timeout is 0*1000 = 0,
        // so accept blocks until a client arrives or the socket is closed.
        _server = new ServerSocket(port, MediaRoutingPIMPluginProps.SERVER_LISTEN_BACKLOG);
        _server.setSoTimeout(MediaRoutingPIMPluginProps.ACCEPT_SOCKET_TIMEOUT*1000);
        if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE))
            Trace.Trace(this, "<init>", WLTraceManager.INTERNAL_STATE, 
                        "Created server socket " + _server + " listening on port " + _port + " with backlog " + 
                        MediaRoutingPIMPluginProps.SERVER_LISTEN_BACKLOG + " and timeout of " +
                        MediaRoutingPIMPluginProps.ACCEPT_SOCKET_TIMEOUT + " seconds");
    }

    private int _port = 0;
    private ConnectionServer _connectServer = null;
    private volatile ServerSocket _server = null;
    private volatile boolean _isRunning = true;
}
