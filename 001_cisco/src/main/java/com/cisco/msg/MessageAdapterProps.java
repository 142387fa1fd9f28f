package com.cisco.msg;

import com.cisco.ics.util.configuration.WLConfigManager;
import com.cisco.ics.util.configuration.WLProperties;
import com.cisco.ics.util.log.trace.WLTraceMessage;
import com.cisco.msg.util.Trace;
import com.cisco.resource.messaging.MessagingErrorManager;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * This class implements the properties object for a <CODE>MessageAdapter</CODE>
 * objects known to the system.
 */
public class MessageAdapterProps
{
  /*
   **************************************************************************
   * This method instantiates a new <CODE>MessageAdapterPropss</CODE>
   * object. The object instantiated holds the configured information
   * needed by a supporting adapter.
   *
   * @param   name (required) String name of this adapter
   * @param   groupName (optional) name of the config group section
   * @param   cfgMgr (required) configuration manager holding adapter settings.
   * @return MessageAdapterProps adminstration object.
   * @exception AdapterConfigException if config parms are not good.
   **************************************************************************
   */
  public MessageAdapterProps (String name, String group, WLConfigManager cfgMgr)
    throws AdapterException
  {
    if (name == null)
      Trace.assert_(this,
                    "<constructor>", 
                    "null adapterName param");
    
    if (group == null)
      Trace.assert_(this, 
                    "<constructor>", 
                    "null groupName param");
    
    if (cfgMgr == null)
      Trace.assert_(this,
                    "<constructor>", 
                    "null WLConfigManager param");
    
    _adapterName = name;

    _groupName   = group;
    
    _cfgMgr = cfgMgr;
    
    // The wrapper manager must exist before processProps runs, because processJarFiles hands each
    // jar file to it.
    _wrapperMgr = MsgWrapperMgr.create();

    // All configuration is read at construction. A missing required parameter makes construction
    // fail with AdapterConfigException.
    processProps();
  }

  /*
   ***************************************************************************
   *  Hashtable representing filter names.
   *
   * @param   <void>
   * @return  Hashtable(String,String) each filter name mapping to value
   ***************************************************************************
   */
  public Hashtable getFilters()
  {
    // Returns the internal table itself, so changes made by a caller show up in this object.
    return _filters;
  }
  
  /*
   ***************************************************************************
   * This provides the name of this adapter instance
   *
   * @param   <void>
   * @return  String of this adapter name
   ***************************************************************************
   */
  public String getAdapterName()
  {
    return(_adapterName);
  }

  /*
   ***************************************************************************
   * This provides a Hashtable of known Plugin Information
   *
   * @param  <void>
   * @return Hashtable of known plugin informaton
   ***************************************************************************
   */
  public Hashtable getPlugins()
  {
    // Returns the internal table itself. Keys are plugin names as written in the configuration.
    return(_plugins);
  }

  /*
   ***************************************************************************
   * getPluginProps is a convenience method for looking up a named
   * PluginProps object.
   *
   * @param    name (required) String of config property name being searched for
   * @return   PluginProps object representing each named plugin.
   ***************************************************************************
   */
  public PluginProps getPluginProps(String name)
  {
    // Lookup is case sensitive and returns null for an unknown plugin.
    return (PluginProps) _plugins.get(name);
  }

  /*
   ***************************************************************************
   *  convenience routine to find the name of the TabularMessage manager
   *
   * @param   <void>
   * @return  String of TabularMessage factory manager instance
   ***************************************************************************
   */
  public String getTmManagerName()
  {
    return(_tmManager);
  }

  /*
   ***************************************************************************
   * Convenience method to get the Properties object holding unknown (not
   * currently processed ) properties.
   *
   * @param  <void>
   * @return Properties object for unknown parms
   ***************************************************************************
   */
  public Properties getUnknownProps()
  {
    return(_unknownProps);
  }

  /*
   ***************************************************************************
   * getMsgWrapperMgr convenience method get the MessageWrapperMgr
   *    for this adapter. 
   *
   * @param   <void>
   * @return  MessageWrapperMgr instance to be used by this adapter.
   ***************************************************************************
   */
  public MsgWrapperMgr getMsgWrapperMgr()
  {
    return(_wrapperMgr);
  }

  /*
   **************************************************************************
   * Goes out and creates a "unique" three level name.  Messaging.
   *
   * @param   section (required) config section instance
   * @param   kind (required) kind of config section (MessageAdapter, metadata)
   * @return  String unique name created
   **************************************************************************
   */
  private String createName(String section, String kind)
  {
     // Example: group "MessageAdapter", section "TEST", kind "filter" gives
     // "MessageAdapter.TEST.filter".
     StringBuffer buff = new StringBuffer();
     buff.append(_groupName);
     buff.append(".");
     buff.append(section);
     buff.append(".");
     buff.append(kind);
     return  (buff.toString());
  }

  /*
   **************************************************************************
   * Goes out and creates a "unique" four level name.  Messaging.Mgr.Instance.
   *
   * @param   section (required) config section instance
   * @param   kind (required) kind of config section (MessageAdapter, metadata)
   * @param   inst (required) name of this config section instance.
   * @return  String unique name created
   **************************************************************************
   */
  private String createName(String section, String kind, String inst)
  {
    // Example: group "MessageAdapter", section "TEST", kind "plugin", inst "P1" gives
    // "MessageAdapter.TEST.plugin.P1".
    StringBuffer buff = new StringBuffer();
    buff.append(_groupName);
    buff.append(".");
    buff.append(section);
    buff.append(".");
    buff.append(kind);
    buff.append(".");
    buff.append(inst);
    return  (buff.toString());
  }

  /*
   **************************************************************************
   * Returns a handle to the underlying configuration manager
   *
   * @return WLConfigManager object instance
   **************************************************************************
   */
  private WLConfigManager getConfigManager()
  {
    return _cfgMgr;
  }

  /*
   **************************************************************************
   * This method reads the set of configuration file parameters.
   *
   * @param   name (required) String requested Adapter name
   * @param   def (optional) String of default value if <CODE>name</CODE> not found.
   * @param   required (optional) If true then exception thrown if <CODE>name</CODE> would be null
   * @return  String of adapter name text requested
   * @exception AdapterConfigException if null and required
   **************************************************************************
   */
  private String getStringProp(String name, String def, boolean required)
          throws AdapterConfigException
  {
    String tmp = null;
    // The name is looked up under this adapter's section first, e.g. "MessageAdapter.TEST.tmManager",
    // then as given, so a global key such as "tmManager" still applies to adapters without their own.
    tmp = getConfigManager().getWLProperties().getProperty(createName(getAdapterName(), name));
    if ((tmp == null) || (tmp.equals("")))
      tmp = getConfigManager().getWLProperties().getProperty(name);

    // An empty value counts as missing. A required parameter then throws "Parameter <name>
    // required and not specified."; otherwise the default is used, which may itself be null.
    if ((tmp == null) || (tmp.equals("")))
    {
      if (required)
        throw new AdapterConfigException(ADAPTER_REQ_PARM+name+
                                         NOT_SPECIFIED_MSG);
      else
        tmp = def;
    }

    if (Trace.willTrace(this, WLTraceMessage.INTERNAL_STATE))
    {
        Trace.Trace(this,
                    "getStringProp",
                    WLTraceMessage.INTERNAL_STATE,
                    "Reading param: "+name+" value:"+tmp);
    }

    return tmp;
  }

  /*
   **************************************************************************
   * This method processes the configuration file for defined MessageAdpater
   * objects.
   *
   * @param   <void>
   * @return  <void>
   * @exception AdapterConfigException when an invalid config parm is found.
   **************************************************************************
   */
  private void processProps() throws AdapterConfigException
  {
    //make sure all object attributes are clear
    reset();

    // Optional. Falls back to the default TabularMessage manager class name.
    _tmManager =
            getStringProp("tmManager",
                          "com.cisco.msg.TabularMessageMgr_Impl",
                          false);

    processFilters();

    processPlugins();

    processJarFiles();

    processUnknownProps();
  }
 
  /*
   **************************************************************************
   * Goes out and looks for filter strings in config file.
   *
   * @param  <void>
   * @return <void>
   **************************************************************************
   */
  private void processFilters()
  {
    WLConfigManager   cfgMgr = getConfigManager();
    WLProperties      params = cfgMgr.getWLProperties();

    // Filter keys sit under "<group>.<adapter>.filter", e.g. "MessageAdapter.TEST.filter".
    String filterName = createName(getAdapterName(), Filter);
    Vector filters = params.getPropNames(filterName,false);

    Enumeration e = filters.elements(); 
    while(e.hasMoreElements())
    {
      String key = (String) e.nextElement(); 

      String value = params.getProperty(key); 

      // Strips the prefix and its dot, e.g. "MessageAdapter.TEST.filter.F1" becomes "F1". This
      // relies on each returned key being longer than the prefix plus the dot.
      String shortName = key.substring(filterName.length()+1);
      
      String old = (String)_filters.get(shortName);
      // If a short name repeats, a warning is logged and the later value replaces the earlier one.
      if (old != null)
      {
        MessagingErrorManager.Get().RedefiningFilterWarning
          (this, 
           "processMAEntries", 
           shortName, 
           getAdapterName(), 
           old, 
           value);
      }

      _filters.put(shortName, value);

      if (Trace.willTrace(this, WLTraceMessage.INTERNAL_STATE))
      {
          Trace.Trace(this,
                      "processFilters",
                      WLTraceMessage.INTERNAL_STATE,
                      "Found filter: "+shortName+" value:"+value);
      }
    }
  }

  /*
   **************************************************************************
   * Looks through the config file looking for defined JAR file names. If
   * they are found, then this list is passed along to the MessageWrapperManager
   * for processing.
   *
   * @param  <void>
   * @return <void>
   **************************************************************************
   */
  private void processJarFiles()
  {
     WLConfigManager   cfgMgr = getConfigManager();
     WLProperties      params = cfgMgr.getWLProperties();

     // Takes the platform's separator character, '/' or '\\', from the file.separator system
     // property.
     char fsSep = System.getProperty("file.separator").charAt(0);
     String jarPath = createName(getAdapterName(), Jar);

     // Each value in this table is itself a Hashtable whose values are jar file paths.
     Hashtable allJars = cfgMgr.getPropertyTable(jarPath);

     Enumeration jarEnum = allJars.elements();
     while(jarEnum.hasMoreElements())
     {
       Hashtable jars = (Hashtable) jarEnum.nextElement();

       Enumeration visitor = jars.keys();
       while(visitor.hasMoreElements())
       {
         String key = (String) visitor.nextElement();
         String value = (String) jars.get(key);

         // A null path is reported and skipped, and the remaining jars are still processed.
         if (value == null)
         {
           MessagingErrorManager.Get().InvalidJarFileError
             (this, "processMAEntries", value, getAdapterName()); 
         }
         else
         {
           //Switch surviving wrong direction FS characters
           value = value.replace('\\', fsSep);
           // After both replacements every separator matches the platform. For example,
           // "lib\\a/b.jar" becomes "lib/a/b.jar" where the separator is '/', and "lib\\a\\b.jar"
           // where it is '\\'.
           value = value.replace('/', fsSep);

           _wrapperMgr.addJarFile(value);
         }
       }
     } 
  }

  /*
   **************************************************************************
   * Goes looking for plugins defined in the config file.
   *
   * @param <void>
   * @return <void>
   **************************************************************************
   */
  private void processPlugins()
  {
    WLConfigManager   cfgMgr = getConfigManager();
    WLProperties      params = cfgMgr.getWLProperties();
    Hashtable   plugins;

    String name = createName(getAdapterName(), Plugin);

    // Only the keys of this table are used; each key is one plugin name.
    plugins = cfgMgr.getPropertyTable(name);

    for (Enumeration e = plugins.keys() ; e.hasMoreElements() ;)
    {
      name = (String) e.nextElement();
      // Parameters for a plugin sit under this prefix, e.g. "MessageAdapter.TEST.plugin.P1". The
      // key "MessageAdapter.TEST.plugin.P1.class" is stored as "class".
      String prefix = createName(getAdapterName(), Plugin, name);

      //Create a filtered list of plugin parameters
      Vector vprops = params.getPropNames(prefix,false);
      // Each plugin gets its own Properties holding only its own parameters.
      Properties props = new Properties();

      for (Enumeration f = vprops.elements(); f.hasMoreElements() ;)
      {
        String key = (String) f.nextElement();
        String value = params.getProperty(key);
        String pName = key.substring(prefix.length()+1);

        props.put(pName, value);
      }

      try 
      {
        PluginProps pprop = new PluginProps(name, props);

        // For a duplicate plugin name, a warning is logged and the first definition is kept.
        // Filters work the other way, where the last definition wins.
        if (_plugins.get(name) != null)
        {
          MessagingErrorManager.Get().DupPluginDefWarning
            (this,
             "processPlugins",
             name, 
             getAdapterName()); 
        }
        else
        {
          _plugins.put(name, pprop);

          if (Trace.willTrace(this, WLTraceMessage.INTERNAL_STATE))
          {
            Trace.Trace(this,
                        "processPlugins",
                        WLTraceMessage.INTERNAL_STATE,
                        "Found plugin: "+name);
          }
        
          if (Trace.willTrace(this, WLTraceMessage.CLASS_DUMP))
          {
            Trace.Trace(this,
                        "processPlugins",
                        WLTraceMessage.CLASS_DUMP,
                        props.toString());
          }  
        } 
      } 
      catch (PluginException ex)
      {
        // A plugin whose properties are rejected is reported and left out, and the rest are still
        // loaded.
        MessagingErrorManager.Get().PluginLoadFailure
          (this,
           "processPlugins",
           ex, 
           name); 
      }
    }
  }

  /*
   **************************************************************************
   * Placeholder for collecting config parameters not handled elsewhere;
   * currently does nothing.
   *
   * @param  <void>
   * @return <void>
   **************************************************************************
   */
  private void processUnknownProps()
  {
  }

  /*
   **************************************************************************
   * resets internal data structures
   * @return <void>
   **************************************************************************
   */
  private void reset()
  {
    // The tables are emptied so processProps always starts from nothing. _tmManager is not cleared
    // here, because processProps overwrites it.
    _unknownProps.clear();
    _filters.clear();
    _plugins.clear();
  }

  /** Config string for a filter */
  private static final String Filter = "filter";

  /** Name of Adapter Instances */
  private String _adapterName = null;
  
  /** Config manager instance */
  private WLConfigManager _cfgMgr = null;
  
  /** Filters configured */
  private Hashtable _filters = new Hashtable();
  
  /** Name of the configuration grouping */
  private String _groupName = null;
  
  /** MessageWrapper manager for this adapter */
  private MsgWrapperMgr _wrapperMgr = null;
  
  /** Hashtable of configured plugins for the adapter */
  private Hashtable _plugins = new Hashtable();
  
  /** factory used for building TabularMessages */
  private String _tmManager = null;
  
  /** properties nt processed by this class */
  private Properties _unknownProps = new Properties();
  
  /** Config string for a jar file */
  private static final String Jar = "jar";
  
  /** Config Parser Errors */
  public static final String ADAPTER_REQ_PARM = "Parameter ";

  /** Config parm missing from inpu */
  public static final String NOT_SPECIFIED_MSG = " required and not specified.";

  /** Config string for plugin */
  private static final String Plugin = "plugin";

}
