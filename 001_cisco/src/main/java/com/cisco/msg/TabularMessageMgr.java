package com.cisco.msg;

import javax.jms.JMSException;

/**
 * This interface is used by the common messaging adapter common code and by
 * plugins to create and configure message. Clients of the messaging adapters
 * and plugins should use TabularMessageFactory.
 */
public interface TabularMessageMgr {

  /**
   * msgType and msgID go to the new message. Whether the message is writeable is set separately
   * through setWriteable.
   */
  public TabularMessage create(String msgType, Object msgID) throws JMSException;

  /**
   * Set the TabularMessage to be writeable or non-writeable.
   * 
   * @param tm the TabularMessage to modify
   * @param mode The writeable state to set on the TabularMessage.
   */
  public void setWriteable(TabularMessage tm, boolean mode) throws JMSException;

}

// end of file
