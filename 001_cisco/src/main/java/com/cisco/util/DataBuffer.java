package com.cisco.util;

import java.util.Vector;

/**
 * The data is stored as byte[] in an internal data structure.  This data structure creates a list of
 * byte arrays - the size defined by CHUNK_SIZE - and when it fills one chunk, loads the next chunk.
 * On clear, chunks beyond MIN_CHUNK_COUNT are released; the rest are kept for reuse.
 * <br><br>
 * The mark/reset system operates at two levels - 1) the chunk level, to save details to be used
 * and 2) the DataBuffer level, which simply jump back to the marked chunk and reset that
 * level.
 */
public class DataBuffer
{
   /**
    * Chunks at indices 0 through MIN_CHUNK_COUNT survive clear(), so up to six chunks are kept.
    */
   private static final int MIN_CHUNK_COUNT = 5;
   /**
    * Static: DataBuffer(byte[], int) changes this size for every chunk created afterwards, in
    * every DataBuffer.
    */
   private static int CHUNK_SIZE = 4096;

   /**
    * Chunks in read order; readChunk and markedChunk index into it and are shifted down by
    * prune().
    */
   Vector chunks = new Vector();
   /**
    * Bytes appended but not yet read or skipped; reset() adds rewound bytes back.
    */
   private int totalSize;
   private int readChunk;
   private boolean isMarked = false;
   private int markedChunk;
   private int markedPosition;
   /**
    * Bytes that may still be read or skipped before the mark is dropped; reset() restores it from
    * originalReadLimit.
    */
   private int readLimit;
   private int originalReadLimit;
   
   /**
    * Initialize with default buffer size.
    */
   public DataBuffer()
   {
   }

   /**
    * Initialize with default buffer size and set with initial data.
    * @param data byte array to use to seed buffer
    */
   public DataBuffer(byte[] data)
   {
      this(data, CHUNK_SIZE);
   }

   /**
    * Initialize with specified buffer size and set with initial data.
    * @param data byte array to use to seed buffer
    * @param initialCapacity size for internal buffers
    */
   public DataBuffer(byte[] data, int initialCapacity)
   {
      // Sets the shared static chunk size before the first chunk is made.
      CHUNK_SIZE = initialCapacity;
      append(data);
   }
   
   public DataBuffer(int initialCapacity)
   {
   }
   
   public synchronized void append(byte[] data)
   {
      append(data, 0, data.length);
   }
   
   /**
    * Append data to buffer.
    * @param data byte array to append
    * @param offset index of the first byte to append
    * @param length number of bytes to append
    */
   public synchronized void append(byte[] data, int offset, int length)
   {
      // Null data is ignored and totalSize is left unchanged.
      if(data == null)
         return;
      
      int writeOffset = offset;
      int writeLength = length;
      DataChunk chunk = null;
      Object o = null;
      
      // find first chunk with some space
      if(chunks.size() > 0)
      {
         int firstChunkWithSpace = 0;
         
         // Scans backwards and stops at the last full chunk; chunk ends as the earliest non-full
         // chunk after it.
         for(firstChunkWithSpace = chunks.size() - 1; firstChunkWithSpace >= 0; firstChunkWithSpace--)
         {
            DataChunk c = (DataChunk) chunks.elementAt(firstChunkWithSpace);
            
            if(c.getFreeSpace() == 0)
               break;
            
            chunk = c;
         }
         
         // found a chunk, start appending data in its free space
         if(chunk != null)
         {
            // Now the index after chunk; for example, a full chunk at 0 and chunk at 1 gives 2,
            // and no full chunk (-1) gives 1.
            firstChunkWithSpace += 2;
            
            do
            {
               int spaceLeft = Math.min(writeLength, chunk.getFreeSpace());

               if(spaceLeft > 0)
               {
                  chunk.addBytes(data, writeOffset, spaceLeft);
                  writeLength -= spaceLeft;
                  writeOffset += spaceLeft;
               }

               // Moves to the next trailing chunk; after the last one has been filled the loop
               // ends.
               if(firstChunkWithSpace < chunks.size())
                  chunk = (DataChunk) chunks.elementAt(firstChunkWithSpace);
               
               firstChunkWithSpace++;
            }
            while(firstChunkWithSpace <= chunks.size());
         }
      }

      // What did not fit goes into new chunks of at most CHUNK_SIZE bytes; for example, 10000
      // bytes at 4096 gives 4096, 4096 and 1808.
      while(writeLength > 0)
      {
         int spaceToUse = Math.min(CHUNK_SIZE, writeLength);
         chunk = new DataChunk(data, writeOffset, spaceToUse);
         chunks.addElement(chunk);
         writeOffset += spaceToUse;
         writeLength -= spaceToUse;
      }
      
      // Grows by the full length, whether the bytes went into existing or new chunks.
      totalSize += length;
   }

   /**
    * Append data to buffer.
    * @param c character to append
    */
   public synchronized void append(char c)
   {
      // Only the low 8 bits of the char are kept.
      byte[] data = {(byte) c};
      append(data, 0, data.length);
   }
   
   /**
    * Append data to buffer using the platform's default encoding.
    * @param s string to append
    */
   public synchronized void append(String s)
   {
      // Encodes with the platform default charset.
      byte[] data = s.getBytes();
      append(data, 0, data.length);
   }
   
   /**
    * Resets buffer to original state, preserving the store for future loads.
    */
   public void clear()
   {
      for(int i = chunks.size() - 1; i >= 0; i--)
      {
         // Chunks above index MIN_CHUNK_COUNT are dropped; the rest are emptied for reuse.
         if(i > MIN_CHUNK_COUNT)
            chunks.removeElementAt(i);
         else
            ((DataChunk) chunks.elementAt(i)).clear();
         
         totalSize = 0;
      }
      readChunk = 0;
      
      isMarked = false;
   }
   
   /**
    * Get all data sitting in buffer without consuming it.
    */
   public synchronized byte[] getBytes()
   {
      // Copies only unread bytes, from each chunk's read position; nothing is consumed.
      byte[] data = new byte[totalSize];
      int offset = 0;
      
      for(int i = 0; i < chunks.size(); i++)
         offset += ((DataChunk) chunks.elementAt(i)).getData(data, offset);

      return data;
   }

   public boolean isMarked()
   {
      return isMarked;
   }
   
   /**
    * @return size of all append data.
    */
   public synchronized int length()
   {
      return totalSize;
   }
   
   /**
    * Marks current location in buffer.  Clears any previous marks.
    */
   public void mark(int readLimit)
   {
      // mark moved, clear any old marked chunks that won't be used
      if(isMarked && markedChunk != readChunk)
      {
         // Chunks before the new mark are emptied so prune() can remove them.
         for(int i = markedChunk; i < readChunk; i++)
            ((DataChunk) chunks.elementAt(i)).clear();
      }
      
      markedChunk = readChunk;
      this.readLimit = readLimit;
      this.originalReadLimit = readLimit;
      isMarked = true;

      // Reading may already have reached the end; an empty chunk gives the mark a place to sit.
      if(markedChunk >= chunks.size())
         chunks.addElement(new DataChunk());
      
      ((DataChunk) chunks.elementAt(markedChunk)).mark();
   }
   
   /**
    * Removes chunks which are not needed anymore.  Internal use only.
    */
   private void prune()
   {
      int freedChunks = 0;
      
      // Only leading chunks are removed: empty, unmarked ones before the first chunk that holds
      // data or a mark.
      for(int i = 0; i < chunks.size(); i++)
      {
         DataChunk c = (DataChunk) chunks.elementAt(i);
         
         // stop at the first chunk still in use
         if(c.marked || c.getSize() != 0)
            break;
         
         freedChunks++;
      }
      
      if(freedChunks > 0)
      {
         // clean up vector
         for(int i = 0; i < freedChunks; i++)
            chunks.removeElementAt(0);
         
         // update all chunk values accordingly
         markedChunk -= freedChunks;
         // Indices move down by the number of chunks removed from the front.
         readChunk -= freedChunks;
         
         if(readChunk < 0)
         {
            System.err.println("Read chunk index < 0");
            readChunk = 0;
         }
      }
   }
   
   /**
    * Reads available data into buffer given.
    * @param readBuffer buffer to read into
    * @param offset store data starting at this index
    * @param length maximum amount to store
    * @return actual amount of data read, which is less than or equal to <code>length</code>
    */
   public synchronized int read(byte[] readBuffer, int offset, int length)
   {
      int bytesRead = 0;
      int bytesLeft = length;
      int writeOffset = offset;
      
      // Stops when length is satisfied, the chunks run out, or neither the current chunk nor the next
      // has anything left.
      while(bytesLeft > 0 && readChunk < chunks.size())
      {
         int chunkRead = ((DataChunk) chunks.elementAt(readChunk)).read(readBuffer, writeOffset, bytesLeft); 
         
         if(chunkRead == 0)
         {
            if(readChunk < chunks.size() - 1 && ((DataChunk) chunks.elementAt(readChunk + 1)).getSize() > 0)
            {
               readChunk++;
               continue;
            }
            break;
         }
         
         bytesRead += chunkRead;
         bytesLeft -= chunkRead;
         writeOffset += chunkRead;

         // move to next chunk if available and more is needed
         if(bytesLeft > 0 && (readChunk < chunks.size() - 1 && ((DataChunk) chunks.elementAt(readChunk + 1)).getSize() > 0))
            readChunk++;
      }
      
      // Keeps readChunk pointing at an existing chunk.
      if(readChunk == chunks.size())
         chunks.addElement(new DataChunk());
      
      if(isMarked)
      {
         // Reading more than readLimit bytes since mark() drops the mark, after which reset() does
         // nothing.
         if((readLimit -= bytesRead) < 0)
         {
            System.out.println("Read limit exceeded, mark cleared");
            isMarked = false;
            ((DataChunk) chunks.elementAt(markedChunk)).marked = false;
            prune();
         }
      }
      
      totalSize -= bytesRead;
      prune();
      
      return bytesRead;
   }
   
   /**
    * Sets reader to last marked position; does nothing if mark has not been called.
    */
   public synchronized void reset()
   {
      if(isMarked)
      {
         readLimit = originalReadLimit;
         
         // Rewinds every chunk from the marked one onward: the marked chunk to its mark position,
         // later ones to their start.
         for(int i = chunks.size() - 1; i >= markedChunk && i >= 0; i--)
         {
            ((DataChunk) chunks.elementAt(i)).reset();
            readChunk = markedChunk;
         }
      }
   }
   
   /**
    * Skips data, if available.
    * @param bytesToSkip amount to skip
    * @return actual amount skipped, less than or equal to <code>bytesToSkip</code>
    */
   public synchronized long skip(long bytesToSkip)
   {
      long bytesSkipped = 0;
      long left = bytesToSkip;
 
      while(left > 0 && readChunk < chunks.size())
      {
         long chunkSkipped = ((DataChunk) chunks.elementAt(readChunk)).skip(left); 
         
         if(chunkSkipped == 0)
         {
            if(readChunk < chunks.size() - 1 && ((DataChunk) chunks.elementAt(readChunk + 1)).getSize() > 0)
            {
               readChunk++;
               continue;
            }
            break;
         }
         
         bytesSkipped += chunkSkipped;
         left -= chunkSkipped;

         // move to next chunk if available and more is needed
         if(left > 0 && (readChunk < chunks.size() - 1 && ((DataChunk) chunks.elementAt(readChunk + 1)).getSize() > 0))
            readChunk++;
      }
      
      if(readChunk == chunks.size())
         chunks.addElement(new DataChunk());
      
      if(isMarked)
      {
         readLimit -= bytesSkipped;
         
         if(readLimit < 0)
         {
            System.out.println("Read limit exceeded, mark cleared");
            isMarked = false;
            ((DataChunk) chunks.elementAt(markedChunk)).marked = false;
            prune();
         }
      }
      
      totalSize -= bytesSkipped;
      prune();
      return bytesSkipped;
   }
   
   /**
    * Inner class: each chunk reads the outer CHUNK_SIZE when created and updates the outer
    * totalSize on reset.
    */
   class DataChunk
   {
      /**
       * Size is fixed at creation, even if CHUNK_SIZE changes later.
       */
      byte[] data = new byte[CHUNK_SIZE];
      int readPosition = 0;
      int writePosition = 0;
      boolean marked = false;
      int markPosition = 0;
      
      public DataChunk()
      {
      }

      /**
       * length must not exceed CHUNK_SIZE.
       */
      public DataChunk(byte[] srcData, int offset, int length)
      {
         System.arraycopy(srcData, offset, data, 0, length);
         writePosition += length;
      }
      
      /**
       * Callers keep length within getFreeSpace().
       */
      public void addBytes(byte[] srcData, int offset, int length)
      {
         System.arraycopy(srcData, offset, data, writePosition, length);
         writePosition += length;
      }

      public void clear()
      {
         marked = false;
         readPosition = 0;
         writePosition = 0;
      }

      public int getData(byte[] resultData, int offset)
      {
         System.arraycopy(data, readPosition, resultData, offset, getSize());
         return getSize();
      }
      
      public int getFreeSpace()
      {
         return data.length - writePosition;
      }

      public int getSize()
      {
         return writePosition - readPosition;
      }

      public void mark()
      {
         marked = true;
         markPosition = readPosition;
      }
      
      public int read(byte[] readBuffer, int offset, int length)
      {
         // Reads at most the unread bytes in this chunk.
         int bytesRead = (length > getSize()) ? getSize() : length;
         System.arraycopy(data, readPosition, readBuffer, offset, bytesRead);
         readPosition += bytesRead;
         return bytesRead;
      }
      
      public void reset()
      {
         if(marked)
         {
            // Gives the bytes read since the mark back to the outer totalSize.
            totalSize += (readPosition - markPosition);
            readPosition = markPosition;
         }
         else
         {
            // Without a mark in this chunk, every byte read from it is given back.
            totalSize += readPosition;
            readPosition = 0;
         }
      }
   
      public long skip(long bytesToSkip)
      {
         // Skips at most the unread bytes in this chunk.
         long bytesToPass = (bytesToSkip > getSize()) ? getSize() : bytesToSkip;
         readPosition += bytesToPass;
         return bytesToPass;
      }
   }
}
