package com.cisco.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * HeterogeneousObjectPool provides a thread safe mechanism for allocating
 * and sharing objects within an object pool.  Internally the pool maintains
 * a hash of objects; each object in the pool must implement the IHeterogeneousPoolObject interface.
 * Each object in the pool is identified by its unique ID which is retrieved with the method getUniqueID()
 * defined in the IHeterogeneousPoolObject interface.  The unique ID for each object must be an integer value.
 * <p>
 * Applications interface with the pool by requesting objects by way of their hash key.
 * The application will obtain a reference to a HeterogeneousPoolObjectWrapper, which holds a reference for
 * an IHeterogenousPoolObject instance together with status of the object in the pool.  When
 * the application is finished with the object it should be put back into the pool for
 * other threads to use.  While an object is in the pool it is marked as available for
 * use by other threads.
 * <p>
 * In the HeterogeneousObjectPool multiple threads should be able to request
 * the same object simultaneously, for this reason all object contained in the
 * object pool should be capable of being shared by multiple threads.
 * While each thread has a reference to an object, referred to as a wrapped object,
 * internally the pool contains a reference to an PoolEntry.  An PoolEntry
 * contains a reference to multiple wrapped objects.  For a thread to use an object
 * that is available for shared use, it must be requested from within the PoolEntry
 * object.  If there are any available objects associated with it, one is returned to the
 * thread.  If no objects are available for use, then the thread gets a null reference
 * back.
 * <p>
 * As part of the HeterogeneousObjectPool class, PoolEntry is stored using a
 * least recently used (LRU) mechanism.  This information
 * maintained with a separate list within the HeterogeneousObjectPool class.
 * When a PoolEntry is added to the hash table, and
 * as well when a thread requests an object from the pool, the PoolEntry is appended
 * to the end of the LRU list.  When the HeterogeneousObjectPool
 * is full, objects are dropped from the pool.  Entries are taken from the
 * front of the LRU list, and an object is dropped from an entry that has objects
 * that are no longer being referenced by any threads.  For every dropped object the
 * IHeterogeneousPoolObject.objectDiscarded() method is
 * called, where clients can perform any
 * necessary logic associated with the discarded entry, such as writing the
 * object's data to a persistent data store.
 */

public class HeterogeneousObjectPool
{

    /**
     * PoolEntry is an adjunct object associated with the HeterogeneousObjectPool.  It encapsulates
     * a vector of HeterogeneousPoolObjectWrapper objects that have
     * a hash key which matches the hash key for the instance of PoolEntry.
     */

    class PoolEntry
    {
        /**
         * referenceCount equals the number of times this entry currently appears in lruList. Every
         * append is paired with incrementReferenceCount, and every removal with
         * decrementReferenceCount. It is not a count of checked-out objects.
         */
        private int referenceCount;
        private Object hashKey;
        private Vector objects;


        /**
        * Initializes a newly created PoolEntry.
        *
        * @param object    an instance of HeterogeneousPoolObjectWrapper.
        * @param key the object key for the object to be added.
        */

        PoolEntry
            (
            HeterogeneousPoolObjectWrapper object,
            Object key
            )
        {
            objects = new Vector();
            objects.addElement(object);
            hashKey = key;
        }


        /**
         * Add an object to the pool entry.
         * @param object an HeterogeneousPoolObjectWrapper instance.
         */

        void addObject(HeterogeneousPoolObjectWrapper object)
        {
            objects.addElement(object);
        }


        /**
        * Accessor method to get the hash key value.
        * @return hashKey returns a hash key identifying a PoolEntry.
        */

        Object getHashKey()
        {
            return hashKey;
        }

        /**
         * Returns the number of objects within the PoolEntry.
         * @return int returns a count of the number of objects within a PoolEntry.
         */

        int getObjectCount()
        {
            return objects.size();
        }

        /**
         * Returns the number of unreferenced objects with the PoolEntry.
         * @return int returns a count of the number of unreferenced objects.
         */

        int getUnreferencedObjectCount()
        {
            // Goes negative when the entry sits in lruList more times than it holds objects. For
            // example, 2 objects with 3 occurrences gives -1, which is what pruneLruList looks
            // for.
            return objects.size() - referenceCount;
        }


        /**
         * Returns the first available HeterogeneousPoolObjectWrapper with the PoolEntry.
         * If no available object exists, then null is returned.  If an object is found that
         * is available then its current status is marked as being UNAVAILABLE for other use
         * by other threads.
         * @return HeterogeneousPoolObjectWrapper  returns an HeterogeneousPoolObjectWrapper
         * instance that is available for use.
         */
        HeterogeneousPoolObjectWrapper getAvailableObject()
        {
            for (int i=0; i<objects.size(); i++)
            {
                // Marking UNAVAILABLE here, under the lock held by requestObject, keeps two
                // threads from getting the same wrapper.
                if (((HeterogeneousPoolObjectWrapper)objects.elementAt(i)).isAvailable())
                {
                    ((HeterogeneousPoolObjectWrapper)objects.elementAt(i)).setStatus(HeterogeneousPoolObjectWrapper.UNAVAILABLE);
                    return (HeterogeneousPoolObjectWrapper)objects.elementAt(i);
                }
            }
            return null;
        }

        /**
         * Removes and returns either the first available HeterogeneousPoolObjectWrapper or,
         * if none is available, the first object of the PoolEntry.  If the PoolEntry
         * holds no objects, a null value is returned.
         * @return HeterogeneousPoolObjectWrapper  returns the HeterogeneousPoolObjectWrapper
         * instance removed from the PoolEntry, or null if the PoolEntry is empty.
         */

        HeterogeneousPoolObjectWrapper getAndRemoveObject()
        {
            // firstUnavailable holds the first object that is not available. It is removed only when
            // no available object exists, so eviction prefers idle objects but can still take one
            // in use.
            HeterogeneousPoolObjectWrapper firstUnavailable = null;
            int firstIndex = -1;
            for (int i=0; i<objects.size(); i++)
            {
                if (((HeterogeneousPoolObjectWrapper)objects.elementAt(i)).isAvailable())
                {
                    HeterogeneousPoolObjectWrapper returnObject =
                        (HeterogeneousPoolObjectWrapper)objects.elementAt(i);
                    objects.removeElementAt(i);
                    return returnObject;
                }
                else
                if (firstUnavailable == null)
                {
                    firstUnavailable = (HeterogeneousPoolObjectWrapper)objects.elementAt(i);
                    firstIndex = i;
                }
            }
            if (firstUnavailable != null)
            {
                objects.removeElementAt(firstIndex);
                return firstUnavailable;
            }
            // if no instances are found, return null
            return null;
        }


        /**
         * Check if an instance of an IHeterogeneousPoolObject, exists within the PoolEntry,
         * comparing the unique ids of the objects.
         * @param obj object to search for within the PoolEntry
         * @return boolean true if an object is found
         */

        boolean hasThisInstance(HeterogeneousPoolObjectWrapper obj)
        {
            for (int i=0; i<objects.size(); i++)
            {
                // Identity is by unique ID, not by reference, so a different wrapper around an
                // object with the same ID counts as present.
                if (((HeterogeneousPoolObjectWrapper)objects.elementAt(i)).getObject().getUniqueID() ==
                    obj.getObject().getUniqueID())
                {
                    return true;
                }
            }
            return false;
        }

        /**
         * Increments the total count of threads using the PoolEntry.  Note this is
         * different from the count of active objects associated with this PoolEntry.
         */
        void incrementReferenceCount()
        {
            referenceCount++;
        }


        /**
         * Decrements the total count of threads using the PoolEntry.  Note this is
         * different from the count of active objects associated with this PoolEntry.
         */
        void decrementReferenceCount()
        {
            referenceCount--;
        }


        /**
         * Marks every object within the PoolEntry that has the same unique id as
         * the given object as AVAILABLE.  The newStatus value is not used.
         * @param updateObject reference to HeterogeneousPoolObjectWrapper to be updated
         * @param newStatus the new status value
         */

        void updateStatus
            (
            HeterogeneousPoolObjectWrapper updateObject,
            int newStatus
            )
        {
            for (int i=0; i<objects.size(); i++)
            {
                HeterogeneousPoolObjectWrapper tempObj =
                    ((HeterogeneousPoolObjectWrapper)objects.elementAt(i));

                // Every wrapper sharing the ID is freed, not just the one passed in.
                if (tempObj.getObject().getUniqueID() ==updateObject.getObject().getUniqueID())
                {
                    // set the state for all entries with the same uniqueid

                    tempObj.setStatus(HeterogeneousPoolObjectWrapper.AVAILABLE);
                }
            }
        }
    }

    /**
     * activeEntries counts objects across all entries, not keys. maxPoolEntries caps it in
     * releaseObject and caps the length of lruList in pruneLruList.
     */
    private int maxPoolEntries;
    private int poolPolicy;
    private Vector lruList;
    private Hashtable poolRefs;
    private int activeEntries;

    /**
    * Creates a HeterogeneousObjectPool with a specified size;
    * Once the pool size is exceeded, objects within the pool will be
    * removed according to a least recently used procedure.
    *
    * @param newMax specifies the number of entries within the pool.
    */

    public HeterogeneousObjectPool(int newMax)
    {
        this.maxPoolEntries = newMax;
        // These are only initial capacities; both collections can grow past maxPoolEntries.
        lruList = new Vector(this.maxPoolEntries);
        poolRefs = new Hashtable(this.maxPoolEntries);
    }

    /**
    * Returns a string containing data describing all the objects in the pool.
    *
    * @return String  returns a string containing the contents of the hash data
    */
    public String toString()
    {
        String retVal="";
        Enumeration poolKeys = poolRefs.keys();
        while (poolKeys.hasMoreElements())
        {
            Object key = poolKeys.nextElement();
            // Hashtable key order is unspecified, so the output order varies.
            PoolEntry entry = (PoolEntry)poolRefs.get(key);

            retVal = retVal + "[" +
                key.toString() + ":" +
                entry.getObjectCount() + ":" +
                entry.getUnreferencedObjectCount() +

                "]";
        }

        synchronized (poolRefs)
        {
            retVal = retVal + "\nLruList length:" + lruList.size();

            for (int i=0; i<lruList.size(); i++)
            {
                PoolEntry tpe = (PoolEntry)lruList.elementAt(i);
                retVal = retVal + "[" + tpe.getHashKey() + "]";
            }
        }
        return retVal;
    }


    /**
    * Method to obtain an available object for the specified hash key from the pool.
    * This method is thread safe and uses a synchronized block which will lock out
    * all other threads.
    * @return returns an HeterogeneousPoolObjectWrapper, or null
    * if no available object exists.
    */

    public HeterogeneousPoolObjectWrapper requestObject(Object hashKey)
    {
        HeterogeneousPoolObjectWrapper returnObj = null;

        // Entry and list state is changed only while holding the poolRefs monitor.
        synchronized (poolRefs)
        {
            // check to see if a PoolEntry exists.
            // If it doesn't we return null, otherwise we
            // check out an HeterogeneousPoolObjectWrapper

            PoolEntry pe = (PoolEntry)poolRefs.get(hashKey);
            if (pe != null)
            {
                returnObj = pe.getAvailableObject();
                if (returnObj != null)
                {
                    pe.incrementReferenceCount();
                    // Appending again marks the entry as most recently used. Older occurrences
                    // stay in the list until pruned or evicted.
                    lruList.addElement(pe);
                    pruneLruList();
                }
            }
        }

        return returnObj;
    }


    private void pruneLruList()
    {
        // while the LRU list is larger than the pool size, remove
        // entries that have more references than objects from it,
        // otherwise leave them alone.

        int lruListSize = lruList.size();
        int elementIndex=0;
        // elementIndex advances only when nothing was removed, because a removal shifts the next
        // element into the same index. Pruning stops as soon as the list is back within
        // maxPoolEntries.
        while (elementIndex < lruListSize)
        {
            if (lruListSize > maxPoolEntries)
            {
                PoolEntry pe = (PoolEntry)lruList.elementAt(elementIndex);
                if (pe.getUnreferencedObjectCount() < 0)
                {
                    // Removes one surplus occurrence and lowers referenceCount to match.
                    lruList.removeElementAt(elementIndex);
                    pe.decrementReferenceCount();
                    lruListSize--;
                }
                else
                {
                    elementIndex++;
                }
            }
            else
            {
                return;
            }
        }
    }


    /**
     * Adjusts the size of the HeterogeneousObjectPool.
     *
     * @param newMaxSize new size of the HeterogeneousObjectPool as int.
     */

    public void setMaxPoolEntries(int newMaxSize)
    {
        // No eviction happens here. A smaller limit is enforced on the next releaseObject that
        // adds an object.
        this.maxPoolEntries = newMaxSize;
    }


    /**
     * Method for returning objects into the pool.  Once an object
     * is added to the HeterogeneousObjectPool, it is available for use
     * with other threads to call requestObject.  If adding an
     * object to the pool increases the size of the pool beyond its maximum, the least recently
     * used items are discarded until the pool is within its size.
     *
     * @param obj reference to an HeterogeneousPoolObjectWrapper
     * that was requested by a previous call to requestObject(...).
     */

    public void releaseObject
        (
        HeterogeneousPoolObjectWrapper obj
        )
    {
        // Disposed wrappers are ignored entirely and never re-enter the pool.
        if (obj.getStatus() != obj.DISPOSED) {
            Vector itemsToDrop = null;
            // The key comes from the wrapped object, so it must match the key used with
            // requestObject.
            Object hashKey = obj.getObject().getHashKey();
            synchronized (poolRefs)
            {
                PoolEntry cEntry =
                    (PoolEntry)poolRefs.get(hashKey);
                if ((cEntry != null) && (cEntry.hasThisInstance(obj)))
                {
                    // A known ID is only marked available; the counts and the LRU list are
                    // unchanged.
                    cEntry.updateStatus
                        (
                        obj,
                        HeterogeneousPoolObjectWrapper.AVAILABLE
                        );
                }
                else
                {
                    obj.setStatus(HeterogeneousPoolObjectWrapper.AVAILABLE);
                    if (cEntry == null)
                    {
                        cEntry = new PoolEntry(obj, hashKey);
                        poolRefs.put(hashKey, cEntry);
                    }
                    else
                    {
                        cEntry.addObject(obj);
                    }
                    lruList.addElement(cEntry);
                    cEntry.incrementReferenceCount();
                    // Only a newly added object raises activeEntries.
                    activeEntries++;
                }
                if (activeEntries > maxPoolEntries)
                { 
                    itemsToDrop = new Vector();
                    while (activeEntries > maxPoolEntries)
                    {
                        // the first item in the list is the least recently accessed
                        // get this object, removing it as we go
                        cEntry = (PoolEntry)lruList.elementAt(0);
                        lruList.removeElementAt(0);
                        cEntry.decrementReferenceCount();
                        if (cEntry.getUnreferencedObjectCount() > 0)
                        {
                            itemsToDrop.addElement(cEntry.getAndRemoveObject());
                            if (cEntry.getObjectCount() == 0)
                            {
                                // Emptied entries leave the hash, so requestObject then returns
                                // null for that key.
                                poolRefs.remove(cEntry.getHashKey());
                            }
                            activeEntries--;
                        }
                    }
                }
            }
            // objectDiscarded runs after the lock is released, so client callbacks do not block
            // other pool users.
            if (itemsToDrop != null)
            {
                if (itemsToDrop.size() > 0)
                {
                    for (int i=0; i< itemsToDrop.size(); i++)
                    {
                        ((HeterogeneousPoolObjectWrapper)itemsToDrop.elementAt(i)).getObject().
                            objectDiscarded();
                    }
                }
            }
        }
    }
}
