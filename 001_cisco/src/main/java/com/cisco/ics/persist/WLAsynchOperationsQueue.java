package com.cisco.ics.persist;

import com.cisco.ics.util.Trace;

import java.util.Vector;

/**
 * First-in, first-out queue reached through getSingleton. enqueue and pop synchronize on the
 * instance.
 */
class WLAsynchOperationsQueue
{
    private Vector _operations;
    private static WLAsynchOperationsQueue _instance = null;
    private Trace _trace;
    private static Class _class = WLAsynchOperationsQueue.class;

    private WLAsynchOperationsQueue()
    {
	_operations = new Vector();
	_trace = Trace.getSingleton();
    }

    static synchronized WLAsynchOperationsQueue getSingleton()
    {
	if(_instance == null)
	    _instance = new WLAsynchOperationsQueue();
	return _instance;
    }

    /**
     * <code>enqueue</code> adds an entry in a thread-safe manner
     * onto the asynchronous WLAsynchOperationsQueue. The entry is a 
     * <code>Vector</code> whose first element is the WLPersistenceOperation
     * and whose second element is its connection identity.
     * 
     * @param fop a <code>Vector</code> value representing the operation to queue.
     */ 
    synchronized void enqueue(Vector fop)
    {
	final String method = "enqueue";
	_operations.addElement(fop);
	_trace.print(0, 5, _class, method,
		     "Queued up "+(WLPersistenceOperation)fop.elementAt(0));
	// notifyAll wakes every thread blocked in pop, and each one rechecks the size before taking an
	// entry.
	notifyAll();
    }

    /**
     * <code>pop</code> retrieves the oldest non-retrieved entry on the queue,
     * waiting until one is available.
     * 
     * @return the queued <code>Vector</code>, or null if interrupted while waiting.
     */
    synchronized Vector pop()
    {
	final String method = "pop";
	Object op = null;
        try
        {
	    // A loop rather than a single wait, so a thread that wakes to an empty queue waits again.
	    while(_operations.size() == 0)
		wait();
	}
        catch(InterruptedException ie)
        {
            return null;
        }
        // Removing index 0 gives oldest-first order, because addElement appends at the end.
        Vector fop = (Vector)_operations.elementAt(0);
        _operations.removeElementAt(0);
	_trace.print(0, 5, _class, method,
		     "Popped "+(WLPersistenceOperation)fop.elementAt(0));
        return fop;
    }
    
}
