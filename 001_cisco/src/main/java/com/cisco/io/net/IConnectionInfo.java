package com.cisco.io.net;

/**
 * An interface for extended client/server connection information, if provided by the driver.
 */
public interface IConnectionInfo {

    /**
     * Gets the host name of the remote client machine.  If this information is not available
     * "UNKNOWN" will be returned.
     *
     * @return The remote client's hostname, if available.
     */
    public String getRemoteClientHostName();

    /**
     * Gets the IP address/name of the remote client machine.  If this information is not available
     * "UNKNOWN" will be returned.
     *
     * @return The IP address of the remote client, if available.
     */
    public String getRemoteClientHostIP();

    /**
     * Gets the name of the remote service (thread,process,etc.) that is responsible for connecting to the server,
     * if this information is available. If this information is not available "UNKNOWN" will be returned.
     *
     * @return The name of the remote service (thread,process,etc.) responsible for connecting to the server,
     * if available.
     */
    public String getRemoteClientServiceName();

}
