package com.cisco.icsg.ssl;

import java.util.EventObject;

/**
 *
 * SSLCertificateVerifyFailureEvent
 * --------------------------------
 * The event used for informing listeners of a certificate verification failure
 * in the native verification callback.
 *
 * @see ISSLVerifyCallbackListener
 */
public class SSLCertificateVerifyFailureEvent extends EventObject 
{
	//
	// Verification failure reason constants.
	//
	public static final int X509_V_ERR_UNABLE_TO_GET_ISSUER_CERT						= 2;
	public static final int X509_V_ERR_UNABLE_TO_GET_CRL								= 3;
	public static final int X509_V_ERR_UNABLE_TO_DECRYPT_CERT_SIGNATURE					= 4;
	public static final int X509_V_ERR_UNABLE_TO_DECRYPT_CRL_SIGNATURE					= 5;
	public static final int X509_V_ERR_UNABLE_TO_DECODE_ISSUER_PUBLIC_KEY				= 6;
	public static final int X509_V_ERR_CERT_SIGNATURE_FAILURE							= 7;
	public static final int X509_V_ERR_CRL_SIGNATURE_FAILURE							= 8;
	public static final int X509_V_ERR_CERT_NOT_YET_VALID								= 9;
	public static final int X509_V_ERR_CERT_HAS_EXPIRED									= 10;
	public static final int X509_V_ERR_CRL_NOT_YET_VALID								= 11;
	public static final int X509_V_ERR_CRL_HAS_EXPIRED									= 12;
	public static final int X509_V_ERR_ERROR_IN_CERT_NOT_BEFORE_FIELD					= 13;
	public static final int X509_V_ERR_ERROR_IN_CERT_NOT_AFTER_FIELD					= 14;
	public static final int X509_V_ERR_ERROR_IN_CRL_LAST_UPDATE_FIELD					= 15;
	public static final int X509_V_ERR_ERROR_IN_CRL_NEXT_UPDATE_FIELD					= 16;
	public static final int X509_V_ERR_OUT_OF_MEM										= 17;
	public static final int X509_V_ERR_DEPTH_ZERO_SELF_SIGNED_CERT						= 18;
	public static final int X509_V_ERR_SELF_SIGNED_CERT_IN_CHAIN						= 19;
	public static final int X509_V_ERR_UNABLE_TO_GET_ISSUER_CERT_LOCALLY				= 20;
	public static final int X509_V_ERR_UNABLE_TO_VERIFY_LEAF_SIGNATURE					= 21;
	public static final int X509_V_ERR_CERT_CHAIN_TOO_LONG								= 22;
	public static final int X509_V_ERR_CERT_REVOKED										= 23;
	public static final int X509_V_ERR_INVALID_CA										= 24;
	public static final int X509_V_ERR_PATH_LENGTH_EXCEEDED								= 25;
	public static final int X509_V_ERR_INVALID_PURPOSE									= 26;
	public static final int X509_V_ERR_CERT_UNTRUSTED									= 27;
	public static final int X509_V_ERR_CERT_REJECTED									= 28;

	/**
	 * Each entry sits at the index equal to its constant's value; indices 0 and 1 have no constant
	 * and hold the unsupported text. A new code needs an entry at its matching index.
	 */
	private static final transient String reasonStrings[] = 
			{ "UNSUPPORTED_ERROR_CODE"
			, "UNSUPPORTED_ERROR_CODE"
			, "X509_V_ERR_UNABLE_TO_GET_ISSUER_CERT"
			, "X509_V_ERR_UNABLE_TO_GET_CRL"
			, "X509_V_ERR_UNABLE_TO_DECRYPT_CERT_SIGNATURE"
			, "X509_V_ERR_UNABLE_TO_DECRYPT_CRL_SIGNATURE"
			, "X509_V_ERR_UNABLE_TO_DECODE_ISSUER_PUBLIC_KEY"
			, "X509_V_ERR_CERT_SIGNATURE_FAILURE"
			, "X509_V_ERR_CRL_SIGNATURE_FAILURE"
			, "X509_V_ERR_CERT_NOT_YET_VALID"
			, "X509_V_ERR_CERT_HAS_EXPIRED"
			, "X509_V_ERR_CRL_NOT_YET_VALID"
			, "X509_V_ERR_CRL_HAS_EXPIRED"
			, "X509_V_ERR_ERROR_IN_CERT_NOT_BEFORE_FIELD"
			, "X509_V_ERR_ERROR_IN_CERT_NOT_AFTER_FIELD"
			, "X509_V_ERR_ERROR_IN_CRL_LAST_UPDATE_FIELD"
			, "X509_V_ERR_ERROR_IN_CRL_NEXT_UPDATE_FIELD"
			, "X509_V_ERR_OUT_OF_MEM"
			, "X509_V_ERR_DEPTH_ZERO_SELF_SIGNED_CERT"
			, "X509_V_ERR_SELF_SIGNED_CERT_IN_CHAIN"
			, "X509_V_ERR_UNABLE_TO_GET_ISSUER_CERT_LOCALLY"
			, "X509_V_ERR_UNABLE_TO_VERIFY_LEAF_SIGNATURE"
			, "X509_V_ERR_CERT_CHAIN_TOO_LONG"
			, "X509_V_ERR_CERT_REVOKED"
			, "X509_V_ERR_INVALID_CA"
			, "X509_V_ERR_PATH_LENGTH_EXCEEDED"
			, "X509_V_ERR_INVALID_PURPOSE"
			, "X509_V_ERR_CERT_UNTRUSTED"
			, "X509_V_ERR_CERT_REJECTED"
			};
			
	private SSLeayCertificate certificate;
	private int errorCode;
	/**
	 * Lets a callback tell whether the certificate could be read at all before relying on its
	 * contents.
	 */
	private boolean isValidCertFormat;
	
    /**
     * Creates a new SSLCertificateVerifyFailureEvent
     * @param source source of this event.
     * @param certificate certificate passed in the verification callback.
     * @param errorCode error code passed in the verification callback.
     * @param isValidCertificateFormat whether the received certificate
     * was in the correct format.
     */
    public SSLCertificateVerifyFailureEvent(Object source, SSLeayCertificate certificate, int errorCode, boolean isValidCertificateFormat) 
    {
		super(source);
		
		this.certificate = certificate;
		this.errorCode = errorCode;
		this.isValidCertFormat = isValidCertificateFormat;
    }

	/**
	 * Returns the certificate passed in the verification callback.
	 * @return SSLeayCertificate passed in the verification callback.
	 * @see #getIsCertFormatValid()
	 */
	public SSLeayCertificate getCertificate() { return certificate; }
	
	/**
	 * Returns a boolean indicating whether a certificate was received in the correct format.
	 *
	 * @see #getCertificate
	 * @return boolean true if the certificate was received in correct format, otherwise false.
	 */
	public boolean getIsCertFormatValid() { return isValidCertFormat; }
	
	/**
	 * Returns the verification failure reason code passed in the verification callback.
	 * This may be converted to a descriptive string using getVerifyFailureReasonString method.
	 * @return verification failure reason code passed in the verification callback.
	 */
	public int getVerifyFailureReason() { return errorCode; }
	
	
	/**
	 * Returns the reason for verification failure as a descriptive string from a passed in failure code.
	 * @return reason for verification failure as a descriptive string.
	 */
	public static String getVerifyFailureReasonString(int code) 
	{
		// Codes outside the table, negative or 29 and above, get the same text as 0 and 1; for
		// example 10 gives "X509_V_ERR_CERT_HAS_EXPIRED".
		return (code >= 0 && code < reasonStrings.length) ? reasonStrings[code] : "UNSUPPORTED_ERROR_CODE";
	}
	
	/**
	 * Results a verify callback returns; only VERIFY_TRUSTED lets SSLVerifyChain try the next
	 * callback.
	 */
	public static final int VERIFY_TRUSTED	 = 1;
	public static final int VERIFY_REJECTED	 = 2;
	public static final int VERIFY_UNTRUSTED = 3;
}
