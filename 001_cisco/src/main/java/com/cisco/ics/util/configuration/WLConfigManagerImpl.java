package com.cisco.ics.util.configuration;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * WLConfigManager class.
 * Loads the WebLine configuration from property files and gives access to
 * the loaded properties. It can also update and remove properties in the
 * property files.
 */
public class WLConfigManagerImpl {
    // WebLine properties
    private WLProperties wlprops = new WLProperties();
    // WLROOT directory
    private String wlroot;
    // properties dir name
    private String propDirName;
    // default properties dir name
    private String defaultPropDirName;
    // log dir
    private String logDir;
    // set once init has completed
    private boolean initialized = false;

    /**
     * These are the variable names, without '$', that parseEnv replaces in values. init fills them
     * with WLROOT after every '\\' has been turned into '/'.
     */
    private Properties envProp = new Properties();

    /**
     * Constructor -- This is made private so that this object can only be
     * instantiated from the static factory methods.
     */
    private WLConfigManagerImpl() {
	// Nothing to do here. All real work is done in init().
    }

    /**
     * This method lets the user get an instance of this object. Notice that
     * 'init(Properties prop)' method is called. Therefore, the returned
     * object will have all of the properties loaded from the configuration
     * described by the argument 'prop'. "WLROOT" is required in 'prop';
     * "WLPROPDIR" is optional.
     * This method throws an IOException if something goes wrong.
     *
     * @param properties properties holding "WLROOT" and optionally "WLPROPDIR"
     * @return WLConfigManagerImpl a new, initialized instance
     * @exception IOException if the initialization failed
     */
    public static WLConfigManagerImpl getInstance(Properties properties) 
        throws IOException {
        // init runs before the instance is returned, so when it throws IOException no instance is
        // returned.
        WLConfigManagerImpl retObj = new WLConfigManagerImpl();
        retObj.init(properties);
        return retObj;
    }

    /**
     * This method returns an WLConfigManagerImpl instance that has no property
     * assigned yet. This method is different from 'getInstance(Properties prop)' 
     * in that the returned object has no property, so that the user can call
     * the init(props) or init() method later.
     *
     * @return WLConfigManagerImpl a new, uninitialized instance
     */
    public static WLConfigManagerImpl getEmptyInstance() {
        // Until init runs, the directory fields and the log directory are null. The save, update
        // and remove methods then throw IOException.
        return new WLConfigManagerImpl();
    }

    /**
     * This method initializes the WebLine properties using the 
     * system properties. And also it loads other properties specified in the
     * property files.
     * The "WLROOT" property is required in the system properties;
     * "WLPROPDIR" is optional.
     *
     * @throws IOException 
     *         If the property initialization failed.
     */
    public synchronized void init() throws IOException {
        // use the system properties.
        init( System.getProperties() );
    }

    /**
     * This method initializes the WebLine properties(wlprops). 
     * The "WLROOT" and "WLPROPDIR" properties are the only values in the
     * given properties used by this method.
     * <p>
     * The property directory is WLPROPDIR, or [WLROOT]/servlet/properties if
     * WLPROPDIR is not set. The manager loads the wlConfigMgr.default file from
     * the "default" subdirectory of the property directory first, then the
     * default property files listed by wlConfigMgr.loadDefaultFile.N, and then
     * the property files listed by wlConfigMgr.loadFile.N from the property
     * directory. If wlConfigMgr.ListProperties is true, all loaded properties
     * are printed to System.out.
     * <p>
     * Calling this method again after a successful initialization has no
     * effect.
     *
     * @param properties properties holding "WLROOT" and optionally "WLPROPDIR"
     * @throws IOException 
     *         If 'WLROOT', the property directory,  or the default property
     *         directory is not defined.
     *         If it cannot load the wlConfigMgr.default, this method throws an
     *         IOException.
     *
     */
    public synchronized void init(Properties properties) throws IOException {
        // if the init() is called already, then no need to do it again.
        if ( initialized )
            return;

        // Get WLROOT and WLPROPDIR properties from the given properties.
        String WLROOT = properties.getProperty("WLROOT");
        String WLPROPDIR = properties.getProperty("WLPROPDIR");

        // An empty WLROOT counts as missing. initialized is turned on only at the very end, so
        // after an IOException init can be called again.
        if ( WLROOT == null || WLROOT.equals("") ) {
            System.out.println("WLConfigManager init failed: WLROOT not defined");
            throw new IOException("WLConfigManager init failed: WLROOT not defined"); 
        } else {
            // replace \ with /
            wlroot = new String(WLROOT.replace('\\', '/'));
            // Both variables expand to the same root. For example, with WLROOT "C:\\wl",
            // "$PRODROOTDIR/log" becomes "C:/wl/log".
            envProp.put("PRODROOTDIR", wlroot);
            envProp.put("CCSROOTDIR", wlroot);
        }

        // An empty WLPROPDIR also falls back to the default, e.g. "/opt/wl/servlet/properties" for
        // WLROOT "/opt/wl".
        if (WLPROPDIR == null || WLPROPDIR.equals("")) {
            // use default if NULL
            propDirName = new StringBuffer().append(wlroot).append("/servlet/properties").toString();
        } else {
            // replace \ with /
            propDirName = new String(WLPROPDIR.replace('\\', '/'));
            // use user's if it's not NULL
        }

        // ////////////////////////////////////////////////////////
        // Try to set default properties first with the properties 
        // specified by the wlConfigMgr.default.
        // If it cannot load the file, this method throws an IOException.
        // ////////////////////////////////////////////////////////
        // The location of the default property directory. The default
        // property values are loaded from the parameter files located
        // in this directory.
        defaultPropDirName = new StringBuffer().append(propDirName).append("/default").toString();
        if ( !(new File(defaultPropDirName)).isDirectory() ) {
            System.out.println("WLConfigManager init failed: default property directory was not defined");
            throw new IOException("WLConfigManager init failed: default property directory was not defined");
        }

        // get and set the default properties' values.
        // loading wlConfigMgr.default specifying the default directory (attach true at the end of the load(...) method)
        try {
            // wlConfigMgr.default must be loaded first, because it supplies the
            // wlConfigMgr.loadDefaultFile.N list that setDefaultProperties reads next.
            wlprops.load(defaultPropDirName, "wlConfigMgr.default", true);
        } catch (IOException ioe) {
            System.out.println("WLConfigManager init failed: can't load wlConfigMgr.default." );
            throw new IOException("WLConfigManager init failed: can't load wlConfigMgr.default." );
        }
        // Now, set the default Properties (from all the files described in the wlConfigMgr.default)
        // to be used as default values.
        setDefaultProperties();

        // ////////////////////////////////////////////////////////
        // Try to load property files specified by the wlConfigMgr.loadFile.N
        // The load is done assuming that they are always in the property dirName.
        // We try getting all the files no matter fails or not. But if the 
        // propDir is not a directory, then we throw an IOException.
        // ////////////////////////////////////////////////////////
        // make sure this is a directory.
        if ( !(new File(propDirName)).isDirectory() ) {
            System.out.println("WLConfigManager init failed: property directory was not defined");
            throw new IOException("WLConfigManager init failed: default property directory was not defined");
        }

        // This is a means to get all the property file list that are
        // supposed to be read in the propDirName.
        Properties loadFileList = getPropertyObject("wlConfigMgr.loadFile");

        // if there is some file in the list
        if ( loadFileList != null && loadFileList.size() > 0 ) {
            // Files are loaded in the enumeration order of loadFileList, which does not follow N.
            // A file that fails to load is only reported on System.out, and the rest still load.
            Enumeration keys = loadFileList.propertyNames();
            while ( keys.hasMoreElements() ) {
                String fileToLoad = loadFileList.getProperty((String)keys.nextElement());
                try {
                    wlprops.load(propDirName, fileToLoad);
                } catch (IOException ioe) {
                    System.out.println("WLConfigMgr failed to load property file '" + propDirName + "/" + fileToLoad + "': " + ioe.toString()); 
                }
            }
        }

        // ////////////////////////////////////////////////////////
        // Set the INSTALL DIR with the WLROOT variable.
        // ////////////////////////////////////////////////////////
        wlprops.setProperty("wlServer.WebLine.INSTALL_ROOT_DIR", wlroot);

        // ////////////////////////////////////////////////////////
        // set log directory
        // ////////////////////////////////////////////////////////
        logDir = getProperty("wlServer.wlLog.LOG_DIR_NAME", new StringBuffer().append(wlroot).append("/log").toString());
        // ////////////////////////////////////////////////////////
        // Show all properties when wlConfigMgr.ListProperties is true.
        // ////////////////////////////////////////////////////////
        if ( getBoolProperty("wlConfigMgr.ListProperties", false) ) {
            String envValue;

            Properties tempProp = this.getAllProperties();
            Enumeration tempKeys = tempProp.propertyNames();

            System.out.println("--- All loaded properties ---");
            while ( tempKeys.hasMoreElements() ) {
                String key = (String)tempKeys.nextElement();
                // Values are shown after parseEnv, so root variables appear expanded.
                envValue = parseEnv(tempProp.getProperty(key));
                System.out.println(key + "=" + envValue);
            }
            System.out.println("--- All loaded properties done ---");
        }

        // Set the flag true.
        initialized = true;
    }

    /**
     * This method returns the properties pointer just in case the WebLine properties are needed directly. 
     *
     * @return Properties the property object in WebLine 
     */
    public Properties getAllProperties() {
        return wlprops.getProps();
    }

    /**
     * This method loads the default property file list and set it as the default property list
     */
    public void setDefaultProperties() {
        // Keys of this object are the N suffixes. For example,
        // "wlConfigMgr.loadDefaultFile.1=a.properties" gives key "1" with value "a.properties".
        // defaultPropDirName is null until init sets it.
        Properties loadFileList = getPropertyObject("wlConfigMgr.loadDefaultFile");

        if ( loadFileList != null && loadFileList.size() > 0 ) {
            Enumeration keys = loadFileList.propertyNames();
            while ( keys.hasMoreElements() ) {
                // Overwrite the values in the wlprops with the previous loaded values.
                String fileToLoad = loadFileList.getProperty((String)keys.nextElement());
                try{
                    // A failure is only logged, so the remaining default files still load, in
                    // enumeration order rather than by N.
                    wlprops.load(defaultPropDirName, fileToLoad, true);
                } catch (IOException ioe) {
                    System.out.println("WLConfigMgr failed to load default property file '" + defaultPropDirName + "/" + fileToLoad + "': " + ioe.toString());
                }
            }
        }
    }

    /**
     * This method returns the WLProperties object just in case the
     * WLProperties is needed directly. 
     */
    public WLProperties getWLProperties() {
        return wlprops;
    }

    /**
     * parseEnv method checks values.  If the value contains "$PRODROOTDIR" or
     * "$CCSROOTDIR", that variable is replaced with the WLROOT directory.
     * Only the first occurrence of the first matching variable is replaced.
     * The pattern is [leading part]$VARNAME[remaining part]
     */
    public String parseEnv(String retVal) {
        // A missing property stays null, so getProperty(name, default) can still fall back to its
        // default.
        if (retVal == null) return null;
        // Both keys map to WLROOT, but the enumeration order of envProp is not defined and the
        // method returns after the first match. A value holding both variables, or one variable
        // twice, therefore gets only one occurrence replaced.
        Enumeration e = envProp.keys();
        int index;
        String key;
        while( e.hasMoreElements()) {
            key = (String)e.nextElement();
            // The search text is "$" plus the key, and the tail is taken from index + key.length()
            // + 1 so the '$' is dropped as well. For example, with WLROOT "/opt/wl",
            // "x$CCSROOTDIR/y" has index 1, the tail starts at 1 + 10 + 1 = 12, and the result is
            // "x/opt/wl/y".
            index = retVal.indexOf("$"+ key);
            if (index == -1) continue;
            String remValue = null;
            // With index 0 the leading part is empty, so this branch gives the same result as the
            // else branch.
            if (index == 0) {
                remValue = envProp.get(key) + retVal.substring(index + key.length()+1);
            } else {
                remValue = retVal.substring(0,index) + envProp.get(key) + retVal.substring(index+key.length()+1);
            }
            return remValue;
        }
        return retVal;
    }


    /**
     * This method gets the configuration properties through the variable
     * 'wlprops'. These properties are retrieved through all properties sets
     * specified under "wlConfigMgr.loadFile" group in the properties files and 
     * default properties.
     * This method parses the value if its type is string.
     * For example, properties value 
     * "DA-OutBoundPool.dbPassWord" can be got by
     * 'getProperty("DA-OutBoundPool.dbPassWord")'.  If you want to have the property's value with '$' values in the middle, then it may not be
     * parsed as you want.
     *
     * @param propName property name
     * @return String retVal value of the property
     *
     */
    public String getProperty(String propName) {
        // Only the first root variable in a value is expanded (see parseEnv).
        return parseEnv(wlprops.getProperty(propName));
    }

    /**
     * This method gets the configuration properties through the variable
     * 'wlprops'. These properties are retrieved through all properties sets
     * specified under "wlConfigMgr.loadFile" group in the properties files and 
     * default properties.
     * This method  parses the value if its type is string.
     * For example, properties value 
     * "DA-OutBoundPool.dbPassWord" can be got by
     * 'getProperty("DA-OutBoundPool.dbPassWord")'. If you want to have the property's value with '$' values in the middle, then it may not be
     * parsed as you want.
     *
     * @param propName property name
     * @param defaultVal dafault value if the property cannot be found
     * @return String retVal value of the property
     *
     */
    public String getProperty(String propName, String defaultVal) {
        // The default is used only when the property is absent; an empty value is returned as "".
        String retVal = parseEnv(wlprops.getProperty(propName));
        if ( retVal == null ) {
            return defaultVal;
        } else {
            return retVal;
        }
    } 

    /**
     * This method gets the DEFAULT configuration property through the variable
     * 'wlprops'. These properties are retrieved through properties sets
     * specified under "wlConfigMgr.loadDefaultFile" group in the "default" 
     * properties files.
     * This method  parses the value if its type is string.
     * For example, the default properties value 
     * "DA-OutBoundPool.dbPassWord" can be got by
     * 'getDefaultProperty("DA-OutBoundPool.dbPassWord")'. If you want to have the property's value with '$' values in the middle, then it may not be
     * parsed as you want.
     *
     * @param propName property name
     * @return String retVal value of the property
     *
     */
    public String getDefaultProperty(String propName) {
        return parseEnv(wlprops.getDefaultProperty(propName));
    } 

    /**
     * This method gets the list of property names that have similar group 
     * strings in their names. For example, 'getPropNames("WebLine")' will
     * have the properties such as 'WebLine.SharedPropertyFile.Name' and
     * 'WebLine.INSTALL_ROOT_DIR'.
     *
     * @param groupName group name shared by the property names
     * @param trim trim the '.' and following strings to get only groups, if true.
     * @return Vector propNames list of property names
     *
     */
    public Vector getPropNames(String groupName, boolean trim) {
        return wlprops.getPropNames(groupName, trim);
    }

    /**
     * This method gets the configuration properties through the variable
     * 'wlprops'. These properties are retrieved through all properties sets
     * specified under "wlConfigMgr.loadFile" group in the properties files and 
     * default properties.
     *
     * @param propName property name
     * @return boolean retVal value of the property
     */
    public boolean getBoolProperty(String propName) throws Exception{
        // The raw value is used without parseEnv. Any text other than "true" in any case, for
        // example "yes" or "1", gives false.
        String retVal = wlprops.getProperty(propName);
        if ( retVal != null ) {
            // Any value other than "true" (ignoring case) yields false.
            return ((Boolean.valueOf(retVal)).booleanValue());
        } else {
            throw new Exception("property (" + propName + ") not defined" );
        }
    }

    /**
     * This method gets the configuration properties through the variable
     * 'wlprops'. These properties are retrieved through all properties sets
     * specified under "wlConfigMgr.loadFile" group in the properties files and 
     * default properties.
     *
     * @param propName property name
     * @param defaultVal default value if the property cannot be found
     * @return boolean retVal value of the property
     */
    public boolean getBoolProperty(String propName, boolean defaultVal) {
        // defaultVal applies only when the property is missing. A present value that is not "true"
        // gives false.
        String retVal = wlprops.getProperty(propName);
        try {
            if ( retVal == null ) {
                return defaultVal;
            } else {
                return ((Boolean.valueOf(retVal)).booleanValue());
            }
        } catch (Exception e) {
            System.err.println("invalid property (" + propName + ")" );
            return defaultVal;
        } 
    }

    /**
     * This method gets the configuration properties through the variable
     * 'wlprops'. These properties are retrieved through all properties sets
     * specified under "wlConfigMgr.loadFile" group in the properties files and 
     * default properties.
     *
     * @param propName property name
     * @return int retVal value of the property
     */
    public int getIntProperty(String propName) throws Exception {
        // The raw value is used without parseEnv. Integer.parseInt does not trim, so " 5", "12x"
        // or a value outside int range throws NumberFormatException.
        String retVal = wlprops.getProperty(propName);
        if ( retVal != null ) {
            return Integer.parseInt(retVal);
        } else {
            throw new Exception("property (" + propName + ") not defined" );
        }
    }

    /**
     * This method gets the configuration properties through the variable
     * 'wlprops'. These properties are retrieved through all properties sets
     * specified under "wlConfigMgr.loadFile" group in the properties files and 
     * default properties.
     *
     * @param propName property name
     * @param defaultVal default value if the property cannot be found
     * @return int retVal value of the property
     */
    public int getIntProperty(String propName, int defaultVal) {
        // Here an unparsable value such as "12x" falls back to defaultVal after a message on
        // System.err, instead of throwing.
        String retVal = wlprops.getProperty(propName);
        try {
            if ( retVal == null ) {
                return defaultVal;
            } else {
                return (Integer.parseInt(retVal));
            }
        } catch (Exception e) {
            System.err.println("invalid property (" + propName + ")" );
            return defaultVal;
        } 
    }

    /**
     * This method gets the hash table having all properties under a certain group.
     * For a property named "group.key1.key2", the returned table maps key1 to
     * a Properties object holding key2 and its value. For a property named
     * "group.key1", the returned table maps the group name to a Properties
     * object holding key1 and its value.
     * A null or empty group name returns an empty table.
     *
     * @param groupName group name shared by the property names
     * @return Hashtable  table of (key, Properties) entries
     *
     */
    public Hashtable getPropertyTable(String groupName) {
        Hashtable hashPropTbl = new Hashtable();

        // If the group name is NULL or "", just return
        if ( groupName == null || groupName.equals("") ) {
            return hashPropTbl;
        }

        Vector propNames = getPropNames(groupName, false);
        // If there is no property to handle, return
        if ( propNames.size() <=0 ) {
            return hashPropTbl;
        }

        // For each property
        for ( int i=0; i<propNames.size(); i++ ) {
            String name = (String)propNames.elementAt(i);
            // The group name and the one character after it are cut off, so every name from
            // getPropNames must start with groupName plus a separator. For example, with group
            // "grp", "grp.k1.k2" yields the tokens "k1" and "k2".
            StringTokenizer dotTok = new StringTokenizer(name.substring(groupName.length()+1), ".");

            String propKey1=null;
            String propKey2=null; // optional
            Properties propTblKeyVal=null;

            if ( dotTok.hasMoreTokens() ) {
                propKey1 = dotTok.nextToken();
            }

            if ( dotTok.hasMoreTokens() ) {
                propKey2 = dotTok.nextToken();
            }

            // A two-level name "grp.k1.k2" goes into the table as {"k1": {"k2": value}}. A
            // one-level name "grp.k1" goes under the group name itself as {"grp": {"k1": value}}.
            if ( propKey2 != null ) {
                // Check if the second key is NULL. If it is same as "", ignore it.
                if ( ! propKey2.equals("") ) {

                    // This is two-level key. The first level key is used as
                    // the key in the result table and the second key as a
                    // key in the Properties stored under it.

                    // get data Key/Value table
                    propTblKeyVal = (Properties)hashPropTbl.get(propKey1);
                    // new key and value table. 
                    if ( propTblKeyVal == null ) {
                        // Later names with the same first key are added to this same Properties
                        // object. Putting it back into the table again is harmless.
                        propTblKeyVal = new Properties();
                    }

                    propTblKeyVal.put(propKey2, parseEnv(wlprops.getProperty(name)));
                    // put the record to the hashPropTbl.
                    hashPropTbl.put( propKey1, propTblKeyVal );

                }
            }  else {
                // This is a single-level key. The name will be the key and the value as 
                // the value of the key.
                // That is, groupKey: { name (first level key): value}

                // get data Key/Value table
                propTblKeyVal = (Properties)hashPropTbl.get(groupName);
                // new key and value table. 
                if ( propTblKeyVal == null ) {
                    propTblKeyVal = new Properties();
                }

                // put the group name and the data table into the whole
                // hash table.
                propTblKeyVal.put(propKey1, parseEnv(wlprops.getProperty(name)));
                hashPropTbl.put( groupName, propTblKeyVal );
            } 
        }
        // return
        return hashPropTbl;
    }

    /**
     * This method gets the properties under a certain group in the form of properties.
     * The group name and the following '.' are removed from each property name.
     * For example, getPropertyObject("DA-OutBoundPool") returns the property
     * "DA-OutBoundPool.One.Port" as "One.Port".
     * A null or empty group name returns an empty Properties object.
     *
     * @param propName group name shared by the property names
     * @return Properties  properties of the group
     *
     */
    public Properties getPropertyObject(String propName) {
        Properties ret = new Properties();

        // In the case when the group is null or ""
        if ( propName == null || propName.equals("") )
            return ret;

        Vector v = getPropNames(propName, false);

        // If there is no property in the group, return
        if ( v.size() <= 0 )
            return ret;

        // For each property
        for ( int i=0; i<v.size(); i++ ) {
            // The same prefix rule applies. For example, "DA-OutBoundPool.One.Port" is stored as
            // "One.Port", and its value goes through parseEnv.
            String name = (String)v.elementAt(i);
            // get the information after group name and put it in the properties.
            // if we have "DA-DxDBPool.DxDBCnn.Info:Oracle": information
            // return "DxDBCnn.Info:Oracle = information" where the group name is 
            // "DA-DxDBPool"
            ret.put(new String(name.substring(propName.length()+1)), parseEnv(wlprops.getProperty(name)));
        }

        return ret;
    } 

    /**
     * This method writes the property table to the property file of the
     * "groupName". The file is named after the part of the group name before
     * the first '.'. Each entry of the table maps a key to a Properties object;
     * entries under the group name itself are written as "group.name=value",
     * other entries as "group.key.name=value".
     * Unless fullNames is true, a property is skipped when the default
     * property has the same non-empty value.
     *
     * @param groupName Property file name without '.properties' attached.
     * @param propTable Property table
     * @param headerLine Header line in the property file.
     *        If null, no header line.
     * @param append append in the file if the property file already exists
     * @param fullNames true if the properties are written regardless of the
     *        default property values
     *
     * @throws IOException If non valid values are specified or if the save
     *        operation failed.
     */
    synchronized public void savePropertyTable(String groupName, Hashtable propTable, String headerLine, boolean append, boolean fullNames) throws IOException {

        if ( propDirName == null )
            throw new IOException("saveProperty failed: no property directory defined.");

        if ( groupName == null )
            throw new IOException("saveProperty failed: no group specified.");

        if (propTable == null ) 
            throw new IOException("saveProperty failed: null propTable.");

        // "\r\n" is used only when the line.separator system property is unset.
        String lineSeparator = System.getProperty("line.separator", "\r\n");

        String propFileName = null;
        // Only the part before the first '.' names the file: "DA-Pool.sub" writes to
        // [propDir]/DA-Pool.properties. The full groupName is still used as the prefix of the
        // written names.
        int index0 = groupName.indexOf('.');

        if ( index0 != -1 )
            propFileName = new String(propDirName + "/" + groupName.substring(0,index0) + ".properties");
        else 
            propFileName = new String(propDirName + "/" + groupName + ".properties");

        // With append false, an existing file is truncated before anything is written.
        FileWriter writer = new FileWriter(propFileName, append);
        try {

        // write the first line with the comment mark(#).
        String headerLine1 = headerLine;

        // The header gets no line end of its own; the separator written before each table entry
        // ends it. With an empty table, the file holds only the header and no newline.
        if ( headerLine1 != null )
            writer.write(("#" + headerLine1));

        // temp value in a row
        String oneLine = null;
        String dataBaseKey=null;
        String propName=null;

        // write all the rest (each property)
        // from now on following order
        // dataBaseKey <-- propName <-- propVal

        // for each dataBaseKey
        Enumeration keys1 = propTable.keys();
        // Entries are written in Hashtable order, and each table key starts with a line separator.
        while ( keys1.hasMoreElements() ) {

            // newline after header line to put more properties, or newline 
            // before writing another dataBaseKey
            writer.write(lineSeparator);

            // get the property parameter name (database key)
            dataBaseKey = (String)keys1.nextElement();
            // Every value in propTable must be a Properties object, or a ClassCastException is
            // thrown.
            Properties props = (Properties)propTable.get(dataBaseKey);

            // property Name/Value under one database block
            Enumeration keys2 = props.propertyNames();
            while (keys2.hasMoreElements()) {
                propName = (String)keys2.nextElement();

                // If the property is in the requested group.
                if ( dataBaseKey.equals(groupName) ) {

                    // create one line
                    if ( fullNames ) {
                        // Entries stored under the group name itself, as getPropertyTable builds
                        // them for one-level names, are written as "group.name=value" without the
                        // key repeated. Here the value is written as stored, without parseEnv.
                        String realName = new StringBuffer().append(dataBaseKey).append(".").append(propName).toString();
                        oneLine = new StringBuffer(realName).append("=").append(props.getProperty(propName)).toString();

                        // write this property on the file.
                        writer.write(oneLine + lineSeparator);

                    } else {

                        // The actual value is expanded by parseEnv before it is compared with the
                        // unexpanded default. A null or empty default never suppresses a line. For
                        // example, with default "10", value "10" skips the line and value "20"
                        // writes it.
                        String key = new StringBuffer().append(dataBaseKey).append(".").append(propName).toString();
                        String defValueTmp = wlprops.getDefaultProperty(key);
                        String actValueTmp = parseEnv(props.getProperty(propName));

                        // if there is no such property in the default file, then go.
                        // if the default file has the same value, skip it.
                        if ( defValueTmp==null || defValueTmp.equals("") || !(defValueTmp.equals(actValueTmp)) ) {

                            // create one line
                            oneLine = new StringBuffer(dataBaseKey).append(".").append(propName).append("=").append(actValueTmp).toString();

                            // write this property on the file.
                            writer.write(oneLine + lineSeparator);
                        }
                    } 

                } else {
                    // create a complete property name for use later
                    if ( fullNames ) {
                        // For other keys the full name is group.key.name. For example, group
                        // "grp", key "k1" and name "k2" give "grp.k1.k2=value", matching the
                        // layout of getPropertyTable.
                        String realName = new StringBuffer().append(groupName).append(".").append(dataBaseKey).append(".")
                            .append(propName).toString();
                        // get the value
                        String propVal = parseEnv(props.getProperty(propName));

                        // create one line
                        oneLine = new StringBuffer().append(realName).append("=").append(propVal).toString();
                        // write this property on the file.
                        writer.write(oneLine + lineSeparator);

                    } else {
                        String key = new StringBuffer().append(groupName).append(".").append(dataBaseKey).append(".")
                            .append(propName).toString();

                        String defValueTmp = wlprops.getDefaultProperty(key);
                        String actValueTmp = parseEnv(props.getProperty(propName));

                        // if there is no such property in the default file, then go.
                        // if the default file has the same value, skip it.

                        if ( defValueTmp==null || defValueTmp.equals("") || !(defValueTmp.equals(actValueTmp)) ) {

                            // create one line
                            oneLine = new StringBuffer().append(groupName).append(".").append(dataBaseKey).append(".")
                                .append(propName).append("=").append(actValueTmp).toString();
                            // write this property on the file.
                            writer.write(oneLine + lineSeparator);
                        }

                    }
                } 
            }

        }

        } finally {
            // close opened writer
            if (writer != null)
                writer.close();
        }

    }

    /**
     * This method writes the property passed in the arguments to the property
     * file of its group. The property name must be in the following format:
     * "abc.def", where abc is the group name, and def is the property attribute
     * name under abc.
     *
     * @param propName Property name in the form of "%GROUP%.%NAME%"
     * @param propVal Value to be set
     * @param headerLine Header line in the property file.
     *        If null, no header line.
     * @param append append in the file if the property file already exists
     * @param writeAll true if the property can be written regardless of the
     *        default property file.
     *
     * @exception IOException If non valid values are specified or if the save
     *        operation failed.
     */
    synchronized public void saveProperty(String propName, String propVal, String headerLine, boolean append, boolean writeAll) throws IOException {

        if ( propName == null )
            throw new IOException("saveProperty failed: null propName.");

        // split into group and name
        String group = null;
        String name = null;
        // The name is split at the first '.', so "a.b.c" gives group "a" and name "b.c". A name
        // without '.' is rejected.
        int separator = propName.indexOf('.');

        if ( separator != -1 ) {
            // set the group and name into the variables.
            group = propName.substring(0,separator);
            name = propName.substring(separator+1);
        } else {
            // invalid property name
            throw new IOException("createOrUpdateProperty failed: this method requires a property name with a gourp ID.");
        }

        saveProperty(group, name, propVal, headerLine, append, writeAll);

        return;
    }

    /**
     * This method writes the property passed in the arguments to the property
     * file of the "groupName" as "groupName.propName=propVal". The property
     * is not stored into the loaded properties.
     *
     * @param groupName Property group name
     * @param propName Property name within the group
     * @param propVal Value to be set
     * @param headerLine Header line in the property file.
     *        If null, no header line.
     * @param append append in the file if the property file already exists
     * @param writeAll true if the property can be written regardless of the
     *        default property file.
     *
     * @exception IOException If non valid values are specified or if the save
     *        operation failed.
     */
    synchronized public void saveProperty(String groupName, String propName, String propVal, String headerLine, boolean append, boolean writeAll) throws IOException {

        if ( propDirName == null )
            throw new IOException("saveProperty failed: no property directory defined.");

        if ( groupName == null )
            throw new IOException("saveProperty failed: no group specified.");

        if ( propName == null )
            throw new IOException("saveProperty failed: null propName.");

        if ( propVal == null )
            throw new IOException("saveProperty failed: null propVal.");

        String newLineSeparator = System.getProperty("line.separator", "\r\n");

        String propFileName = null;
        // The file is named by the part of groupName before the first '.', as in
        // savePropertyTable.
        int index0 = groupName.indexOf('.');

        if ( index0 != -1 )
            propFileName = new String(propDirName + "/" + groupName.substring(0,index0) + ".properties");
        else 
            propFileName = new String(propDirName + "/" + groupName + ".properties");

        // If headerLine is null, no header will be written.
        FileWriter writer = new FileWriter(propFileName, append);
        try {

        // write the header line with the comment mark(#).
        if ( headerLine != null )
            writer.write(newLineSeparator + "#" + headerLine + newLineSeparator);

        // temp value in a row
        String oneLine = null;
        String propName1=null;

        // write the new property name/value into the properties file
        propName1 = new StringBuffer().append(groupName).append(".").append(propName).toString();

        // The line is written as given, and nothing is stored into wlprops, so getProperty keeps
        // returning the value it had before.
        if ( writeAll ) {
            // Write regardless of the values in the wlprops.
            oneLine = new StringBuffer().append(propName1).append("=").append(propVal).toString();
            writer.write(oneLine + newLineSeparator);
        } else {
            // Write only when the value is not the same as the default
            // property value.
            String defValue = wlprops.getDefaultProperty(propName1);

            // The default is compared as stored, without parseEnv. Unlike savePropertyTable, an
            // empty default here does suppress an empty value.
            if (  defValue == null || !(defValue.equals(propVal)) ) {
                // create one line
                oneLine = new StringBuffer().append(propName1).append("=").append(propVal).toString();
                // write this property on the file.
                writer.write(oneLine + newLineSeparator);
            }  
        }

        } finally {
            if ( writer != null ) writer.close();
        }
    }

    /**
     * This method updates the property list under the "groupName" with the
     * property passed in the arguments. If the property exists, then just 
     * update the same file. Otherwise, create a new member under the group.
     * If the property exists, then the property is overwritten with the
     * 'propVal'. The property name must be in the following format:
     * "abc.def", where abc is the group name, and def is the property attribute
     * name under abc.
     *
     * @param propName Property name in the form of "%GROUP%.%NAME%"
     * @param propVal Value to be set
     * @param writeAll true if the property can be written regardless of the
     *        default property file.
     *
     * @exception IOException If non valid values are specified or if the save
     *        operation failed.
     */
    synchronized public void createOrUpdateProperty(String propName, String propVal, boolean writeAll) throws IOException {

        if ( propName == null )
            throw new IOException("saveProperty failed: null propName.");

        // split into group and name
        String group = null;
        String name = null;
        // The name is split at the first '.', as in saveProperty. A name without '.' is rejected.
        int separator = propName.indexOf('.');

        if ( separator != -1 ) {
            // set the group and name into the variables.
            group = propName.substring(0,separator);
            name = propName.substring(separator+1);
        } else {
            // invalid property name
            throw new IOException("createOrUpdateProperty failed: this method requires a property name with a gourp ID.");
        }

        createOrUpdateProperty(group, name, propVal, writeAll);

        return;
    }

    /**
     * This method updates the property list under the "groupName" with the 
     * property passed in the arguments. If the property exists, then just 
     * update the same file. Otherwise, create a new member under the group.
     * If the property exists, then the property is overwritten with the
     * 'propVal'. If the property is going to be created, then the property 
     * name will be 'groupName.name'.
     *
     * @param groupName Property group name
     * @param name Property name within the group
     * @param propVal Value to be set
     * @param writeAll true if the property can be written regardless of the
     *        default property file.
     *
     * @exception IOException If non valid values are specified or if the save
     *        operation failed.
     */
    synchronized public void createOrUpdateProperty(String groupName, String name, String propVal, boolean writeAll) throws IOException {

        if ( propDirName == null )
            throw new IOException("saveProperty failed: no property directory defined.");

        if ( groupName == null )
            throw new IOException("saveProperty failed: no group specified.");

        if ( name == null )
            throw new IOException("saveProperty failed: null propName.");

        if ( propVal == null )
            throw new IOException("saveProperty failed: null propVal.");

        String newLineSeparator = System.getProperty("line.separator", "\r\n");

        String theName = new StringBuffer().append(groupName).append(".").append(name).toString();

        // When the value equals the stored default, the method returns before touching the file or
        // wlprops.
        if ( !writeAll ) {
            // Return if the same values are found.
            String defValue = wlprops.getDefaultProperty(theName);

            if (  defValue != null && defValue.equals(propVal) ) {
                return;
            } 
        }

        String propFileName = null;
        int index0 = groupName.indexOf('.');

        if ( index0 != -1 )
            propFileName = new String(propDirName + "/" + groupName.substring(0,index0) + ".properties");
        else 
            propFileName = new String(propDirName + "/" + groupName + ".properties");

        // The update is done in steps so that the property file is not left
        // half-written:
        // 1) Create a temp file and write the new (updated) properties into the
        //    file.
        // 2) rename the old property file into same name with ".bck" extention.
        // 3) rename the temp file into the property file name.

        String tmpPropFileName = new StringBuffer(propFileName).append(".tmp").toString();
        // The .tmp and .bck names are fixed per property file. The synchronized methods keep calls
        // on one instance from interleaving on them.
        String backPropFileName = new StringBuffer(propFileName).append(".bck").toString();

        // delete the previous tmp file if any
        deleteFile(tmpPropFileName);

        BufferedReader oldFileReader=null;
        FileWriter newFileWriter=null;

        try {
            // open the existing property file and a new tmp file
            oldFileReader = new BufferedReader(new java.io.FileReader(propFileName));
            newFileWriter = new FileWriter(new StringBuffer(propFileName).append(".tmp").toString());

            boolean updated = false;
            // Lines are matched ignoring case and surrounding whitespace. Every matching line is
            // replaced by theName=propVal with theName in the case given, so duplicate entries all
            // get the new value.
            String searchKeyword = theName.toLowerCase();

            // For all lines existing in the property file, write into the tmp property file
            // and overwrite the property value if found. If the property does not exist,
            // add the new property.
            String line = oldFileReader.readLine();

            while ( line != null ) {

                String str = line.trim().toLowerCase();

                if ( str.split("[=:\\s]", 2)[0].equals(searchKeyword) ) {
                    line = new StringBuffer().append(theName).append("=").append(propVal).toString();

                    // mark the flag that we really updated
                    updated = true;
                }

                // write the line
                newFileWriter.write(new StringBuffer(line).append(newLineSeparator).toString());

                // read another
                line = oldFileReader.readLine();
            }

            // Write the new property at the end of the tmp file
            // when it did not exist in the file.
            if ( updated == false ) {
                // The new line is appended only when no existing line matched.
                line = new StringBuffer().append(theName).append("=").append(propVal).toString();
                newFileWriter.write(new StringBuffer(line).append(newLineSeparator).toString());
            }

            // Close readers and writers.
            oldFileReader.close();
            // Both streams are closed before renaming, because on some platforms an open file
            // cannot be renamed.
            newFileWriter.close();

            // step 2: rename the original property file to
            //         *.properties.bck.
            //         Delete old one first for safeness.
            deleteFile(backPropFileName);
            // An old backup is deleted first, because File.renameTo can fail when the target
            // already exists on some platforms. wlprops is changed only after both renames, so if
            // a rename fails the cache keeps its old value.
            if ( !renameFile(propFileName, backPropFileName) ) {
                // The file cannot be renamed; files remain as they were.
                System.out.println("createOrUpdateProperty: Unable to rename file '"+propFileName+"' to '"+backPropFileName+"'"+" when updating property: "+theName);
                return;
            }

            // step 3: rename the temp file to the property file name.
            //         If it has a problem, we must change file names back to 
            //         original ones.
            if ( !renameFile(tmpPropFileName, propFileName) ) {
                // We have to rename ".bck" file into original name for safeness.
                renameFile(backPropFileName, propFileName);
                System.out.println("createOrUpdateProperty: Unable to rename file '"+tmpPropFileName+"' to '"+propFileName+"'"+" when updating property: "+theName);
                return;
            }

            // Updated the wlprops with the new property.
            wlprops.setProperty(theName, propVal);

        } finally {
            // close all readers and writers in case they are remained opened
            if ( newFileWriter != null ) {
                // Closing an already closed Reader or Writer has no effect, so these calls only
                // matter when an exception left a stream open.
                newFileWriter.close();
            }

            if ( oldFileReader != null ) {
                oldFileReader.close();
            }
        }
    }

    /**
     * This method updates the property file of the group of the first
     * property name in the given properties with all the given properties.
     * Properties that don't already exist in the file will be created.
     * All properties of the updated file are then set in the loaded
     * properties.
     *
     * @param propsToBeUpdated Properties with the whole (updating) property
     * information
     *
     * @exception IOException If non valid values are specified or if the save
     *        operation failed.
     */
    synchronized public void createOrUpdatePropertySet(Properties propsToBeUpdated) throws IOException {

        if ( propDirName == null )
            throw new IOException("saveProperty failed: no property directory defined.");

        if ( propsToBeUpdated == null )
            throw new IOException("saveProperty failed: null propsToBeUpdated.");

        // Get one property name from the set. The group of the first
        // property name decides the property file for the whole set.
        Enumeration keys1 = propsToBeUpdated.propertyNames();
        // An empty set throws NoSuchElementException here. Which key comes first is not defined,
        // so the file is decided by an arbitrary key; keys of other groups are still written into
        // that file.
        String groupName = (String)keys1.nextElement();
        String oneLine = null;
        int index0 = groupName.indexOf('.');

        // Only the first segment names the file, so "grp.a.b" gives grp.properties. A key without
        // '.' is rejected only if it is the one picked above.
        if ( index0 != -1 )
            groupName = groupName.substring(0,index0);
        else 
            throw new IOException("saveProperty failed: Not able to find the group name.");

        String newLineSeparator = System.getProperty("line.separator", "\r\n");

        String propFileName = new String(propDirName + "/" + groupName + ".properties");

        // The update is done in steps so that the property file is not left
        // half-written:
        // 1) Create a temp file and write the new (updated) properties into the
        //    file.
        // 2) rename the old property file into same name with ".bck" extention.
        // 3) rename the temp file into the property file name.

        String tmpPropFileName = new StringBuffer(propFileName).append(".tmp").toString();
        String backPropFileName = new StringBuffer(propFileName).append(".bck").toString();

        // delete the previous tmp file if any
        deleteFile(tmpPropFileName);

        // Join the properties in the file and the given properties into the 
        // temp file.
        String dataBaseKey = null;
        String propVal = null;
        Properties allPropsInFile = new Properties();
        FileWriter newFileWriter=null;

        try {
            // Get all old properties from the file into the local 
            // variable, allPropsInFile.
            FileInputStream propFileStream = new FileInputStream(propFileName);
            try {
                allPropsInFile.load(propFileStream);
            } finally {
                propFileStream.close();
            }

            // Join allPropsInFile and propsToBeUpdated
            Enumeration updateKeys = propsToBeUpdated.keys();
            while ( updateKeys.hasMoreElements() ) {
                String key = (String)updateKeys.nextElement();
                // Given values replace those from the file. Unlike the other update methods, there
                // is no comparison with default values here.
                allPropsInFile.put(key, propsToBeUpdated.getProperty(key));
            }

            // Write all allPropsInFile into the temp file grouped by their
            // sub group.
            String namesInArray[];

            // Lines are written grouped by sub group (see groupingOfProps), not in the order they
            // had in the file.
            namesInArray = groupingOfProps(allPropsInFile);

            // open the new tmp temp file so to write
            newFileWriter = new FileWriter(new StringBuffer(propFileName).append(".tmp").toString());

            for ( int i=0; i < namesInArray.length; i++ ) {
                dataBaseKey = namesInArray[i];
                propVal = allPropsInFile.getProperty(dataBaseKey);

                oneLine = new StringBuffer().append(dataBaseKey).append("=").append(propVal).toString();

                // write the line
                newFileWriter.write(new StringBuffer(oneLine).append(newLineSeparator).toString());
            }

            // Close the writer.
            newFileWriter.close();

            // step 2: rename the original property file to
            //         *.properties.bck.
            //         Delete old one first for safeness.
            deleteFile(backPropFileName);
            if ( !renameFile(propFileName, backPropFileName) ) {
                // The file cannot be renamed; files remain as they were.
                System.out.println("createOrUpdatePropertySet: Unable to rename file '"+propFileName+"' to '"+backPropFileName+"'");
                return;
            }

            // step 3: rename the temp file to the property file name.
            //         If it has a problem, we must change file names back to 
            //         original ones.
            if ( !renameFile(tmpPropFileName, propFileName) ) {
                // We have to rename ".bck" file into original name for safeness.
                renameFile(backPropFileName, propFileName);
                System.out.println("createOrUpdatePropertySet: Unable to rename file '"+tmpPropFileName+"' to '"+propFileName+"'");
                return;
            }

            // Update the wlprops with all properties now in the file.
            Enumeration enumKeys = allPropsInFile.keys(); 
            while (enumKeys.hasMoreElements())
            {
                // Every property now in the file is set in wlprops, not only the updated ones.
                // This happens only after both renames have succeeded.
                String key = (String)enumKeys.nextElement();
                String newVal = allPropsInFile.getProperty(key);
                wlprops.setProperty(key, newVal);
            }

        } finally {
            // close the writer in case it remained opened
            if ( newFileWriter != null ) {
                newFileWriter.close();
            }
        }

    } // end of method

    // returns the part between the first and the second '.' of a property
    // name, or "" if there is no second '.'
    private String getSubGroup(String property) {
        String returnVal = "";
        int firstDot = property.indexOf('.');
        if (firstDot == -1) return returnVal;
        // The second '.' is searched from just after the first one. For example, "grp.k1.k2" gives
        // "k1", while "grp.k1" and "grp" give "".
        firstDot = property.indexOf('.', firstDot+1);
        if (firstDot == -1) return returnVal;
        returnVal = property.substring(property.indexOf('.')+1, firstDot);
        return returnVal;
    }

    // group the properties with the same sub group together
    // sub group delimited by '.' in a property name
    private String[] groupingOfProps(Properties p) {
        Vector groupNames = new Vector();

        Enumeration keys = p.keys();
        while (keys.hasMoreElements()) {
            String property = (String)keys.nextElement();
            String group = getSubGroup(property);
            // Groups are kept in the order they are first seen; contains() stops a group from
            // being listed twice.
            if (groupNames.contains(group)) continue;
            groupNames.addElement(group);
        }
        // Each key falls into exactly one sub group, so the array is filled exactly to p.size().
        // Keys with the same sub group end up next to each other. For example, {g.a.x, g.b.y,
        // g.a.z} puts g.a.x and g.a.z together. Order within and between groups follows Hashtable
        // enumeration, and keys with no sub group form the "" group.
        String propsForGroup[] = new String[p.size()];
        Enumeration groupEnum = groupNames.elements();
        int propsForGroupIdx = 0;
        while (groupEnum.hasMoreElements()) {
            String group = (String)groupEnum.nextElement();
            // find properties with this group substring
            keys = p.keys();
            while (keys.hasMoreElements()) {
                String property = (String)keys.nextElement();
                if (group.equals(getSubGroup(property))) {
                    propsForGroup[propsForGroupIdx++] = property;
                }
            }
        }
        return propsForGroup;
    }

    /**
     * This method removes a property from the property list under the "groupName".
     *
     * @param propName Property name in the form of "%GROUP%.%NAME%"
     *
     * @exception IOException If non valid values are specified or if the save
     *        operation failed.
     */
    synchronized public void removeProperty(String propName) throws IOException {

        if ( propName == null )
            throw new IOException("removeProperty failed: null propName.");

        // split into group and name
        String group = null;
        String name = null;
        // The name is split at the first '.', so "a.b.c" removes name "b.c" from group "a".
        int separator = propName.indexOf('.');

        if ( separator != -1 ) {
            // set the group and name into the variables.
            group = propName.substring(0,separator);
            name = propName.substring(separator+1);
        } else {
            // invalid property name
            // The argument must have "group.name" form.
            throw new IOException("removeProperty failed: this method requires a property name with a group ID.");
        }

        removeProperty(group, name);

        return;
    }

    /**
     * This method removes a property from the property list under the "groupName".
     *
     * @param groupName Property group name
     * @param name Property name within the group
     *
     * @exception IOException If non valid values are specified or if the save
     *        operation failed.
     */
    synchronized public void removeProperty(String groupName, String name) throws IOException {

        if ( propDirName == null )
            throw new IOException("saveProperty failed: no property directory defined.");

        if ( groupName == null )
            throw new IOException("saveProperty failed: no group specified.");

        if ( name == null )
            throw new IOException("saveProperty failed: null propName.");

        String theName = new StringBuffer().append(groupName).append(".").append(name).toString();
        // The existence check against the cache ignores case.
        String theName1 = theName.toLowerCase();

        // Check whether the property exists in our cache.
        // Pre-requisite for rest of the method.
        boolean foundProperty = false;
        Enumeration propertyNames = wlprops.getPropNames();

        while ( propertyNames.hasMoreElements() ) {
            String orgName = ((String)propertyNames.nextElement()).toLowerCase();
            if ( theName1.equals(orgName) ) {
                foundProperty = true; 
                break;
            }
        }

        // If the property does not exists in our cache, we don't bother about
        // anything further and will exit from here.
        if ( foundProperty == false ) {
            System.out.println("removeProperty: Property with name "+theName+" does not exist in properties.");
            // If the property is not in wlprops, the method returns without reading or changing
            // the file.
            return;
        }

        String newLineSeparator = System.getProperty("line.separator", "\r\n");

        String propFileName = null;
        int index0 = groupName.indexOf('.');

        if ( index0 != -1 )
            propFileName = new String(propDirName + "/" + groupName.substring(0,index0) + ".properties");
        else 
            propFileName = new String(propDirName + "/" + groupName + ".properties");

        // The update is done in steps so that the property file is not left
        // half-written:
        // 1) Create a temp file and write the remaining properties into the
        //    file.
        // 2) rename the old property file into same name with ".bck" extention.
        // 3) rename the temp file into the property file name.

        String tmpPropFileName = new StringBuffer(propFileName).append(".tmp").toString();
        String backPropFileName = new StringBuffer(propFileName).append(".bck").toString();

        // delete the previous tmp file if any
        deleteFile(tmpPropFileName);

        BufferedReader oldFileReader=null;
        FileWriter newFileWriter=null;

        try {
            // open the existing property file and a new tmp file
            oldFileReader = new BufferedReader(new java.io.FileReader(propFileName));
            // The property file must already exist, or FileNotFoundException is thrown before any
            // rename.
            newFileWriter = new FileWriter(new StringBuffer(propFileName).append(".tmp").toString());

            // For all lines existing in the property file, write into the tmp property file
            // except for the lines of the removed property.
            String line = oldFileReader.readLine();
            // Every line whose trimmed, lower-cased key is the lower-cased name is left out of the
            // temp file.
            String searchKeyword = theName1;

            while ( line != null ) {

                String str = line.trim().toLowerCase();

                if ( !str.split("[=:\\s]", 2)[0].equals(searchKeyword) ) {
                    // write the line
                    newFileWriter.write(new StringBuffer(line).append(newLineSeparator).toString());
                }

                // read another
                line = oldFileReader.readLine();
            }

            // Close readers and writers.
            oldFileReader.close();
            newFileWriter.close();

            // step 2: rename the original property file to
            //         *.properties.bck.
            //         Delete old one first for safeness.
            deleteFile(backPropFileName);
            if ( !renameFile(propFileName, backPropFileName) ) {
                // The file cannot be renamed; files remain as they were.
                System.out.println("createOrUpdateProperty: Unable to rename file '"+propFileName+"' to '"+backPropFileName+"'"+" when updating property: "+theName);
                return;
            }

            // step 3: rename the temp file to the property file name.
            //         If it has a problem, we must change file names back to 
            //         original ones.
            if ( !renameFile(tmpPropFileName, propFileName) ) {
                // We have to rename ".bck" file into original name for safeness.
                renameFile(backPropFileName, propFileName);
                System.out.println("removeProperty: Unable to rename file '"+tmpPropFileName+"' to '"+propFileName+"'"+" when removing property: "+theName);
                return;
            }

            // Remove the property from the wlprops.
            wlprops.removeProperty(theName);

        } finally {
            // close all readers and writers in case they are remained opened
            if ( newFileWriter != null ) {
                newFileWriter.close();
            }

            if ( oldFileReader != null ) {
                oldFileReader.close();
            }
        }
    }

    /**
     * This method loads a WebLine properties file into the loaded properties
     * and then sets "WebLine.INSTALL_ROOT_DIR" and the log directory again.
     *
     * @param propDir directory name
     * @param configFileName property file name.
     * @param useDefValAsKey passed on to WLProperties.load(...)
     *
     * @throws IOException If the file cannot be loaded.
     */
    public void loadPropFromFile(String propDir, String configFileName, boolean useDefValAsKey) throws IOException {
        if ( wlprops != null ) {
            try {
                // Any IOException is rethrown with this class's message prefixed.
                wlprops.load(propDir, configFileName, useDefValAsKey);
            } catch (IOException ioe) {
                throw new IOException("WLConfigManager loadPropFromFile failed: " + ioe.toString()); 
            }
            // This is set after the load, so the loaded file cannot override it. logDir is
            // recomputed because the file may set wlServer.wlLog.LOG_DIR_NAME.
            wlprops.setProperty("WebLine.INSTALL_ROOT_DIR", wlroot);
            logDir = getProperty("wlServer.wlLog.LOG_DIR_NAME", new StringBuffer().append(wlroot).append("/log").toString());
        }
    }

    /**
     * This method loads a properties file and returns java.util.Properties
     * object.
     *
     * @param propDir directory name
     * @param configFileName property file name
     * @return Properties the properties object.
     *
     * @throws IOException If there is any internal error for the method.
     */
    public Properties loadPropObjFromFile(String propDir, String configFileName) throws IOException {
        return wlprops.loadPropObjFromFile(propDir, configFileName);
    }

    // utilities
    private static boolean deleteFile(String fileName) {
        try {
            // File.delete returns false rather than throwing when the file is missing, so this
            // still returns true. Callers use it as "delete if present".
            File targetFile = new File(fileName);
            targetFile.delete();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    static private boolean renameFile(String fileName1, String fileName2) {
        try {
            File targetFile = new File (fileName1);
            File newFile = new File(fileName2);
            if ( !targetFile.renameTo(newFile) )
                return false;
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * returns the log file path. 
     *
     * @return String Log File Directory path.
     */
    public String getLogFileDir() {
        // This is null until init has run.
        return logDir;
    }

    /**
     * returns the property directory 
     *
     * @return String Property Directory path.
     */
    public String getPropDir() {
        return propDirName;
    }

    /**
     * returns the default property directory 
     *
     * @return String Default Property Directory path.
     */
    public String getDefaultPropDir() {
        return defaultPropDirName;
    }
}
