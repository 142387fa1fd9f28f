package com.cisco.util;

/**
 * Helper class for accessing byte[] objects more efficiently.
 */
public class ByteArrayUtils
{
   /**
    * Disallow instantiation.
    */
   private ByteArrayUtils()
   {
   }
   
   /**
    * Finds first occurance of String in byte[].  Same as indexOf(array, 0, array.length, match).
    *
    * @param array The array to search.
    * @param match The string to search for.
    * @return Starting location of the first occurance of match in array, or -1 if match was not found.
    */
   public static int indexOf(byte[] array, String match)
   {
      return indexOf(array, 0, array.length, match);
   }
   
   /**
    * Finds first occurance of String in byte[] starting at offset.
    *
    * @param array The array to search.
    * @param offset The location in array to start searching for match.
    * @param length The maximum length of array to search for match.
    * @param match The string to search for.
    * @return Starting location of the first occurance of match in array, or -1 if match was not found.
    */
   public static int indexOf(byte[] array, int offset, int length, String match)
   {
      // Match bytes come from the platform default charset, so results depend on it.
      byte[] matchBytes = match.getBytes();
      int matchPosition = 0;
      int matchStart = offset;

      // Only array[offset, offset + length) is scanned; a match that starts inside the range but
      // needs bytes beyond it is not found.
      for(int i = offset; i < offset + length; )
      {
         // Both indices advance whether or not the bytes match; on a mismatch the else branch
         // moves i back to matchStart + 1.
         if(array[i++] == matchBytes[matchPosition++])
         {
            if(matchPosition == matchBytes.length)
               return matchStart;
         }
         else
         {
            // restart the match one byte after the previous start
            i = matchStart + 1;
            matchPosition = 0;
            matchStart = i;
         }
      }
      
      return -1;
   }
}
