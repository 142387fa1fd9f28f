package com.cisco.ics.persist;

import com.cisco.ics.util.Trace;

import java.util.Vector;

/**
 * Worker that takes entries off a WLAsynchOperationsQueue and runs each one on this single handler
 * instance.
 */
public class WLAsynchExecutor extends WLPersistenceHandlerImpl implements Runnable
{
    WLAsynchOperationsQueue _queue;
    Trace _trace;
    public WLAsynchExecutor(WLAsynchOperationsQueue queue)
    {
	super();
	_queue = queue;
	_trace = Trace.getSingleton();
    }

    /**
     * <code>run</code> implements the Runnable Interface
     * <p>
     * This method runs an infinite loop popping the queue and executing
     * the operation retrieved from the queue. It uses the <code>execute</code>
     * method to perform the operation specified in the persistence queue. If the call
     * to <code>execute</code> throws an exception, it is caught in this method and
     * traced, but not re-thrown.
     */
    public void run()
    {
	Class cachedClass = WLAsynchExecutor.class;
	final String method = "run";
	// loop forever, executing each queued operation
	while(true){
	    // Blocks until an entry is queued. Element 0 is the operation and element 1 is its
	    // connection identity, in the layout enqueue expects.
	    Vector vop = _queue.pop();
	    if (vop == null) {
		continue;
	    }
	    WLPersistenceOperation op = (WLPersistenceOperation)vop.elementAt(0);
	    WLPersistenceConnectionIdentity id = (WLPersistenceConnectionIdentity)vop.elementAt(1);
	    _trace.print(0, 5, cachedClass, method,
			 "Got Operation"+op+" from Asynchronous queue");
	    _trace.print(0, 8, cachedClass, method,
			 "Got connection Identity"+id+"to go with");
	    // A failure is traced at level 2 and the loop moves on to the next entry. The failed
	    // operation is not retried.
	    try {
		// The connection type and identity are set before every execute because this one handler
		// serves every queued entry, and each entry has its own identity.
		setConnectionType("async");
		setCurrentPersistenceIdentity(id);
		execute(op);
	    }
	    catch (WLHandlerIsStillActiveException haex ) {
		_trace.print(0, 2, cachedClass, method, 
			     "Attempted to set invalid Persistence Connection Identity "+id);
	    }
	    catch (WLInvalidArgumentException invaex ) {
		_trace.print(0, 2, cachedClass, method, 
			     "Persistence Connection Identity is null");
	    }
	    catch (WLPersistenceHelperException perhex ) {
		_trace.print(0, 2, cachedClass, method, 
			     "ERROR executing handler: "+perhex.getMessage());
	    }
	    catch (WLHelperCannotBeCreatedException helpcex ) {
		_trace.print(0, 2, cachedClass, method, 
			     "ERROR executing handler: "+helpcex.getMessage());
	    }
	    catch (WLHandlerInWrongModeException hainwmex ) {
		_trace.print(0, 2, cachedClass, method, 
			     "ERROR executing handler: "+hainwmex.getMessage());
	    }
	    catch (WLMissingParameterException mpex ) {
		_trace.print(0, 2, cachedClass, method, 
			     "ERROR executing handler: "+mpex.getMessage());
	    }
	    catch (WLPersistenceException perex ) {
		_trace.print(0, 2, cachedClass, method, 
			     "ERROR executing handler: "+perex.getMessage());
	    }

	}
    }

    /**
     * <code>execute</code> traces the operation being executed and then delegates
     * to the inherited <code>realExecute</code> method.
     *
     * @param operation A <code>WLPersistenceOperation</code> value  
     * @return A <code>WLPersistenceResult</code> value
     * @exception WLPersistenceException if an error occurs
     * @exception WLPersistenceHelperException if an error occurs
     * @exception WLHelperCannotBeCreatedException if an error occurs
     * @exception WLHandlerInWrongModeException if an error occurs
     * @exception WLMissingParameterException if an error occurs
     */
    public WLPersistenceResult execute(WLPersistenceOperation operation) 
	throws WLPersistenceException, WLPersistenceHelperException, 
	       WLHelperCannotBeCreatedException, WLHandlerInWrongModeException, 
	       WLMissingParameterException
    {
	Class cachedClass = WLAsynchExecutor.class;
	_trace.print(0, 5, cachedClass, "execute", "Executing "+operation);
	return super.realExecute(operation);
    }

}
