/*
 * RMI remote interface: authenticate turns credentials into a result or throws
 * PasswordNotValidException.
 */
package com.cisco.io.net;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface NetAuthenticator extends Remote {

    public Object authenticate(Object credentials)
            throws com.cisco.io.net.PasswordNotValidException, RemoteException;

}
