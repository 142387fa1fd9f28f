package com.cisco.msg;

import javax.jms.JMSException;

/**
 * This class is the default implementation of the TabularMessageMgr interface.
 * The default implementation creates TabularMessageImpl objects.
 */
public class TabularMessageMgr_Impl implements TabularMessageMgr {
  /**
   * This always returns a TabularMessageImpl, which is what setWriteable relies on.
   */
  public TabularMessage create(String msgType, Object msgID) throws JMSException {
    return (new TabularMessageImpl(msgType, msgID));
  }

  /**
   * Only TabularMessageImpl instances are accepted here; any other TabularMessage throws
   * ClassCastException.
   */
  public void setWriteable(TabularMessage tm, boolean mode) {
    ((TabularMessageImpl) tm).isWriteable(mode);
  }
}
