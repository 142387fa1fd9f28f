package com.cisco.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * This class is a representation of a File object that can
 * detect whether it's underlying file has changed and 
 * reload its contents as appropriate.
 * The polling loop is in the FileChangeWatcher class.
 *
 */
public class ChangeableFile extends File implements IChangeableFile
   {             
   /**
    * Timestamp at the last load or fired change; isFileChanged compares it with the file's current
    * lastModified().
    */
   private long lastModified;   
   /**
    * Holds no duplicates; the Vector itself is handed to the event thread, so later additions or
    * removals affect pending deliveries.
    */
   private Vector changeListeners = new Vector();
   private String key;
   private StringBuffer contents;
   /**
    * Raw bytes from the last readBytes(); contents is decoded from these.
    */
   private byte[] bytes;

//----------------------------------------------------------------------------   
// Constructors   

   /**
    * Basic constructor that initializes the ChangeableFile.
    *
    * @param path the path of the file to be created
    */
   ChangeableFile(String path)
      {
      super(path);
      
      key = path;
      // Recorded at construction, so a later change to the file is detected by the watcher even
      // before contents are first loaded.
      lastModified = lastModified();
      }

//----------------------------------------------------------------------------   

   /**
    * Simplest constructor that initializes the ChangeableFile.
    * with one listener.
    *
    * @param path
    * @param listener
    */
   ChangeableFile(String path, IFileChangeListener listener)
      {
      super(path);

      key = path;
      lastModified = lastModified();
      
      // addFileChangeListener ignores null and duplicates.
      addFileChangeListener(listener);
      }

//----------------------------------------------------------------------------   

   /**
    * A listener may be added to be notified on any context change.
    *
    * @param listener The IFileChangeListener to added as a change listener.
    */
   public void addFileChangeListener(IFileChangeListener listener)
      {
      if (listener != null)
         {
         if (changeListeners.indexOf(listener) == -1)
            {
            changeListeners.addElement(listener);
            }
         }
      
      return;
      }
         
//----------------------------------------------------------------------------   

   /**
    * Fire the file changed event to all listeners for this CahngeabeFile.
    *
    */
   public void fireFileChanged()
   {
      fireFileChanged(false);
   }
   
   /**
    * Fire the file changed event to all listeners for this CahngeabeFile.
    *
    * @param waitForDelivery whether or not to wait for delivery of notification to current subscribers
    */
   public void fireFileChanged(boolean waitForDelivery)
   {
      // Updated before posting so the watcher does not report the same change again on its next
      // pass.
      lastModified = lastModified();
      // Delivery happens on the manager's event thread; with waitForDelivery true this call blocks
      // until every listener has returned.
      ChangeableFileManager.fileChanged(this, waitForDelivery);
   }

//----------------------------------------------------------------------------   

   /**
    * 
    * @return the number of change listeners
    */
   int getChangeListenerCount()
      {
      return changeListeners.size();
      }
      
//----------------------------------------------------------------------------   

   /**
    * 
    * @return the change listeners of this file
    */
   Vector getChangeListeners()
      {
      return changeListeners;
      }

//----------------------------------------------------------------------------   

   /**
    * 
    * @return the contents of this file as a StringBuffer
    */
   public StringBuffer getContents()
   {
      // Passing true lets a reload done here also notify listeners.
      return getContents(true);
   }

   /**
    * 
    * @param notifyListeners whether to notify listeners when reloaded contents have changed
    * @return the contents of this file as a StringBuffer
    */
   protected StringBuffer getContents(boolean notifyListeners)
      {
      // lock ensures only one thread can read the file at a time
      synchronized (this)
         {
         // only get file contents if this is the first time called or the file is out of date
         if (contents == null || isFileChanged())
            {
            int size;

            // Listeners are notified only on a reload, never on the first load.
            boolean wasLoaded = (contents == null) ? false : true;

            // gather the data into a byte array
            readBytes();
            
            // The byte count serves as the capacity estimate for the decoded characters.
            contents = new StringBuffer(bytes.length);

            char[] chars = new char[2048];
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            // Decodes with the platform default charset.
            InputStreamReader isr = new InputStreamReader(bais);

            try
               {
               while ((size = isr.read(chars, 0, 2048)) != -1)
                  {
                  contents.append(chars, 0, size);
                  }
               }
            catch (Exception e)
               {
               // On a decoding error the contents keep whatever was appended before it.
               e.printStackTrace();
               }

            // Recorded after reading so the same change does not trigger another reload.
            lastModified = lastModified();
            
            // notify listeners of change
            if (wasLoaded && notifyListeners)
               {
               // The watcher passes false here and fires the event itself, so each change it finds
               // is announced once.
               fireFileChanged();
               }
            }
         }

      return contents;
      }

//----------------------------------------------------------------------------   
   /**
    * 
    * @return the contents of this file as a byte array
    */
   public byte[] getContentBytes()
      {
      // lock ensures only one thread can read the file at a time
      synchronized (this)
         {
         // only get file contents if this is the first time called or the file is out of date
         if (contents == null || isFileChanged())
            {
            boolean wasLoaded = (contents == null) ? false : true;

            // reloads this.bytes and the text decoded from them, without firing
            getContents(false);
            
            // notify listeners of change
            if (wasLoaded)
               {
               fireFileChanged();
               }
            }
         }

      // Returns the internal array itself, so changes made by a caller are seen by every later
      // caller.
      return bytes;
      }

//----------------------------------------------------------------------------   
      
   /**
    * 
    * @return the file name
    */
   String getKey()
      {
      return key;
      }
      
//----------------------------------------------------------------------------   

   /**
    *
    * @return boolean primitive denoting if the underlying file has changed since last read
    */
   protected boolean isFileChanged()
      {
      // Any difference counts as a change, including a timestamp moving backwards;
      // File.lastModified() returns 0 once the file is gone.
      if (lastModified == lastModified())
         {
         return false;
         }
      else
         {
         return true;
         }
      }

   /** Get all bytes from the underlying file into the this.bytes byte[] */
   private void readBytes()
   {
      // Reads the whole file in 2048-byte steps; on IOException the trace is printed and bytes
      // keeps its previous value, or is empty if nothing was read before.
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      FileInputStream fis = null;
      int size;

      try
      {
         byte[] miniBuffer = new byte[2048];
         fis = new FileInputStream(this);

         while ((size = fis.read(miniBuffer, 0, 2048)) != -1)
         {
            baos.write(miniBuffer, 0, size);
         }

         fis.close();
         bytes = baos.toByteArray();
      }
      catch (IOException ioe)
      {
         ioe.printStackTrace();
         if (bytes == null)
         {
            bytes = new byte[0];
         }
      }
      finally
      {
         if (fis != null)
         {
            try
            {
               fis.close();
            }
            catch (IOException ioe)
            {
               ioe.printStackTrace();
            }
         }
      }
   }
   
//----------------------------------------------------------------------------   

   /**
    * Remove the listener from the list of change listeners for this ChangeableFile.
    *
    * @param listener The IFileChangeListener to remove as a change listener
    */
   public void removeFileChangeListener(IFileChangeListener listener)
      {
      if (listener != null)
         {
         // Removing the last listener does not drop the file from ChangeableFileManager;
         // releaseChangeableFile does that.
         changeListeners.removeElement(listener);
         }
      }
}
