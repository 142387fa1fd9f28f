package com.cisco.msg;

/*****
 * Wrapper object to contain plug-in statistics.
 * Currently, the plugin statistics consist of:
 * <ol>
 * <li> the remote host name
 * <li> the remote host IP
 * </ol>
 *
 * The getRemoteHostName() method is intended to provide a way for a
 * conventional Java bean to get access to the remote host that the
 * plugin is connecting to.  Hence, it is a more specific part of the
 * getStatistics method.
 */

public  class PluginStatistics {

    // Attribute names
    public static final String REMOTE_HOST_NAME = "remoteHostName";
    public static final String REMOTE_HOST_IP = "remoteHostIP";

    /** Default constructor.	
     */	
    public PluginStatistics() {
    }

    /** Parameterized constructor (with remote host and IP).
     */	
    public PluginStatistics(String hostName, String hostIP) {

	// A null argument keeps the "" default, so the getters never return null.
	if (hostName != null) {
	    _remoteHostName = hostName;
	}

	if (hostIP != null) {
	    _remoteHostIP = hostIP;
	}
    }

    public String getRemoteHostName() {
	return _remoteHostName;
    }

    public String getRemoteHostIP() {
	return _remoteHostIP;
    }

    public java.lang.String toString() {
	StringBuffer buf = new StringBuffer();

	// With defaults the text is "remoteHostName= remoteHostIP= ", including the trailing space.
	buf.append(REMOTE_HOST_NAME + "=");
	buf.append(_remoteHostName + " ");
	buf.append(REMOTE_HOST_IP + "=");
	buf.append(_remoteHostIP + " ");
	return buf.toString();
    }

    private String _remoteHostName = "";
    private String _remoteHostIP = "";
}
