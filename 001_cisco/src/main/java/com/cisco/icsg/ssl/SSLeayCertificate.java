/*
 * Wraps an integer handle to a certificate held by the native library and reads its names and
 * validity dates through native calls. Instances come from createFromFile, createFromString or the
 * protected handle constructor, and each of these passes the handle to nativeDup; finalize later
 * passes a nonzero handle to nativeFree. The common name and the two dates are fetched on first
 * use and cached in fields. The dates arrive as two-digit-year UTC time text and are converted to
 * Dates.
 */
package com.cisco.icsg.ssl;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class SSLeayCertificate {
	private Date notBefore;
	private Date notAfter;
	private String commonName;
	/**
	 * Stays zero when the no-argument constructor is used, and finalize then skips nativeFree.
	 */
	private int certificateRef;

	public static final int X509_PEM_FORMAT = 3;

	static {
		// Loads the native library when certificates are used before any session context.
		SSLeaySocketImpl.doNativeSetup();
	}

	public SSLeayCertificate() {
	}

	/**
	 * Pairs with finalize: the handle is passed to nativeDup here and to nativeFree when the
	 * object is finalized.
	 */
	protected SSLeayCertificate( int certificateRef ) {
		this.certificateRef = certificateRef;
		nativeDup(certificateRef);
	}

	public String encodeToString() {
		return encodeToString(X509_PEM_FORMAT);
	}

	public String encodeToString(int format) {
		return nativeEncodeString(certificateRef,format);
	}

	/**
	 * Equality is decided by nativeCompare returning 0 for the two handles, not by Java identity.
	 */
	public boolean equals(Object obj) {
		if ( obj instanceof SSLeayCertificate )
			if (nativeCompare(certificateRef, ((SSLeayCertificate)obj).getCertificateRef()) == 0)
				return true;
		return false;
	}

	/**
	 * Hashes the default PEM encoding, and a null encoding hashes to 0.
	 */
	public int hashCode() {
		String encoded = encodeToString();
		return encoded == null ? 0 : encoded.hashCode();
	}

	protected void finalize() {
		if (certificateRef!=0)
			nativeFree(certificateRef);
	}

	protected int getCertificateRef() {
		return certificateRef;
	}

	/**
	 * Takes everything after the first "CN=" in the subject, up to the end of the string, so
	 * "O=Example, CN=host.example" gives "host.example". A subject with no "CN=" leaves the field
	 * null, so the native lookup repeats on every call.
	 */
	public String getCommonName() {
		if ( commonName == null ) {
			commonName = getSubjectName();
			if ( commonName.indexOf("CN=")!=-1 )
				commonName = commonName.substring(commonName.indexOf("CN=")+3);
			else
				commonName = null;
		}
		return commonName;
	}

	public native String getIssuerName();
	public native String getSubjectName();

	public Date getNotBefore() {
		if ( notBefore==null )
			notBefore = convertUTCTime(getNotBeforeTimestamp());
		return notBefore;
	}

	public Date getNotAfter() {
		if ( notAfter==null )
			notAfter = convertUTCTime(getNotAfterTimestamp());
		return notAfter;
	}

	public static  SSLeayCertificate createFromFile(String filename,int format) {
		if ( new File(filename).exists() ) {
			int temp = nativeLoadFile(filename,format);
			// nativeLoadFile signals failure with -1, while nativeCreateFromString uses 0; in both
			// cases the caller gets null.
			if (temp!=-1)
				return new SSLeayCertificate(temp);
		}
		return null;
	}

	public static SSLeayCertificate createFromString(String certString) {
		return createFromString(certString,X509_PEM_FORMAT);
	}

	public static SSLeayCertificate createFromString(String certString,int format) {
		int temp = nativeCreateFromString(certString,format);
		if (temp!=0)
			return new SSLeayCertificate(temp);
		else
			return null;
	}

	public String toString() {
		StringBuffer out = new StringBuffer();
		out.append(getSubjectName() + "\n");
		out.append("\tCommon Name:  " + getCommonName() + "\n");
		out.append("\tIssuer Name:  " + getIssuerName() + "\n");
		out.append("\tNot Before:   " + getNotBefore() + "\n");
		out.append("\tNot After:    " + getNotAfter() + "\n");
		return out.toString();
	}

	private native String getNotAfterTimestamp();
	private native String getNotBeforeTimestamp();

	// accepts UTCTime format and returns Date
	private Date convertUTCTime( String utcTime ) {
		int year = 0;
		StringBuffer fixedUTCTime = new StringBuffer(utcTime.length()-1);
		DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		try {
			// Two-digit years of 50 or more become 19xx, lower ones 20xx, and the trailing zone
			// character is dropped. For example, "991231235959Z" becomes "19991231235959", which
			// is parsed as GMT. Any failure is printed and the method returns null.
			year = Integer.parseInt(utcTime.substring(0,2));
			if ( year>=50 )
				fixedUTCTime.append("19");
			else
				fixedUTCTime.append("20");
			fixedUTCTime.append(utcTime.substring(0,utcTime.length()-1));
			return formatter.parse(fixedUTCTime.toString());
		} catch( Exception e ) {
			e.printStackTrace();
		}
		return null;
	}

	/* native library functions */

	private static native int nativeCompare(int cert1, int cert2);
	private native void nativeDup(int certificate);
	private native String nativeEncodeString(int certificate,int format);
	private native void nativeFree(int certificate);
	private static native int nativeLoadFile(String filename,int format);
	private static native int nativeCreateFromString(String certString,int format);
}
