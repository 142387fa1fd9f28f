package com.cisco.icsg.ssl;

/**
 * An <tt>SSLeaySocketConnectException</tt> is thrown when the <tt>SSLeaySocket</tt>
 * class encounters an error connecting to a remote host or an error completing
 * an SSL handshake. 
 */
public class SSLeaySocketConnectException extends SSLeaySocketException {
}
