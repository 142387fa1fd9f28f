package com.cisco.io.net.rmi;

import com.cisco.io.net.NetAuthenticator;
import com.cisco.io.net.PasswordNotValidException;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * This is a very simple RMI-based Authenticator class.  It uses
 * a simplistic password check.  It is a UnicastRemoteObject
 * exported on the driver's local port with the driver's client
 * and server socket factories.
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
        
        _driver   = driver;
        _password = password;
    }
    
    private RmiDriverBase _driver    = null;
    private Object        _password  = null;
}
