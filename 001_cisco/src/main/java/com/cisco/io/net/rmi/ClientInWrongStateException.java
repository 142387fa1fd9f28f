/*
 * Unchecked transport exception carrying an optional message; LinkTerminatedException extends it
 * as a more specific case.
 */
package com.cisco.io.net.rmi;

import com.cisco.io.net.NetTransportException;

public class ClientInWrongStateException extends NetTransportException {

    public ClientInWrongStateException() { super(); }

    public ClientInWrongStateException(String message) {
        super(message);
    }
}
