package com.cisco.ics.util.configuration;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * WebLine properties: the properties set from the configuration files, in
 * front of a table of default values. A property that is not set is looked up
 * in the defaults.
 */
public class WLProperties {
    // default values
    private Properties defaults;
    // set values; its own defaults are the table above
    private Properties props;

    public WLProperties() {
        this(new Properties());
    }

    /**
     * @param defaults the table used for the default values
     */
    public WLProperties(Properties defaults) {
        this.defaults = defaults;
        props = new Properties(defaults);
    }

    /**
     * Returns the live property table; its names include the defaults.
     */
    public Properties getProps() {
        return props;
    }

    public String getProperty(String name) {
        return props.getProperty(name);
    }

    public String getDefaultProperty(String name) {
        return defaults.getProperty(name);
    }

    public void setProperty(String name, String value) {
        props.setProperty(name, value);
    }

    public void setDefaultProperty(String name, String value) {
        defaults.setProperty(name, value);
    }

    public void removeProperty(String name) {
        props.remove(name);
    }

    /**
     * Returns the names of the set properties.
     */
    public Enumeration getPropNames() {
        return props.keys();
    }

    public Enumeration getDefaultPropNames() {
        return defaults.propertyNames();
    }

    /**
     * Returns the names, set or default, in the group 'prefix': names that
     * start with the prefix and a '.' (all names for an empty prefix). With
     * trim true, each name is cut at the '.' that ends the next part, so only
     * the sub groups are listed, once each.
     */
    public Vector getPropNames(String prefix, boolean trim) {
        Vector names = new Vector();
        String start = (prefix.length() == 0 || prefix.endsWith(".")) ? prefix : prefix + ".";
        Enumeration e = props.propertyNames();
        while (e.hasMoreElements()) {
            String name = (String)e.nextElement();
            if (!name.startsWith(start))
                continue;
            int end = name.indexOf('.', start.length());
            if (trim && end != -1)
                name = name.substring(0, end);
            if (!names.contains(name))
                names.addElement(name);
        }
        return names;
    }

    /**
     * Loads dir/file into the set properties.
     *
     * @throws java.io.FileNotFoundException if the file does not exist
     */
    public void load(String dir, String file) throws IOException {
        load(dir, file, false);
    }

    /**
     * Loads dir/file into the set properties, or into the defaults when
     * asDefaults is true.
     *
     * @throws java.io.FileNotFoundException if the file does not exist
     */
    public void load(String dir, String file, boolean asDefaults) throws IOException {
        (asDefaults ? defaults : props).putAll(loadPropObjFromFile(dir, file));
    }

    /**
     * Reads dir/file into a new Properties object.
     *
     * @throws java.io.FileNotFoundException if the file does not exist
     */
    public Properties loadPropObjFromFile(String dir, String file) throws IOException {
        Properties p = new Properties();
        FileInputStream in = new FileInputStream(dir + "/" + file);
        try {
            p.load(in);
        } finally {
            in.close();
        }
        return p;
    }
}
