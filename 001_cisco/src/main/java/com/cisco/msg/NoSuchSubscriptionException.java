/*
 * Subscription-lookup exception; one of its constructors builds the text from a
 * SubscriptionWrapper.
 */
package com.cisco.msg;

public class NoSuchSubscriptionException extends MessageException {
  public NoSuchSubscriptionException(String s1, String s2) {
    super(s1, s2);
  }
  public NoSuchSubscriptionException(SubscriptionWrapper sub) {
    // toErrorString is called on sub, so a null sub throws NullPointerException here.
    super( sub.toErrorString() );
  }
  public NoSuchSubscriptionException(String s) {
    super(s);
  }
  public NoSuchSubscriptionException() { }
}
