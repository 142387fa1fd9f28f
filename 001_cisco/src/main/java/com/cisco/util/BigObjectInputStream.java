package com.cisco.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

/**
 * This is a wrapper for ObjectInputStreams in order to read strings greater than
 * 65K.  readUTF has a limit of 65K on the size of strings, but BigObjectInputStream
 * and BigObjectOutputStream allow you to use longer strings by splitting them into chunks.
 */
public class BigObjectInputStream extends ObjectInputStream
{
   /**
    * Unused here; readUTF takes its chunking entirely from the count written by
    * BigObjectOutputStream.
    */
   private static final int CHUNK_SIZE = 65535;

   /**
    * @param in the stream to read from
    * @throws IOException
    */
   public BigObjectInputStream(InputStream in) throws IOException
   {
      super(in);
   }

   /**
    * @see java.io.ObjectInputStream#readUTF()
    */
   public String readUTF() throws IOException
   {
      // read first chunk and check if there are more
      StringBuffer buffer = new StringBuffer(super.readUTF());
      // After the first chunk the writer stores the number of extra chunks; zero means the whole
      // string fit in the first one.
      int chunks = readInt();
       
      for(int i = 0; i < chunks; i++)
         buffer.append(super.readUTF());
      
      return buffer.toString();
   }
}
