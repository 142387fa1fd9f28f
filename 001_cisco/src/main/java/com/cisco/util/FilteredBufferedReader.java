package com.cisco.util;

import com.cisco.ics.regex.MalformedExpressionException;
import com.cisco.ics.regex.Perl5ExpressionCompiler;
import com.cisco.ics.regex.Perl5ExpressionMatcher;
import com.cisco.ics.regex.Perl5RegularExpression;

import java.io.IOException;
import java.io.Reader;

/**
 * A Regex implementation of the standard BufferedReader that filters
 * each line with a regular expression.  Each read/readLine from within
 * will return only the lines that have a match found to the expression
 * provided. Otherwise, it functions as a reader.  Only recognizes
 * newline and carriage breaks.  Does not support mark and
 * reset.
 */

public class FilteredBufferedReader extends Reader
{
    /**
     * Records which terminator ended the most recently read line. read(char[],int,int) writes it
     * out again after each returned line, so bulk reads keep the source's line breaks.
     */
    private static final int NEWLINE_BREAK = 0;
    private static final int RETURN_BREAK = 1;
    private static final int COMBO_BREAK = 2;

    /** Default character buffer size */
    final static int defaultBufferSize = 2048;

    /** Internal character buffer */
    char[] cb;

    /** Start index for valid characters in buffer */
    int nextChar;

    /** End index for valid characters in buffer */
    int nChars;

    /** Internal character buffer size */
    int bufAmt;

    /** Last inserted break */
    int lastIns = COMBO_BREAK;

    /**
     * Set once a read of the source returns -1. After that, refillBuffer leaves the buffer
     * untouched.
     */
    boolean endOfStream = false;

    /**
     * Holds the current matching line without its terminator, and goodLIndex is the next character
     * to hand out. Null means no line is loaded or the stream is finished.
     */
    char[] goodLine;
    int goodLIndex;

    Perl5ExpressionMatcher matcher = new Perl5ExpressionMatcher();

    Perl5RegularExpression expression;

    Reader in;

    /**
     * Creates a buffering character-input stream that uses an input buffer of
     * the default size.
     *
     * @param  in   A Reader
     * @param patternString The regular expression pattern to match
     * @exception MalformedExpressionException
     *                   If the regular expression is invalid
     */
    public
    FilteredBufferedReader(Reader in, String patternString)
            throws MalformedExpressionException
    {
        this(in, defaultBufferSize, patternString);
    }

    /**
     * Creates a buffering character-input stream that uses a input buffer of
     * the specified size.
     *
     * @param  in   A Reader
     * @param  sz   Input-buffer size
     * @param patternString The regular expression pattern to match
     * @exception MalformedExpressionException
     *                   If the regular expression is invalid
     */
    public
    FilteredBufferedReader
        (
        Reader in,
        int sz,
        String patternString
        ) throws MalformedExpressionException
    {
        this.in = in;
        this.bufAmt = sz;
        // refillBuffer reads bufAmt chars into cb, so bufAmt must stay equal to cb.length.
        cb = new char[sz];
        nextChar = nChars = 0;
        Perl5ExpressionCompiler compiler
            = new Perl5ExpressionCompiler();
        // The pattern is compiled once, so a malformed pattern makes construction fail rather than
        // a later read.
        expression = compiler.compile(patternString);
    }

    /**
     * Reads a single character.
     *
     * @return The character read, or -1 if the end of the stream has been
     *          reached
     *
     * @exception IOException  If an I/O error occurs
     */
    public
    int read() throws IOException
    {
        // Refills the goodLine if needed.
        while ((goodLine == null) || (goodLIndex == goodLine.length))
        {
            // Only matching lines are served. This single-char path never emits line terminators,
            // so consecutive lines run together.
            String line = readLine();
            if (line == null)
            {
                goodLine = null;
                break;
            }
            else
            {
                goodLine = line.toCharArray();
                goodLIndex = 0;
            }
        }
        // Reads a single character from goodLine.
        if (goodLine != null)
        {
            return goodLine[goodLIndex++];
        }
        else
        {
            return -1;
        }
    }


    /**
     * Reads characters into a portion of an array.
     *
     * @param      destBuff  Destination buffer
     * @param      offset   Offset at which to start storing characters
     * @param      length   Maximum number of characters to read
     *
     * @return     The number of characters read, or -1 if the end of the
     *             stream has been reached
     *
     * @exception  IOException  If an I/O error occurs
     */
    public
    int read(char destBuff[], int offset, int length) throws IOException
    {
        int readChars = 0;
        
        // Write out data from goodline till we finish the amount requested,
        // refilling goodline when necessary.
        while (readChars < length)
        {    
            // Refills the goodLine if needed.
            if ((goodLine == null) || (goodLIndex == goodLine.length))
            {
                // If we just finished writing a line, first insert the proper
                // line break.
                if (goodLine != null)
                {
                    // lastIns still describes goodLine's terminator here, because the next line
                    // has not been read yet.
                    switch (lastIns)
                    {
                        case NEWLINE_BREAK:
                            destBuff[offset + readChars] = '\n';
                            readChars++;
                            break;
                        case RETURN_BREAK:
                            destBuff[offset + readChars] = '\r';
                            readChars++;
                            break;
                        case COMBO_BREAK:
                            destBuff[offset + readChars] = '\r';
                            readChars++;
                            if (readChars < length)
                            {
                                destBuff[offset + readChars] = '\n';
                                readChars++;
                            }
                            else
                            {
                                lastIns = NEWLINE_BREAK;
                                return readChars;
                            }
                    }
                    goodLine = null;
                    if (readChars == length)
                    {
                        break;
                    }
                }
                // readLine skips lines that do not match. Null means no further match before the
                // end of the stream.
                String line = readLine();
                if (line == null)
                {
                    goodLine = null;
                    break;
                }
                else
                {
                    goodLine = line.toCharArray();
                    goodLIndex = 0;
                }
            }
            // Determine the number of unread chars remaining in
            // the buffer, and the effective request amount.
            // Note: effective request will always be >0
            int unreadChars = goodLine.length - goodLIndex;
            int ecAmnt = length - readChars;
            // Copies the smaller of what remains in the line and what remains of the request. For
            // example, 10 chars left in the line and 4 requested copies 4, leaving 6 for the next
            // call.
            int cpedChars = (ecAmnt > unreadChars) ? unreadChars : ecAmnt;
            System.arraycopy
                (
                goodLine,
                goodLIndex,
                destBuff,
                readChars + offset,
                cpedChars
                );
            goodLIndex += cpedChars;
            readChars += cpedChars;
        }
        // Returns -1 only when nothing at all was copied. A partly filled request returns its
        // count.
        if (readChars > 0)
        {
            return readChars;
        }
        else
        { 
            return -1;
        }
    }

    /**
     * Attempts to read line(s) of data from the stream that match the
     * specified expression.
     *
     * @return A String containing the contents of the line, not including any
     *          line-termination characters, or null if the end of the stream
     *          has been reached or no lines match the specified expression
     * @exception  IOException  If an I/O error occurs
     */
    public String readLine() throws IOException
    {
        // contains matches anywhere in the line, not the whole line.
        String line;
        do
        {
            if ((line = getNextLine()) == null)
            {
                return null;
            }
        }
        while (!matcher.contains(line, expression));
        return line;
    }




    /**
     * Return a String containing the next line from the internal buffer,
     * refilling it when necessary.
     */

    public String getNextLine() throws IOException
    {
        // If no data, return null

        StringBuffer line = new StringBuffer();
        // Set by a '\r' that may be the first half of a CR/LF pair.
        boolean foundCr = false;

        while (true)
        {
            // When nextChar is equal to nChars, fill up the
            // buffer with the new data from the file.

            if (nextChar == nChars)
            {
                // The buffer is refilled only once every buffered char is consumed, so no unread
                // data is overwritten.
                refillBuffer();
            }

            // If we are at the end of the stream and the
            // buffer is empty, stop reading.

            if ((nextChar == nChars) && (endOfStream))
            {
                break;
            }
            char Ch = cb[nextChar];
            switch (Ch)
            {
                case '\n' :

                    // Did we encounter LF?  Then this could be the
                    // end of a "LF" or a "CR/LF" combination.

                    nextChar++;
                    if (foundCr)
                    {
                        lastIns = COMBO_BREAK;
                    }
                    else
                    {
                    // If no carriage was found before, a Unix like
                    // line break is assumed.

                        lastIns=NEWLINE_BREAK;
                    }
                    return line.toString();
                case '\r' :
                    // The second '\r' is not consumed. The next call sees it as the first '\r' of
                    // the following line.
                    if (foundCr)
                    {

                    // If a carriage has just been encountered
                    // then we have found a MAC formated file

                        lastIns = RETURN_BREAK;
                        return line.toString();
                    }

                    // We have our first '\r' in this line.
                    // We are just going to continue in
                    // case there is a '\n' after this one.
                    foundCr = true;
                    // The '\r' is never appended to the line text.
                    nextChar++;
                    continue;
            }
            if (foundCr)
            {
                // A lone '\r' ends the line; Ch starts the next one.
                lastIns = RETURN_BREAK;
                return line.toString();
            }
            line.append(Ch);
            nextChar++;
        }

        // A final line without a terminator is still returned. An empty remainder yields null, so
        // a stream ending in a break gives no trailing empty line. lastIns keeps the previous
        // line's value.
        if (line.length() > 0)
        {
            return line.toString();
        }
        else
        {
            return null;
        }

    }

    /**
     * Close the stream.
     */

    public
    void close() throws IOException
    {
        // Only the wrapped reader is closed; buffered chars and goodLine are left as they are.
        in.close();
    }



    /**
     * Return the content of the line is it matches the provided expression,
     * and an empty string if it does note.
     *
     * @param line    A string representing an entire line in a file.
     * @return A String containing either the original line or an empty
     *         string if the line does not match the stored expression.
     */

    private String filterLine(String line)
    {
        if (matcher.contains(line, expression))
        {
            return line;
        }
        else
        {
            return "";
        }
    }


    /**
     * Fill the internal buffer from the reader.  Set the endOfStream
     * flag to true, if the end of the stream has been reached.  Set
     * nextChar and nChars to appropriate values.
     * 
     * @exception  IOException  If an I/O error occurs
     */


    private void refillBuffer() throws IOException
    {
        if (!endOfStream)
        {
            int rBAmnt = in.read(cb, 0, bufAmt);

            // Only -1 ends the stream; pipes and sockets may return
            // fewer chars than asked for.
            if (rBAmnt == -1)
            {
                endOfStream = true;
            }
                
            // nChars is the exclusive end index; nothing read leaves
            // the buffer empty.
            if (rBAmnt == -1)
            {
                // read returns -1 at end of stream, and storing 0 keeps nChars a valid exclusive
                // end index.
                nChars = 0;
            }
            else
            {
                nChars = rBAmnt;
            }
           nextChar = 0;
        }
    }
}
