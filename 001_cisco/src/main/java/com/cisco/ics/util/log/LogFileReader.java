package com.cisco.ics.util.log;

import com.cisco.ics.util.log.error.WLErrorMessage;
import com.cisco.ics.util.log.trace.WLTraceMessage;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Log File Reader, implementation of the Enumeration
 */
public class LogFileReader implements Enumeration
{

    /**
     * The reader is consumed entirely by the constructor and is not closed here.
     */
    private final BufferedReader _inputReader;

    protected Vector _messageVector = new Vector();
    /**
     * Cursor over _messageVector; reset() replaces it, so iteration can be restarted after
     * parsing.
     */
    protected Enumeration _messageEnum;
    
    /**
     * Read once per class load and used to rejoin the lines of multi-line messages.
     */
    private static String _newline = null;
    
    static 
    {
        try
        {
            _newline = System.getProperty("line.separator", "\n");
        }
        catch (SecurityException se)
        {
            // just use '\n' if we don't have the security to use the
            // property
            _newline = "\n";
        }
    }


    /**
     * Log File Reader constructor. Reads the log messages on construction.
     * 
     * @throws com.cisco.ics.util.log.LogFileParseException
     */
    public LogFileReader(BufferedReader inputReader) throws LogFileParseException
    {
        _inputReader = inputReader;
        parse();
    }


    /**
     * parse the buffered reader input and construct the enumeration of message
     * objects
     * 
     * @throws com.cisco.ics.util.log.LogFileParseException
     */
    protected void parse() throws LogFileParseException
    {
        String line = null;
        WLLogMessage message = null;
        int messType = -1;
        StringBuffer messageBuf = new StringBuffer();
        try
        {
            line = _inputReader.readLine(); // read the next line of char
            // The first line must be a header; empty input or input starting with a continuation
            // line throws before anything is stored.
            if (line == null || !isNewMessage(line))
            {
                // The header line must be the first line
                throw new LogFileParseException();
            }
            messType = getMessageType(line);
            messageBuf.append(line);
            while( (line = _inputReader.readLine()) != null)
            {
                // iterate through the message buffer as we read lines
                if (!isNewMessage(line))
                {
                    // The separator goes before the continuation line, so a message in progress
                    // never ends with a separator.
                    messageBuf.append(_newline + line);
                    continue;
                }
                else
                {
                    // new header, so complete the current message, if any,
                    // and move on to the new one
                    messageBuf.append(_newline);
                    // Every message closed by a following header ends with one separator; the last
                    // message in the input does not, see below.
                    message = createMessage(messType, messageBuf);
                    _messageVector.addElement(message);
                    messType = getMessageType(line);
                    // The new buffer starts with the header line itself, so each message text
                    // begins with its header.
                    messageBuf = new StringBuffer(line);
                }
            }
        }
        catch (IOException ioe)
        {
            // Parsing is all or nothing: the constructor throws and any messages collected so far
            // are discarded.
            throw new LogFileParseException();
        }
        // once we reach the end of the file, construct the last message
        message = createMessage(messType, messageBuf);
        // The final message gets no trailing separator, unlike the earlier ones.
        _messageVector.addElement(message);

        reset(); // load the fields vector into the enumeration

        return;
    } // parse ()


    /**
     * Rewinds the enumeration to the first element of the vector
     */
    public void reset()
    {
        _messageEnum = _messageVector.elements();
        return;
    }


    /**
     * Tests if this enumeration contains more elements
     * 
     * @return true if and only if this enumeration object contains at least one
     * more element to provide; false otherwise
     */
    public boolean hasMoreElements()
    {
        return _messageEnum.hasMoreElements();
    }


    /**
     * Returns the next element of this enumeration if this enumeration object
     * has at least one more element to provide.
     * 
     * @return The next element of this enumeration
     */
    public Object nextElement()
    {
        return _messageEnum.nextElement();
    }


    /**
     * Create subclass of WLLogMessage using the specified type and StringBuffer
     * buffer (0 = error, 1 = trace, 2 = comment)
     */
    private WLLogMessage createMessage(int type, StringBuffer messageBuf)
    {
        WLLogMessage messageOut = null;

        // Codes match getMessageType. It only returns 0, 1 or 2, so the null default is not
        // reached from parse().
        switch (type)
        {
        case WLLogMessage.ERROR_TYPE:
            messageOut = new WLErrorMessage(messageBuf.toString());
            break;
        case WLLogMessage.TRACE_TYPE:
            messageOut = new WLTraceMessage(messageBuf.toString());
            break;
        case WLLogMessage.COMMENT_TYPE:
            messageOut = new WLCommentMessage(messageBuf.toString());
            break;
        default:
            messageOut = null;
            break;
        }
        return messageOut;

    } // createMessage()


    private int getMessageType(String line)
        throws LogFileParseException
    {
        int messageType = -1;

        // Tokens are split on single spaces only, so a tab-joined "ERROR" is not matched. The
        // first keyword token wins, e.g. "x TRACE ERROR" is a trace.
        StringTokenizer stringTok = new StringTokenizer(line, " ");
        String token = null;

        while (stringTok.hasMoreTokens())
        {
            token = stringTok.nextToken();
            if (token.equals("ERROR"))
            {
                messageType = WLLogMessage.ERROR_TYPE;
                break;
            }
            if (token.equals("TRACE"))
            {
                messageType = WLLogMessage.TRACE_TYPE;
                break;
            }
            if (token.equals("COM"))
            {
                messageType = WLLogMessage.COMMENT_TYPE;
                break;
            }
        }
        if (messageType == -1)
        {
            throw new LogFileParseException();
        }
        return messageType;
    }


    /**
     * Keep the keyword list in step with getMessageType. Every line accepted here then gets a
     * type, so getMessageType never throws from parse(). Matching is case-sensitive and on whole
     * tokens.
     */
    private boolean isNewMessage(String line)
    {
        StringTokenizer stringTok = new StringTokenizer(line, " ");
        String token = null;

        while (stringTok.hasMoreTokens())
        {
            token = stringTok.nextToken();
            if (token.equals("ERROR") || token.equals("TRACE") || token.equals("COM"))
            {
                return true;
            }
        }
        return false;
    } // isNewMessage()

}
