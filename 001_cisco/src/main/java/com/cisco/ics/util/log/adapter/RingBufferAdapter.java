package com.cisco.ics.util.log.adapter;

import com.cisco.ics.util.log.LogOutputFailureException;
import com.cisco.ics.util.log.WLLogMessage;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class RingBufferAdapter extends LogOutputAdapter
{

    private int ringBufferSize = 1000;        //Default value for ringBufferSize
    private int messageCount = 0;           //keeps track of the number of messages
                                            //in the buffer at any given instance
    private int first = 0;                  // Pointer to the first message (log message stored)
    private int last = -1;                  // Pointer to the last message (log message stored)
    /**
     * The array length always equals ringBufferSize. messageCount slots starting at first,
     * wrapping around, hold messages from oldest to newest, and last is the newest.
     */
    private WLLogMessage[] ringBuffer = new WLLogMessage[ringBufferSize]; // size can be set with the bufferSize property.



    /**
     * When the buffer is full, the slot at first holds the oldest message and is overwritten.
     * Example with size 3, full and first 1: slot 1 is written and first becomes 2.
     */
    protected synchronized void logImplementation(WLLogMessage wlLogMessage)
        throws LogOutputFailureException
    {
        //if buffer is full overwrite the oldest message and advance first
        if (messageCount == ringBufferSize)
        {
            last = first++;
            ringBuffer[last] = wlLogMessage;
            
            if (first == ringBufferSize) //because the numbering starts from 0
                first = 0;
        }
        else
        {
            // Until the buffer is full, first stays 0 and last equals messageCount-1, so ++last
            // stays within the array.
            ringBuffer[++last] = wlLogMessage;
            messageCount++;
        }
    }
    
    
    protected synchronized void logChainedImplementation(WLLogMessage wlLogMessage)
        throws LogOutputFailureException
    {
      
        // Each message is stored here before it is forwarded. When no chained adapter is set, it
        // goes to stderr instead.
        logImplementation(wlLogMessage);
        
        // pass the message on, or else write it out to the console
        if (_chainedAdapter != null)
            _chainedAdapter.log(wlLogMessage);
        else
            System.err.println(wlLogMessage.toString());
    }
    
    public  void setProperties(Properties prop) throws Exception
    {
        super.setProperties(prop);        
                
        Enumeration keys = prop.keys();
        String key;
        String bufferSizeProp=null;
        
        while( keys.hasMoreElements() )
        {      
            key = (String) keys.nextElement();
            // Matched without regard to case. A non-integer or a value below 1 raises
            // InstantiationException after the base properties have already been applied.
            if( key.equalsIgnoreCase("bufferSize"))
            {
                bufferSizeProp = prop.getProperty(key);
            }
        }
        
        if(bufferSizeProp != null)
        {
            int bufferSizeProperty = 0;
            try
            {
                bufferSizeProperty = Integer.parseInt(bufferSizeProp);
            }
            catch(NumberFormatException e)
            {
                throw new InstantiationException();
            }
            
            if (bufferSizeProperty < 1)
            {
                throw new InstantiationException();
            }
            
            setBufferSize(bufferSizeProperty);
        }
      
    }
    public synchronized void setBufferSize(int _bufferSize) 
    {
        WLLogMessage[] tempArr;
        int temp = 0;           // temp used to index the array elements from the first message

        if (_bufferSize == ringBufferSize)
            return;
        
        if (_bufferSize < 1)
            _bufferSize = 1;
       
        //Create a temporary Array of the input buffer size
        tempArr = new WLLogMessage[_bufferSize];
        

        // On a shrink the newest messages are kept. Example with size 5, first 2 and 5 messages,
        // resized to 3: first becomes (2+2)%5 = 4, and slots 4, 0 and 1 are copied.
        if (messageCount > _bufferSize)
        {
            //bump the first pointer appropriately (delta = messageCount - _bufferSize)
            first = ( first + (messageCount - _bufferSize) ) % ringBufferSize;
            messageCount = _bufferSize;
        }

        //now copy the message from the real array to the temporary array
        temp = first;

        // Messages are copied oldest first into index 0 upward, which is why first is reset to 0
        // below.
        for (int i=0; i < messageCount; i++)
        {
                tempArr[i] = ringBuffer[temp];
                temp++;

                //wrap around at the end of the buffer
                if (temp == ringBufferSize)
                    temp = 0;
        }

        //make the ringbuffer point to the temp array
        ringBuffer = tempArr;
        ringBufferSize = _bufferSize;

        //make first point to the beginning of the real array
        first = 0;
        //last points to the last message in the array i.e.
        last = messageCount-1;
    }
        

    public synchronized int getBufferSize()
    {
        return ringBufferSize;
    }

    public synchronized WLLogMessage[] getLogMessages()
    {
        // Returns a new array in oldest-first order. The message objects themselves are shared,
        // not copied.
        WLLogMessage[] logMessagesCopy = new WLLogMessage[messageCount];
        int temp = first;
        
        for(int i=0; i < messageCount; i++)
        {
            logMessagesCopy[i] = ringBuffer[temp];
            temp++;
            
            //wrap around at the end of the buffer
            if(temp == ringBufferSize)
                temp = 0;
        }
        
        return logMessagesCopy;
    }
    
    
    public synchronized Vector getLogMessagesAsVector()
    {
        Vector logVector = new Vector();
        int temp = first;
        
        for(int i=0; i < messageCount; i++)
        {
            logVector.addElement(ringBuffer[temp]);
            temp++;
            
            //wrap around at the end of the buffer
            if(temp == ringBufferSize)
                temp = 0;
        }
        
        return logVector;
    }
    
    public synchronized void clearLogMessages()
    {
        //get rid of all the messages in the buffer
        for(int i=0; i<ringBufferSize; i++)
            ringBuffer[i] = null;
        
        // The buffer size is kept. Only the contents and the pointers are reset.
        messageCount = 0;
        first=0;
        last= -1;
    }    
}
