package com.cisco.icsg.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

/**
 * Client socket that passes all I/O to SSLeaySocketImpl. The session context is static, so every
 * constructor replaces it for all sockets.
 */
public class SSLeaySocket extends Socket {
	private static SSLeaySessionContext  sessionContext = null;
	private static ISSLLogAdapter logAdapter = new SSLTraceAdapter();

	private SSLeaySocketImpl impl;

	protected SSLeaySocket() {
		// protected constructor to allow anyone
		// to derive from SSLSocket
		super();
	}

	// Constructors
	//--------------------------------------------
	public SSLeaySocket( InetAddress remoteInetAddress,
						 int remotePort,
						 SSLeaySessionContext sessionContext) throws IOException {
		// A null local address means no bind; the local port is then ignored.
		this(remoteInetAddress,remotePort,null,0,sessionContext);
	}

	public SSLeaySocket( InetAddress remoteInetAddress,
						 int remotePort,
						 InetAddress localInetAddress,
						 int localPort,
						 SSLeaySessionContext sessionContext   ) throws IOException {
		this(remoteInetAddress,remotePort,localInetAddress,localPort,null,0,sessionContext);
	}
	public SSLeaySocket( String remoteHost,
						 int remotePort,
						 SSLeaySessionContext sessionContext   ) throws IOException {
		this(remoteHost,remotePort,null,0,null,0,sessionContext);
	}

	public SSLeaySocket( String remoteHost,
						 int remotePort,
						 InetAddress localInetAddress,
						 int localPort,
						 SSLeaySessionContext sessionContext    ) throws IOException {
		this(remoteHost,remotePort,localInetAddress,localPort,null,0,sessionContext);
	}
	public SSLeaySocket( String remoteHost,
						 int remotePort,
						 String localHost,
						 int localPort,
						 SSLeaySessionContext sessionContext   ) throws IOException {
		this(remoteHost,remotePort,null,0,localHost,localPort,sessionContext);
	}
	public SSLeaySocket( String remoteHost,
						 int remotePort,
						 InetAddress localInetAddress,
						 int localPort,
						 String localHost,
						 int localBindPort,
						 SSLeaySessionContext sessionContext) throws IOException {
		// Passing null lets setupContext create a default context. The context must finish native
		// setup before the impl is built, because the impl's constructor reads the context
		// reference at that moment.
		synchronized (SSLeaySocket.class) {
			SSLeaySocket.sessionContext = sessionContext;
			setupContext();

			logAdapter.logMessage("Context setup complete", 9, 0);

			impl = new SSLeaySocketImpl(SSLeaySocket.sessionContext,this);
		}

		if ( localInetAddress!=null ) {
			// we only bind if we're passed an inetaddress, 
			// otherwise we just assume no binding desired
			impl.bind(localInetAddress,localPort);

			logAdapter.logMessage("SSL socket bind complete", 9, 0);
		}

		// The local host and bind port go to connect, which binds to them when not null.
		impl.connect(remoteHost,remotePort,localHost,localBindPort);

		logAdapter.logMessage("SSL socket ready", 9, 0);
	}

	public SSLeaySocket( InetAddress remoteInetAddress, 
						 int remotePort,
						 InetAddress localInetAddress,
						 int localPort,
						 InetAddress localBindInetAddress,
						 int localBindPort,
						 SSLeaySessionContext sessionContext ) throws IOException {
		// Same order as above: set up the shared context, then build the impl, bind if asked, and
		// connect.
		synchronized (SSLeaySocket.class) {
			SSLeaySocket.sessionContext = sessionContext;
			setupContext();

			logAdapter.logMessage("Context setup complete", 9, 0);

			impl = new SSLeaySocketImpl(SSLeaySocket.sessionContext,this);
		}

		if ( localInetAddress!=null ) {
			// we only bind if we're passed an inetaddress, 
			// otherwise we just assume no binding desired
			impl.bind(localInetAddress,localPort);

			logAdapter.logMessage("SSL socket bind complete", 9, 0);}

		impl.connect(remoteInetAddress,remotePort,localBindInetAddress,localBindPort);

		logAdapter.logMessage("SSL socket ready", 9, 0);
	}

	/////** PUBLIC API METHODS */

	/**
	 * Closes the SSL socket and handles all SSL protocol cleanup.
	 *
	 * @throws IOException Thrown on internal library errors, including 
	 * SSL protocol errors.
	 */
	public synchronized void close() throws IOException {
		impl.close();
	}

	/**
	 * Closes the native connection only if it is still connected; after close, doCleanup returns
	 * at once.
	 */
	protected void finalize() {
		impl.doCleanup();
	}

	protected SSLeaySocketImpl getImpl() {
		return impl;
	}

	/**
	 * Returns null string: SSL sockets do not have a user-defined string
	 * representation.
	 *
	 * @return null
	 */
	public String toString() {
		return null;
	}

	////// /** OVERRIDDEN PUBLIC API METHODS */
	/**
	 * Returns the InetAddress of the remote endpoint of the client to which this
	 * socket is connected.
	 *
	 * @return Remote HOST inetaddress
	 */
	public InetAddress getInetAddress() {
		return impl.getInetAddress();
	}

	/**
	 * Returns a stream that may be read from the connected endpoint.
	 *
	 * @return InputStream connected to socket implementation.
	 */
	public InputStream getInputStream() throws IOException {
		return impl.getInputStream();
	}

	/**
	 * Returns the local address of the socket.
	 *
	 * @return InetAddress instance representing local address of socket.
	 */
	public InetAddress getLocalAddress() {
		return impl.getLocalAddress();
	}

	/**
	 * Returns the local port of the socket.
	 *
	 * @return Local port number of the socket.
	 */
	public int getLocalPort() {
		return impl.getLocalPort();
	}

	/**
	 * Returns a stream that may be written to the connected endpoint.
	 *
	 * @return OutputStream connected to socket implementation.
	 */
	public OutputStream getOutputStream() throws IOException {
		return impl.getOutputStream();
	}

	/**
	 * Returns -1; the remote port is not reported by this socket.
	 *
	 * @return -1
	 */
	public int getPort() {
		return -1;
	}

	/**
	 * Returns the session context shared by the SSL sockets.
	 *
	 * @return Current session context, or null if none has been set.
	 */
	public static SSLeaySessionContext getSessionContext() {
		return sessionContext;
	}

	/**
	 * Returns default (currently 0) SO_LINGER value.
	 *
	 * @return SO_LINGER value for this socket.
	 */
	public int getSoLinger() {
		return 0;
	}

	/**
	 * Returns -1, SO_TIMEOUT not currently implemented.
	 *
	 * @return SO_TIMEOUT value for this socket.
	 */
	public synchronized int getSoTimeout() {
		return -1;
	}

	/**
	 * Returns reference to underlying SSL connection structure.
	 *
	 * @return C pointer to SSL connection structure (SSL_ptr).
	 */
	protected int getSSLRef() {
		return impl.getSSLRef();
	}

	/**
	 * Returns false; TCP_NODELAY is not supported.
	 * 
	 * @return TCP_NODELAY value for this socket.
	 */
	public boolean getTcpNoDelay() {
		return false;
	}

	/**
	 * Set the logging adapter for SSL libraries 
	 * 
	 * @param logInstance Adapter that receives SSL log messages.
	 */
	public static void setLogAdapter(ISSLLogAdapter logInstance) {
		// Updates the adapter of both this class and the impl, so library and socket messages go
		// to the same place.
		SSLeaySocketImpl.setLogAdapter(logInstance);
		logAdapter = logInstance;
	}

	/**
	 * Specifies a session context for this socket to use.
	 *
	 * @param sessionContext - SessionContext used by all of the sockets.
	 */
	public static void setSessionContext(SSLeaySessionContext sessionContext) {
		// Each constructor replaces this value with its own argument.
		SSLeaySocket.sessionContext = sessionContext;
	}

	/**
	 * Does nothing. Enabling SO_LINGER is not currently implemented.
	 *
	 * @param on Whether or not to set SO_LINGER.
	 * @param linger How long to set SO_LINGER, in seconds.
	 */
	public void setSoLinger(boolean on, int linger) {}

	/**
	 * Does nothing. Enabling SO_TIMEOUT is not currently implemented.
	 *
	 * @param timeout The SO_TIMEOUT value.
	 */
	public synchronized void setSoTimeout(int timeout) {}

	/**
	 * Does nothing.  TCP_NODELAY is not supported.
	 *
	 * @param on Whether to enable or disable TCP_NODELAY.
	 */
	public void setTcpNoDelay(boolean on) {}
		
	/**
	 * Creates a default context when none is set. doNativeSetup then runs its native setup, which
	 * happens only once per context.
	 */
	protected void setupContext() {
		if ( sessionContext == null )
			sessionContext = new SSLeaySessionContext();
		sessionContext.doNativeSetup();
	}

}
