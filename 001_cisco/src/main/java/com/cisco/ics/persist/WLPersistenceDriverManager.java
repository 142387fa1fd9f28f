package com.cisco.ics.persist;

import com.cisco.ics.util.Trace;
import com.cisco.ics.util.configuration.WLConfigManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * WLPersistenceDriverManager is a singleton class which manag(loads) the Persistence  Drivers.
 *
 */
public class  WLPersistenceDriverManager
{
  private String _driverPropsFile;
  private Hashtable _drivers = new Hashtable();
  private static volatile WLPersistenceDriverManager _instance = null;

    /**
     * getSingleton
     *
     * returns the singleton instance of the WLPersistenceDriverManager
     *
     * @return WLPersistenceDriverManager the singleton manager
     *
     */
    public static WLPersistenceDriverManager getSingleton()
    {
        // check to see if an instance exists
        if (_instance == null)
        {
     // an instance of the WLPersistenceDriverManager must be
     // created using initializeManager prior to calling getSingleton
     throw new WLPersistenceException("WLPersistenceDriverManager has not been properly initialized.");
 }
        else
        {
      // a valid instance has been found
     // return that instance
      return(_instance);
  }
    }

    /**
     * initializeManager
     *
     * initializes the singleton instance of the WLPersistenceDriverManager
     *
     * @param driverPropsFile  String the driver configuration file, must be in a searchable classpath
     *
     * @return void resolves to a valid instance of the WLPersistenceDriverManager accessible via getSingleton
     *
     */
    public static void initializeManager(String driverPropsFile)
  {
        // Once an instance exists, later calls do nothing, even with a different driver file.
        if (_instance == null)
        {
            // Locks on this class's Class object, which is looked up once and cached in
            // _managerClass. The second null check below stops two racing callers from both
            // building a manager.
            synchronized (_managerClass != null ? _managerClass : (_managerClass = classForName("com.cisco.ics.persist.WLPersistenceDriverManager")))
           {
               if (_instance == null)
            {
                // The constructor loads every driver. If it throws, _instance stays null,
                // getSingleton keeps throwing, and a later initializeManager call tries again.
                _instance = new WLPersistenceDriverManager(driverPropsFile);
            }
      }
     }
    }

    /**
     * findDriver
     *
     * Returns the WLPersitenceDriver from the supplied persistence connection identity parameter
     *
     * NOTE this method will return null if a driver matching this connection identity cannot be found.
     *
     * @param identity  The current connection identity
     *
     * @return WLPersistenceDriver resolves to a valid driver instance used to create connections
     *
     */
    public WLPersistenceDriver findDriver(String identity)
  {
        Trace.assert_(_drivers != null);

        // Keys are the property names from the driver file, so identity must match one exactly. A
        // null identity makes Hashtable throw NullPointerException.
        return (WLPersistenceDriver) _drivers.get(identity);
    }


    /**
     * getDriverList
     *
     * Returns the list of loaded driver objects (WLPersistenceDriver) as an Enumeration
     *
     * @return Enumeration of loaded drivers
     *
     */
    public Enumeration getDriverList() {
    // Enumerates the live table, in no particular order.
    return _drivers.elements();
    }


  // end of static methods
  //
  // now the instance methods

    private WLPersistenceDriverManager(String driverPropsFile) {
    _driverPropsFile = driverPropsFile;
    loadDrivers(driverPropsFile);
  }

    private void loadDrivers(String source)
    {
        //
        // load the drivers defined in the supplied configuration
        // driver source file. We do not load any static drivers here

        WLPersistenceDriver d = null;
        String propName = null;

        // Get the list of propertyholders
        Hashtable propListTable = null;

        // Get a singleton of the WLConfigManager class
        try
        {
            // Called only to make sure the configuration manager exists before getPropertyTable is
            // used. Any failure is rethrown with the original as its chained exception.
            WLConfigManager.getSingleton();
        }
        catch (java.lang.Exception e)
        {
            throw new WLPersistenceException("WLPersistenceDriverManager:loadDrivers",
                "Failed to get the WLConfigurationManager singleton.", e);
    }

        // Get the list of dynamic property definitions
        // provided in the given driver source file
        propListTable = WLConfigManager.getPropertyTable(source);

        //loop through the property holders to get the info.
        for (Enumeration e = propListTable.keys() ; e.hasMoreElements() ;)
        {
            // Get the property holder; drivers are keyed off their property names
            String driverClass;
            propName = (String)e.nextElement();
            Properties dprop = (Properties) propListTable.get(propName);

            // Get the driver type
            String driverType = dprop.getProperty("type");

            // A missing or empty type means Jdbc. Any spelling of "jdbc" in any case becomes
            // "Jdbc", and every other value becomes "Generic".
            if (driverType == null || driverType.equals(""))
            {
                // Type was not specified, set the default to jdbc.
                driverType = "Jdbc";
}


            if (driverType.equalsIgnoreCase("Jdbc"))
            {
                driverType = "Jdbc";
            }
            else
            {
                // We don't recognize the driver type, set it to generic
                driverType = "Generic";
       }

           // Create the driver name. The driver names are of the form
           // WLPersistence[type]Driver, and they are obviously located
           // in the corresponding package for the type
           int len = "com.cisco.ics.persist.".length() + driverType.length() + ".WLPersistence".length() + driverType.length() + "Driver".length();
           // The length is only a capacity hint. For "Jdbc" it is 22+4+14+4+6 = 50, the exact
           // length of "com.cisco.ics.persist.jdbc.WLPersistenceJdbcDriver". "Generic" gives
           // "com.cisco.ics.persist.generic.WLPersistenceGenericDriver".
           StringBuffer sb = new StringBuffer(len);
           sb.append("com.cisco.ics.persist.");
           sb.append(driverType.toLowerCase());
           sb.append(".WLPersistence");
           sb.append(driverType);
           sb.append("Driver");
           driverClass = sb.toString();

           // Create the appropriate driver
           d = loadPersistenceDriver(driverClass, propName, dprop);

           // Property names are unique keys of the table, so each entry yields one driver. One
           // failing driver aborts the whole load.
           _drivers.put(propName, d);
       }

    }

    private WLPersistenceDriver loadPersistenceDriver(String driverClass, String connectionName, Properties connProperties)
    throws WLPersistenceException
    {
        Trace.assert_(driverClass != null);
        Trace.assert_(connectionName != null);

        WLPersistenceDriver connectionDriver = null;

    Constructor constructor;

        try
        {
            // Every driver class must have a public (String, Properties) constructor. It receives
            // the property name and that entry's properties.
            constructor =
            Class.forName(driverClass).getConstructor
            (
            new Class[]{_stringClass != null ? _stringClass : (_stringClass = classForName("java.lang.String")),
                _propertiesClass != null ? _propertiesClass : (_propertiesClass = classForName("java.util.Properties"))}
            );

            Trace.assert__2(constructor != null, (new StringBuffer("No constructor found for ")).append(driverClass).toString());

            connectionDriver = (WLPersistenceDriver)
            constructor.newInstance(new Object[]{connectionName, connProperties});
}
        catch (InvocationTargetException ex)
        {
            // Unwraps the reflection wrapper so the chained exception is the one the driver
            // constructor threw, or wraps it in an Exception when it is not one.
            throw new WLPersistenceException("WLPersistenceDriverManager:loadPersistenceDriver",
                     (new StringBuffer("Unable to load driver: ")).append(driverClass).toString(),
                     (ex.getTargetException() instanceof Exception ? (Exception)ex.getTargetException()
                         : new Exception(ex.getTargetException())));
        }
        catch (Exception ex)
        {
            // Covers an unknown class, a missing constructor and a class that is not a
            // WLPersistenceDriver.
            throw new WLPersistenceException("WLPersistenceDriverManager:loadPersistenceDriver",
                    (new StringBuffer("Unable to load driver: ")).append(driverClass).toString(), ex);
}

        return (connectionDriver);
    }

    public void dump() {
        System.out.println("Dumping drivers:");
        for (Enumeration e = _drivers.keys() ; e.hasMoreElements() ;)
        {
            String connName = (String) e.nextElement();
            System.out.println((new StringBuffer("   ")).append(connName).toString());
    }
  }

  static Class _managerClass;
  static Class _stringClass;
  static Class _propertiesClass;

  static Class classForName(String s)
  {
        // Turns the checked ClassNotFoundException into an Error so static initializers and lock
        // expressions can call this.
        try { return Class.forName(s);} catch (ClassNotFoundException ex) {throw new NoClassDefFoundError(ex.getMessage());}
    }


}
