package com.cisco.icsg.ssl.ca;

import com.cisco.icsg.ssl.SSLeayCertificate;

/**
 * Object for accessing properties of trusted certificates
 * Simply a wrapper for an SSLeayCertificate class to abstract
 * the meaning of such a certificate from the certificate itself
 */
public class TrustedCA {

	SSLeayCertificate caCert;

	/**
	 * Constructor to create a TrustedCA object from an certificate file
	 * using the default encoding type.
	 * @param filename The filename of the file containing certificate(s)
	 */
	public TrustedCA(String filename) {
		// Both file constructors end up reading with encoding type 3.
		this(filename, 3);
	}
	
	/**
	 * Constructor to create a TrustedCA object from an already existing
	 * SSLeayCertificate
	 * @param cert The SSLeayCertificate that will represent the trusted CA
	 */
	public TrustedCA(SSLeayCertificate cert) {
		// The certificate is held by reference, so changes made to it through other references
		// show through here.
		this.caCert = cert;
	}

	/**
	 * Constructor to create a TrustedCA object from an certificate file
	 * @param filename The filename of the file containing certificate(s)
	 * @param encodingType The encoding type of the certificate file
	 * (currently ignored; the default encoding type is always used).
	 */
	public TrustedCA(String filename, int encodingType) {
		caCert = SSLeayCertificate.createFromFile(filename, 3);
	}

	/**
	 * Convenience method to check whether the underlying certificates
	 * match.  Effectively just calls equals() on the SSLeayCertificates
	 *
	 * @param other Second object to compare
	 * @return True if both objects contain equal certificates.
	 */
	public boolean equals(Object other) {
		if (other instanceof TrustedCA) {
			// Equality rests entirely on SSLeayCertificate.equals; any other type, null included,
			// yields false.
			return this.caCert.equals(((TrustedCA) other).getCertificate());
		}
		return false;
	}

	/**
	 * Hash of the underlying certificate, so equal TrustedCAs hash alike.
	 */
	public int hashCode() {
		return caCert == null ? 0 : caCert.hashCode();
	}

	/**
	 * Returns the underlying SSLeayCertificate object
	 * @return The SSLeayCertificate
	 */
	public SSLeayCertificate getCertificate() {
		return this.caCert;
	}
}
