package com.cisco.msg.plugin.fw;

import java.util.Vector;

/**
 * This interface us responsible for returning Gateway_connect object deemed
 * "the current one to submit messages to".
 *
 * By incorporating this interface and implementing it in the scheduling routine
 * that is most apporpriate, a few different scheduling algorithms can be given
 * to the Gateway_connect object that manages it.
 *
 * It is assumed that all scheduling interfaces may use a priority mechanism. 
 * Priority is simply a designation that one Gateway_connect should be used over
 * the other.
 *
 * @see GWRoundRobinScheduler
 * @see Gateway_connect
 * @see ConnectionPoolEmptyException
 */


public interface GWConnectScheduler
{
    /** Max priority **/
    public static final int PRIORITY_MAX = 4;
    /** Highest secondary priority **/
    public static final int PRIORITY_HIGH = 3;
    /** Average secondary priority **/
    public static final int PRIORITY_AVG = 2;
    /** Low secondary priority **/
    public static final int PRIORITY_LOW = 1;
    /** Lowest secondary priority **/
    public static final int PRIORITY_MIN = 0;

    /**
     * Returns a reference to the Gatewa_connect object to send messages to.
     *
     * @throws ConnectionPoolEmptyException thrown when the scheduler contains no Gateway_connect objects.
     *
     * @return the Gateway_connect object to send messages to.
     */
    public abstract Gateway_connect schedule() throws ConnectionPoolEmptyException;


    /**
     * When creating an object of this type certain resources need to
     * be created and/ore initialized. This method is intended to facilitate this.
     *
     * @param activePool     list of Gateway_connect objects with the highest primary priority.
     * @param standbyPool    list of Gateway_connect objects with the second highest primary priority. This parameter may be null.
     *
     * @throws com.cisco.msg.IllegalArgumentException thrown when the pool cannot be accepted, e.g. the scheduler has already been 'initialized'
     */
    public abstract void createPool(Vector activePool) throws com.cisco.msg.IllegalArgumentException;

    /**
     * Same as createPool(Vector) plus a standby pool, which may be null. GWRoundRobinScheduler
     * ignores the standby pool.
     */
    public abstract void createPool(Vector activePool, Vector standbyPool)  throws com.cisco.msg.IllegalArgumentException;


    /**
     * Allows the addition of individual Gateway_connect objects to the pool.
     *
     * @param obj    Gateway_connect to add to the pool
     */
    public abstract void addToPool(Gateway_connect obj);


    /**
     * Allows for the removal of a single specified Gateway_connect object from the pool
     *
     * @param obj    Gateway_connect to remove to from the pool
     */
    public abstract boolean removeFromPool(Gateway_connect obj);

    /**
     * Removes all elements from the pool.
     */
    public abstract void removeAll();

}
