/*
 * Builds an RMI driver only through the static create factory, which validates the required
 * arguments before the private constructor runs. The constructor makes a thread group named after
 * the remote rmi URL and passes every argument to the base class's setup. The remaining methods
 * route log output to LogMgr in two ways: with this driver as source and its current state name,
 * or with a source and state supplied by the caller, as RemoteRmiPoller does for its own messages.
 */
package com.cisco.io.net.rmi;

import com.cisco.ics.util.log.LogMgr;
import com.cisco.io.net.MessageListener;
import com.cisco.io.net.MessageTransport;

import java.util.Properties;

public final class
    RmiDriver
        extends RmiDriverBase
{
    private
        RmiDriver(String localServerName,
                  int localPort,
                  String remoteServerName,
                  String remoteServerHost,
                  int remoteServerPort,
                  Properties props,
                  MessageListener listener)
    {
        super(new ThreadGroup("RMI Driver Thread Group: " +
                              "rmi://" + remoteServerHost + ":" + Integer.toString(remoteServerPort) + "/" + remoteServerName),
              "RMI Driver");
        
        setup(localServerName,
              localPort,
              remoteServerName,
              remoteServerHost,
              remoteServerPort,
              props,
              listener);
    }
    
    public static MessageTransport create(String localServerName,
                                          int localPort,
                                          String remoteServerName,
                                          String remoteServerHost,
                                          int remoteServerPort,
                                          Properties props,
                                          MessageListener listener)
        throws IllegalArgumentException
    {
        // Each failing check overwrites this message, so only the last failure is reported; a null
        // listener together with an empty host reports the listener.
        String what_is_bogus = null;
        
        if ((localServerName == null) ||
            (localServerName.equals("")))
        {
            what_is_bogus = "localServerName cannot be null or empty";
        }
        
        if ((remoteServerHost == null) ||
            (remoteServerHost.equals("")))
        {
            what_is_bogus = "remoteHost cannot be null or empty";
        }
        
        if ((remoteServerName == null) ||
            (remoteServerName.equals("")))
        {
            what_is_bogus = "remoteServerName cannot be null or empty";
        }
        
        if (listener == null)
        {
            what_is_bogus = "A messageListener must be specified";
        }
        
        // Ports and props are not checked here and go to the constructor as given.
        if (what_is_bogus != null)
        {
            throw new IllegalArgumentException(what_is_bogus);
        }
        
        return new RmiDriver(localServerName,
                             localPort,
                             remoteServerName,
                             remoteServerHost,
                             remoteServerPort,
                             props,
                             listener);
    }
    
    protected void
        logErr(final int    level,
               final Throwable e,
               final String   msg)
    {
        // This overload uses this driver as the source and its own current state name.
        LogMgr.logErr(level, e, this, stateToString(), msg);
    }
    
    protected void
        log(final int    level,
            String state,
            final String   msg)
    {
        LogMgr.log(level, this, state, msg);
    }
    
    /**
     * Helpers such as RemoteRmiPoller use this overload to log under their own source and state.
     */
    protected void
        logErr(final int    level,
               final Throwable e,
               Object source,
               final String   state,
               final String   msg)
    {
        LogMgr.logErr(level, e, source, state, msg);
    }
    
    protected void
        log(final int  level,
            Object   source,
            String state,
            final String msg)
    {
        LogMgr.log(level, source, state, msg);
    }
}
