/*
 * PluginException for an already loaded plugin; its four constructors forward message, text or
 * cause unchanged.
 */
package com.cisco.msg;

public class PluginAlreadyLoadedException extends PluginException {
  public PluginAlreadyLoadedException(String m, Throwable ex) {
    super(m,ex);
  }
  public PluginAlreadyLoadedException(String m, String s) {
    super(m,s);
  }
  public PluginAlreadyLoadedException(String m) {
    super(m);
  }
  public PluginAlreadyLoadedException() {
  }
}
