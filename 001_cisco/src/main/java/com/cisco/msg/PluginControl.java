package com.cisco.msg;

/**
 * Every call may throw AdapterStoppedException. loadPlugin takes a plugin name, while all the
 * other calls take an instance name.
 */
public interface PluginControl
{
  //
  // Plugin Control
  //
  
  public void loadPlugin(String pluginName)
   throws AdapterStoppedException, PluginException;
   
  public void unloadPlugin(String instanceName)
   throws AdapterStoppedException, PluginException;
   
  /**
  *  Stop the plugin.
  *
  * @param instanceName plugin instance name
  */
  public void stopPlugin(String instanceName)
   throws AdapterStoppedException, PluginException;
   
  /**
  *  Start the plugin.
  *
  * @param instanceName plugin instance name
  */
  public void startPlugin(String instanceName)
   throws AdapterStoppedException, PluginException;
   
  /**
  *  Is the plugin down?
  *
  * @param instanceName plugin instance name
  *
  * @return      boolean The state of the plugin.
  */
  public boolean isPluginDown(String instanceName)
   throws AdapterStoppedException;
   
  /**
   * Unlike isPluginDown, this call can also fail with PluginException.
   */
  public PluginStatistics getPluginStatistics(String instanceName)
   throws AdapterStoppedException, PluginException;
}
