package com.cisco.msg.plugin.fw;

import com.cisco.ics.util.configuration.WLConfigManager;
import com.cisco.ics.util.log.trace.WLTraceManager;
import com.cisco.msg.PluginConfigException;
import com.cisco.msg.PluginException;
import com.cisco.msg.util.Trace;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

/**
  * Utility class to extract Gateway_stub initialization data	
  * from the property file and make it available to the Gateway_stub.
  */
public class GatewayProps {

    /**
     * Reads this gateway's settings from props; missing or malformed required settings throw a
     * PluginException.
     */
    public GatewayProps(String connectName, Properties props)
            throws PluginException {

        super();

        if (connectName == null) {
            Trace.assert_(this, "<constructor>", "null connectName param");
        }
            
        if (props == null) {
            Trace.assert_(this, "<constructor>", "null PluginProps param");
        }

        _connectName = connectName;

        if (Trace.willTrace(this, WLTraceManager.CLASS_DUMP)) {
            Trace.Trace(this, "<init>", WLTraceManager.CLASS_DUMP, new StringBuffer().append(
                    "Extracting ").append(connectName).append(" from properties:")
                    .append(props).toString());
        }

        // All fields are filled from props here, so getters give final values once construction
        // completes.
        processProps(props);
    }

    /**
     * Get the name of this gateway_stub
     */
    public String getConnectionName() {
        return _connectName;
    }

    public String getLocalServerName() {
        return _localServerName;
    }

    public int getLocalRegistryPort() {
        return (_localRegistryPort);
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

    public Properties getRMIDriverProps() {
        return _rmiCommonProps;
    }

    /**
     * Returns milliseconds, as converted in processProps.
     */
    public long getDownStateTimeout() {
        return (_downStateTimeout);
    }

    public String toString() {
        StringBuffer b = new StringBuffer();
        b.append("GatewayProps(").append(getConnectionName()).append(") ");
        b.append("downStateTimeout(").append(getDownStateTimeout()).append(") ");
        b.append("localServername(").append(getLocalServerName()).append(") ");
        b.append("localRegistryPort(").append(getLocalRegistryPort()).append(
                ") ");
        b.append("remoteServerName(").append(getRemoteServerName()).append(") ");
        b.append("remoteRegistryPort(").append(getRemoteRegistryPort()).append(
                ") ");
        b.append("RmiDriver optional props(").append(getRMIDriverProps()).append(
                ") ");
        return b.toString();
    }

    //----------
    // Private methods
    //----------

    private void processProps(Properties props) throws PluginException {

        // Extract the properties belonging to this gateway.
        Properties appProps = getPropProps(getConnectionName(), props);

        // download state specific properties
        _downStateTimeout = 1000L * getIntProp(
        		"downStateTimeout",
                0, // default indicates optional param
                false,
                appProps);

        // Local Service and common Remote Service params are required
        _localServerName = getStringProp("LocalService", true, appProps);
        _remoteServerName = getStringProp("RemoteService", true, appProps);

        // RMI Props is required param. These are the parameters required to
        // set up the RMI Driver.
        String rmiPropsName = getStringProp("RMIProps", true, appProps);

        // Read that server's property file from the properties directory
        String propDir = WLConfigManager.getPropDir();
        try {
            WLConfigManager.loadPropFromFile(propDir, rmiPropsName, false);
        } catch (IOException ioe) {
            if (Trace.willTrace(this, WLTraceManager.GLOBAL_EVENT)) {
                Trace.Trace(this, "processProps", WLTraceManager.GLOBAL_EVENT, new StringBuffer().append(
                        "IO Error loading the file ").append(rmiPropsName)
                        .toString());
            }
            throw new PluginException(new StringBuffer().append(
                    "IO Error loading the file ").append(rmiPropsName).toString());
        }

        //The group is assumed to be <rmi file name>.rmi
        String rpGroupName = null;
        // A name with no dot is rejected as a configuration error.
        int dotIndex = rmiPropsName.lastIndexOf('.');
        if (dotIndex < 0) {
            throw new PluginConfigException(new StringBuffer().append(
                    "Parameter RMIProps value has no file extension: ")
                    .append(rmiPropsName).toString());
        }
        String rmiTag = "rmi";
        rpGroupName = new StringBuffer().append(
                rmiPropsName.substring(0, dotIndex)).append(".").append(
                rmiTag).toString();

        if (Trace.willTrace(this, WLTraceManager.CLASS_DUMP)) {
            Trace.Trace(this, "processProps", WLTraceManager.CLASS_DUMP, new StringBuffer().append(
                    "The rmi properties group is ").append(rpGroupName)
                    .toString());
        }

        // read in only the properties from the specified rp file
        _rmiCommonProps = WLConfigManager.getPropertyObject(rpGroupName);

        // test to see that stuff properly went into rmiProps
        if (_rmiCommonProps.isEmpty()) {
            if (Trace.willTrace(this, WLTraceManager.GLOBAL_EVENT)) {
                Trace.Trace(this, "processProps", WLTraceManager.GLOBAL_EVENT, new StringBuffer().append(
                        "Crucial RMI properties are missing from the file ")
                        .append(rmiPropsName).toString());
            }
            throw new PluginException(new StringBuffer().append(
                    "Crucial RMI properties are missing from the file ")
                    .append(rmiPropsName).toString());
        }

        // Init the common RMI-specific parameters
        _remoteHost = getStringProp("RemoteHost", true, _rmiCommonProps);
        _localRegistryPort = getIntProp(
        		"LocalRegistryPort",
                1099, // default
                true, // required?, yes
                _rmiCommonProps); // properties

        _remoteRegistryPort = getIntProp(
        		"RemoteRegistryPort",
                1099, // default
                true, // required?, yes
                _rmiCommonProps); // properties

        // These are optional parameters
        String pwd = getStringProp("RemotePassword", false, _rmiCommonProps);
        if (pwd != null) {
            _rmiCommonProps.setProperty("RemotePassword", pwd);
        }

        pwd = getStringProp("LocalPassword", false, _rmiCommonProps);
        if (pwd != null) {
            _rmiCommonProps.setProperty("LocalPassword", pwd);
        }
    }

    /**
     * Extracts a parameter
     */
    private String getStringProp(String name, boolean required,
            Properties props_impl) throws PluginConfigException {
        // Read from the supplied Properties object. We assert that the
        // property name passed in is relative to the named application.
        String value = props_impl.getProperty(name);

        // The parameter is required - see if it wasn't specified.
        if ((value == null || value.equals("")) && required) {
            throw new PluginConfigException(new StringBuffer().append(
                    "Parameter ").append(name).append(
                    " required and not specified.").toString());
        }

        if (Trace.willTrace(this, WLTraceManager.EXTERNAL_STATE)) {
            Trace.Trace(this, "getStringProp", WLTraceManager.EXTERNAL_STATE, new StringBuffer().append(
                    "Reading param: ").append(name).append(" value:").append(
                    name.endsWith("Password") ? "****" : value).toString());
        }
        return value;
    }

    /**
     * Extracts a parameter
     */
    private int getIntProp(String name, int def, boolean required,
            Properties props_impl) throws PluginConfigException {

        int value = def;
        boolean specified = false;

        // Read from the supplied Properties object. We assert that the
        // property name passed in is relative to the named application.
        String valStr = props_impl.getProperty(name);

        // The parameter is required and not specified
        if ((valStr == null || valStr.equals("")) && required) {
            throw new PluginConfigException(new StringBuffer().append(
                    "Parameter ").append(name).append(
                    " required and not specified.").toString());
        } else if ((valStr == null || valStr.equals(""))) {
            specified = false;
            value = def;
        } else {
            specified = true;
            try {
                Integer valInt = Integer.valueOf(valStr);
				value = valInt.intValue();
            } catch (NumberFormatException nfe) {
                // Fail only if the parameter is required
				if (required) {
				    throw new PluginConfigException(new StringBuffer().append(
				            "Parameter ").append(name).append(
				            " value is not an integer.").toString());
				}
            }
        }

        if (Trace.willTrace(this, WLTraceManager.EXTERNAL_STATE)) {
            Trace.Trace(this, "getIntProp", WLTraceManager.EXTERNAL_STATE, new StringBuffer().append(
                    "Reading param: ").append(name).append(" value: ").append(
                    value).append(specified ? "" : " (default)").toString());
        }

        return value;
    }

    /**
     * Extract a group of properties that have common names
     * before the group name and in the previously loaded properties list.
     */
    private Properties getPropProps(String name, Properties props) {
        // Initialize
        Properties dest_props = new Properties();
        int firstCharIndex = -1;

        // Ensure we have a parameter name to work with
        Trace.assertTrue(name != null, "Name is null");

        // FirstCharIndex is a pointer to the first character after the
        // prefix. We assume that there is one and only one "." character
        // between the end of the passed-in name and the actual property
        // name, so it is skipped too unless the name is empty.

        if (name.equals("")) {
            // With an empty name every key matches and is copied whole.
            firstCharIndex = name.length();
        } else {
            firstCharIndex = name.length() + 1;
        }
        
        // For all properties in the list, if it starts with the prefix we
        // compute, then trim the appropriate number of chars from the front
        // and down it goes to result list. 
        for (Enumeration en = props.keys(); en.hasMoreElements();) {

            // Copy to the result if the beginning of the key matches
            // the name.
            String key = (String) en.nextElement();
            if (name.equals("") || key.startsWith(name + ".")) {
                // Add the key, minus the name prefix and the period, and
                // its value to the result.
                String pubsubKey = key.substring(firstCharIndex);
                String value = props.getProperty(key);
                dest_props.put(pubsubKey, value);
                if (Trace.willTrace(this, WLTraceManager.LOCAL_DUMP)) {
                    Trace.Trace(this, "getPropProps", WLTraceManager.LOCAL_DUMP, new StringBuffer().append(
                            "Found ").append(pubsubKey).append(" = ").append(
                            value).append(" for named subset ").append(name)
                            .toString());
                }
            }
        }

        if (Trace.willTrace(this, WLTraceManager.EXTERNAL_STATE)) {
            Trace.Trace(this, "getPropProps", WLTraceManager.EXTERNAL_STATE, new StringBuffer().append(
                    "Reading properties: ").append(name).append(" values: ")
                    .append(dest_props).toString());
        }

        return dest_props;
    }

    //**********
    // Private data
    //**********

    /** local registry port */
    private int _localRegistryPort = 0;

    /** local service name of this gateway */
    private String _localServerName = null;

    // Name of this gateway stub
    private String _connectName = null;

    private Properties _props = null;

    //------------
    // GATEWAY_STUB-SPECIFIC DATA
    private String _remoteServerName = null;
    private String _remoteHost = null;
    private int _remoteRegistryPort = 0;

    private long _downStateTimeout = 0;

    private Properties _rmiCommonProps = null;
    //------------

}
