/*
 * A SocketImpl that passes connect, bind, close and I/O to native functions, using integer handles
 * for the socket, the SSL connection and the shared context. The context handle is copied from the
 * session context at construction. All connect overloads lead to one String-based form, which
 * records the remote address and port before the native connect. The streams take the SSL handle
 * when they are created. The static doNativeSetup loads a wrapper library and runs nativeInit
 * once, and isEnabled reports whether that succeeded.
 */
package com.cisco.icsg.ssl;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.net.SocketImpl;
import java.net.UnknownHostException;

public class SSLeaySocketImpl extends SocketImpl {
	private final static String SSL_WRAPPER_LIBRARY_DOMESTIC = "SSLWrappers128";
	private final static String SSL_WRAPPER_LIBRARY_EXPORT   = "SSLWrappers40";
	private static ISSLLogAdapter logAdapter = new SSLTraceAdapter();
	/**
	 * Set only after a wrapper library loads and nativeInit returns normally, so doNativeSetup
	 * runs its work until it succeeds once.
	 */
	private static boolean nativeSetup = false;

	private boolean connected = false;

	/**
	 * socket and ssl start at -1, and no method in this class assigns them. Whatever they hold is
	 * what close, available, the streams and the local address and port lookups pass to native
	 * code.
	 */
	private int socket = -1;
	private int ssl = -1;
	private int context  = -1;
	private int localPort = -1;

	private String remoteHost;
	private InetAddress remoteHostInetAddress;
	private int remotePort = -1;

	private String localHost;

	private InetAddress localAddress;
	private SSLeaySessionContext sessionContext;
	private SSLeaySocket socketObject;

	// ------ //
	// BASIC  //
	// ------ //

	public SSLeaySocketImpl(SSLeaySessionContext sessionContext, SSLeaySocket socketObject) {
		this.sessionContext = sessionContext;
		// The context handle is copied once here, so the session context's doNativeSetup must run
		// before construction. SSLeaySocket does this through setupContext.
		context = sessionContext.getContextRef();
		this.socketObject = socketObject;
	}


	/**
	 * create, listen and accept do nothing, so this impl makes outgoing connections through
	 * connect only.
	 */
	protected void create (boolean stream) throws IOException {
		return;
	}

	/**********************************************************************************
	*
	*	Connect comes in a couple of flavors. If I'm not mistaken this is the full list:
	*
	* 1. nonbound connect.
	* 2. InetADdress and port pairs
	* 3. Both locally bound and remotely bound hosts / port pairs
	*
	* this class sits on top of a nonbound socket when the class is instantiated.
	* Calling bind sets local host and port on the open socket for the SSLSOCKET
	* to use when the connect method is ultimately called.
	*
	**********************************************************************************/
	protected void connect (String remoteHost, int remotePort) throws IOException {
		connect(remoteHost,remotePort,(String)null,0);
	}

	protected void connect (InetAddress remoteHost, int remotePort) throws IOException {
		// The InetAddress forms reduce to host names, and the String form resolves them again with
		// getByName.
		connect(remoteHost.getHostName(),remotePort,(String)null,0);
	}

	protected void connect (InetAddress remoteHost, int remotePort,
							InetAddress localBindHost, int localBindPort) throws IOException {
		if (localBindHost!=null)
			connect(remoteHost.getHostName(),remotePort,localBindHost.getHostName(),localBindPort);
		else
			connect(remoteHost.getHostName(),remotePort,(String)null,0);
	}

	protected void connect (String remoteHost, int remotePort,
							InetAddress localBindHost, int localBindPort) throws IOException {
		// Unlike the InetAddress overload above, this one makes no null check on localBindHost.
		connect(remoteHost,remotePort,localBindHost.getHostName(),localBindPort);
	}

	/**
	 * Every connect overload ends here. The remote address is resolved first, so an unknown host
	 * throws UnknownHostException before any native call. connected becomes true only if
	 * nativeConnect returns without throwing.
	 */
	protected void connect (String remoteHost, int remotePort,
							String localBindHost, int localBindPort) throws IOException {
		remoteHostInetAddress = InetAddress.getByName(remoteHost);
		this.remotePort = remotePort;
		nativeConnect(remoteHost,remotePort,localBindHost,localBindPort,context);
		connected = true;
	}

	protected void bind(InetAddress localhost , int localport) throws IOException {
		nativeBind(localhost.getHostName(),localport);
	}

	protected void listen(int backlog) throws IOException {
		return;
	}

	protected void accept(SocketImpl s) throws IOException {
		return;
	}


	// ------------------------ //
	// Streams / IO methods     //
	// ------------------------ //
	protected InputStream getInputStream() throws IOException {
		return new SSLeaySocketInputStream(this);
	}

	protected OutputStream getOutputStream() throws IOException {
		return new SSLeaySocketOutputStream(this);
	}

	protected int available() throws IOException {
		return nativeAvailable(ssl);
	}

	protected void close() throws IOException{
		nativeClose(socket,ssl);
		// Clearing connected makes a later doCleanup from finalize return without a second
		// nativeClose.
		connected = false;
	}

	protected void doCleanup() {
		try {
			// make sure we only do this once
			if ( !connected )
				return;
			nativeClose(socket,ssl);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tries SSL_WRAPPER_LIBRARY_DOMESTIC first, then SSL_WRAPPER_LIBRARY_EXPORT. If neither loads,
	 * it logs and returns with nativeSetup still false, so the next call tries again. A Throwable
	 * from nativeInit is printed and also leaves the flag false.
	 */
	protected static void doNativeSetup() {
		if (!nativeSetup) {
			try {
				try {
					logAdapter.logMessage("Attempting to load SSL Wrapper library:  " + SSL_WRAPPER_LIBRARY_DOMESTIC, 9, 0);
					System.loadLibrary(SSL_WRAPPER_LIBRARY_DOMESTIC);
					logAdapter.logMessage("Loaded SSL Wrapper library:  " + SSL_WRAPPER_LIBRARY_DOMESTIC, 9, 0);
				} catch (UnsatisfiedLinkError e) {
					try {
						logAdapter.logMessage("Unable to load SSL Wrapper library:  " + SSL_WRAPPER_LIBRARY_DOMESTIC, 9, 0);
						logAdapter.logMessage("Attempting to load SSL Wrapper library:  " + SSL_WRAPPER_LIBRARY_EXPORT, 9, 0);
						System.loadLibrary(SSL_WRAPPER_LIBRARY_EXPORT);
						logAdapter.logMessage("Loaded SSL Wrapper library:  " + SSL_WRAPPER_LIBRARY_EXPORT, 9, 0);
					} catch (UnsatisfiedLinkError e2) {
						logAdapter.logMessage("Unable to load SSL Wrapper library:  " + SSL_WRAPPER_LIBRARY_EXPORT, 9, 0);
						logAdapter.logMessage("Unable to load SSLWrapper library -- SSL not enabled", 9, 0);
						return;
					}
				}
	
				nativeInit();

				logAdapter.logMessage("SocketImpl native init complete", 9, 0);
				nativeSetup = true;
	
			}
			catch( Throwable e ) {
				System.err.println(e.toString());
			}
		}
	}


	// -------------------------------- //
	// Accessors and Normal Socket Junk //
	// -------------------------------- //
	protected FileDescriptor getFileDescriptor() {
		// No Java file descriptor exists, because all I/O goes through the native handles.
		return null;
	}

	protected InetAddress getInetAddress() {
		return remoteHostInetAddress;
	}

	public Object getOption(int optID) {
		return null;
	}

	protected int getPort() {
		return remotePort;
	}

	protected InetAddress getLocalAddress() {
		if ( localAddress==null ) {
			byte[] addressBytes = nativeGetLocalAddress(socket);
			StringBuffer address = new StringBuffer(15);
			address.append((new Integer(addressBytes[0]<0?addressBytes[0]+256:addressBytes[0])).toString()).append(".");
			address.append((new Integer(addressBytes[1]<0?addressBytes[1]+256:addressBytes[1])).toString()).append(".");
			address.append((new Integer(addressBytes[2]<0?addressBytes[2]+256:addressBytes[2])).toString()).append(".");
			address.append((new Integer(addressBytes[3]<0?addressBytes[3]+256:addressBytes[3])).toString());
			try {
				localAddress = InetAddress.getByName(address.toString());
			}
			catch ( UnknownHostException uhe ) {
				uhe.printStackTrace();
			}
		}
		return localAddress;
	}

	protected int getLocalPort() {
		// -1 marks the port as not yet fetched, so a native result of -1 is fetched again on every
		// call.
		if ( localPort == -1 )
			localPort = nativeGetLocalPort(socket);

		return localPort;
	}

	protected SSLeaySocket getSocket() {
		return socketObject;
	}

	protected int getSSLRef() {
		return ssl;
	}

	public static boolean isEnabled() {
		return nativeSetup;
	}

	public void setOption(int optID, Object val) {
	}

	protected static void setLogAdapter ( ISSLLogAdapter adapter ) {
		logAdapter = adapter;
	}

	public static void logLibraryMessage ( String message, int messageLevel, int messageCategory ) {
		logAdapter.logMessage(message,messageLevel,messageCategory);
	}

	protected void sendUrgentData(int data) {
		// Both this method and the timed connect below throw AbstractMethodError instead of
		// acting.
		throw new java.lang.AbstractMethodError();
	}

	protected void connect(SocketAddress endpoint, int timeout) {
		throw new java.lang.AbstractMethodError();
	}


	/**************
	 *
	 * NATIVE CODE
	 *
	 **************/
	private native byte[] nativeGetLocalAddress(int socket);
	private native int nativeGetLocalPort(int socket);

	// read method(s)
	//
	protected native int  nativeAvailable(int ssl) throws IOException;

	// general I/O
	//
	private native void nativeClose(int socket, int ssl) throws IOException;
	private static native void nativeInit() throws IOException;

	private native void nativeCleanup(int sessionContext,int ssl) throws IOException;
	private native void nativeConnect(String remoteHost,int remotePort,
									  String localHost,int localPort,
									  int sessionContext ) throws IOException;
	private native void nativeBind(String localhost, int localport) throws IOException;
}
