/*
 * Reads and checks the connection settings of one gateway stub named by connectName. The
 * constructor runs three steps in a fixed order. First it reads the acknowledgement and flush
 * settings from the given Properties. Next it reads the RMI service names, then loads a separate
 * RMI property file through WLConfigManager and reads it back as a property group. Last it gathers
 * the plugin settings from the global configuration under FirewallGateway.<connectName>.plugin
 * into a PluginProps. Three private readers share one rule: a missing or empty value throws
 * PluginConfigException when it is required, and otherwise falls back to a default.
 */
package com.cisco.msg.plugin.fw;

import com.cisco.ics.util.configuration.WLConfigManager;
import com.cisco.ics.util.configuration.WLProperties;
import com.cisco.ics.util.log.trace.WLTraceManager;
import com.cisco.msg.PluginConfigException;
import com.cisco.msg.PluginException;
import com.cisco.msg.PluginProps;
import com.cisco.msg.util.Trace;
import com.cisco.resource.messaging.MessagingErrorManager;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * There are no setters; all fields other than _connectName and _props are filled by the process
 * methods during construction.
 */
public class GatewayStubProps {
    
    /**
     * connectName also forms part of the configuration prefix read by processPluginProps, so it
     * has to match the name used in the global FirewallGateway properties.
     */
    public GatewayStubProps(String connectName, Properties props) throws GatewayException {
        
        // Null arguments are only reported through Trace.assert_; what happens after that depends
        // on that call.
        if (connectName == null) {
            Trace.assert_(this, "<constructor>", "null connectName param");
        }
        
        if (props == null) {
            Trace.assert_(this, "<constructor>", "null PluginProps param");
        }
        
        /*= Init my object =*/
        _connectName = connectName;
        _props = props;
        
        // A failure in one step skips the steps after it, and the constructor then throws, so no
        // half-filled instance is returned.
        try {
            // Load the acknowledgement, RMI and plugin properties.
            processStubProps();
            processRmiProps();
            processPluginProps();
        } catch (PluginException e) {
            if (Trace.willTrace(this, WLTraceManager.EXTERNAL_STATE)) Trace.Trace(this, "<constructor>", WLTraceManager.EXTERNAL_STATE, "Error processing Gateway_stub properties");
            throw new GatewayException("Error processing Gateway_stub properties", e);
        }
        
    }
    
    
    public String getConnectionName() {
        return _connectName;
    }

    public String getLocalServerName() {
        return _localServerName;
    }
    
    public int getLocalRegistryPort() {
        return _localRegistryPort;
    }
    
    public String getRemoteServerName() {
        return _remoteServerName;
    }
    
    public String getRemoteHost() {
        return _remoteHost;
    }
    
    public int getRemoteRegistryPort() {
        return _remoteRegistryPort;
    }
    
    /**
     * Returns the same Properties object that processRmiProps filled, not a copy, so changes made
     * by the caller are seen here too, including the password entries.
     */
    public Properties getRMIDriverProps() {
        return _rmiCommonProps;
    }
    
    public PluginProps getPluginProps() {
        return _pluginProps;
    }
    
    /** Returns the configured acknowledgement type (ACKType), ACK_COMMAND_ONLY by default. */
    public String getACKType() {
        return _ACKType;
    }
    
    /** Returns the configured maximum acknowledgement delay (ACKMaxDelay), 1000 by default. */
    public int getACKMaxDelay() {
        return _ACKMaxDelay;
    }
    
    /** Returns the configured flushOnDisconnect flag, true by default. */
    public boolean getFlushOnDisconnect() {
        return _flushOnDisconnect;
    }
    
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("GatewayStubProps(").append(getConnectionName()).append(") ");
        sb.append("LocalService(").append(getLocalServerName()).append(") ");
        sb.append("LocalRegistryPort(").append(getLocalRegistryPort()).append(") ");
        sb.append("RemoteService(").append(getRemoteServerName()).append(") ");
        sb.append("RemoteHost(").append(getRemoteHost()).append(") ");
        sb.append("RemoteRegistryPort(").append(getRemoteRegistryPort()).append(") ");
        sb.append("ACKType(").append(_ACKType).append(") ");
        sb.append("ACKMaxDelay(").append(_ACKMaxDelay).append(") ");
        sb.append("flushOnDisconnect(").append(_flushOnDisconnect).append(") ");
        return sb.toString();
    }
    
    /**
     *  Process all properties needed to connect with the remote site over RMI:
     *  the local and remote service names and the RMI driver properties.
     */
    private void processRmiProps() throws PluginConfigException {
        /**
         * Control properties:
         * LocalService
         * RemoteService
         */
        _localServerName = getStringProp("LocalService", null, true, _props);
        _remoteServerName = getStringProp("RemoteService", null, true, _props);
        
        /**
         * Driver properties:
         *       Getting the filename containing the RMI properties.
         *       RMIProps - The name of the property file including its suffix. The file must contain RemoteHost, LocalRegistryPort and RemoteRegistryPort.
         */
        
        String rmiPropsFile = getStringProp("RMIProps", null, true, _props);
        
        /**
         *       Fail if the file cannot be loaded.
         */
        
        String propDir = WLConfigManager.getPropDir();
        // The file is loaded before its name is checked for a suffix, so a name without a dot is
        // still read and only then rejected below.
        try {
            WLConfigManager.loadPropFromFile(propDir, rmiPropsFile, false);
        } catch (IOException e) {
            // The PluginConfigException carries only the file name; the IOException is not
            // attached to it.
            String errMsg = "IO Error loading the file " +  rmiPropsFile;
            if (Trace.willTrace(this, WLTraceManager.GLOBAL_EVENT)) Trace.Trace(this, "processRmiProps", WLTraceManager.GLOBAL_EVENT, errMsg);
            throw new PluginConfigException(errMsg);
        }
        
        /**
         *       Process the properties in rmiPropsFile itself like the rest of the properties defined in a property group.
         */
        // Remove the file suffix.
        int dot = rmiPropsFile.lastIndexOf('.');
        if (dot == -1) {
            throw new PluginConfigException("Parameter RMIProps must include a file suffix: " + rmiPropsFile);
        }
        String prefix = rmiPropsFile.substring(0, dot);
        // RMIProps must contain a dot, or a PluginConfigException is thrown.
        // Only the last suffix is dropped, so "site.east.props"
        // gives the group "site.east.rmi".
        String rmiPropGroup = prefix + "." + "rmi";
        
        if (Trace.willTrace(this, WLTraceManager.CLASS_DUMP)) Trace.Trace(this, "processRmiProps", WLTraceManager.CLASS_DUMP, "The rmi properties group is " + rmiPropGroup);
        
        _rmiCommonProps = WLConfigManager.getPropertyObject(rmiPropGroup);
        
        /**
         *       If _rmiCommonProps has elements then continue, else
         *               report an internal error and throw a PluginConfigException.
         */
        
        if (_rmiCommonProps.isEmpty() == true) {
            String errMsg = "Crucial RMI properties are missing from the file " +  rmiPropsFile;
            if (Trace.willTrace(this, WLTraceManager.GLOBAL_EVENT)) Trace.Trace(this, "processRmiProps", WLTraceManager.GLOBAL_EVENT, errMsg);
            // Unlike the IO failure above, this case is also reported to MessagingErrorManager
            // with the connection name before the exception is thrown.
            MessagingErrorManager.Get().GatewayPluginInternalError(this, "processRmiProps", null, getConnectionName(), errMsg);
            throw new PluginConfigException(errMsg);
        }
        
        /** Continue processing _rmiCommonProps for the remote host, the registry ports and the passwords. */
        _remoteHost = getStringProp("RemoteHost", null, true, _rmiCommonProps);
        // Both ports are required: a missing, empty or non-integer value throws
        // PluginConfigException.
        _localRegistryPort = getIntProp("LocalRegistryPort", 1099, true, _rmiCommonProps);
        _remoteRegistryPort = getIntProp("RemoteRegistryPort", 1099, true, _rmiCommonProps);
        
        String remotePassword = null;
        // Passwords are optional and are read through getStringProp, whose trace masks any
        // parameter name containing "password" in any case, so RemotePassword is shown as ****.
        remotePassword = getStringProp("RemotePassword", null, false, _rmiCommonProps);
        if (remotePassword != null) {
            _rmiCommonProps.setProperty("RemotePassword", remotePassword);
        }
        String localPassword = null;
        localPassword = getStringProp("LocalPassword", null, false, _rmiCommonProps);
        if (localPassword != null) {
            _rmiCommonProps.setProperty("LocalPassword", localPassword);
        }
        
    } /* private void processRmiProps */
    
    
    /**
     *      Process the acknowledgement and flush properties of this gateway stub.
     */
    private void processStubProps() throws PluginConfigException {
                
        _ACKType = getStringProp("ACKType", "ACK_COMMAND_ONLY", false, _props);
        // A non-integer ACKMaxDelay does not fail; because the value is optional, getIntProp keeps
        // 1000.
        _ACKMaxDelay = getIntProp("ACKMaxDelay", 1000, false, _props);
        // Accepts true or false in any letter case; any other text throws, even though the value
        // is optional.
        _flushOnDisconnect = getBooleanProp("flushOnDisconnect", true, false, _props);
        
    }
    
    /**
     * Returns the raw property text, or defaultVal when the key is absent or maps to "". For a
     * required key an empty value counts as missing, so "RemoteHost=" throws.
     */
    private String getStringProp(String paramName, String defaultVal, boolean mustExist, Properties params) throws PluginConfigException {
        String val = params.getProperty(paramName);
        if (val == null || val.equals("")) {
            if (mustExist) {
                throw new PluginConfigException("Parameter " + paramName + " required and not specified.");
            }
            val = defaultVal;
        }
        // Password values are masked in the trace output.
        if (Trace.willTrace(this, WLTraceManager.EXTERNAL_STATE)) Trace.Trace(this, "getStringProp", WLTraceManager.EXTERNAL_STATE, "Reading param: " + paramName + " value:" + (paramName.toLowerCase().indexOf("password") != -1 ? "****" : val));
        return val;
    }
    
    private int getIntProp(String paramName, int defaultVal, boolean mustExist, Properties params) throws PluginConfigException {
        // val starts at the default so that an optional value that cannot be parsed leaves it
        // unchanged. For example, ACKMaxDelay=abc returns 1000, and its trace has no "(default)"
        // mark, because defaultValue is set only for missing values.
        int val = defaultVal;
        boolean defaultValue = false;
        String tmp = params.getProperty(paramName);
        if (tmp == null || tmp.equals("")) {
            if (mustExist) {
                throw new PluginConfigException("Parameter " + paramName + " required and not specified.");
            }
            val = defaultVal;
            defaultValue = true;
        } else {
            try {
                // Integer.parseInt does not trim, so a value with a trailing space such as "2000 "
                // fails to parse.
                val = Integer.parseInt(tmp);
            } catch (NumberFormatException e) {
                if (mustExist) {
                    throw new PluginConfigException("Parameter " + paramName + " value is not an integer.");
                }
            }
        }
        if (Trace.willTrace(this, WLTraceManager.EXTERNAL_STATE)) Trace.Trace(this, "getIntProp", WLTraceManager.EXTERNAL_STATE, "Reading param: " + paramName + " value: " + val + (defaultValue ? " (default)" : ""));
        return val;
    }
    
    private boolean getBooleanProp(String paramName, boolean defaultVal, boolean mustExist, Properties params) throws PluginConfigException {
        boolean val = defaultVal;
        String tmp = params.getProperty(paramName);
        if (tmp == null || tmp.equals("")) {
            if (mustExist) {
                throw new PluginConfigException("Parameter " + paramName + " required and not specified.");
            }
            val = defaultVal;
        } else {
            String lower = tmp.toLowerCase();
            if (lower.equals("true")) {
                val = true;
            } else if (lower.equals("false")) {
                val = false;
            } else {
                throw new PluginConfigException("Parameter " + paramName + " must be either true or false.");
            }
        }
        // The trace shows the raw text, so a defaulted value prints as null rather than the
        // default that is returned.
        if (Trace.willTrace(this, WLTraceManager.EXTERNAL_STATE)) Trace.Trace(this, "getBooleanProp", WLTraceManager.EXTERNAL_STATE, "Reading param: " + paramName + " value:" + tmp);
        return val;
    }
    
    
    /**
     * Returns the entries of inProps whose key, once lowercased, starts with prefix, with the
     * prefix and the one character after it removed; prefix "rmi" turns "RMI.host" into "host".
     * Only the key is lowercased, so a prefix containing capitals matches nothing.
     */
    private Properties getPropProps(String prefix, Properties inProps) {
        Properties outProps = new Properties();
        String key = null;
        for (Enumeration enumeration = inProps.keys(); enumeration.hasMoreElements();) {
            key = (String) enumeration.nextElement();
            if (key.toLowerCase().startsWith(prefix) == true) {
                outProps.put(key.substring(prefix.length() + 1), inProps.getProperty(key));
            }
        }
        
        if (Trace.willTrace(this, WLTraceManager.EXTERNAL_STATE)) Trace.Trace(this, "getPropProps", WLTraceManager.EXTERNAL_STATE, "Reading properties: " + prefix + " values: " + outProps);
        return outProps;
    }
    
    
    /**
     *      Process PluginInterface properties.
     */
    private void processPluginProps() throws PluginConfigException, PluginException {
        
        try {
            // The result is not used; any exception here becomes a PluginConfigException before
            // getWLProperties is reached.
            WLConfigManager.getSingleton();
        } catch (Exception e) {
            throw new PluginConfigException("Unable to load properties - WLConfigManager failed to start.", e);
        }
        WLProperties props = WLConfigManager.getWLProperties();
        // For connectName "gw1" the prefix is FirewallGateway.gw1.plugin.
        String prefix = "FirewallGateway." + _connectName + "." + "plugin";
        Vector vector = props.getPropNames(prefix, false);
        Properties pluginProps = new Properties();
        Enumeration enum_ = vector.elements();
        String key;
        while (enum_.hasMoreElements()) {
            key = (String)enum_.nextElement();
            // Each returned name is cut after the prefix and one separator character, so
            // FirewallGateway.gw1.plugin.Timeout is stored as Timeout.
            pluginProps.put(key.substring(prefix.length() + 1), props.getProperty(key));
        }
        
        /**
         * Create the plugin properties
         */
        _pluginProps = new PluginProps(_connectName, pluginProps);
        
    }
    
    private String _connectName = null;
    private java.util.Properties _props = null;
    private String _localServerName = null;
    private String _remoteServerName = null;
    private String _remoteHost = null;
    private int _localRegistryPort = 0;
    private int _remoteRegistryPort = 0;
    /**
     * Filled from the RMI property group; getRMIDriverProps hands out this same object.
     */
    private Properties _rmiCommonProps = null;
    private String _ACKType = null;
    private int _ACKMaxDelay = 0;
    /**
     * Starts true but is overwritten by processStubProps in the constructor.
     */
    private boolean _flushOnDisconnect = true;
    private PluginProps _pluginProps = null;
    
}
