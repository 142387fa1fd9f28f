package com.cisco.msg;

import java.util.Vector;

/**
 * An implementation of the MessageAdapterAdmin interface controls a particular
 * type of MessageAdapter and the plugins loaded into it.
 * 
 */

public interface MessageAdapterAdmin {
   
    /**
     * Returns the name of the adapter. 
     */
    public String getName();

    /**
     * Retrieves the Messaging Adapter for use by an application.
     *
     * @return A MessageAdapter reference
     *
     * @exception AdapterStoppedException can not return reference to an Stopped MessageAdapter
     */
    public MessageAdapter getMessageAdapter() throws AdapterStoppedException;

  /**
   * Starts operations on a dynamically loaded MessageAdapter that is
   * already loaded.
   *
   * @exception AdapterException if the MessageAdapter cannot be started
   *
   * @see #stopAdapter()
   *
   */

  public void startAdapter() throws AdapterException;
   
  /**
   * Stops operations on a dynamically loaded MessageAdapter 
   *
   * @exception AdapterException if the MessageAdapter cannot
   * be stopped
   * 
   */

  public void stopAdapter() throws AdapterException;
   
  /**
   * Returns a list of names of the plugins currently loaded in the MessageAdapter.
   *
   * @return Vector The plugins known to this MessageAdapterAdmin .
   *
   */
    
  public Vector listPlugins();
    
  /**
   * Dynamically load a plugin into this MessageAdapter.
   * 
   *
   * @param pluginName the class name of the plugin adapter to be loaded and configured
   *
   *
   * @exception PluginException on failure to load a plugin
   *
   * @see #unloadPlugin
   *
   */ 

  public void loadPlugin(String pluginName)
    throws AdapterStoppedException, PluginException;

  /**
   *
   * @param pluginName Name of the plugin to unload
   *
   * @exception PluginException on failure to unload the plugin
   *
   * 
   * @see #loadPlugin
   *
   */ 

  public void unloadPlugin(String pluginName )
    throws AdapterStoppedException, PluginException;
   
  /**
   *
   * @param pluginName Name of the plugin to start
   *
   */ 

  public void startPlugin(String pluginName)
    throws AdapterStoppedException, PluginException;
   

  /** 
   *
   * Allows the administrator to dynamically stop a plugin.
   *
   * @param pluginName Name of the plugin to stop
   *
   * 
   */ 

  public void stopPlugin(String pluginName)
    throws AdapterStoppedException, PluginException;


  /**
   * Indicate if a Plugin is in the stopped state
   *
   * @return false if the Plugin is running
   */
  public boolean isPluginDown(String pluginName)
    throws AdapterStoppedException;

  /**
   * Gets the plugin's current statistics
   */
  public PluginStatistics getPluginStatistics( String pluginName )
    throws AdapterStoppedException, PluginException;

}
