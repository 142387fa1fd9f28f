package com.cisco.msg;

import com.cisco.ics.util.log.trace.WLTraceMessage;
import com.cisco.msg.util.Trace;

import java.util.Enumeration;
import java.util.Properties;

/*****
 * This class processes the properties for each plugin.  In most cases the
 * properties are known to be correct on input.  This is 'semi-safe' because
 * all properties for all plugins will be read on startup.  This way,
 * erroneous properties will cause a startup failure.
 */

public class PluginProps {

    /**
     * processProps runs here, so bad configuration throws a PluginConfigException from the
     * constructor.
     */
    public PluginProps(String name, Properties props)
	throws PluginException {

	if (name == null)
	    Trace.assert_(this,"<constructor>","null pluginName param");

	if (props == null)
	    Trace.assert_(this,"<constructor>","null Properties param");

	_pluginName = name;
	_props = props;

	// Validates the plugin props
	//
	processProps();
    }

    public String getClassName() {
        return _className;
    }

    public int getDownTimeout() {
        return _downTimeout;
    }

    public String getPluginName() {
	return _pluginName;
    }

    public Properties getExcludeFilters() {
	return _excFilters;
    }

    public Properties getIncludeFilters() {
	return _incFilters;
    }

    public String getMsgSpecsFile() {
	return _msgSpecsFile;
    }

    public Properties getParams() {
	return _params;
    }

    public java.lang.String toString() {

	StringBuffer buf = new StringBuffer();
	buf.append(super.toString());
	buf.append("(");
	buf.append(getPluginName());
	buf.append(")");
	return buf.toString();
    }

    /*****
     * Using the Properties object specified on input, configure the
     * PluginProps object.  Some of the params must be present (like
     * the plugin class) while others have defaults.  Others may remain
     * unspecified.
     */
    private void processProps()
	 throws PluginException {

        // "class" is required. A missing or empty value throws PluginConfigException.
        _className = getStringProp("class",true);
        // Down timeout in seconds, 60 by default
        _downTimeout = getIntProp(
		"downTimeout",60,false);
        // Prefix keys lose the prefix and the following character. For example "param.host" is
        // stored as "host". The prefix test lower-cases the key, but the stored key keeps its
        // case.
        _params = getPropProps("param");
        _excFilters = getPropProps("filter.exclude");
        _incFilters = getPropProps("filter.include");
        _msgSpecsFile = getStringProp("messageSpecsFile",false);
    }

    private String getStringProp(String propName, boolean required)
	 throws PluginConfigException {

	String result = _props.getProperty(propName);
        // Only required properties treat an empty string as missing. An optional one returns "" as
        // it is.
        if ( required &&
	    ((result == null) || result.equals(""))) {

	    throw new PluginConfigException("Parameter " + propName
		+ " required and not specified.");
	}
	if (Trace.willTrace(this,WLTraceMessage.EXTERNAL_STATE)) {
	    Trace.Trace(this,"getStringProp",
		    WLTraceMessage.EXTERNAL_STATE,
		    "Reading param: "+propName+" value:"+result);
	}

	return result;
    }

    private int getIntProp(String propName,
			int defaultVal,
			boolean required)
    	throws PluginConfigException {
                                                                                
        int result = defaultVal;
	boolean useDefault = false;
	String strVal = _props.getProperty(propName);
 
        if (strVal != null && !strVal.equals("")) {
		try {
			result = Integer.parseInt(strVal);
		}

		// Parameter is not an integer
		catch (NumberFormatException nfe) {
			// An optional non-integer keeps the default, since parseInt threw before assigning.
			// For example downTimeout=abc gives 60, but the trace omits "(default)".
			if (required) {
        		throw new PluginConfigException("Parameter " + propName
				+ " value is not an integer.");
		    }
		}
        }
	// Value is null
	else {
		if (required) {
        		throw new PluginConfigException("Parameter " + propName
			+ " required and not specified.");
		}
		else {
			// An empty string is handled the same as a missing property.
			result = defaultVal;
			useDefault = true;
		}
	}

	if (Trace.willTrace(this,WLTraceMessage.EXTERNAL_STATE)) {
	  Trace.Trace(this,"getIntProp",
		WLTraceMessage.EXTERNAL_STATE,
		"Reading param: "+propName+" value: "+result
		+(useDefault ?
		" (default)" : ""));
	}

        return result;
    }

    private Properties getPropProps(String propName) {
	Properties props = new Properties();
	String key;
	for (Enumeration keyEnum = _props.keys();
		keyEnum.hasMoreElements(); ) {
	    key = (String) keyEnum.nextElement();
	    if (key.toLowerCase().startsWith(propName)) {
	        props.put(key.substring(propName.length()+1),
			_props.getProperty(key));
	    }
	}
	if (Trace.willTrace(this,WLTraceMessage.EXTERNAL_STATE)) {
	  Trace.Trace(this,"getPropProps",
		WLTraceMessage.EXTERNAL_STATE,
		"Reading properties: "+propName
		+" values: "+props);
	}
	return props;
    }

    private String _className = null;
    private int _downTimeout = 0;
    private String _pluginName = null;
    private String _msgSpecsFile = null;
    private Properties _props = null;
    private Properties _params = null;
    private Properties _excFilters = null;
    private Properties _incFilters = null;
}
