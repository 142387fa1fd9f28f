package com.cisco.msg;

/**
 * PublishCallback is an interface implemented by an application object to
 * handle responses to published command messages. When the messaging agent
 * sends a reply to the published message the onResponse() method is invoked by
 * the system. If the messaging agent does not send a reply before the message's
 * expiration time has passed, the onExpiration() method is invoked by the
 * system.
 * <p>
 * 
 * @see MessagePublisher
 */
public interface PublishCallback {
  /**
   * This method is called when a response to a published command message is
   * received.
   * 
   * @param publishedMessage Command message object that was published
   * @param responseMessage Reply to publishedMessage
   */
  public void onResponse(TabularMessage publishedMessage, TabularMessage responseMessage);

  /**
   * This method is called when a response to a published message does not
   * arrive in the expected time.
   * 
   * @param publishedMessage Command message object that was published
   */
  public void onExpiration(TabularMessage publishedMessage);
}

// end of file
