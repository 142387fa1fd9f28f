package com.cisco.icsg.ssl;

import java.util.Vector;

/**
 * A SSLVerifyChain is a call chain of SSLeaySessionContext verification callbacks.
 * Each callback in this chain will receive a verifyFailed event containing
 * information about the initial verification failure.
 * These callbacks will receive this event in the order in which they registered, unless
 * otherwise specified using the methods provided here.
 *
 * A callback returning SSLCertificateVerifyFailureEvent.VERIFY_TRUSTED passes the event on to
 * the next callback; the first other result ends the chain and is returned.
 *
 * @see ISSLVerifyCallbackListener
 * @see #addVerifyCallbackListener(ISSLVerifyCallbackListener)
 */
public class SSLVerifyChain
{
	private Vector listeners = new Vector();
	private ISSLVerifyCallbackListener listener;
	
	public SSLVerifyChain() 
	{
	}

	/**
	 * Creates a new SSLVerifyChain with an initial callback.
	 * @param listener the initial verification callback.
	 */
	public SSLVerifyChain(ISSLVerifyCallbackListener listener) 
	{
		addVerifyCallbackListener(listener);
	}

	/**
	 * Add a verification callback to the end of this verification chain.
	 * @param listener verification callback listener to add.
	 */
	public void addVerifyCallbackListener(ISSLVerifyCallbackListener listener)
	{
		addVerifyCallbackListener(listener, listeners.size());
	}

	/**
	 * Add a verification callback at the specified position in this verification chain.
	 * @param listener verification callback listener to add.
	 * @param index position to add this verification callback at.
	 */
	public void addVerifyCallbackListener(ISSLVerifyCallbackListener listener, int index)
	{
		// Negative positions insert at the front.
		if (index < 0) index = 0;
		
		// Positions at or past the end append, so with three callbacks index 10 lands at position
		// 3. The same listener may be added more than once.
		if (index < listeners.size()) { listeners.insertElementAt(listener, index); }
		else { listeners.addElement(listener); }
	}
	
	/**
	 * Returns the length of this verification chain.
	 * @return length of this verification chain.
	 */
	public int getChainLength() { return listeners.size(); }
	
	/**
	 * Removes the specified verification callback from this verification chain.
	 * @param listener the listener to be removed.
	 */
	public void removeVerifyCallbackListener(ISSLVerifyCallbackListener listener) 
	{
		// Removes only the first occurrence; does nothing if the listener is absent.
		listeners.removeElement(listener);
	}
	
	/**
	 * Process verification from this chain.
	 * @param context the SSLeaySessionContext that causes this verification.
	 * @param certificate the certificate under consideration
	 * @param errorCode the verification callback errorCode.
	 * @param isCertificateFormatValid result of certificate conversion into X509 structure.
	 */
	protected int doVerify(SSLeaySessionContext context, SSLeayCertificate certificate, int errorCode, boolean isCertificateFormatValid)
	{
		// An empty chain rejects the certificate rather than trusting it.
		if (listeners.isEmpty())
		{
			return SSLCertificateVerifyFailureEvent.VERIFY_REJECTED;
		}
		
		int result = SSLCertificateVerifyFailureEvent.VERIFY_TRUSTED;
		
		// One event object is shared by every callback in the chain.
		SSLCertificateVerifyFailureEvent event = new SSLCertificateVerifyFailureEvent(context, certificate, errorCode, isCertificateFormatValid);
		
		// The size is read on each pass, so listeners added or removed during a callback change
		// which ones run.
		for(int i = 0; i < listeners.size(); i++)
		{
			// Stops at the first callback that does not return VERIFY_TRUSTED; that value is
			// returned. If all trust it, VERIFY_TRUSTED is returned.
			if((result = ((ISSLVerifyCallbackListener)listeners.elementAt(i)).verifyFailed(event)) != SSLCertificateVerifyFailureEvent.VERIFY_TRUSTED)
			{
				break;
			}
		}
		
		return result;
	}
}
