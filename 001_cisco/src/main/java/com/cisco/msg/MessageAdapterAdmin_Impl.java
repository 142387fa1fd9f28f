package com.cisco.msg;

import com.cisco.ics.util.configuration.WLConfigManager;
import com.cisco.msg.util.Trace;
import com.cisco.resource.messaging.MessagingErrorManager;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class implements the administration object that controls a single
 * <CODE>MessageAdapter</CODE> known to the system.
 */
public class MessageAdapterAdmin_Impl implements MessageAdapterAdmin
{

  /***************************************************************************
   * This method instantiates a new <CODE>MessageAdapterAdmin_Impl</CODE>
   * object. The object instantiated is used for controlling the specific
   * <CODE>MessageAdapter</CODE> processes.
   * <p>
   * @param  adapterName (required) String containing message adapter name
   * @param  groupName (required) String of adapter configfile section name
   * @param  cfgMgr    (required) configuration manager holding adapter settings
   * @return MessageAdapterAdmin_Impl MessageAdapterAdmin created.
   ***************************************************************************
   */
  public static MessageAdapterAdmin_Impl create(String name, 
                                                String groupName, 
                                                WLConfigManager mgr) 
    throws AdapterException 
  {
    // Delegates to the private constructor, which reads the adapter's configuration at once, so a
    // bad configuration fails here with AdapterException and no admin object is returned.
    MessageAdapterAdmin_Impl instance = 
      new MessageAdapterAdmin_Impl(name, groupName, mgr);

    return(instance);
  }

  /***************************************************************************
   * This returns the name given to the message adapter when the system is
   * first started.
   * <p>
   * @return String representing the name of the MessageAdapter.
   ***************************************************************************
   */
  public String getName()
  {
    return(_name);
  }

  /***************************************************************************
   * <CODE>getMessageAdapter</CODE> returns the singleton MessageAdapter
   * object associated with this administration object. If the adapter is
   * currently down, an exception is thrown.
   * <p>
   * @return MessageAdapter the adapter requested.
   * @exception AdapterStoppedException if the adapter is not currently
   * started in the JVM.
   ***************************************************************************
   */
  public MessageAdapter getMessageAdapter() 
    throws AdapterStoppedException
  {
    if (_adapter == null)
      throw(new AdapterStoppedException());
    return(_adapter);
  }

  /***************************************************************************
   * This method starts the adapter instance if it isn't already running.
   * <p>
   * @return void
   * @exception AdapterException if there is a system level exception starting
   * adapter.
   ***************************************************************************
   */
  public void startAdapter() throws AdapterException
  {
    // The first start uses the properties read by the constructor. Every later start reads them
    // again, so configuration changes take effect on restart.
    if ( _isRestart) {
        // read the adapter's properties again to make sure all are current
        _maProps = new MessageAdapterProps
            (_name, 
             _groupName, 
             _cfgMgr);
    }

    // This is set before the start is attempted, so a start that fails still makes the next call
    // re-read the configuration.
    _isRestart = true;

    if (_adapter == null)
    {
      // The second null check inside the lock makes sure two threads calling at once create only
      // one adapter.
      synchronized(this)
      {
        if (_adapter == null)
        {
          MessageAdapter_Impl new_adapter = null;

          try 
          {
            new_adapter = 
              MessageAdapter_Impl.create(_maProps);
            // Both fields refer to the same object and are cleared together in stopAdapter. So
            // _piControl is null exactly when no adapter is running, and the plugin methods rely
            // on that.
            _adapter = new_adapter;
            _piControl = _adapter;

          } 
          catch(AdapterException ex)
          {
            // Load failures are reported here, then cleanup is attempted. A failure during cleanup
            // is reported on its own so that it cannot replace the original exception.
            MessagingErrorManager.Get().AdapterLoadFailure(this,
                                                           "startAdapter",
                                                           ex,
                                                           _maProps.getAdapterName()); 

            try
            {
              stopAdapter(new_adapter);
            }
            catch (Exception ex2)
            {
              MessagingErrorManager.Get().AdapterStopFailure
                (this, 
                 "startAdapter", 
                 ex2,
                 _maProps.getAdapterName()); 
            }

            // Rethrows the load failure, not any stop failure, so callers see why the start
            // failed.
            throw ex;
          }
        }
      }
    }
  }
  
  /***************************************************************************
   * This method stops the adapter if it is currently running.
   * <p>
   * @return void.
   * @exception AdapterException if the is a system error while stopping the
   * adapter.
   ***************************************************************************
   */
  public void stopAdapter() throws AdapterException
  {
    // getMessageAdapter throws AdapterStoppedException when nothing is running, so stopping an
    // adapter that is already stopped raises an exception rather than doing nothing.
    stopAdapter(getMessageAdapter());
  }

  /*
   **************************************************************************
   * Returns a Vector of String objects representing the known
   * plug-ins for this adapter.
   *
   * @return Vector of known plugins.
   **************************************************************************
   */
  public Vector listPlugins()
  {
    Vector ret;

    ret = new Vector();

    // Returns an empty Vector when no plugins are configured. Entries are the names reported by
    // each PluginProps, in Hashtable enumeration order, which is unspecified.
    if (_maProps != null)
    {
      Hashtable ht = _maProps.getPlugins();
      Enumeration e = ht.keys();
      while(e.hasMoreElements())
      {
        String k = (String) e.nextElement();
        PluginProps pprop = (PluginProps) ht.get(k);
        ret.addElement(pprop.getPluginName());
      }
    } 

    return ret;
  }

  /*
   **************************************************************************
   * Determine if the plugin is down or not.
   *
   * @param  pluginName (required) String of plugin being checked
   * @return true if the plugin is down
   * @exception AdapterStoppedException if adapter is not currently running.
   **************************************************************************
   */
  public boolean isPluginDown(String name) throws AdapterStoppedException
  {
    // Every plugin operation needs a running adapter. A null _piControl means the adapter was
    // never started or has been stopped.
    if (_piControl == null)
    {
      throw new AdapterStoppedException(getName());
    }

    return _piControl.isPluginDown(name);
  }

  /*
   **************************************************************************
   * Tells the Adapter to load the underlying plug in.
   *
   * @param    pluginName (required) String of plugin being loaded.
   * @return   none
   * @exception AdapterStoppedException if adapter is not currently running.
   * @exception PluginException if adapter is unable to load plugin instance.
   **************************************************************************
   */
  public void loadPlugin(String name) 
    throws AdapterStoppedException, PluginException
  {
    if (_piControl == null)
    {
      throw new AdapterStoppedException(getName());
    }

    _piControl.loadPlugin(name);
  }

  /*
   **************************************************************************
   * Tell the MessageWrapper to unload the underlying plug in instance.
   *
   * @param  pluginName (required) String of plugin being checked
   * @return none
   * @exception AdapterStoppedException if adapter is not currently running.
   * @exception PluginException if adapter is unable to unload plugin instance.
   **************************************************************************
   */
  public void unloadPlugin(String name)
    throws AdapterStoppedException, PluginException
  {
    if (_piControl == null)
    {
      throw new AdapterStoppedException(getName());
    }

    _piControl.unloadPlugin(name);
  }

  /*
   **************************************************************************
   * This method tells the Adapter to start the plugin instance, if currently
   * stopped.
   *
   * @param  pluginName (required) String of plugin being checked
   * @return void
   * @exception AdapterStoppedException if adapter is not currently running.
   * @exception PluginException if MessageWrapper has problems starting plugin.
   **************************************************************************
   */
  public void startPlugin(String name)
    throws AdapterStoppedException, PluginException
  {
    if (_piControl == null)
    {
      throw new AdapterStoppedException(getName());
    }

    _piControl.startPlugin(name);
  }

  /*
   **************************************************************************
   * Tells the MessageWrapper to stop the plugin instance, if running.
   *
   * @param  pluginName (required) String of plugin being checked
   * @return void.
   * @exception AdapterStoppedException if adapter is not currently running.
   * @exception PluginException if MessageWrapper has problems stopping plugin.
   **************************************************************************
   */
  public void stopPlugin(String name)
    throws AdapterStoppedException, PluginException
  {
    if (_piControl == null)
    {
      throw new AdapterStoppedException(getName());
    }

    _piControl.stopPlugin(name);
  }

  /*
   **************************************************************************
   * Returns PluginStatistics object containing state info when available.
   *
   * @param  pluginName (required) String of plugin being checked
   * @return PluginStatistics object containing statistics.
   * @exception AdapterStoppedException if adapter is not currently running.
   * @exception PluginException if MessageWrapper has problems getting stats.
   **************************************************************************
   */
  public PluginStatistics getPluginStatistics(String name)
    throws AdapterStoppedException, PluginException
  {
    if (_piControl == null)
    {
      throw new AdapterStoppedException(getName());
    }

    return _piControl.getPluginStatistics(name);
  }

  /****************************************************************************
   * Constructor for class. 
   * <P>
   * @param  adapterName (required) String containing message adapter name
   * @param  groupName (required) String of adapter configfile section name
   * @param  cfgMgr    (required) configuration manager holding adapter settings
   * @exception AdapterException if the configuration information is invalid.
   ****************************************************************************
   */
  private MessageAdapterAdmin_Impl(String name, 
                                   String group,
                                   WLConfigManager cfgMgr)
    throws AdapterException
  {
    if (cfgMgr == null)
      Trace.assert_(this, "<constructor>", "WLConfigManager is null!");

    if (group == null)
      Trace.assert_(this, "<constructor>", "GroupName is null!");

    if (name == null)
      Trace.assert_(this, "<constructor>", "MessageAdapter name null!");

    // Fields are stored first, then the configuration is read right away, so an invalid adapter
    // section makes construction fail.
    _cfgMgr = cfgMgr;

    _groupName = group;

    _name = name;

    //Create and get configuration information
    
    _maProps = new MessageAdapterProps(_name, _groupName, _cfgMgr);
  }

  /*
   **************************************************************************
   * This method stops the MessageAdapter object currently running.
   *
   * @param  adapter (required) MessageAdapter which is the adapter to stop
   * @return none.
   * @exception AdapterException if there is a problem stopping the adapter.
   **************************************************************************
   */
  private void stopAdapter(MessageAdapter adapter) 
    throws AdapterException
  {
    // Locks on the running adapter. The fields are cleared only after its stopAdapter returns, so
    // if that call throws, the adapter still counts as running.
    MessageAdapter_Impl running = _adapter;
    if ( running != null)
    {
      synchronized(running)
      {
        if (_adapter == running)
        {
        _adapter.stopAdapter();

        // Clearing both fields makes getMessageAdapter and the plugin methods report the adapter
        // as stopped. The next startAdapter then builds a new adapter.
        _adapter = null;

        _piControl = null;
        }
      }
    }
  }

  /** MessageAdapter instance */
  private volatile MessageAdapter_Impl _adapter = null;
  
  /** Configuration manager */
  private WLConfigManager _cfgMgr = null;
  
  /** Group name in config file */
  private String _groupName = null;
  
  /** Bag of properties for this Adapter. */
  private MessageAdapterProps _maProps = null;
  
  /** name of this message adpater */
  private String _name = null;
  
  /** Interface to plugin instance */
  private volatile PluginControl _piControl = null;
  
  /** true if adapter has been started previously */
  private boolean _isRestart = false;
}
