/*
 * Missing-argument exception with package-private constructors; the no-argument form supplies a
 * default message.
 */
package com.cisco.msg;

public class NoSuchArgumentException extends MessageException {

  NoSuchArgumentException(String s, String s1) {
    super(s,s1);
  }

  NoSuchArgumentException(String s) {
    super(s);
  }
   
  NoSuchArgumentException() {
    super("Argument asked for does not exist");
  }
}
