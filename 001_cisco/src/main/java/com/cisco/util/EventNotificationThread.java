package com.cisco.util;

import java.util.EventObject;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Delivers queued events on its own thread, in the order they were posted.
 */
public class EventNotificationThread extends Thread
   {
   class EventToDeliver
      {
      EventObject event;
      Vector eventListeners;
      boolean isDelivered = false;

      /**
       * @param event
       * @param eventListeners
       */
      EventToDeliver(EventObject event, Vector eventListeners)
         {
         this.event = event;
         this.eventListeners = eventListeners;
         }
      }

   /**
    * getEventThread hands out one shared thread per key.
    */
   private static Hashtable eventThreads = new Hashtable();
   private Vector events = new Vector();
   private volatile boolean stop = false;   

   /**
    * Numbers the default thread names; shared by all instances.
    */
   private static int threadID;
   public EventNotificationThread()
      {
      super(new String("EventNotificationThread-" + threadID++));
      // Both constructors start the thread immediately.
      start();
      }

   public EventNotificationThread(String name)
      {
      super(name);
      start();
      }

   /**
    * Gets the EventNotificationThread registered for the given key,
    * creating and registering a new one if none exists.
    * 
    * @return EventNotificationThread
    */
   public static EventNotificationThread getEventThread(Object callingClass)
      {
      EventNotificationThread eventThread = null;

      synchronized (eventThreads)
         {
         if ((eventThread = (EventNotificationThread) eventThreads.get(callingClass)) == null)
            {
            eventThread = new EventNotificationThread();
            // Later calls with an equal key get this same thread.
            eventThreads.put(callingClass, eventThread);
            }
         }

      return eventThread;
      }

   /**
    * Queues an event for delivery to the given listeners and wakes the thread.
    * If the event asks for it, waits until the event has been delivered, unless the caller is this
    * thread itself.
    * 
    * @param event
    * @param listeners
    */
   public void postEvent(CommonEventObject event, Vector listeners)
      {
      EventToDeliver deliver = new EventToDeliver(event, listeners);

      // Queued before notify so the woken thread finds it.
      events.addElement(deliver);

      synchronized (this)
         {
         notify();
         }

      if (event.waitForDelivery && Thread.currentThread() != this)
         {
         synchronized (deliver)
            {
            try
               {
               // If delivery has already finished, the poster returns without waiting.
               while (! deliver.isDelivered)
                  {
                  // An interrupt ends the wait before delivery and keeps the interrupt status.
                  deliver.wait();
                  }
               }
            catch (InterruptedException ie)
               {
               Thread.currentThread().interrupt();
               }
            }
         }
      }

   public void run()
      {
      for(;!stop;)
         {
         synchronized(this)
            {
            try
               {
               // Events posted before this thread first waits, or while it delivered, are not
               // waited for.
               if (events.isEmpty() && !stop)
                  {
                  wait();
                  }
               }
            catch(InterruptedException ie)
               {
               // An interrupt ends the thread at once, leaving queued events undelivered.
               return;
               }
         }

         // Drains the whole queue on each wakeup.
         while (events.size() > 0)
            {
            EventToDeliver deliver = (EventToDeliver) events.elementAt(0);
            events.removeElementAt(0);
           
            for (int i=0; i < deliver.eventListeners.size(); i++)
               {
               IGenericEventListener listener = (IGenericEventListener) deliver.eventListeners.elementAt(i);
               
               try
                  {
                  // A failing listener is logged and the remaining listeners are still called.
                  listener.eventOccurred(deliver.event);
                  }
               catch(Exception e)
                  {
                  e.printStackTrace();
                  }
               }

            deliver.isDelivered = true;

            synchronized (deliver)
               {
               // Wakes a poster waiting in postEvent.
               deliver.notify();
               }
            }
         }
      } 

   public void setStop(boolean stop)
      {
      synchronized (this)
         {
         this.stop = stop;
         notify();
         }
      }   
   }
