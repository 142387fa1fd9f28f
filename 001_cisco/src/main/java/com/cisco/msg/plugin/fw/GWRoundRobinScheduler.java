package com.cisco.msg.plugin.fw;

import com.cisco.ics.util.log.trace.WLTraceManager;
import com.cisco.msg.util.Trace;

import java.util.Vector;

/**
 * Round robin implementation of GWConnectScheduler. Each call to schedule()
 * returns the next Gateway_connect in the pool; priority is not considered.
 *
 * @see GWConnectScheduler
 * @see Gateway_connect
 * @see ConnectionPoolEmptyException
 */
final public class GWRoundRobinScheduler implements GWConnectScheduler
{
    public GWRoundRobinScheduler() {}

    /**
     * Returns a reference to the Gatewa_connect object to send messages to.
     *
     * @throws ConnectionPoolEmptyException thrown when the scheduler contains no Gateway_connect objects.
     *
     * @return the Gateway_connect object to send messages to.
     */
    public Gateway_connect schedule() throws ConnectionPoolEmptyException
    {
        // An empty pool, whether never filled or emptied by removeAll, always throws rather than
        // returning null.
        if(_list.isEmpty())
        {
            throw new ConnectionPoolEmptyException("The connection pool was either cleared or was "+
                                                   "never initialized properly");
        }

        // the pool may have shrunk since the last call
        if (_next >= _list.size()) {_next = 0;}
        Gateway_connect gateway = (Gateway_connect)_list.elementAt(_next);
        // The index wraps after the last element. With 3 connections the calls return indexes 0,
        // 1, 2, 0, and so on.
        _next++;
        if (_next == _list.size()) {_next = 0;}

		if(Trace.willTrace(this,WLTraceManager.METHOD_CALL) == true)
			Trace.Trace(this,"schedule", WLTraceManager.METHOD_CALL,
							"The scheduler selected "+ gateway +" to be active next");
        return gateway;
    }


    /**
     * Equivalent to createPool(activePool, null).
     */
    public void createPool(Vector activePool) throws com.cisco.msg.IllegalArgumentException
    {
        createPool(activePool, null);
    }

    /**
     * When creating an object of this type certain resources need to
     * be created and/ore initialized. This method is intended to facilitate this.
     *
     * @param activePool     list of Gateway_connect objects with the highest primary priority.
     * @param standbyPool    ignored by this scheduler. This parameter may be null.
     *
     * @throws com.cisco.msg.IllegalArgumentException thrown when the scheduler already contains elements
     */
    public void createPool(Vector activePool, Vector standbyPool) throws com.cisco.msg.IllegalArgumentException
    {
        // A null pool fails the assertion before the size check.
        Trace.assertTrue(activePool != null,"Parameter may not be null" );

        // A pool can be set only while the scheduler is empty, for example after removeAll.
        if(_list.size() != 0)
        {

            throw new com.cisco.msg.IllegalArgumentException("The scheduler already contains elements");
        }

        // The Vector is kept by reference, so later changes to it by the caller change the pool.
        // Likewise, addToPool and removeFromPool change the caller's Vector.
        _list = activePool;
		if(Trace.willTrace(this,WLTraceManager.METHOD_CALL) == true)
			Trace.Trace(this,"createPool", WLTraceManager.METHOD_CALL,
							"Initialized scheduler with a pool of " + activePool.size() + " connection objects.");
    }


    /**
     * Allows the addition of individual Gateway_connect objects to the pool.
     *
     * @param obj    Gateway_connect to add to the pool
     */
    public void addToPool(Gateway_connect obj)
    {
        // Duplicates are kept, so a connection added twice gets two turns per cycle.
        _list.addElement(obj);
		if(Trace.willTrace(this,WLTraceManager.METHOD_CALL) == true)
			Trace.Trace(this,"addToPool", WLTraceManager.METHOD_CALL,
							"Added to pool: " + obj);
    }


    /**
     * Allows for the removal of a single specified Gateway_connect object from the pool
     *
     * @param obj    Gateway_connect to remove to from the pool
     */
    public boolean removeFromPool(Gateway_connect obj)
    {
		// Traced even when obj is not in the pool. The return value tells whether anything was
		// removed.
		if(Trace.willTrace(this,WLTraceManager.METHOD_CALL) == true)
			Trace.Trace(this,"removeFromPool", WLTraceManager.METHOD_CALL,
							"Removed from pool: " + obj);
        // Removes only the first occurrence. Removing an element before _next shifts the later
        // ones, so the connection after it is skipped once.
        return _list.remove(obj);
    }

    /**
     * Removes all elements from the pool.
     */
    public void removeAll()
    {

		if(Trace.willTrace(this,WLTraceManager.METHOD_CALL) == true)
			Trace.Trace(this,"removeAll", WLTraceManager.METHOD_CALL,"Emptied the pool");
        // schedule() throws ConnectionPoolEmptyException until the pool is filled again.
        _list.clear();
    }


    private Vector _list = new Vector();
    /**
     * Index of the connection schedule() returns next. It is reset to 0 when it reaches or passes
     * the pool size.
     */
    private int _next = 0;

}
