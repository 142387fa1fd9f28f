package com.cisco.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.EventObject;
import java.util.Vector;

/**
 * ChangeablePropertyFile extends PropertyFile in order to support dynamic changes to a property
 * file.
 * <br><br>
 * When created, this object loads its properties from the specified filename and then
 * listens for changes to the underlying file.  If the file changes, it first loads the changed
 * file contents into the underlying PropertyFile object.  Next, it sends an EventObject to
 * each of its listeners informing them that the file has changed.  The event object contains
 * a reference to this ChangeablePropertyFile object, not the underlying file object.
 * <br><br>
 * The underlying file is obtained through ChangeableFileManager.getChangeableFile(), which
 * shares a single ChangeableFile instance per file.
 */
public class ChangeablePropertyFile
                       extends PropertyFile
                       implements IFileChangeListener,
                                  IChangeableFile
   {
   /**
    * This object's own listeners, notified after the properties have been reloaded; separate from
    * the listeners of the underlying file.
    */
   private Vector listeners = new Vector();
   private ChangeableFile file;
   /**
    * One notification thread is shared by all ChangeablePropertyFile instances, keyed by this
    * class.
    */
   private EventNotificationThread eventThread
                            = EventNotificationThread.getEventThread(
                                 (changeablePropertyFileClass != null) 
                                 ? changeablePropertyFileClass
                                 : (changeablePropertyFileClass = classLiteral("com.cisco.util.ChangeablePropertyFile")));

   /**
    * Filled lazily by the eventThread field initializer.
    */
   static Class changeablePropertyFileClass; // cache Class
   
   /**
    * The constructor.
    *
    * @param filename The file name to load.
    *
    * @exception FileNotFoundException
    * @exception IOException
    */
   public ChangeablePropertyFile(String filename)
      throws FileNotFoundException, IOException
      {
      this(filename, null);
      }
      

   /**
    * The constructor.
    *
    * @param filename The file name to load.
    * @param listener The IFileChangeListener to add.
    *
    * @exception FileNotFoundException
    * @exception IOException
    */
   public ChangeablePropertyFile(String filename, IFileChangeListener listener)
      throws FileNotFoundException, IOException
      {
      // super(filename) loads the properties; instance field initializers, including eventThread,
      // run after it returns.
      super(filename);

      // start listening right away
      if (this.file == null)
         {
         // Registers this object on the shared ChangeableFile, so eventOccurred runs on the
         // manager's event thread whenever the file changes.
         this.file = ChangeableFileManager.getChangeableFile(filename, this);
         }

      if (listener != null)
         {
         listeners.addElement(listener);
         }

    }

   /**
    * Add a new file change listener.
    *
    * @param listener  The IFileChangeListener to add.
    */
   public void addFileChangeListener(IFileChangeListener listener)
      throws FileNotFoundException, IOException
      {
      if (listener != null)
         {
         if (this.listeners.indexOf(listener) == -1)
            {
            this.listeners.addElement(listener);
            }
         }
      }
      
   /**
    * Remove ourselves from the change listener list of the underlying
    * ChangeaableFile.
    */
   public void dispose()
   {
      // Only unregisters; the shared file stays in ChangeableFileManager.
      file.removeFileChangeListener(this);
   }
   
   /**
    * Reload the file and notify listeners that it has happened.
    *
    * @param event The source EventObject.
    */
   public void eventOccurred(EventObject event)
      {
      FileInputStream fis = null;
      try
         {
         // Reads the file from disk again rather than using the ChangeableFile's cached contents.
         fis = new FileInputStream(this.filename);

         // Cleared first so keys removed from the file disappear; between clear and load other
         // threads see an empty or partial set.
         this.clear();
         this.load(fis);
         }
      catch (IOException ioe)
         {
         // On failure the listeners below are not notified.
         System.err.println(ioe.toString());
         return;
         }
      finally
         {
         if (fis != null)
            {
            try
               {
               fis.close();
               }
            catch (IOException cioe)
               {
               }
            }
         }

      // set the source to this before firing
      ((FileChangeEvent) event).setSource(this);
   
      // A new event, with this as source and the same waitForDelivery, goes to this object's
      // listeners on the per-class thread.
      FileChangeEvent e = new FileChangeEvent(this, ((CommonEventObject) event).waitForDelivery);
      this.eventThread.postEvent(e, this.listeners);
      }       

   /**
    * Fire a file change event asynchronously (do not wait for change listeners to finish processing).
    *
    */
   public void fireFileChanged()
   {
      fireFileChanged(false);
   }

   /**
    * Fire a file change event.
    *
    * @param waitForDelivery whether or not to wait for delivery of notifications
    */
   public void fireFileChanged(boolean waitForDelivery)
   {
      // Fires on the underlying file, so this object's listeners hear of it through eventOccurred,
      // after a reload.
      this.file.fireFileChanged(waitForDelivery);
   }

   /**
    * Remove a subscriber to change notification.
    * 
    * @param listener The IFileChangeListener to remove from the list.
    */
   public void removeFileChangeListener(IFileChangeListener listener)
      {
      this.listeners.removeElement(listener);
      }
      
   static Class classLiteral(String className)
      {
      try
         {
         // Resolves the class by name at run time; a missing class becomes an unchecked
         // NoClassDefFoundError.
         return Class.forName(className);
         }
      catch(ClassNotFoundException e)
         {
         // changes the exception from checked (compile-time) to un-checked
         throw new NoClassDefFoundError(e.getMessage());
         }
      }
   }
