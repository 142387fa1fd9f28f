/*
 * Base of this package's plugin exceptions; it extends AdapterException and forwards a message,
 * text or cause to it.
 */
package com.cisco.msg;

public class PluginException extends AdapterException {
  public PluginException(String m, Throwable ex) {
    super(m,ex);
  }
  public PluginException(String m, String s) {
    super(m,s);
  }
  public PluginException(String m) {
    super(m);
  }
  public PluginException() {
  }
}
