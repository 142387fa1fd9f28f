package com.cisco.util;

/**
 * HeterogeneousPoolObjectWrapper provides a method of holding a reference to an
 * object that implements the IHeterogeneousPoolObject interface.
 *
 * @see IHeterogeneousPoolObject
 */

public class HeterogeneousPoolObjectWrapper
{
    /**
     * requestObject hands out only AVAILABLE wrappers, and releaseObject ignores DISPOSED ones.
     */
    static final int AVAILABLE = 0;
    static final int UNAVAILABLE = 1;
    static final int DISPOSED = 2;

    IHeterogeneousPoolObject  object;
    int objectStatus;
    long lastAllocatedTime;

    /**
     * Creates a new HeterogeneousPoolObjectWrapper with an instance of an object
     * that implements the IHeterogeneousPoolObject interface.
     *
     *@param   object an IHeterogeneousPoolObject to hold within the wrapper, the referenced object
     * must have a unique ID, and must provide the interface for discarding the object from the
     * HeterogeneousObjectPool logic.
     */

    public HeterogeneousPoolObjectWrapper(IHeterogeneousPoolObject object)
    {
        this.object = object;
        // New wrappers start out available, so an object added by releaseObject can be requested
        // at once.
        objectStatus = AVAILABLE;
    }


    /**
     * Returns the object referenced by the wrapper.
     * @return IHeterogeneousPoolObject reference to the wrapped object
     */

    public IHeterogeneousPoolObject getObject()
    {
        return object;
    }

    /**
     * States whether the object is available for use within the HeterogeneousObjectPool.
     * @return boolean returns true if the object is available for use
     */

    boolean isAvailable()
    {
        if (objectStatus != AVAILABLE)
        {
            return false;
        }
        return true;
    }

    /**
     * Method to obtain the status of the object.
     */

    int getStatus()
    {
        return objectStatus;
    }

    /**
     * Sets the status of the object referenced by the wrapper.
     * The status is used by applications for managing the way in which objects
     * are used within the HeterogeneousObjectPool.  If a status of UNAVAILABLE is passed in to
     * the method, then the lastAllocatedTime is set to the current time.
     * @param status status value to be set
     */

    void setStatus(int status)
    {
        objectStatus = status;
        if (status == UNAVAILABLE)
        {
            // Only the change to UNAVAILABLE stamps the time; becoming available keeps the last
            // allocation time.
            lastAllocatedTime = System.currentTimeMillis();
        }
    }
}
