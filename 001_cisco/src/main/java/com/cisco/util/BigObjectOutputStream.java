package com.cisco.util;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * readUTF can only handle 65K characters.  BigObjectOutputStream
 * and BigObjectInputStream let you read/write longer strings by
 * breaking the string into chunks of max 64K and writing an int with the number of extra chunks.
 */
public class BigObjectOutputStream extends ObjectOutputStream
{
   // writeUTF takes at most 65535 bytes, and a char takes up to 3 of them.
   private static final int CHUNK_SIZE = 65535 / 3;

   public BigObjectOutputStream(OutputStream out) throws IOException
   {
      super(out);
   }

   public void writeUTF(String str) throws IOException
   {
      // write max CHUNK_SIZE at a time
      int chunks = (str.length() / CHUNK_SIZE) + 1;
      // Example: 30000 chars gives chunks = 2, so chars 0-21844 go first and 21845-29999 follow. A
      // length that is an exact multiple of CHUNK_SIZE ends with one empty chunk.
      super.writeUTF(str.substring(0, chunks > 1 ? CHUNK_SIZE : str.length()));

      // The reader uses this count to know how many more readUTF calls follow.
      writeInt(chunks - 1);

      for(int i = 1; i < chunks; i++)
         super.writeUTF(str.substring(i * CHUNK_SIZE, (i == (chunks - 1)) ? str.length() : (i + 1) * CHUNK_SIZE));
   }
}
