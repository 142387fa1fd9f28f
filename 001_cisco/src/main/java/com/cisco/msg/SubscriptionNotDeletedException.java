package com.cisco.msg;

/**
 * This exception signals that a subscription could not be deleted.
 */
public class SubscriptionNotDeletedException extends MessageException {
  public SubscriptionNotDeletedException() {
    super();
  }

  public SubscriptionNotDeletedException(String msg) {
    super(msg);
  }

  public SubscriptionNotDeletedException(String msg, Throwable ee) {
    super(msg, ee);
  }

  /**
   * A bare null second argument is ambiguous with the Throwable overload and needs a cast.
   */
  public SubscriptionNotDeletedException(String msg, String msgType) {
    super(msg, msgType);
  }
}
