/*
 * Package-private row exception declared by MsgWrapper.goToRow; the empty constructor supplies a
 * default message.
 */
package com.cisco.msg;

public class NoSuchRowException extends MessageException { 

  NoSuchRowException(String s, String s1) {
    super(s,s1);
  }
  
  NoSuchRowException(String s) {
    super(s);
  }
 
  NoSuchRowException() {
    super("Row with such index does not exist");
  }
}
