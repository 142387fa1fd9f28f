/*
 * Shared constants for the gateway plugin: property key strings for configuration group
 * FirewallGateway, the values the ACKType key can take, and fixed numeric defaults and timing
 * values.
 */
package com.cisco.msg.plugin.fw;

/**
 * This interface contains declarations of property names and default values
 * used by the firewall gateway plugin.
 */

public interface GWPluginProps
{

    /**
     * A key name to look up, not a timeout value itself.
     */
    public static final String DOWN_STATE_TIMEOUT = "downStateTimeout";

    /** Common name of RMI file names. */
    public static final String COMMON_RMI_FNAME = "RMIProps";

    /**
     * Key names for RMI settings, most of them in local and remote pairs.
     */
    public static final String LOCAL_SVR_NAME ="LocalService";
    public static final String REMOTE_SVR_NAME ="RemoteService";
    public static final String RMI_FNAME_POSTFIX = "rmi";

    public static final String LOCAL_REG_PORT ="LocalRegistryPort";
    public static final String REMOTE_REG_PORT ="RemoteRegistryPort";
    public static final String REMOTE_HOST ="RemoteHost";
    public static final String LOCAL_PASSW ="LocalPassword";
    public static final String REMOTE_PASSW ="RemotePassword";

    public static final String DEFAULT_CONNECT_NAME = "DEFAULT";

    /** the default rmi port that should be used if none is specified **/
    public static final int DEFAULT_RMI_PORT = 1099;

    /**
     * Fixed numeric values rather than key names.
     */
    public static final int SYNC_STATE_TIMEOUT = 5000;
    public static final int STATE_TRANSITION_INTERVAL = 1000;
    public static final long ACK_TABLE_CLEANUP_PERIOD = 600000;

    public static final String CONFIG_GROUP_NAME = "FirewallGateway";
    public static final String ACK_TYPE = "ACKType";
    public static final String ACK_MAX_DELAY = "ACKMaxDelay";
    public static final String FLUSH_ON_DISCONNECT = "flushOnDisconnect";

    /**
     * The two values defined here for the ACKType key; DEFAULT_ACK_TYPE refers to the first.
     */
    public static final String ACK_COMMAND_ONLY = "ACK_COMMAND_ONLY";
    public static final String ACK_ALL = "ACK_ALL";

    /**
     * Defaults paired by name with the ACKMaxDelay, ACKType and flushOnDisconnect keys above.
     */
    public static final int DEFAULT_ACK_MAX_DELAY = 1000;
    public static final String DEFAULT_ACK_TYPE = ACK_COMMAND_ONLY;
    public static final boolean DEFAULT_FLUSH_ON_DISCONNECT = true;

    public static final int WAIT_PERIOD = 5000;
    public static final int DEFAULT_REPLY_TIMEOUT_PERIOD = 1000;

}
