/*
 * Starts the persistence layer once per JVM and hands out handlers, transactions and parsed ODL
 * definitions. The private constructor reads the "wlPersistMgr" property table and validates it,
 * registers the supported database types, then parses every .param and then every .odl file under
 * the configured path into opcode and parameter tables. It then sets up the driver,
 * connection-identity and connection managers, and fills a pool of ten handlers for the default
 * connection identity; allocateHandler takes from that pool and deallocateHandler refills it, both
 * under the instance lock. A daemon thread runs the asynchronous executor on the shared operations
 * queue.
 */
package com.cisco.ics.persist;

import com.cisco.ics.persist.odl.Lexer;
import com.cisco.ics.persist.odl.ODLOpcode;
import com.cisco.ics.persist.odl.ODLParam;
import com.cisco.ics.persist.odl.parser;
import com.cisco.ics.resource.common.CommonErrorManager;
import com.cisco.ics.util.Trace;
import com.cisco.ics.util.configuration.WLConfigManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

//-------------------------------------------------------------------------
//
public class WLPersistenceManager
{
  /**
   * Double-checked locking works here because _instance is volatile: a thread that reads it as
   * non-null also sees the fully built object. If the constructor throws, _instance stays null and
   * the next call tries again.
   */
  public static WLPersistenceManager getSingleton()
    throws WLPersistenceException
  {
    // as an optimization, only enter synchronized block if needed
    if (_instance == null) {
      synchronized (WLPersistenceManager.class) {
        if (_instance == null) {
          _instance = new WLPersistenceManager();
        }
      }
    }
    return _instance;
  }

  // ------------------------------------
  //
  private WLPersistenceManager()
    throws WLPersistenceException
  {
    String methodName = "<init>";

    _trace = Trace.getSingleton();
    _trace.print(0, 8, _class, methodName, "Reading WLPersistenceManager properties");

    WLConfigManager cfgMgr = null;
    try {
      cfgMgr = WLConfigManager.getSingleton();
    } catch (java.lang.Exception e) {
      throw new WLPersistenceException(
        "WLPersistenceManager:<init>", 
        "Failed to get the WLConfigurationManager singleton for use", e);
    }
    // The table returned for "wlPersistMgr" is itself keyed by "wlPersistMgr", and the Properties
    // object under that key holds the settings.
    _persistManagerProperties = (Properties) cfgMgr.getPropertyTable(
      "wlPersistMgr").get("wlPersistMgr");
    if (_persistManagerProperties == null) {
      throw new WLPersistenceException("WLPersistenceManager:<init>",
          "Unable to load WLPersistMgr Properties");
    }
    
    // This must come first, because it sets the ODL path, the default database and the manager
    // names that every later step reads.
    loadProperties();

    // The type table has to be filled before the ODL layer, which adds each key as a parser code
    // type, and before the identity manager, which receives the same table.
    defineSupportedDatabases();

    initializeOdlLayer();

    WLPersistenceDriverManager.initializeManager(_driverProperties);
    _driverManager = WLPersistenceDriverManager.getSingleton();
    _trace.print(0, 4, _class, methodName, 
      "Initialized WLPersistenceDriverManager from file " + _driverProperties);

    WLPersistenceConnectionIdentityManager.initializeManager(_connectionProperties, _supportedDbTypes);
    _identityManager = WLPersistenceConnectionIdentityManager.getSingleton();
    _trace.print(0, 4, _class, methodName, 
      "Initialized PersistenceConnectionIdentityManager from file " + _connectionProperties);

    WLPersistenceConnectionManager.initializeManager();
    _connectionManager = WLPersistenceConnectionManager.getSingleton();

    _transactionManager = WLPersistenceTransactionManager.getSingleton();

    // The pool exists even when no default identity is configured; it then stays empty and
    // allocateHandler creates handlers on demand.
    _pHandlerFree = new Vector(_defaultHandlers);

    // populate the pool with _defaultHandlers handlers for the default connection identity
    String connectionIdName = getDefaultConnectionIdName();
    if (connectionIdName != null && ! connectionIdName.equals("")) {
      WLPersistenceConnectionIdentity connectionId = null;
      try {
        // A failed lookup is reported through the error manager and not thrown, so startup goes on
        // with an empty pool.
        connectionId = _identityManager.lookup(getDefaultConnectionIdName());
      } catch (WLNoSuchConnectionIdentityException e) {
        CommonErrorManager.Get().NoConnectionIdError(this, "WLPersistenceManager", e);
      }

      if (connectionId != null) {
        _trace.print(0, 8, _class, methodName, "Allocating pool of handlers");
        for (int i = 0; i < _defaultHandlers; i++) {
          // allocateHandler rejects any pooled handler whose connection type is not null, so the
          // reset below must leave the "sync" type cleared before the handler enters the pool.
          WLPersistenceHandlerImpl h = WLPersistenceHandlerImpl.create(connectionId, "sync");

          // reset handler into clean state
          h.reset();

          // ... and place allocated handler into FIFO buffer
          _pHandlerFree.addElement(h);
        }
      }
    }
    
    // Create the asynchronous executor thread

    WLAsynchOperationsQueue queue = WLAsynchOperationsQueue.getSingleton();
    _asynchExecutor = new WLAsynchExecutor(queue);

    // Dedicate a thread to the asynchronous execution
    Thread asynchOperationsExecutor = new Thread(_asynchExecutor, "Asynchronous Executor Thread");
    // As a daemon thread, the executor does not keep the JVM alive once all other threads have
    // ended.
    asynchOperationsExecutor.setDaemon(true);
    asynchOperationsExecutor.start();

    _trace.print(0, 8, _class, methodName, "Spawning off thread " + asynchOperationsExecutor.toString());
  }

  // ------------------------------------
  //
  private void initializeOdlLayer()
    throws WLInvalidParameterException
  {
    String methodName = "initializeOdlLayer";
    int count = 0;

    _trace.print(4, 8, _class, methodName, "Initializing ODL subsystem");
    _lexer = new Lexer();
    _parser_obj = new parser(_lexer);
    // One lexer and one parser are shared by every file parsed later; they build up their results
    // until processParsedInfo reads them.
    Lexer.trace(false);

    // add all database specific code
    Enumeration database_defs = _supportedDbTypes.keys();
    while (database_defs.hasMoreElements()) {
      String database_name = (String) database_defs.nextElement();

      // The check ignores case, so a configured type such as "GENERIC" is also rejected; "Generic"
      // is added by itself after the loop.
      if ((database_name.equalsIgnoreCase("Generic") == true)) {
        throw new WLPersistenceException(
          "Unable to use database declaration '" + database_name + "'.  This is a reserved word.");
      }

      _parser_obj.addCodeType(database_name);
    }

    // Add the generic database
    //
    _parser_obj.addCodeType("Generic");

    // calculate dir tree name, replacing %name% with system property values
    String pathName = getOdlPathName();
    // Each %name% pair is replaced by the system property of that name. For example,
    // "%ics.home%/odl" with ics.home=/opt/ics gives firstPercent 0, secondPercent 9 and parm
    // "ics.home", so "/opt/ics" is appended and nextPercent becomes 10; no % remains, so the tail
    // "/odl" is added, giving "/opt/ics/odl".
    if (pathName.indexOf('%') != -1) {
      StringBuffer sb = new StringBuffer();
      String parm = null;
      int nextPercent = 0;
      int firstPercent = 0;
      int secondPercent = 0;

      nextPercent = 0;
      while (pathName.indexOf('%', nextPercent) != -1) {
        // find the first %
        firstPercent = pathName.indexOf('%', nextPercent);
        if (firstPercent == -1) {
          break;
        }

        // find the second % past the previous %
        secondPercent = pathName.indexOf('%', firstPercent + 1);
        // A lone % with no partner ends the loop, and the tail append below copies it and
        // everything after it unchanged.
        if (secondPercent == -1) {
          break;
        }

        // replace the parameter
        parm = pathName.substring(firstPercent + 1, secondPercent);
        // This copies the literal text between the previous %name% and this one; it is skipped
        // when two pairs are adjacent.
        if (nextPercent < firstPercent) {
          sb.append(pathName.substring(nextPercent, firstPercent));
        }

        String result = System.getProperty(parm);
        // An undefined or empty property stops startup, because a path with an unresolved name
        // cannot be walked.
        if (result == null || result.equals("")) {
          throw new WLPersistenceException("WLPersistenceManager:initializeOdlLayer",
            "Unable to translate '" + parm + "' while processing odlPath");
        }
        sb.append(result);

        nextPercent = secondPercent + 1;
      }

      if (pathName.length() > nextPercent) {
        sb.append(pathName.substring(nextPercent));
      }

      pathName = sb.toString();
    }

    // load param syntax 
    count = walkOdlDirectory(pathName, new WLExtFileFilter (".param"));
    _trace.print(4, 5, _class, methodName, 
      "Processed " + count + " *.param files in dir tree " + pathName);

    // now load operation definitions
    count = walkOdlDirectory(pathName, new WLExtFileFilter (".odl"));
    _trace.print(4, 5, _class, methodName, 
      "Processed " + count + " *.odl files in dir tree " + pathName);

    processParsedInfo();
  }

  // ------------------------------------
  //
  private int walkOdlDirectory(String pathName, FilenameFilter filter)
  {
    // The walk is depth-first, with subdirectories handled before the files of the current
    // directory. The result is the number of matching files fed to the parser in the whole
    // subtree. A directory that is missing or empty gives 0 without an error.
    String methodName = "walkOdlDirectory";
    File dir = null;
    String[] dirFiles = null;
    int count = 0;

    try {
      dir = new File(pathName);
      _trace.print(4, 5, _class, methodName, "Opening " + dir + " directory");

      // step 1: recursion for sub-dirs
      dirFiles = dir.list();
      if (dirFiles == null || dirFiles.length == 0) {
        return 0;
      }

      for(int i = 0; i < dirFiles.length; i++) {
        // Child paths are built with a "/" separator no matter which platform is running.
        String childPath = dir.getPath() + "/" + dirFiles[i];
        File child = new File(childPath);

        int walkCount = 0;
        // skip directories whose name starts with the backup dir prefix
        if (child.isDirectory()
          && ! (child.getName().startsWith(_odlBackupDirPattern))
        ) {
          walkCount = walkOdlDirectory(childPath, filter);
        }
        count += walkCount;
      }

      // step 2: process matching files in this folder
      dirFiles = dir.list(filter);
      for(int i = 0; i < dirFiles.length; i++) {
        String fileName = dir.getPath() + "/" + dirFiles[i];
        _trace.print(4, 5, _class, methodName, "Processing file: " + fileName);

        // The shared lexer reads from this file. parse() catches its own errors, so a file that
        // fails to parse still adds to the count.
        InputStreamReader ir = new FileReader(fileName);
        _lexer.setInputFile(ir);
        parse();
        try { ir.close(); } catch (java.lang.Exception e) {}

        count++;

        _trace.print(4, 5, _class, methodName, 
          "Processed " + dirFiles[i] + " in directory " + dir.getPath());
      }

    } catch (FileNotFoundException e) {
      throw new WLPersistenceException("ODL directory not Found ", e);
    } catch (IOException e) {
      throw new WLPersistenceException("Error opening ODL directory ", e);
    } catch (SecurityException e) {
      throw new WLPersistenceException("Directory " + dir + "is read-protected ", e);
    }

    return count;
  }

  // ------------------------------------
  //
  private void defineSupportedDatabases()
  {
    // Keys used for database types are lowercased, as they are used as tokens within ODL.
    _supportedDbTypes.put("Access".toLowerCase() , "Microsoft Access");
    // These lowercase keys, plus "Generic", become the parser's code types; the values are only
    // display names.
    _supportedDbTypes.put("Sybase".toLowerCase() , "Sybase Adaptive Server Enterprise");
    _supportedDbTypes.put("MsSql".toLowerCase()  , "Microsoft SQL Server");
    _supportedDbTypes.put("Oracle".toLowerCase() , "Oracle");
    _supportedDbTypes.put("SqlAny".toLowerCase() , "Sybase Adaptive Server AnyWhere");
  }

  // ------------------------------------
  // Performs parameter validation and obtains individual parameter values
  //
  private void loadProperties()
    throws WLInvalidArgumentException
  {
    // check the mandatory parameters
    for (int i = 0; i < _required.length; i++) {
      // Only "odlPath" is required. Without "defaultDatabase" the pool stays empty, and the
      // no-name getHandler and allocateHandler overloads pass a null name.
      String parm = _required[i];
      if (_persistManagerProperties.getProperty(parm) == null) {
        throw new WLInvalidArgumentException(
          "WLPersistenceManager:loadProperties",
          "No value supplied for required parameter " + parm);
      }
    }

    // there is only one way file names are to be provided for drivers/connId
    _driverProperties = "wlDrivers";
    _connectionProperties = "wlConnectionIds";
    _defaultDatabase = _persistManagerProperties.getProperty("defaultDatabase");
    _odlPathName = _persistManagerProperties.getProperty("odlPath");
    // The backup prefix defaults to "_", matching the field's initial value.
    _odlBackupDirPattern = _persistManagerProperties.getProperty("odlBackupDirPattern", "_");

    try {
      // A missing value becomes "0" through the default argument. A value that does not parse is
      // caught and also becomes 0.
      _maxWaitTimePersistCon = Long.parseLong(_persistManagerProperties.getProperty("maxWaitTimePersistCon",
                                                     "0"));
    } catch (Exception e) {
      _maxWaitTimePersistCon = 0; // if the property is invalid then set it to 0
      _trace.print(0, 1, _class, "loadProperties",
           "The property wlPersistMgr.maxWaitTimePersistCon not found, setting _maxWaitTimePersistCon to 0");
    }

    String validateInputParamsStr =
      _persistManagerProperties.getProperty("validateInputParams");
    // Only "true" or "false", in any case, are accepted. If the property is absent, opcode
    // validation is on.
    if (validateInputParamsStr != null &&
        !validateInputParamsStr.equalsIgnoreCase("true") &&
        !validateInputParamsStr.equalsIgnoreCase("false")) {
      throw new WLInvalidArgumentException(
          "WLPersistenceManager:loadProperties",
          "validateInputParams value invalid: must be either true or false");
    } else {
      _validateOpCodes = (validateInputParamsStr == null) ?
            Boolean.TRUE.booleanValue() : new Boolean(validateInputParamsStr).booleanValue();
    }

    String sqlAnywhereSupportedStr =
      _persistManagerProperties.getProperty("sqlAnywhereSupported");
    // Same rule as above, except that an absent value leaves SQL Anywhere support off.
    if (sqlAnywhereSupportedStr != null &&
        !sqlAnywhereSupportedStr.equalsIgnoreCase("true") &&
        !sqlAnywhereSupportedStr.equalsIgnoreCase("false")) {
      throw new WLInvalidArgumentException(
          "WLPersistenceManager:loadProperties",
          "sqlAnywhereSupported value invalid: must be either true or false");
    } else {
      _sqlAnywhereSupported = (sqlAnywhereSupportedStr == null) ?
            Boolean.FALSE.booleanValue() : new Boolean(sqlAnywhereSupportedStr).booleanValue();
    }
  }
  
  // ------------------------------------
  //
  public WLPersistenceHandler getHandler(String connectionType)
    throws WLNoSuchConnectionIdentityException, WLInvalidParameterException
  {
    return getHandler(getDefaultConnectionIdName(), connectionType);
  }

  // ------------------------------------
  //
  public WLPersistenceHandler getHandler(String connectionIdName, String connectionType)
    throws WLNoSuchConnectionIdentityException, WLInvalidParameterException
  {
    // This guard needs the identity manager that the constructor sets.
    if (_identityManager == null) {
      throw new WLPersistenceException("Initialization failed.  See previous exception.");
    }
    
    WLPersistenceHandler handler = null;
    WLPersistenceConnectionIdentity connectionId = null;

    connectionId =  _identityManager.lookup(connectionIdName);
    // This always builds a new handler; it never touches the pool.
    handler = WLPersistenceHandlerImpl.create(connectionId, connectionType);

    return handler;
  }

  // ------------------------------------
  //
  public WLPersistenceHandler allocateHandler(String connectionType)
    throws WLNoSuchConnectionIdentityException, WLInvalidParameterException
  {
    return allocateHandler(getDefaultConnectionIdName(), connectionType);
  }

  // ------------------------------------
  //
  public WLPersistenceHandler allocateHandler(String connectionIdName, String connectionType)
    throws WLNoSuchConnectionIdentityException, WLInvalidParameterException
  {
    WLPersistenceHandlerImpl handler = null;
    WLPersistenceConnectionIdentity connectionId = null;

    if (_identityManager == null) {
      throw new WLPersistenceException("Initialization failed.  See previous exception.");
    }

    // The lookup runs before the lock, so an unknown name throws without changing the pool.
    connectionId =  _identityManager.lookup(connectionIdName);
		// Pool access is under the instance lock, the same lock deallocateHandler uses when it
		// appends.
		synchronized (this) {
      // using preallocated handlers
			
      if (_pHandlerFree.size() == 0) {
        // we exceeded any pre-allocated handlers, return a new one
        handler = (WLPersistenceHandlerImpl)getHandler(connectionIdName, connectionType);
      } else {
        try {
          // this handler isn't connected, it is free to use
          handler = (WLPersistenceHandlerImpl)_pHandlerFree.elementAt(0);
          // The oldest handler is taken from the front, and it is removed before the check. A
          // handler that fails the check below is therefore dropped from the pool.
          _pHandlerFree.removeElementAt(0);

          // A pooled handler must have a null connection type; a non-null type means it was pooled
          // without a reset.
          if (handler.getConnectionType() == null) {
            // not connected, set properties into and return it
            handler.setCurrentPersistenceIdentity(connectionId);
            handler.setConnectionType(connectionType);
          
          } else {
            throw new WLPersistenceException("Inconsistency discovered: " + handler + " already allocated");
          }

        } catch (WLHandlerIsStillActiveException e) {
          // inconsistent state detected
          throw(e);
        }
      }
		}

    return handler;
  }

  // ------------------------------------
  //
  public WLPersistenceHandler deallocateHandler(WLPersistenceHandler handler)
    throws WLInvalidArgumentException, WLTransactionStateInvalidException
  {
    // Any handler passed in joins the pool, including ones made by getHandler or by
    // allocateHandler when the pool was empty, so the pool can grow past ten.
    String methodName = "deallocateHandler";
    
    if (handler == null) {
      throw new WLInvalidArgumentException("WLPersistenceHandler:deallocateHandler",
        "Handler argument must not be null.");
    }

    ((WLPersistenceHandlerImpl)handler).reset();

    _trace.print(0, 5, _class, methodName, 
      "Reset handler " + handler + "and returned it into pool of available handlers");

		// The reset runs outside the lock, so only the append is serialized with allocateHandler.
		synchronized (this) {
			_pHandlerFree.addElement(handler);
		}

    // a convenience, always return null back to caller 
    return null;
  }

  // ------------------------------------
  //
  public WLPersistenceTransaction createTransaction()
  {
    return _transactionManager.createTransaction();
  }

  // ------------------------------------
  //
  public WLPersistenceTransaction createTransaction(String transactionGroupName)
  {
    return _transactionManager.createTransaction(transactionGroupName);
  }

  // ------------------------------------
  //
  public boolean sqlAnywhereSupported()
  {
    return _sqlAnywhereSupported;
  }

  // ------------------------------------
  //
  public int getGlobalDefaultTransactionIsolation()
  {
    // Starts at DEFAULT_ISOLATION.
    return _globalDefaultTransactionIsolation;
  }

  // ------------------------------------
  //
  public void setGlobalDefaultTransactionIsolation(int il)
  {
    _trace.print(0, 8, _class, "setGlobalDefaultTransactionIsolation", 
      "Setting global default isolation to " + il);
    // The value is stored without checking and affects all later readers of this singleton.
    _globalDefaultTransactionIsolation = il;
  }

  // ------------------------------------
  // Getter methods needed by internal classes
  ODLOpcode getODLOpcode(int opCodeId)
    throws WLNoSuchOpCodeException
  {
    // Both lookup tables are keyed by Integer and filled by processParsedInfo during construction;
    // an id that is not present throws.
    ODLOpcode opCode = (ODLOpcode) _odlOpcodes.get(new Integer(opCodeId));
    if (opCode == null) 
    {
      throw new WLNoSuchOpCodeException("OpCode ID " + opCodeId + " is unknown");
    }

    return opCode;
  }

  ODLParam getODLParam(int paramId)
    throws WLNoSuchParameterException
  {
    ODLParam param = (ODLParam) _odlParams.get(new Integer(paramId));
    if (param == null) 
    {
      throw new WLNoSuchParameterException("Parameter ID " + paramId + " is unknown");
    }

    return param;
  }

  boolean validateOpCodes()
  {
    // Taken from the validateInputParams property; true when that property is absent.
    return _validateOpCodes;
  }

  String getDefaultConnectionIdName()
  {
    return _defaultDatabase;
  }

  // ------------------------------------
  //
  private void parse()
  {
    // execute parsing
    try {
      // Parse exceptions are traced and go no further, so one bad file does not stop the
      // remaining files from loading.
      if (_do_debug_parse) {
        // Both branches parse whatever input the lexer was last given by walkOdlDirectory.
        _parser_obj.debug_parse();
      } else {
        _parser_obj.parse();
      }
    } catch (Exception e) {
      _trace.print(0, 1, _class, "parse", "Error while parsing ODL file: " + e);
    }

    _parser_obj.getNumErrors();
  }

  // ------------------------------------
  //
  private void processParsedInfo()
  {
    // retrieve all structures from parsing layer
    _attributes = _parser_obj.getAttributes();
    _odlOpcodes = _parser_obj.getOdlOpCodesById();

    // param hash is by name; we need it by int Id
    _odlParams = new Hashtable();
    Hashtable phash = _parser_obj.getOdlParams();

    Enumeration e = phash.keys ();
    while (e.hasMoreElements ()) {
      String name = (String)e.nextElement();
      ODLParam p = (ODLParam)phash.get(name);
      Integer i = p.getId();
      _odlParams.put(i, p);
    }
  }

  // ------------------------------------
  //
  private String getConnectionPropertiesFileName()
  {
    return _connectionProperties;
  }

  // ------------------------------------
  //
  private String getDriverPropertiesFileName()
  {
    return _driverProperties;
  }

  // ------------------------------------
  //
  private String getOdlPathName()
  {
    return _odlPathName;
  }

  // ------------------------------------
  //
  long getMaxWaitTimePersistCon()
  {
    return _maxWaitTimePersistCon;
  }


  // ------------------------------------
  // Loads a class by name
  //
  static Class classForName(String classname)
  {
    try {
      // A missing class becomes a NoClassDefFoundError, an unchecked error that static field
      // initializers such as _class may throw.
      return Class.forName(classname);
    } catch (ClassNotFoundException eIgn) {
      throw new NoClassDefFoundError(eIgn.getMessage());
    }
  }

  // ------------------------------------
  // Member fields
  //
  private static Class thisClass = WLPersistenceManager.classForName(
    "com.cisco.ics.persist.WLPersistenceManager");
  private parser  _parser_obj = null;
  private Lexer   _lexer = null;
  private boolean _do_debug_parse = false;

  private String _defaultDatabase;
  private String _driverProperties;
  private String _connectionProperties;
  private String _odlPathName;
  /**
   * Stays "_" until loadProperties replaces it with the configured or default prefix.
   */
  private String _odlBackupDirPattern = "_";
  private boolean _validateOpCodes = false;
  private boolean _sqlAnywhereSupported = false;
  private long _maxWaitTimePersistCon;

  private Properties _attributes;
  private Hashtable _odlParams;
  private Hashtable _odlOpcodes;
  private Vector _pHandlerFree;
  /**
   * The number of handlers created up front for the default connection identity.
   */
  private final int _defaultHandlers = 10;
  private Properties _persistManagerProperties;
  /**
   * Maps each lowercase type key to its display name; filled by defineSupportedDatabases.
   */
  private Hashtable _supportedDbTypes = new Hashtable();

  private WLPersistenceDriverManager _driverManager;
  private WLPersistenceConnectionIdentityManager _identityManager;
  private WLPersistenceConnectionManager _connectionManager;
  private WLPersistenceTransactionManager _transactionManager;

  // ------------------------------------
  // singleton data members
  //
  private static volatile WLPersistenceManager _instance = null;

  // ------------------------------------
  //
  public final static int DEFAULT_ISOLATION = 2;

  private int _globalDefaultTransactionIsolation = DEFAULT_ISOLATION;

  private Runnable _asynchExecutor;
  private Trace _trace;
  
  private static Class _class = WLPersistenceManager.classForName(
    "com.cisco.ics.persist.WLPersistenceManager");
      
  // Required properties
  private static final String[] _required =
  {
    "odlPath",
  };
}
