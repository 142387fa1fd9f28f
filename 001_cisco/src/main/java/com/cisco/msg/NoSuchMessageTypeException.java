/*
 * Exception for an unknown message type; its constructors pass their text straight to
 * MessageException.
 */
package com.cisco.msg;

public class NoSuchMessageTypeException extends MessageException {

  public NoSuchMessageTypeException(String m, String s) {
    super(m,s);
  }

  public NoSuchMessageTypeException(String m) {
    super(m);
  }
   
  public NoSuchMessageTypeException() { }
}
