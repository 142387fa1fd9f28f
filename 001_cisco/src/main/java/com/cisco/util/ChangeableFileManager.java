package com.cisco.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * ChangeableFileManager manages a list of files which it monitors and
 * notifies listeners of changes when a file changes.
 * <br><br>
 * Use the ChangeableFileManager.getChangeableFile() methods to obtain a ChangeableFile.
 * They create a shared instance of a ChangeableFile so that you only ever have
 * a single version of the contents for a particular name.
 */
public class ChangeableFileManager
   {
   /** The number of milliseconds between polling loop iterations. */
   private static final long WATCH_INTERVAL = 30000L;
   /** The local file separator. */
   private static String separator = System.getProperty("file.separator");
   /** The DataStructure of all the files. */
   private static Hashtable files = new Hashtable();
   /** The FileChangeWatcher spawned by this class. */
   private static FileChangeWatcher watcher = null;
   /** The EventNotificationThread spawned by this class. */
   private static EventNotificationThread eventThread = new EventNotificationThread();
   
   // instantiates the FileChangeWatcher
   static
      {
      // Created in the static initializer, so polling starts as soon as this class is first
      // loaded.
      watcher = new FileChangeWatcher(WATCH_INTERVAL);
      }

   /**
    * The FileChangeWatcher class polls to check if anything has changed with any of the files.
    */
   static class FileChangeWatcher extends Thread
      {
      /** The amount of time to lapse between polling. */
      long delay;
      /** Used to tell the polling loop to stop. */
      boolean stop = false;

      /**
       * The Constructor.
       *
       * Starts the thread.
       *  
       * @param delay
       */
      FileChangeWatcher(long delay)
         {         
         super();

         this.delay = delay;
 
         // The thread starts here, and the first check happens one delay (30000 ms) after
         // construction.
         start();
         }

      /**
       * Polls thru all files and then pauses for
       * a predetermined interval.  Files that no longer exist are dropped;
       * if a file has changed, its contents are reloaded and the
       * appropriate IFileChangeListeners are notified.
       */
      public void run()
         {
         // destroy() sets stop and interrupts, so the loop ends either at this check or through
         // the InterruptedException below.
         for (;!stop;)
            {
            try
               {
               Thread.sleep(delay);

               // Rechecked after the sleep so a stop requested during it skips this pass.
               if (!stop)
                  {
                  // A Hashtable key Enumeration, not an Iterator, so removing entries during the
                  // loop does not throw ConcurrentModificationException.
                  for (Enumeration e = files.keys() ; e.hasMoreElements() ;)
                     {
                     Object key = e.nextElement();
                     // The entry may have been removed by another thread since its key was
                     // enumerated.
                     ChangeableFile changeableFile = (ChangeableFile) files.get(key);
                     // verify changeableFile not just destroyed
                     if (changeableFile != null)
                        {
                        // A deleted file is dropped from the table without notifying its
                        // listeners.
                        if (!(changeableFile.exists()))
                           { // just let it go
                           files.remove(key);
                           continue;
                           }

                        if (changeableFile.isFileChanged())
                           {
                           // Reloads without firing; the event is fired once, on the next line.
                           changeableFile.getContents(false);
                           // Does not wait for delivery, so slow listeners never delay the polling
                           // of other files.
                           changeableFile.fireFileChanged();
                           }
                        }
                     } 
                  }
               }
            catch (InterruptedException ie)
               {
               // An interrupt ends the polling thread for good.
               System.err.println("FileChangeWatcher thread exiting");
               return;
               }
            }
         }

      void setStop(boolean stop)
         {
         this.stop = stop;
         }
      }
   
   /**
    * Add a new file to the ChangeableFile hashtable.
    *
    * @param changeableFile ChangeableFile to be added.
    * @exception IOException
    */
   static ChangeableFile addNewFile(ChangeableFile changeableFile)
      throws IOException
      {
      // verify new file exists
      if (changeableFile.exists())
         {
         // Keys are canonical paths, so paths naming the same file share one entry.
         String filename = changeableFile.getCanonicalPath();

         // Replaces any instance already stored under the same key.
         ChangeableFileManager.files.put(filename, changeableFile);
         }
      else
         {
         // Only files that exist are tracked.
         throw new FileNotFoundException("FileNotFoundException: "
            + changeableFile.getName());
         }

      return changeableFile;
      }

   /**
    * Destroys all running threads.
    */
   public static void destroy()
      {
      if(watcher != null)
         {
         watcher.setStop(true);
         // Setting stop alone would leave the thread asleep for up to WATCH_INTERVAL; the
         // interrupt ends the sleep at once.
         watcher.interrupt();

         try
            {
            watcher.join();
            }
         catch(Exception e) {}               
         }
         
      // notify() requires this monitor, which is also the one the event thread's run loop waits
      // on.
      synchronized(eventThread)
         {
         eventThread.setStop(true);
         eventThread.notify();
         }

      try
         {
         // Returns only after the event thread has left its loop.
         eventThread.join();
         }
      catch(InterruptedException e){}
      }

   /**
    * Convenience method to notify the listeners of a ChangeableFile
    * that it has changed.
    *
    * @param file
    */
   static void fileChanged(ChangeableFile file)
   {
      fileChanged(file, false);
   }
   
   /**
    * Convenience method to notify the listeners of a ChangeableFile
    * that it has changed.
    * 
    * @param file
    * @param waitForDelivery whether or not to wait for delivery of the notification
    */
   static void fileChanged(ChangeableFile file, boolean waitForDelivery)
      {
      FileChangeEvent e = new FileChangeEvent(file, waitForDelivery);

      // The listener Vector is passed by reference, so it is read at delivery time, not at posting
      // time.
      eventThread.postEvent(e, file.getChangeListeners());
      }

   /**
    * Convenience method to get a ChangeableFile from a File.
    * 
    * @param parent
    * @param child
    * @return ChangeableFile
    * @exception FileNotFoundException
    */
   public static ChangeableFile getChangeableFile(File parent, String child)
      throws FileNotFoundException
      {
      ChangeableFile changeableFile = null;

      try
         {
         // getCanonicalPath() may throw IOException; then the error is logged and null is
         // returned.
         changeableFile = getChangeableFile(parent.getCanonicalPath() + separator + child, (IFileChangeListener) null);
         }
      catch (IOException ioe)
         {
         System.err.println("Error creating ChangeableFile:  " + parent.getName() + separator + child);
         }

      return changeableFile;
      }

   /**
    * Convenience method to get a ChangeableFile from a File.
    * 
    * @param parent
    * @param child
    * @param listener
    * @return ChangeableFile
    * @exception FileNotFoundException
    */
   public static ChangeableFile getChangeableFile(File parent, String child, IFileChangeListener listener)
      throws FileNotFoundException
      {
      ChangeableFile changeableFile = null;

      try
         {
         changeableFile = getChangeableFile(parent.getCanonicalPath() + separator + child, listener);
         }
      catch (IOException ioe)
         {
         System.err.println("Error creating ChangeableFile:  " + parent.getName() + separator + child);
         }

      return changeableFile;
      }

   /**
    * Get the ChangeableFile for a path and no FileChangeListener.
    *
    * @param path
    * @return ChangeableFile
    * @exception FileNotFoundException
    */
   public static ChangeableFile getChangeableFile(String path)
      throws FileNotFoundException
      {
      return getChangeableFile(path, (IFileChangeListener) null);
      }

   /**
    * Get the ChangeableFile for a path and a FileChangeListener.
    * 
    * @param path
    * @param listener 
    * @return ChangeableFile
    * @exception FileNotFoundException
    */
   public static synchronized ChangeableFile getChangeableFile(String path, IFileChangeListener listener)
      throws FileNotFoundException
      {
      ChangeableFile changeableFile = null;

      try
         {
         // get or create ChangeableFile
         if ((changeableFile = ChangeableFileManager.getExistingFile(path)) != null)
            {
            // An existing shared instance is reused; only the listener is added to it.
            if (listener != null)
               {
               changeableFile.addFileChangeListener(listener);
               }
            }
         else
            {
            // listener can be null
            if (listener != null)
               {
               changeableFile = new ChangeableFile(path, listener);
               }
            else
               {
               changeableFile = new ChangeableFile(path);
               }

            // Throws FileNotFoundException when the path does not exist; that is rethrown below,
            // while other IOExceptions yield null.
            changeableFile = ChangeableFileManager.addNewFile(changeableFile);
            }
         }
      catch (FileNotFoundException fnfe)
         {
         // must rethrow it
         throw (fnfe);
         }
      catch (IOException ioe)
         {
         changeableFile = null;

         System.err.println("Error creating Changeable File: " + path);
         }

      return changeableFile;
      }

   /**
    * Convenience method to get a ChangeableFile from a parent path and a child name.
    *  
    * @param parent
    * @param child
    * @return ChangeableFile
    * @exception FileNotFoundException
    */
   public static ChangeableFile getChangeableFile(String parent, String child)
      throws FileNotFoundException
      {
      return getChangeableFile(parent + separator + child, (IFileChangeListener) null);
      }

   /**
    * Convenience method to get a ChangeableFile from a parent path and a child name.
    * 
    * @param parent
    * @param child
    * @param listener
    * @return ChangeableFile
    * @exception FileNotFoundException
    */
   public static ChangeableFile getChangeableFile(String parent, String child, IFileChangeListener listener)
      throws FileNotFoundException
      {
      return getChangeableFile(parent + separator + child, listener);
      }

   /**
    * Get the file if it exists.  Otherwise return null.
    * 
    * @param filename
    * @return the ChangeableFile if it exists
    */
   private static ChangeableFile getExistingFile(String filename)
      throws IOException
      {
      // The lookup key is the canonical path, as addNewFile stores it.
      return (ChangeableFile) ChangeableFileManager.files.get(new File(filename).getCanonicalPath());
      }
   
   /**
    * Remove the ChangeableFile from the hashtable if it is no longer needed.
    *
    * @param changeableFile 
    */
   public static void releaseChangeableFile(ChangeableFile changeableFile)
      {
      if (changeableFile != null)
         {
         // A file is removed only after all its listeners are gone.
         if (changeableFile.getChangeListenerCount() == 0)
            {
            // Removed by value: its key is the canonical path (see addNewFile), not
            // the path it was made with.
            files.values().remove(changeableFile);
            }
         }
      }
   }
