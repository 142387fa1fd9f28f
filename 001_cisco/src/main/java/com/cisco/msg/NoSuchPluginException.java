/*
 * PluginException for an unknown plugin; its package-private constructors limit creation to
 * com.cisco.msg.
 */
package com.cisco.msg;

public class NoSuchPluginException extends PluginException {

  NoSuchPluginException(String m, String s) {
    super(m,s);
  }

  NoSuchPluginException(String m) {
    super(m);
  }
   
  NoSuchPluginException() { }
}
