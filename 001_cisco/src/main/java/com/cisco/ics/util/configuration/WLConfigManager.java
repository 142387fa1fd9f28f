package com.cisco.ics.util.configuration;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Static front of the one WLConfigManagerImpl of this VM. getSingleton()
 * initializes it from the system properties "WLROOT" and "WLPROPDIR"; every
 * other method is handed on to it.
 */
public class WLConfigManager {
    // the one manager; init() is run on it by getSingleton()
    private static WLConfigManagerImpl impl = WLConfigManagerImpl.getEmptyInstance();
    private static WLConfigManager singleton = new WLConfigManager();

    private WLConfigManager() {
    }

    /**
     * Returns the singleton, loading the configuration on the first call.
     *
     * @throws IOException if WLROOT is not set or wlConfigMgr.default cannot be loaded
     */
    public static WLConfigManager getSingleton() throws IOException {
        // init() does nothing once it has succeeded, and may be tried again after a failure.
        impl.init();
        return singleton;
    }

    public static String getProperty(String propName) {
        return impl.getProperty(propName);
    }

    public static boolean getBoolProperty(String propName) throws Exception {
        return impl.getBoolProperty(propName);
    }

    public static boolean getBoolProperty(String propName, boolean defaultVal) {
        return impl.getBoolProperty(propName, defaultVal);
    }

    public static int getIntProperty(String propName, int defaultVal) {
        return impl.getIntProperty(propName, defaultVal);
    }

    public static Hashtable getPropertyTable(String groupName) {
        return impl.getPropertyTable(groupName);
    }

    public static Properties getPropertyObject(String groupName) {
        return impl.getPropertyObject(groupName);
    }

    public static WLProperties getWLProperties() {
        return impl.getWLProperties();
    }

    public static String getPropDir() {
        return impl.getPropDir();
    }

    public static String getLogFileDir() {
        return impl.getLogFileDir();
    }

    public static void loadPropFromFile(String propDir, String configFileName, boolean useDefValAsKey) throws IOException {
        impl.loadPropFromFile(propDir, configFileName, useDefValAsKey);
    }

    public static void savePropertyTable(String groupName, Hashtable propTable, String headerLine, boolean append, boolean fullNames) throws IOException {
        impl.savePropertyTable(groupName, propTable, headerLine, append, fullNames);
    }

    public static void saveProperty(String propName, String propVal, String headerLine, boolean append, boolean writeAll) throws IOException {
        impl.saveProperty(propName, propVal, headerLine, append, writeAll);
    }

    public static void saveProperty(String groupName, String propName, String propVal, String headerLine, boolean append, boolean writeAll) throws IOException {
        impl.saveProperty(groupName, propName, propVal, headerLine, append, writeAll);
    }

    public static void createOrUpdateProperty(String propName, String propVal, boolean writeAll) throws IOException {
        impl.createOrUpdateProperty(propName, propVal, writeAll);
    }

    public static void removeProperty(String propName) throws IOException {
        impl.removeProperty(propName);
    }
}
