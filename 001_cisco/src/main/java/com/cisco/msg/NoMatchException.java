/*
 * Exception for a failed match; each constructor passes its text, if any, to MessageException.
 */
package com.cisco.msg;

public class NoMatchException extends MessageException {

  public NoMatchException(String m, String s) {
    super(m,s);
  }

  public NoMatchException(String m) {
    super(m);
  }
   
  public NoMatchException() { }
}
