package com.cisco.msg;

import com.cisco.ics.util.configuration.WLConfigManager;
import com.cisco.ics.util.log.trace.WLTraceMessage;
import com.cisco.msg.util.Trace;
import com.cisco.resource.messaging.MessagingErrorManager;
import javax.jms.Topic;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

/**
 * This class implements the manager that manages the livetime of all 
 * <CODE>MessageAdapter</CODE> objects known to the system.
 */
public class MessageAdapterMgr
{
  /**
   * This is a lazily created singleton. The check is repeated under the lock so only one manager
   * is built. If the constructor throws, _manager stays null and the next call tries again.
   */
  public static MessageAdapterMgr getSingleton() throws MessageException
  {
    if (_manager == null)
    {
      // _class is this same class loaded by name, and it is used only as the lock object.
      synchronized(_class) 
      {
        if (_manager == null)
          _manager = new MessageAdapterMgr(); 
      }
    }

    return _manager;
  }

  /* 
   *******************************************************************
   * Goes out and finds a running MessageAdapter object based of the
   * configured adapter name. If the name isn't found, the method
   * returns null.
   *
   * @param  adapterName (required) String containing message adapter name
   * @return  MessageAdapter the object associated to the adapter name.
   * @exception AdapterStoppedException if the adapter is not on and running. 
   * @exception AdapterException if there is an exception if adapter is down.
   * @exception NullPointerException if the supplied adapter name is null.
   * @see NullPointerException
   *******************************************************************
   */
  public MessageAdapter findAdapter(String name) 
    throws AdapterException, NullPointerException
  {
    // Rejects null with a clear message before the name is lowercased for lookup.
    if (name == null) {
        throw new NullPointerException(ADAPTER_NAME_NULL);
    }

    MessageAdapter    ret = null;
    
    // An unknown name gives null. A known adapter that is not running makes getMessageAdapter
    // throw AdapterStoppedException instead.
    MessageAdapterAdmin admin = lookupAdminObject(name);

    if (admin != null)
    {
      ret = admin.getMessageAdapter();
    }

    return ret;
  }

  /*************************************************************************
   * Goes out and finds a configured MessageAdapter object based off the
   * configured adapter name. If the name is not found, the method will
   * return null.
   *
   * @param  adapterName (required) String containing message adapter name
   * @return MessageAdapterAdmin the administration object associated
   * with adapter name.
   * @exception NullPointerException if the supplied adapter name is null.
   * @see MessageAdapterAdmin#getName()
   * @see MessageAdapterMgr#findAdapter
   *************************************************************************
   */
  public MessageAdapterAdmin findAdmin(String name) 
    throws NullPointerException
  {
    if (name == null)
      throw new NullPointerException(ADAPTER_NAME_NULL);

    return lookupAdminObject(name);
  }

  /**************************************************************************
   * Returns an Iterator of objects that implement the 
   * <CODE>MessageAdapterAdmin</CODE> interface. You can use the objects to
   * control and manage adapters whether they are currently running or not.
   *
   * @return Iterator a collection of MessageAdapterAdmin objects.
   **************************************************************************
   */
  public Iterator getAllAdmins()
  {
    // Iterates the live table of admin objects. Only adapters that are active and were created
    // without error appear, whether they are running or not.
    return _definedAdmins.values().iterator();
  }

  /**************************************************************************
   * Constructor for the Message Adapter Mgr 
   *
   * @param   <void>
   * @return  <void>
   * @exception MessageException is there is an error during adapter startup.
   * @see MessageAdapterAdmin
   **************************************************************************
   */
  private MessageAdapterMgr() throws MessageException
  {
    // All admin objects are built once, here. Adapters added to the configuration later are not
    // picked up by this manager.
    processMAEntries();
  }
  
  /**************************************************************************
   * This method goes out and parses the configuration file for valid adapter 
   * objects defined. Once the names are read in, MessageAdapterAdmin objects 
   * are created for management of the names.
   *
   * @param   <void>
   * @exception AdapterException for exception creating and creating adapters.
   **************************************************************************
   */
  private void processMAEntries() throws AdapterException
  {
    String key = null;
    Object value = null;
    WLConfigManager cfgMgr = null; 

    try
    {
      cfgMgr = WLConfigManager.getSingleton();
    }
    catch(Exception ex)
    {
      // A failure to get the configuration manager is wrapped, so construction fails with
      // AdapterException.
      throw new AdapterException(UNABLE_TO_GET_CFGMGR, ex); 
    }

    //Process all MessageAdapter entries.
    Hashtable adapters=cfgMgr.getPropertyTable("MessageAdapter");

    // Each key is an adapter name, and its value is that adapter's Properties.
    for (Enumeration e = adapters.keys(); e.hasMoreElements() ;) 
    {
      key = (String) e.nextElement();
      value = adapters.get(key);

      Properties maProps = (Properties) value;

      if (Trace.willTrace(this, WLTraceMessage.INTERNAL_STATE))
      {
              Trace.Trace(this,
                          "processMAEntries",
                          WLTraceMessage.INTERNAL_STATE,
                          "Found MessageAdapter: "+key);
      
      }  
      if (Trace.willTrace(this, WLTraceMessage.CLASS_DUMP))
      {
              Trace.Trace(this,
                          "processMAEntries",
                          WLTraceMessage.CLASS_DUMP,
                          maProps.toString());
      }  

      boolean isActive = false;

      //Get state of active
      String active = maProps.getProperty("active");

      // A missing or empty "active" value means inactive. Boolean.valueOf is true only for "true"
      // in any case, so a value such as "yes" also leaves the adapter inactive.
      if ((active != null) && !(active.equals("")))
        isActive = Boolean.valueOf(active).booleanValue();

      if (! isActive)
      {
        if (Trace.willTrace(this, WLTraceMessage.CODE_BRANCH))
        {
          Trace.Trace(this,
                      "processMAEntries",
                      WLTraceMessage.CODE_BRANCH,
                      "Skipping adapter: "+key);
        }

        continue;
      }

      try 
      {
        //Create an administration  object
        MessageAdapterAdmin manager = 
          MessageAdapterAdmin_Impl.create(key, "MessageAdapter", cfgMgr);

        // A failure is only reported, so one bad adapter does not stop the others from loading.
        // Its name is then absent, and lookups for it return null.
        saveAdminObject(manager.getName(), manager);

        // Active adapters are started here; one that fails to start keeps its admin object.
        manager.startAdapter();
      } 
      catch (AdapterException ex) 
      {
        MessagingErrorManager.Get().AdapterLoadFailure
          (this, 
           "processMAEntries", 
           ex, key); 
      }
    }
  }

  /**************************************************************************
   *  This method saves a MessageAdapterManager object based on associating
   *  its name to its object instance. Converts all name aliases to lower case
   *  names.
   *
   * @param  name (required) String name of the adapter being saved.
   * @param  adapter (required) MessageAdapterAdmin the administration object
   * controlling the MessageAdapter.
   * @see MessageAdapterMgr
   * @see MessageAdapterAdmin
   **************************************************************************
   */
  private void saveAdminObject(String name, MessageAdapterAdmin adapter)
  {
    // Keys are lowercased so lookups ignore case, e.g. "TEST" and "test" find the same admin. Two
    // adapters whose names differ only in case collide, and the later one replaces the earlier.
    String lowerKey = name.toLowerCase();

    _definedAdmins.put(lowerKey, adapter); 
  }

  /**************************************************************************
   *  This method looks for a named MessageAdapterAdmin object.
   *  Converts all name aliases to lower case and does query.
   *
   * @param   String adapterName of admin object being found.
   * @return  MessageAdapterAdmin Admin object found by name.
   **************************************************************************
   */
  private MessageAdapterAdmin lookupAdminObject(String name)
  {
    // Must use the same lowercasing as saveAdminObject, or stored names would not be found.
    String lowerKey = name.toLowerCase();

    return (MessageAdapterAdmin) _definedAdmins.get(lowerKey);
  }

  /**************************************************************************
   * automated test case to see if it can boot up.
   * Finds a "TEST" adapter, waits for its plug-in to be up, publishes two
   * messages through it and then stops it.
   *
   * @param  String[] ignored argument list.
   * @return void
   **************************************************************************
   */
  static public void main(String[] args)
  {
    // Any failure in this run, including a null adapter when "TEST" is not configured, is caught
    // below and its stack trace printed.
    System.out.println("Testing MessageAdapterMgr:");
    try
    {
      MessageAdapterMgr mgr = MessageAdapterMgr.getSingleton();
      MessageAdapter adapter = mgr.findAdapter("TEST");
      MessageAdapterAdmin admin = mgr.findAdmin("TEST");
      // Its plug-in refuses messages until its peer has connected and it reports up.
      for (int i = 0; i < 600 && admin.isPluginDown("PIM"); i++) Thread.sleep(100);
      TabularMessage msg = adapter.createMessage("CISCO.CRM.FOO");
      Topic t = null;
      t = adapter.createTopic("CISCO.CRM.FOO.1");
      adapter.publish(t, msg);
      msg = adapter.createMessage("LOGIN_EVENT");
      System.out.println("Got message: "+msg.getClass().getName());
      t = adapter.createTopic("CISCO.AGENT_STATE");
      adapter.publish(t, msg);

      // Waits five seconds, for the plug-in helper to send the queued messages, before stopping.
      Thread.currentThread().sleep(5000);

      admin.stopAdapter();
    }
    catch(Throwable t) { t.printStackTrace(); }
  }
  
  /** singleton instance */
  private static volatile MessageAdapterMgr _manager = null;
  
  /** Hashtable of defined administration objects */
  private Hashtable _definedAdmins = new Hashtable();

  /**
   * _mgrClassCache is declared further down, but as a static field it is still null when this
   * runs, so loadClass runs once and the result is cached.
   */
  private static Class _class = (MessageAdapterMgr._mgrClassCache == null) ? 
          (MessageAdapterMgr._mgrClassCache = loadClass("com.cisco.msg.MessageAdapterMgr")):
           MessageAdapterMgr._mgrClassCache;

  /**
   * Turns the checked ClassNotFoundException into an Error so the method can be used in a static
   * field initializer.
   */
  static Class loadClass(String name) {
      try {
          return Class.forName(name);
      } catch (ClassNotFoundException ex) {
          throw new NoClassDefFoundError(ex.getMessage());
      }
  }

//Error Messages...

/**
 * Adapter name is Null.
 */
  public static final String ADAPTER_NAME_NULL = 
    "MessageAdapter name cannot be a Java null.";

/**
 * Error message text used in exception if the configuration system fails.
 */
  public static final String UNABLE_TO_GET_CFGMGR = 
    "Unable to load properties - WLConfigManager failed to start.";

/**
 * Disabled adapter info text.
 */
public static final String NOT_ACTIVE_ADAPTER = 
    "Adapter being skipped - not active: ";
static Class _mgrClassCache;

}
