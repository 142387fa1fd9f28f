package com.cisco.io.net.rmi;

import com.cisco.io.net.IConnectionInfo;

import java.io.Serializable;

/**
 * A convenience class for encapsulating and providing RMI-generated connection information
 */
public class ConnectionInfo implements IConnectionInfo, Serializable {

    /* One default value is used for all values */
    final static String UNKNOWN = "UNKNOWN";

    /**
     * Protected method to set all information provided by IConnectionInfo implementations
     *
     * @param ci Remote Connection information
     */
    protected void setConnectionInfo(IConnectionInfo ci) {
        // Each value goes through its setter, so null or empty values from ci are stored as
        // UNKNOWN.
        setRemoteClientHostName(ci.getRemoteClientHostName());
        setRemoteClientHostIP(ci.getRemoteClientHostIP());
        setRemoteClientServiceName(ci.getRemoteClientServiceName());
    }

    /**
     * Protected method to explicitly set all information locally
     *
     * @param remoteClientHostName Hostname of remote client
     * @param remoteClientHostIP IP address of remote client
     * @param remoteClientServiceName Name of service on remote client that connected.
     */
    protected void setConnectionInfo(
        String remoteClientHostName,
        String remoteClientHostIP,
        String remoteClientServiceName) {

        // Same null and empty handling as the other overload.
        setRemoteClientHostName(remoteClientHostName);
        setRemoteClientHostIP(remoteClientHostIP);
        setRemoteClientServiceName(remoteClientServiceName);
    }

    /**
     * Protected method to set the host name of the remote client machine.
     * If this method is called with a null or a zero-length string, "UNKNOWN" will be set.
     *
     * @param remoteClientHostName The hostname of the remote client machine
     */
    protected void setRemoteClientHostName(String remoteClientHostName) {
        // Only null and zero length map to UNKNOWN; a name of blanks is stored as given.
        if (remoteClientHostName == null || remoteClientHostName.length() == 0) {
            _remoteClientHostName = UNKNOWN;
        } else {
            _remoteClientHostName = remoteClientHostName;
        }
    }

    /**
     * Protected method to set the IP address/name of the remote client machine.
     * If this method is called with a null or a zero-length string, "UNKNOWN" will be set.
     *
     * @param remoteClientHostIP The IP address of the remote client.
     */
    protected void setRemoteClientHostIP(String remoteClientHostIP) {
        if (remoteClientHostIP == null || remoteClientHostIP.length() == 0) {
            _remoteClientHostIP = UNKNOWN;
        } else {
            _remoteClientHostIP = remoteClientHostIP;
        }
    }

    /**
     * Protected method to set the name of the remote service (thread,process,etc.) that is
     * responsible for connecting to the server, if this information is available.
     * If this method is called with a null or a zero-length string, "UNKNOWN" will be set.
     *
     * @param remoteClientServiceName The name of the service responsible for connecting to the server.
     */
    protected void setRemoteClientServiceName(String remoteClientServiceName) {
        if (remoteClientServiceName == null || remoteClientServiceName.length() == 0) {
            _remoteClientServiceName = UNKNOWN;
        } else {
            _remoteClientServiceName = remoteClientServiceName;
        }
    }

    /**
     * Gets the host name of the remote client machine.  If this information is not available
     * "UNKNOWN" will be returned.
     *
     * @return The remote client's hostname, if available.
     */
    public String getRemoteClientHostName() {
        return _remoteClientHostName;
    }

    /**
     * Gets the IP address of the remote client machine.  If this information is not available
     * "UNKNOWN" will be returned.
     *
     * @return The IP address of the remote client, if available.
     */
    public String getRemoteClientHostIP() {
        return _remoteClientHostIP;
    }

    /**
     * Gets the name of the remote service (thread,process,etc.) that is responsible for connecting to the server,
     * if this information is available. If this information is not available "UNKNOWN" will be returned.
     *
     * @return The name of the remote service (thread,process,etc.) responsible for connecting to the server,
     * if available.
     */
    public String getRemoteClientServiceName() {
        return _remoteClientServiceName;
    }

    /* The actual values used by the accessor decalred here */
    protected String _remoteClientHostName = UNKNOWN;
    /**
     * Fields start as UNKNOWN and the setters never store null, so the getters never return null.
     */
    protected String _remoteClientHostIP = UNKNOWN;
    /**
     * Subclasses writing these protected fields directly bypass the UNKNOWN substitution.
     */
    protected String _remoteClientServiceName = UNKNOWN;

}
