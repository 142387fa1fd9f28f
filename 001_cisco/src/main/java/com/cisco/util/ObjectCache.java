package com.cisco.util;

import java.util.Hashtable;
import java.util.Vector;

/**
 * ObjectCache provides a thread safe mechanism for caching objects
 * in order to maximize system performance.  Internally the cache maintains
 * a hash of ICacheObjects to specific cache entries.
 * In an ObjectCache multiple threads will be able to reference
 * the same object simultaneously, for this reason all object contained in the
 * ObjectCache should be capable of being shared by multiple threads.
 * While each thread has a reference to an object the cache contains
 * a reference to an CacheEntry.  An CacheEntry
 * stores the unique data associated with the object
 * such as the unique key and a reference count.  The CacheEntry is
 * stored in an LRU (Least Recently Used basis).  For this reason each
 * thread that obtains a reference to an object within the ObjectCache
 * normally tells the cache that it is finished with the object when
 * it falls out of scope.
 * <p>
 * As part of the ObjectCache class, ICacheObject is used to store events
 * in a LRU cache.  This information
 * maintained with a separate list within the ObjectCache class.
 * When a CacheEntry is referenced again, or a new object is
 * encountered, the CacheEntry is
 * appended to the end of the list.  When the the ObjectCache
 * is full and a new entry is required, an entry is removed
 * on a least recently used basis
 * providing only that it does not have any references from other threads
 * currently using it.
 * <p>
 *
 */

public class ObjectCache
{

    static class CacheEntry
    {
        /**
         * Starts at 1 for the store that created the entry. Each repeated store adds one and
         * appends the entry to lruList again, each retrieve moves one occurrence to the tail, and
         * each pop from the list head subtracts one. So the count equals the entry's occurrences
         * in lruList and reaches 0 only when its last occurrence is popped.
         */
        private int referenceCount = 1;
        private Object hashKey;
        private ICacheObject object;

        CacheEntry(ICacheObject obj, Object key)
        {
            object = obj;
            hashKey = key;
        }

        Object getHashKey()
        {
            return hashKey;
        }

        int getReferenceCount()
        {
            return referenceCount;
        }

        ICacheObject getObject()
        {
            return object;
        }

        void incrementReferenceCount()
        {
            referenceCount++;
        }

        void decrementReferenceCount()
        {
            referenceCount--;
        }
    }

    /**
     * activeEntries counts distinct keys and is checked against maxCacheEntries only when a new
     * key is stored.
     */
    private int maxCacheEntries;
    /**
     * CACHE_WRITEBACK writes evicted objects and CACHE_WRITETHRU writes on every store. Any other
     * value writes nothing.
     */
    private int cachePolicy;
    private Vector lruList;
    private Hashtable cacheRefs;
    private int activeEntries;

    /**
     * ObjectCache policy which informs the cache to write each object
     * synchronously as it is stored with the storeObject method call.
     * For this policy the ICacheObject.writeObject() method of the
     * stored object is called on every storeObject call.
     */

    public static final int CACHE_WRITETHRU = 0;

    /**
     * ObjectCache Policy which only writes objects currently being
     * managed by the ObjectCache when they are forced to being
     * replaced by other objects in the ObjectCache.  For this policy the
     * ICacheObject.writeObject() method will be called
     * after the object is ejected from the cache pool.
     */

    public static final int CACHE_WRITEBACK = 1;




    /**
    * Creates an ObjectCache with a size of 20, using the default
    * CACHE_WRITEBACK policy.
    * Once the cache size is exceeded, objects within the cache will
    * be written out to a persistent data store using an LRU Mechanism.
    * Because of this, not only must all objects stored within the cache
    * implement the ICacheObject interface, but all entries state must be
    * maintained in their objects correctly.
    */

    public ObjectCache()
    {
        this(20, CACHE_WRITEBACK);
    }

    /**
    * Creates an ObjectCache with a specified size, using the default
    * CACHE_WRITEBACK policy.
    * Once the cache size is exceeded, objects within the cache will
    * be written out to a persistent data store using an LRU Mechanism.
    * Because of this, not only must all objects stored within the cache
    * implement the ICacheObject interface, but all entries state must be
    * maintained in their objects correctly.
    *
    * @param newMax specifies the number of entries within the cache.
    */

    public ObjectCache(int newMax)
    {
        this(newMax, CACHE_WRITEBACK);
    }

    /**
    * Creates an ObjectCache with a specified size and policy.
    * Once the cache size is exceeded, objects within the cache will
    * be written out to a persistent data store using an LRU Mechanism.
    * Because of this, not only must all objects stored within the cache
    * implement the ICacheObject interface, but all entries state must be
    * maintained in their objects correctly.
    *
    * @param newMax specifies the number of entries within the cache.
    *
    * @param newPolicy gives additional information for how the cached objects
    * will be handled.  Two value for newPolicy are valid, CACHE_WRITETHRU and
    * CACHE_WRITEBACK.
    */

    public ObjectCache(int newMax, int newPolicy)
    {
        this.maxCacheEntries = newMax;
        this.cachePolicy = newPolicy;
        // These are only initial capacities; lruList holds repeated entries and grows beyond
        // maxCacheEntries.
        lruList = new Vector(this.maxCacheEntries);
        cacheRefs = new Hashtable(this.maxCacheEntries);
    }

    /**
    * Returns the number of objects currently being managed by the
    * ObjectCache.
    *
    * @return int the number of objects being managed.
    */
    public int getActiveEntryCount()
    {
        return activeEntries;
    }

    private void printCacheContents()
    {
        for (int i = 0; i < lruList.size(); i++)
        {
            CacheEntry tc = (CacheEntry) lruList.elementAt(i);
            System.out.print("[" + tc.getHashKey() + ":" +
                tc.getReferenceCount() + "]");
        }
        System.out.println();
    }

    /**
    * Method to determine if the specified object exists within the object cache.
    * This method is thread safe and uses a synchronized block which will lock out
    * all other threads.
    * @return returns an ICacheObject, or null
    * a reference to the cached object.
    */

    public ICacheObject retrieveObject(Object hashKey)
    {
        ICacheObject returnObj = null;

        synchronized (cacheRefs)
        {
            CacheEntry cEntry =
                (CacheEntry)cacheRefs.get(hashKey);
            if (cEntry != null)
            {
                // Each hit moves the entry's earliest occurrence to the tail, so repeated
                // retrieves do not grow the list.
                lruList.removeElement(cEntry);
                lruList.addElement(cEntry);
                returnObj = cEntry.getObject();
            }
        }
        return returnObj;
    }


    /**
     * Adjusts the maximum number of entries of the object cache.  The new
     * size is applied as new objects are stored.
     *
     * @param newMaxSize new size of the ObjectCache as int.
     */

    public void setMaxCacheEntries(int newMaxSize)
    {
        this.maxCacheEntries = newMaxSize;
    }


    /**
     * Method to add new objects to the cache.  Once an object has
     * been added the original object reference on which the method call is
     * invoked should be set to null.  As the store operation is performed,
     * if the cache is full, then the least recently used object is
     * cleaned up and discarded accordingly--unless it is currently
     * being reference by other threads.
     *
     * @param obj reference to an ICacheObject that will be cleaned up
     * by the cache when the cache determines that the object should be
     * removed.
     */

    public void storeObject(ICacheObject obj)
    {
        Vector itemsToDrop = null;
        Object hashKey = obj.getHashKey();
        synchronized (cacheRefs)
        {
            CacheEntry cEntry =
                (CacheEntry)cacheRefs.get(hashKey);
            if (cEntry != null)
            {
                // The passed object is not stored when its key already exists; the cached instance
                // is kept. Under write-through the passed object is still written.
                cEntry.incrementReferenceCount();
                lruList.addElement(cEntry);
            }
            else
            {
                cEntry = new CacheEntry(obj, hashKey);
                cacheRefs.put(hashKey, cEntry);
                // The new entry is added before eviction, at the list tail, so it is the last
                // candidate for removal.
                lruList.addElement(cEntry);
                if (activeEntries >= maxCacheEntries)
                {
                    if (cachePolicy == ObjectCache.CACHE_WRITEBACK)
                    {
                        itemsToDrop = new Vector();
                    }
                    // Pops occurrences from the head until an entry's count reaches 0. Entries
                    // that occur again later in the list lose only one occurrence.
                    while ((activeEntries >=maxCacheEntries))
                    {
                        // the first item in the list is the least recently accessed
                        // get this object, removing it as we go
                        cEntry = (CacheEntry)lruList.elementAt(0);
                        lruList.removeElementAt(0);
                        cEntry.decrementReferenceCount();
                        if (cEntry.getReferenceCount() == 0)
                        {
                            if (cachePolicy == ObjectCache.CACHE_WRITEBACK)
                            {
                                itemsToDrop.addElement(cEntry.getObject());
                            }
                            cacheRefs.remove(cEntry.getHashKey());
                            // Dropping one key while adding one keeps the count, so max 3 with 3
                            // active stays at 3. If the limit was lowered to 2 with 3 active, the
                            // first drop lowers activeEntries to 2 and the second ends the loop.
                            if (activeEntries == maxCacheEntries)
                            {
                                break;
                            }
                            else
                            {
                                activeEntries--;
                            }
                        }
                    }

                }
                else
                {
                    activeEntries++;
                }
            }
        }

        // Writes happen outside the lock so slow persistence does not block other cache users.
        if (cachePolicy == ObjectCache.CACHE_WRITETHRU)
        {
            // Write-through writes the passed object on every store, whether or not its key was
            // new. Evicted objects are not written again.
            obj.writeObject();
        }
        else
        {
            if (itemsToDrop != null)
            {
                if (itemsToDrop.size() > 0)
                {
                    for (int i=0; i<itemsToDrop.size(); i++)
                    {
                        ((ICacheObject)itemsToDrop.elementAt(i)).writeObject();
                    }
                }
            }
        }
    }
}
