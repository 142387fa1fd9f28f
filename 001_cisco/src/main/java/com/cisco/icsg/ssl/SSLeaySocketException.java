package com.cisco.icsg.ssl;

import java.io.IOException;

/**
 * An <tt>SSLSocketException</tt> is thrown when the <tt>SSLSocket</tt>
 * class encounters an error.  This class encompasses subclasses for
 * socket connect exceptions SSL handshake exceptions
 */
public class SSLeaySocketException extends IOException {

    /**
     * Constructs an <tt>SSLSocketException</tt> with no detail message and
	 *  MEMBER of by super class <tt>IOException</tt>.  A detail message is a 
     * string that describes this particular exception.
     */
	public SSLeaySocketException() {
		// With no detail message, getMessage returns null.
		super();
	}

    /**
     * Constructs an <tt>SSLSocketException</tt> with the specified
     * detail message and MEMBER of by super class <tt>IOException</tt>.  A
     * detail message is a String that describes this particular exception.
     *
     * @param s the detail message
     */
	public SSLeaySocketException(String s) {
		// The message is passed to IOException and returned by getMessage.
		super(s);
	}
}
