package com.cisco.ics.util.log;

import com.cisco.ics.util.HashtableUtils;
import com.cisco.ics.util.configuration.WLConfigManagerImpl;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;

/**************************************************************************
 * Manager for the logging system. Handles logging configurations and
 * trace groups.
 ************************************************************************/
public class LogManager
{

    /**
     * Ids encode the hierarchy in decimal digits; a group owns the id range (_id,
     * _maxNumberInGroup].
     */
    public class Group 
    {
        public final String _name;
        public final long _id;

        protected int _level;
        protected long _maxNumberInGroup;

        protected Group ( String name, long id )
        {
            _name = name;
            _id = id;

            _level = 0;
            // Uses the outer manager's base, so a Group can only be built through a LogManager
            // instance.
            long num = _id % LogManager.this._groupBase;
            long temp = 10;
            // _level is the count of trailing zeros in the id below the base, capped at 4. Id
            // 20000 gives level 4 and max 29999; id 21000 gives level 3 and max 21999; id 21100
            // gives level 2 and max 21199.
            while (num % temp == 0 && _level < 4)
            {
                temp *= 10;
                _level++;
            }

            _maxNumberInGroup = _id + (long)Math.pow(10, _level) - 1;

        } // constructor ()

        public String getName()
        {
            return _name;
        }

        public boolean isSubGroup( Group check )
        {
            if (check == null)
                return false;

            // Strictly greater, so a group is not its own subgroup; the range covers all
            // descendants, not just direct children.
            if ( check._id > _id  
            &&   check._id <= _maxNumberInGroup )
                return true;
            else
                return false;
        }

        /**
         * Compares by name only. This overloads rather than overrides equals(Object), so Hashtable
         * lookups still use identity.
         */
        public boolean equals( Group group )
        {
            if (group == null)
                return false;

            if (_name.equals(group._name))
                return true;
            else
                return false;

        }

        public String toString()
        {
            return _name;
        }

    } // end of inner class Group

    /** Single instance */
    private static LogManager _instance = null;

    private WLConfigManagerImpl _configMgr;
    private Properties _configProps;

    /** contains the log configuration objects */
    private Hashtable _logConfigurationHash = new Hashtable();

    /**
     * First top-level group gets 10000, the next 20000, and so on.
     */
    private long _nextGroupNumber = 10000;
    
    protected long _groupBase = 10000;

    /** group name => Group */
    private Hashtable _traceGroupHash = new Hashtable();

    private static boolean _inAppletContext = false;

    /** Stores counts for total number of subgroups per group.
        Maps a group name to a Long object. */
    private Hashtable _subGroupHash = new Hashtable();


    /**
     * Mark the manager as running in an applet context.
     */
    public static synchronized void setAppletContext ()
    {
        setAppletContext ( true );
        return;
    }


    /**
     * Set whether the manager is in an applet context.
     */
    public static synchronized void setAppletContext ( boolean context )
    {
        _inAppletContext = context;
        return;
    }


    /**
     * Determine if the manager is in an applet context.
     *
     * @return _inAppletContext - flag
     */
    public static boolean inAppletContext ()
    {
        return _inAppletContext;
    }


    /**
     * Initialize the manager for the first time
     *
     * @param properties - java.util.Properties
     * @throws InitializationException - exception when already initialized
     */
    public static void initializeLogManager ( final Properties properties )
        throws InitializationException
    {
        // A second call throws, so properties cannot be reapplied once the singleton exists.
        if (_instance != null)
            throw new AlreadyInitializedException("LogManager already initialized.");

        // Default Locale is programmatically set
        Locale.setDefault(new Locale("en", "US"));

        // In an applet context no configuration manager is created and _configMgr stays null.
        if ( ! _inAppletContext )
        {
            WLConfigManagerImpl configMgr =
                WLConfigManagerImpl.getEmptyInstance();

            try
            {
                configMgr.init(properties);
            }
            catch (IOException ioe)
            {
                System.err.println (ioe.getMessage());
                ioe.printStackTrace(System.err);

                // Leaving the singleton unset lets a later call retry initialization.
                _instance = null;

                throw new InitializationException(
                    "LogManager: "+ ioe.getMessage()
                );
            }

            _instance = new LogManager(configMgr, properties);
        }
        else
        {
            // trivial initialization
            _instance = new LogManager();
        }

        // Runs after _instance is assigned, so getInstance() calls made during configuration
        // return this instance.
        _instance.configureLogManager();

        return;
    }


    /**
     * Returns a reference to the singleton, possibly creating it in the process
     */
    public static synchronized LogManager getInstance()
    {
        // Falls back to the system properties. If that initialization fails, the trace is printed
        // and null is returned.
        try
        {
            if ( _instance == null )
            {
                if (_inAppletContext)
                {
                    // This path never runs configureLogManager, which would do nothing in an
                    // applet context anyway. The error bundles ship for en_US only.
                    Locale.setDefault(new Locale("en", "US"));
                    _instance = new LogManager();
                }
                else
                {
                    // try to initialize with the java system properties
                    Properties properties = null;

                    properties = System.getProperties();

                    initializeLogManager(properties);
                }
            }
        }
        catch (InitializationException e)
        {
            e.printStackTrace();
        }

        return _instance;

    } // getInstance()


    /**
     * constructor
     */
    private LogManager()
    {
        return; // intentionally empty
    }


    /**
     * constructor
     *@param configMgr - the initialized configuration manager
     *@param properties - the configuration properties
     */
    private LogManager(WLConfigManagerImpl configMgr, Properties properties)
    {
        _configMgr = configMgr;
        _configProps = properties;
    }


    /**
     * Returns the saved configuration properties
     *
     * @return properties
     */
    public Properties getConfigManagerProperties()
    {
        return _configProps;
    }


    /**
     * configure the LegacyLogManager object (and the associated logger)
     */
    public void registerLegacyLogManager()
    {
        configureLegacyLogManager();

        return;
    }


    /**
     * Register a new configuration.  The name field of this object is
     * used. Note that that the hashtable
     * object does not have to only point to sub-hashtables. It may only
     * contain properties objects, and the recursion will not cause errors.
     *
     *@param configName - String configuration name
     *@param config - Hashtable configuration object
     *@throws NameInUseException - if the name is already registered
     */
    public void registerForLogging(String configName, Hashtable config)
        throws
        NameInUseException
    {
        if ( _logConfigurationHash.containsKey(configName) == true )
        {
            throw new NameInUseException ( "LogConfiguration", configName );
        }
        else
        {
            registerForLogging ( configName, new LogConfiguration(config));
        }

        return;
    } // registerForLogging ()


    /**
     * Register a new configuration.  The name field of this object is
     * used.
     *
     *@param configName - String configuration name
     *@param config - LogConfiguration configuration object
     *@throws NameInUseException - if the name is already registered
     */
    public void registerForLogging(String configName, LogConfiguration config)
        throws
        NameInUseException
    {
        if ( _logConfigurationHash.containsKey ( configName ) == true )
        {
            throw new NameInUseException ( "LogConfiguration", configName );
        }
        _logConfigurationHash.put(configName, config);

        return;
    } // registerForLogging ()


    public LogConfiguration getLogConfiguration(String configName)
    {
        return ((LogConfiguration)_logConfigurationHash.get(configName));
    }


    /**
     * @param name - String public identifier of a TopLevel group
     * @return the newly created Group 
     */
    public Group createGroup ( String name )
    {
        // Idempotent by name. Subgroups share this table, so asking for a subgroup's name returns
        // that subgroup, not a new top-level group.
        if ( _traceGroupHash.containsKey(name) )
            return ((LogManager.Group)_traceGroupHash.get(name)); // check if this group already exists, return it if so
                                                                                
        _traceGroupHash.put(
            name, new LogManager.Group ( name, _nextGroupNumber )
        );
        
        Group myGroup = (LogManager.Group)_traceGroupHash.get(name);
        // Top-level ids step by the base: 10000, 20000, 30000.
        _nextGroupNumber += _groupBase;

        // Counter of subgroups created so far under this name; createSubGroup needs it to exist.
        _subGroupHash.put ( name, new Long(0) );
        
        return myGroup;
    } // createGroup ()


    /**
     * @param id - public name of a group that you're seeking
     * @return the Group with name 'id', created if it does not exist yet
     */
    public Group getGroup ( String id )
    {
        return ( createGroup ( id ));
    }


    /**
     * Create a SubGroup of selectedGroup. The subgroup number is derived
     * from the parent's number and its count of subgroups.
     *
     *@param id - public name of the group you wish to create
     *@param selectedGroup - the parent of the group you wish to create
     *@return the new (or already existing) group; null if the parent
     *   already has nine subgroups or is a level-0 group
     */
    public Group createSubGroup ( String id, Group selectedGroup )
    {
        if ( _traceGroupHash.containsKey(id) )
            return ((LogManager.Group)_traceGroupHash.get(id)); // check if this group already exists, return it if so

        int my_thousands_place = selectedGroup._level;
        // selectedGroup must come from this manager; otherwise its name has no counter and
        // longValue() throws NullPointerException.
        long my_increment = ((Long)_subGroupHash.get(selectedGroup.getName())).longValue() + 1;

        // Each group can hold at most nine subgroups, one per digit value; a level-0 group has
        // no digit left for subgroups.
        if ( my_increment > 9 || my_thousands_place == 0 )
            return null;

        // The subgroup step is one digit below the parent's trailing zeros. Parent 20000 (level 4)
        // gives 21000, 22000...; parent 21000 (level 3) gives 21100, 21200...
        long my_power = (long)Math.pow(10, (my_thousands_place - 1));

        // The counter is advanced before the group is built, so ids are never reused within a
        // parent.
        _subGroupHash.put ( selectedGroup.getName(), new Long( my_increment ));
                                                                                
        // add the newly created group to the global hashtable
        //
        LogManager.Group newGroup = new LogManager.Group ( id, selectedGroup._id + my_increment * my_power );
        _traceGroupHash.put(id, newGroup);

        _subGroupHash.put ( id, new Long(0) );

        return newGroup;

    } // createSubGroup ()


    /**
     * Return whether input group is in fact a registered group
     *
     *@param check - the group we're checking
     *@return whether its a valid group
     */
    public boolean isValidGroup ( Group check )
    {
        // Hashtable.contains searches values with equals(Object), so only the registered Group
        // instance matches, not another instance with the same name.
        return _traceGroupHash.contains(check);
    }

    /**
     * Return enumeration of all configuraton names registered with this
     *  manager.
     *
     * @return - Enumeration of the configuration names.
     */
    public Enumeration getConfigurationNames ()
    {
        return (_logConfigurationHash.keys());
    }


    /**
     * Return enumeration of all group names registered with this
     *  manager.
     *
     * @return - Enumeration of the group names.
     */
    public Enumeration getGroupNames()
    {
        return ( _traceGroupHash.keys() );
    }


    /**
     * This is the main configuration function for the manager.
     */
    protected void configureLogManager ()
    {
        // Nothing to load: _configMgr is null in an applet context.
        if ( _inAppletContext )
            return;

        // Add/register each configuration
        //
        Properties properties = _configMgr.getPropertyObject(
            "logger"
        );

        // set up the top level trace groups
        //
        Hashtable traceTable = null;
        try
        {
            // Group configuration errors are only printed; loading of log configurations still
            // proceeds.
            traceTable = _configMgr.getPropertyTable("logger.Group");
            configureGroups (traceTable);
        }
        catch (GroupConfigurationException gce)
        {
            gce.printStackTrace();
        }
        // now load each listed configuration and its hashtables
        // 
        Hashtable logTable = new Hashtable();
        // logTable is replaced with a fresh table for each configuration, so entries from
        // configurations loaded earlier are not carried into a later one.
        Enumeration enum1 = properties.propertyNames();
        while ( enum1.hasMoreElements() == true )
        {
            String keyName = (String) enum1.nextElement();
            // Each "loadConfiguration*" value names a file "<value>.properties" in WLPROPDIR,
            // which defaults to the current directory.
            if ( keyName.startsWith("loadConfiguration") == true)
            {
                String configName = (String) properties.get(keyName);
                try
                {
                    _configMgr.loadPropFromFile(
                        _configProps.getProperty("WLPROPDIR", "."),
                        configName + ".properties",
                        false);
                    logTable = new Hashtable();
                    logTable = HashtableUtils.addHashToHashtable(logTable,
                         _configMgr.getPropertyTable(configName + ".Logger"));
                    logTable = HashtableUtils.addHashToHashtable(logTable,
                         _configMgr.getPropertyTable(configName + ".traceLogger"));
                    logTable = HashtableUtils.addHashToHashtable(logTable,
                         _configMgr.getPropertyTable(configName + ".LogStream"));
                    logTable = HashtableUtils.addHashToHashtable(logTable,
                         _configMgr.getPropertyTable(configName + ".LogOutputAdapter"));
                    logTable = HashtableUtils.addHashToHashtable(logTable,
                         _configMgr.getPropertyTable(configName + ".LogFilter"));
                    logTable = HashtableUtils.addHashToHashtable(logTable,
                         _configMgr.getPropertyTable(configName + ".TraceFilter"));
                    logTable = HashtableUtils.addHashToHashtable(logTable,
                         _configMgr.getPropertyTable(configName + ".ErrorFilter"));

                    // strip out the spaces from the property values
                    //
                    for ( Enumeration tableKeys = logTable.keys();
                          tableKeys.hasMoreElements(); )
                    {
                        // Each entry is removed and put back under its trimmed key, with its
                        // property keys and values trimmed too. Values must be Properties holding
                        // String values.
                        String lKeyName = (String) tableKeys.nextElement();
                        Properties tmpProps =
                            (Properties)logTable.remove(lKeyName);

                        for ( Enumeration p_keys = tmpProps.propertyNames();
                            p_keys.hasMoreElements(); )
                        {
                            String key_p = (String) p_keys.nextElement();
                            String value = (String) tmpProps.remove(key_p);
			    if ( inAppletContext() ) {
				new NullPointerException().printStackTrace();
				throw new NullPointerException();
                            }
                            tmpProps.put(key_p.trim(), value.trim());
                        }

                        logTable.put(lKeyName.trim(), tmpProps);

                    } // for

                    // Categorize them (register)
                    //
                    try
                    {
                        // A duplicate configuration name is reported and skipped; the loop
                        // continues with the next key.
                        registerForLogging(configName,logTable);
                    }
                    catch (NameInUseException e)
                    {
                        System.err.println("Failed to register configuration: " + configName);
                        e.printStackTrace();
                    }
                }
                catch ( IOException ioe )
                {
                    // An unreadable file skips only that configuration.
                    ioe.printStackTrace(System.err);
                    // continue on
                }
            }
        }
        return;
    }


    protected void configureGroups(Hashtable topLevelGroupHash)
        throws GroupConfigurationException
    {
        // A missing or empty group table means no trace groups are configured.
        if (topLevelGroupHash == null || topLevelGroupHash.isEmpty() == true)
        {
            return;
        }

        // Top-level names come from keys starting with "group" in the "logger.Group" entry. A
        // table key equal to a group name signals that subgroups are declared under
        // "logger.Group.<name>".
        Properties groupProperties = (Properties)topLevelGroupHash.get("logger.Group");
        Enumeration enum1 = groupProperties.propertyNames();

        String keyName = null;
        String groupName = null;
        // go through the property table and create the named groups
        //
        while ( enum1.hasMoreElements() == true )
        {
            keyName = (String) enum1.nextElement();
            if ( keyName.startsWith("group") == true)
            {
                // create the group
                groupName = (String)groupProperties.get(keyName);
                
                LogManager.Group group = createGroup(groupName);

                // If a subgroup was declared for this group, then recurse
                // until all subgroups are created.
                //
                if ( topLevelGroupHash.containsKey(groupName) )
                {
                    // The property key path grows one segment per level, e.g. "logger.Group.A.B".
                    configureSubGroup (
                        _configMgr.getPropertyTable("logger.Group." + groupName),
                        group, "logger.Group." + groupName );

                }
            } // if
        } // while

        return;
    } // configureGroups()


    protected void configureSubGroup ( Hashtable subGroupHash, Group group,
                                       String propString )
        throws 
        GroupConfigurationException 
    {
        String keyName = null;
        String subGroupName = null;
        Properties subProperties =
            (Properties)subGroupHash.get ( propString );
        Enumeration enum2 = subProperties.propertyNames();

        while ( enum2.hasMoreElements() == true )
        {
            keyName = (String) enum2.nextElement();
            if ( keyName.startsWith("subGroup") == true)
            {
                subGroupName =
                    (String)subProperties.get(keyName);
                Group subGroup = createSubGroup (
                    subGroupName,
                    group
                );
                // A tenth subgroup, or one below a level-0 group, aborts group configuration.
                // Groups created up to that point remain registered.
                if ( subGroup == null )
                {
                    throw new GroupConfigurationException ( "could not create subgroup of " + group );
                }

                // if the subgroup has its own entry, recurse into it
                if ( subGroupHash.containsKey(subGroupName) )
                    configureSubGroup (
                        _configMgr.getPropertyTable ( propString + "." + subGroupName ),
                        subGroup, propString + "." + subGroupName 
                    );

            }
        } // while


        return;
    } // configureSubGroup()



    /**
     * This method registers the "logManager" configuration from the old style
     * property tables.
     */
    protected void configureLegacyLogManager()
    {
        Hashtable logTable = new Hashtable();
        // In an applet context only an empty "logManager" configuration is registered.
        if ( inAppletContext() )
        {
            try
            {
                getInstance().registerForLogging(
                    "logManager",
                    new LogConfiguration()
                );
            }
            catch (NameInUseException e)
            {
                System.err.println("Error registering legacy logManager.");
                e.printStackTrace();
            }

            return;
        }

        // build up a hastable with all the main entries for the older
        // config manager
        //
        logTable = HashtableUtils.addHashToHashtable(logTable,
              _configMgr.getPropertyTable("logManager.Logger"));

        logTable = HashtableUtils.addHashToHashtable(logTable,
              _configMgr.getPropertyTable("logManager.LogStream"));

        logTable = HashtableUtils.addHashToHashtable(logTable,
              _configMgr.getPropertyTable("logOutputAdapter"));

        logTable = HashtableUtils.addHashToHashtable(logTable,
              _configMgr.getPropertyTable("logManager.LogMessageFilter"));

        logTable = HashtableUtils.addHashToHashtable(logTable,
              _configMgr.getPropertyTable("logManager.WLErrorMessageFilter"));

        logTable = HashtableUtils.addHashToHashtable(logTable,
              _configMgr.getPropertyTable("logManager.WLTraceMessageFilter"));

        logTable = HashtableUtils.addHashToHashtable(logTable,
              _configMgr.getPropertyTable("logManager.LogFilter"));

        logTable = HashtableUtils.addHashToHashtable(logTable,
              _configMgr.getPropertyTable("logManager.TraceFilter"));

        logTable = HashtableUtils.addHashToHashtable(logTable,
              _configMgr.getPropertyTable("logManager.ErrorFilter"));



        // now register the configuration
        // 
        try
        {
            // Throws NameInUseException, caught below, if "logManager" was already registered,
            // e.g. on a second call.
            getInstance().registerForLogging(
                "logManager",
                logTable
            );
        }
        catch (NameInUseException e)
        {
            System.err.println("Error registering legacy logManager.");
            e.printStackTrace();
        }


        return;
    }


    /**
     * Return a text string detailing the state of the LogManager object.
     *
     * @return the state description
     */
    public String dumpState()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("LogManagerState:\n===============\n");
        buf.append("Log Configuration Hash\n=======================\n");
        buf.append(_logConfigurationHash + "\n");
        buf.append("Trace Group Hash\n=========================\n");
        buf.append(_traceGroupHash + "\n");
        buf.append("Sub Group Hash\n========================\n");
        buf.append(_subGroupHash + "\n");
        buf.append("nextGroupNumber:\t" + _nextGroupNumber + "\n");
        buf.append("groupBase:\t" + _groupBase);

        return (buf.toString());
    } // dumpState ()


    public static void main(String[] args)
    {
        Hashtable dstHash = null;
        Hashtable srcHash = new Hashtable();
        srcHash.put("one", "first element");
        srcHash.put("two", "second element");
        Hashtable h = HashtableUtils.addHashToHashtable(dstHash, srcHash);
        System.out.println("Initial null destination: " + h);

        dstHash = new Hashtable();
        dstHash.put("A", "initial element");
        h = HashtableUtils.addHashToHashtable(dstHash, srcHash);
        System.out.println("Initial non-null destination: " + h);
    }

} // class LogManager
