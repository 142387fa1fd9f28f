package com.cisco.util;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Utility to grab the contents of a local text file.
 *
 *<P>
 */
public class FileContentReader
{
    /**
     * Prevent Instantiation
     */
    private FileContentReader()
    {
    }
    /**
     * Retrieve the contents of a local text file.
     *
     *@param   filePath       The local path to the desired file.
     *
     *@return  StringBuffer   StringBuffer containing the file contents, or null on error.
     */
    static public StringBuffer getFileContents(String filePath)
    {
        // A null path is not handled here; new File(null) throws NullPointerException.
        return getFileContents(new File(filePath));
    }
    /**
     * Retrieve the contents of a local text file.
     *
     *@param   file A file descriptor for the file in question.
     *
     *@return  StringBuffer   StringBuffer containing the file contents, or null on error.
     */
    static public StringBuffer getFileContents(File file)
    {
        StringBuffer contents = new StringBuffer();
        FileReader reader = null;
        try
        {
            // Reads in 2048-char chunks. FileReader decodes with the platform default charset.
            char [] readChunk = new char[2048];
            reader = new FileReader(file);
            int readAmt;
            while((readAmt =
                        reader.read(readChunk, 0, readChunk.length)) != -1)
            {
                // Only readAmt chars are valid, and the final chunk is usually partial.
                contents.append(readChunk, 0, readAmt);
            }
            reader.close();
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
            // Any partly read content is discarded, so callers must treat null as failure.
            contents = null;
        }
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException closeEx)
                {
                }
            }
        }
        return contents;
    }
}
