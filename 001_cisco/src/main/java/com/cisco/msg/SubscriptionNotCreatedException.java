package com.cisco.msg;

/**
 * This exception is thrown by Subscription constructor when the subscription
 * could not be created by the underlying MessageAdapter.
 * 
 * @see com.cisco.msg.Subscription#Subscription(ListenerCallback,
 *      Destination,MessageAdapter, MessageListener)
 * @see javax.jms.Destination
 */
public class SubscriptionNotCreatedException extends MessageException {

  public SubscriptionNotCreatedException() {
    super();
  }

  public SubscriptionNotCreatedException(String msg) {
    super(msg);
  }

  public SubscriptionNotCreatedException(String msg, Throwable ee) {
    super(msg, ee);
  }

  /**
   * A bare null as the second argument is ambiguous with the Throwable overload, so the caller
   * must cast it.
   */
  public SubscriptionNotCreatedException(String msg, String msgType) {
    super(msg, msgType);
  }
}
