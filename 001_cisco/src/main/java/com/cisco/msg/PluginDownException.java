/*
 * Exception for a plugin that is down; every constructor forwards its arguments to PluginException
 * unchanged.
 */
package com.cisco.msg;

public class PluginDownException extends PluginException {
  public PluginDownException(String m, Throwable ex) {
    super(m,ex);
  }
  public PluginDownException(String m, String s) {
    super(m,s);
  }
  public PluginDownException(String m) {
    super(m);
  }
  public PluginDownException() {
  }
}
