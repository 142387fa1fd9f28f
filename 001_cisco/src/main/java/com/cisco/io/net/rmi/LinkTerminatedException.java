/*
 * A ClientInWrongStateException subtype, so handlers catching the wrong-state exception also catch
 * terminated links.
 */
package com.cisco.io.net.rmi;

public class LinkTerminatedException extends ClientInWrongStateException {

    public LinkTerminatedException() { super(); }

    public LinkTerminatedException(String message) {
        super(message);
    }
}
