package com.cisco.icsg.ssl;

/**
 *
 * ISSLVerifyCallbackListener
 * --------------------------
 * This interface defines a contract for additional verification callbacks
 * to be added to SSleaySessionContext.
 *
 */
public interface ISSLVerifyCallbackListener 
{
	/**
	 * Returns VERIFY_TRUSTED to pass the event on in SSLVerifyChain; any other value ends the
	 * chain.
	 */
	public int verifyFailed( SSLCertificateVerifyFailureEvent sslCertificateVerifyFailureEvent );
}
