/*
 * Plugin configuration exception whose constructors forward their arguments to PluginException,
 * making it an AdapterException too.
 */
package com.cisco.msg;

public class PluginConfigException extends PluginException {
  public PluginConfigException(String m, Throwable ex) {
    super(m,ex);
  }
  public PluginConfigException(String m, String s) {
    super(m,s);
  }
  public PluginConfigException(String m) {
    super(m);
  }
  public PluginConfigException() {
  }
}
