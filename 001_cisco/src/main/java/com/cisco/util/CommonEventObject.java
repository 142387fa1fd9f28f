/*
 * Event whose flag tells EventNotificationThread.postEvent to block the posting thread until every
 * listener has received it.
 */
package com.cisco.util;

import java.util.EventObject;

public class CommonEventObject extends EventObject
{
   protected boolean waitForDelivery = false;

   public CommonEventObject(IChangeableFile source, boolean waitForDelivery)
   {
      super(source);
      this.waitForDelivery = waitForDelivery;
   }

}
