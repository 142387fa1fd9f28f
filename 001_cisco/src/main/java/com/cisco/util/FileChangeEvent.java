package com.cisco.util;

/**
 * The underlying source for the FileChangeEvent is a ChangeableFile.  When you get the source
 * on a FileChangeEvent, you get the underlying source ChangeableFile or what has been
 * internally set as the real one (see setSource method).
 */
public class FileChangeEvent extends CommonEventObject
   {
   /**
    * When set, getSource returns this instead of the source given to the constructor.
    */
   private Object source;
   
   /**
    * Holds the ChangeableFile that fired off the FileChangeEvent.
    *
    * @param source The source file for this event.
    * @param waitForDelivery whether or not to wait for delivery of the event
    * 
    * @see java.util.EventObject#EventObject(Object)
    */
   public FileChangeEvent(IChangeableFile source, boolean waitForDelivery)
      {
      super(source, waitForDelivery);
      }
   
   /**
    * Override the Object version of getSource to return the real source file object
    */
   public Object getSource()
      {
      if (source == null)
         {
         return super.getSource();
         }
      else
         {
         return source;
         }
      }

   /**
    * Set the source on this event, which is used by ChangeablePropertyFile
    * to set itself as the source.
    */
   public void setSource(IChangeableFile source)
      {
      // The same event object goes to every listener, so listeners called after this also see the
      // new source.
      this.source = source;
      }
   }
