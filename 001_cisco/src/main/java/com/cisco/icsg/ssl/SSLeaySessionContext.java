package com.cisco.icsg.ssl;

import com.cisco.icsg.ssl.ca.TrustedCA;
import com.cisco.icsg.ssl.ca.TrustedCACollection;

import java.util.Vector;

/**
 * Holds the native SSL context, the certificate verify chain and the trusted CAs. Native state is
 * built on demand by doNativeSetup.
 */
public class SSLeaySessionContext{
	private SSLVerifyChain verifyChain;

	private int sslContext;

	private int sslClientMethod = SSLeaySSLMethods.INVALID_METHOD;
	private int sslServerMethod = SSLeaySSLMethods.INVALID_METHOD;
	private int sslMethod = SSLeaySSLMethods.SSL_V23;


	private TrustedCACollection caCollection;
	private boolean useBugWorkarounds = true;
	private boolean nativeSetupComplete = false;


	/**
	 * CA certificates added before the native context exists are queued here. doNativeSetup adds
	 * them to the context and then sets this to null.
	 */
	private Vector certsToAdd = new Vector();
	static {
		// This will trigger loading of SocketImpl as well.
		SSLeaySocketImpl.doNativeSetup();
	}


	public SSLeaySessionContext() {
		this(new SSLVerifyChain(),SSLeaySSLMethods.SSL_V23);
	}

	public SSLeaySessionContext( SSLVerifyChain verifyChain ) {
		this(verifyChain,SSLeaySSLMethods.SSL_V23);
	}

	public SSLeaySessionContext( SSLVerifyChain verifyChain, int sslMethod ) {
		setVerifyChain(verifyChain);
		setSSLMethod(sslMethod);
	}

	/**
	 * With a native context the certificate is added at once; otherwise it waits in certsToAdd.
	 */
	public void addTrustedCACert(TrustedCA caCert) {
		if ( sslContext!=0 )
			nativeAddCert(caCert.getCertificate().getCertificateRef(),sslContext);
		else
			certsToAdd.addElement(caCert);
	}

	/**
	 * Returns null until a native context exists.
	 */
	public String[] getCiphers() {
		if ( sslContext!=0)
			return nativeGetCiphers(sslContext);
		else
			return null;
	}

	protected int getContextRef() {
		return sslContext;
	}

	public TrustedCACollection getTrustedCACollection() {
		return caCollection;
	}

	public SSLVerifyChain getVerifyChain() {
		return verifyChain;
	}

	public void setCiphers() {
	}

	public void setUseSSLBugWorkarounds(boolean useWorkarounds) {
		useBugWorkarounds = useWorkarounds;
	}

	/**
	 * An invalid method is ignored, so the previous value stays (SSL_V23 by default).
	 */
	public void setSSLMethod(int method) {
		if ( SSLeaySSLMethods.isValidConstant(method) )
			sslMethod = method;
	}

	/**
	 * Null is replaced by a new default chain, so doCallback has a chain after this call.
	 */
	public void setVerifyChain(SSLVerifyChain verifyChain) {
		if ( verifyChain != null )
			this.verifyChain = verifyChain;
		else
			this.verifyChain = new SSLVerifyChain();
	}

	public void setTrustedCACerts(TrustedCACollection caCollection) {
		this.caCollection = caCollection;
	}

	// called from the native verify callback
	private int doCallback(int x509,int error,boolean preverify_ok) {
		SSLeayCertificate certificate = new SSLeayCertificate(x509);
		return verifyChain.doVerify(this,certificate,error,preverify_ok);
	}

	/**
	 * Runs once per instance. nativeInit must come first; the CA file, the verify callback and the
	 * queued certificates are then attached to sslContext.
	 */
	protected void doNativeSetup() {
		if ( !nativeSetupComplete ) {
			nativeInit();		// allocate structs in C engine

			if (caCollection!=null)
				nativeSetTrustedCAFile(sslContext,caCollection.getFilename());	// if we have a trusted ca collection, load it

			nativeSetCallback(sslContext);														// set our custom certificate verify chain callback

			// if we have any certificates that were added before the class was
			// instantiated, now we need to make sure they get added to context
			if ( certsToAdd!=null )
				for ( int i=0; i<certsToAdd.size(); i++ )
					nativeAddCert(((TrustedCA)(certsToAdd.elementAt(i))).getCertificate().getCertificateRef(),sslContext);
			certsToAdd = null;
			nativeSetupComplete = true;
		}
	}

	protected void finalize() throws Throwable {
		nativeCleanup(sslContext);
		super.finalize();
	}


	// native library functions

	private native void nativeAddCert(int certificate,int sslContext);
	private native void nativeCleanup(int sslContext);
	private native String[] nativeGetCiphers(int sslContext);
	private native void nativeInit();
	private native void nativeSetCallback(int sslContext);
	private native void nativeSetTrustedCAFile(int sslContext, String trustedCAFile);
}
