package com.cisco.ics.util.log.adapter;

import com.cisco.ics.util.log.LogOutputFailureException;
import com.cisco.ics.util.log.WLLogMessage;
import com.cisco.ics.util.log.error.WLErrorMessage;

import java.util.Hashtable;
import java.util.Properties;

/**
 * Keeps a set of log messages in memory. When a message of a configurable
 * severity or above is received, the message is flushed to the chained
 * adapter. The default implementation prints the messages to stderr if
 * no chained adapter is configured.
 *
 * Configuration properties:
 * <dl>
 *  <dt>snapshotCount <dd>An integer, the maximum number of messages to be
 *	held in memory.
 *  <dt>severityTrigger <dd>The lowest severity of message which will result in
 *	the snapshot being flushed.
 * </dl>
 *
 * <p>This class is threadsafe. Log messages may be sent to the snapshot
 * in any order, and in any thread.
 * <p>This class is MT-Hot.
 */
public class SnapshotAdapter extends LogOutputAdapter {
    /** The depth of the ring buffer */
    protected int		_ringBufferDepth = 100;
    /** The number of message which have been sent to the ring buffer */
    protected int		_messageCount = 0;
    /** The index of the last message to be flushed */
    protected int		_lastFlushedMessage = -1;
    /** The minimum severity of any message which triggers a snapshot flush */
    protected WLErrorMessage.Severity _severityTrigger = 
    					WLErrorMessage.FATAL;
    /* Used for the instanceof check in logImplementation() */
    protected Class		_WLErrorMessageClass = 
    					(new WLErrorMessage()).getClass();
    /** The ringbuffer itself */
    protected WLLogMessage[]	_messageRingBuffer = 
    					new WLLogMessage[ _ringBufferDepth ];
    
    /**
     * Adds a message as is the next message in the snapshot. If the severity
     * of the message (if it is a WLErrorMessage) exceeds the severity trigger,
     * it flushes.
     *
     * This method can be slow, especially when an flush operation is necessary.
     * It is MT-Hot.
     *
     * @param message The message to be logged
     * @exception LogOutputFailureException Upon some sort of failure
     */
    protected void logImplementation( WLLogMessage message )
    							throws LogOutputFailureException {
	try {
	    // Message number n always lives in slot n % _ringBufferDepth. With a depth of 0 this
	    // throws ArithmeticException, which is reported as LogOutputFailureException.
	    _messageRingBuffer[ _messageCount % _ringBufferDepth ] = message;
	    ++_messageCount;
	} catch( Exception e ) {
	    throw new LogOutputFailureException();
	}
        // Only WLErrorMessages at least as severe as the trigger (FATAL is level 0, so a level at or
        // below the trigger's) cause a flush. Other messages are just stored.
        if(_WLErrorMessageClass.isInstance(message) &&
           ((WLErrorMessage) message).getSeverity().getLevel() <= 
           _severityTrigger.getLevel() ) {
            flushSnapshot();
    	}
    }
    
    /**
     * Chained messages are added to the snapshot like any other logged
     * message.
     *
     * @param msg WLLogMessage to be added to the snapshot
     * @exception LogOutputFailureException Upon some sort of failure
     */
    protected void logChainedImplementation(WLLogMessage msg)
						throws LogOutputFailureException {
	// Chained messages share the ring buffer and the flush trigger with direct ones.
	logImplementation( msg );
    }

    public void setProperties(Hashtable propertyHash)
					throws Exception {
	super.setProperties(propertyHash);
	
	String temp;
	try {
	    // A severityTrigger that is not a Severity, or a snapshotCount that is not a String, ends
	    // up as a plain Exception.
	    WLErrorMessage.Severity trigger = (WLErrorMessage.Severity) 
				propertyHash.get("severityTrigger");
	    // keep the default trigger when none is configured
	    if( trigger != null ) {
	        _severityTrigger = trigger;
	    }
	    temp = (String) propertyHash.get("snapshotCount");
	} catch( ClassCastException ce ) {
	    throw new Exception();
	}

	// Without snapshotCount the current depth is kept. A non-numeric or negative count raises
	// InstantiationException.
	if( temp != null ) {
	    int iSnapshotCount;
	    try {
	        iSnapshotCount = Integer.parseInt(temp);
	    } catch( NumberFormatException ne ) {
	        throw new InstantiationException();
	    }
	    if( iSnapshotCount < 0 ) {
	        throw new InstantiationException();
	    }
	    setSnapshotCount( iSnapshotCount );
	}
    }

    /** The configuration file form: severityTrigger is a severity name, e.g. ERROR. */
    public void setProperties(Properties prop) throws Exception {
	super.setProperties(prop);
	Hashtable propertyHash = new Hashtable(prop);
	if( prop.getProperty("severityTrigger") != null )
	    propertyHash.put("severityTrigger", new WLErrorMessage.Severity(prop.getProperty("severityTrigger")));
	setProperties(propertyHash);
    }
    
    /**
     * Sets the number of messages which are kept in the snapshot. Often,
     * this is less expensive than flushing the snapshot and changing the
     * depth before more messages are added.
     *
     * @param newDepth The depth of the new snapshot to be kept
     * @return The depth of the actual snapshot created
     */
    public synchronized int setSnapshotCount( int newDepth ) {
	// Negative depths become 0. A depth of 0 makes every later logImplementation call fail.
	if( newDepth < 0 )
	    newDepth = 0;
	int			newRingBufferDepth = newDepth;
	WLLogMessage[]		newMessageRingBuffer = 
	    				new WLLogMessage[ newRingBufferDepth ];
	
	// copy as many messages as fit into the new ring buffer, depending on
	// whether it is smaller than the old one or not
	if( newDepth < _ringBufferDepth ) {
	    // Slots are mapped by message number, so message n stays at n % depth in the new buffer.
	    // Example: count 250, old depth 100, new depth 10: for i 0..9, new slot (249 - i) % 10
	    // receives old slot (249 - i) % 100.
	    for( int i = 0; i < newRingBufferDepth; ++i ) {
	        newMessageRingBuffer[ 
		    (_messageCount - 1 - i + newRingBufferDepth) 
			% newRingBufferDepth ] = 
		    _messageRingBuffer[ (_messageCount - 1 - i + _ringBufferDepth) 
						    % _ringBufferDepth ];
	    }
	} else {
	    // When growing, every old slot is copied and the extra slots stay null.
	    for( int i = 0; i < _ringBufferDepth; ++i ) {
	        newMessageRingBuffer[ 
		    (_messageCount - 1 - i + newRingBufferDepth) 
			% newRingBufferDepth ] = 
		    _messageRingBuffer[ (_messageCount - 1 - i + _ringBufferDepth) 
						    % _ringBufferDepth ];
	    }
	    // messages no longer held in the buffer can not be flushed any more
	    _lastFlushedMessage = Math.max( _lastFlushedMessage,
	    				_messageCount - 1 - _ringBufferDepth );
	}
	
	// change the reference
	_ringBufferDepth = newRingBufferDepth;
	_messageRingBuffer = newMessageRingBuffer;
	return newRingBufferDepth;
    }

    /**
     * Gets the number of messages which are kept in the snapshot.
     *
     * @return The depth of the new snapshot being kept
     */
    public synchronized int getSnapshotCount() {
	return _ringBufferDepth;
    }    
    
    /**
     * Flushes the not yet flushed contents of the snapshot, in chronological
     * order, to the chained adapter, or to std err if there is none.
     *
     * @exception LogOutputFailureException Upon some sort of failure
     */
    synchronized public void flushSnapshot()
    						throws LogOutputFailureException {	
	// If every unflushed message is still in the buffer, they are sent from the oldest unflushed
	// one onward. Otherwise older ones were overwritten and the whole buffer is sent oldest first.
	// Example: depth 100, nothing flushed, count 150: messages 50..149 are sent.
	if( (_messageCount - 1 - _lastFlushedMessage) < _ringBufferDepth ) {
	    for( int i = _lastFlushedMessage + 1; i < _messageCount; i++ ) {
		if( _chainedAdapter != null ) {
		    _chainedAdapter.log( 
			_messageRingBuffer[ i % _ringBufferDepth ] );
		} else {
		    System.err.println( 
			 _messageRingBuffer[ i % _ringBufferDepth ].toString());
		}
	    }
	} else {
	    for( int i = _ringBufferDepth - 1; i >= 0; --i ) {
		if( _chainedAdapter != null ) {
		    _chainedAdapter.log(
			_messageRingBuffer[ (_messageCount - 1 - i + _ringBufferDepth)  % _ringBufferDepth ] );
		} else {
		    System.err.println( 
			_messageRingBuffer[ (_messageCount - 1 - i + _ringBufferDepth)  % _ringBufferDepth ].toString());
		}
	    }
	}
	// reset indices
	_lastFlushedMessage = 
	    _messageCount - 1;
    }
}
