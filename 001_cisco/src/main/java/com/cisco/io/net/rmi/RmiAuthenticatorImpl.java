package com.cisco.io.net.rmi;

import com.cisco.io.net.NetAuthenticator;
import com.cisco.io.net.PasswordNotValidException;

import java.io.ObjectInputFilter;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * This is a very simple RMI-based Authenticator class.  It uses
 * a simplistic password check.  It is a UnicastRemoteObject
 * exported on the driver's local port with the driver's client
 * and server socket factories, and it reads a String password only.
 *
 * Note the creation of an RmiTransportImpl after a successful
 * login...
 */
public final class
    RmiAuthenticatorImpl
        extends UnicastRemoteObject
        implements NetAuthenticator
{
    public Object
        authenticate(Object password) throws PasswordNotValidException, RemoteException
    {
        RmiTransportImpl retval = null;
        
        if ((password != null) || (_password != null))
        {
            if ((password == null) || (_password == null) || !_password.equals(password))
            {
                throw new PasswordNotValidException();
            }
            
            retval = new RmiTransportImpl(_driver);
        }
        else
        {
            retval = new RmiTransportImpl(_driver);
        }
        
        return retval;
    }
    
    
    public RmiAuthenticatorImpl(RmiDriverBase driver, Object password)
        throws RemoteException
    {
        super(driver._localPort, driver._csf, driver._ssf);
        // Exported again with a filter, so that a caller who is not yet authenticated can send
        // only a String password (or null) and no other class is read.
        unexportObject(this, true);
        exportObject(this, driver._localPort, driver._csf, driver._ssf, PASSWORD_ONLY);
        
        _driver   = driver;
        _password = password;
    }
    
    private static final ObjectInputFilter PASSWORD_ONLY = ObjectInputFilter.Config.createFilter("java.lang.String;!*");
    
    private RmiDriverBase _driver    = null;
    private Object        _password  = null;
}
