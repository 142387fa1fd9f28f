package com.cisco.util;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The object pool class provides methods that configure and allocate a specified 
 * number of objects. 
 */
public class ObjectPool
	{
	/**
	 * Wraps one pooled instance with its status and the time it was last handed out.
	 */
	class PoolObject
		{
		Object				object;
		String				uniqueID;
		int					objectStatus;
		long				lastAllocatedTime;
		
		PoolObject(Object object)
			{
			this.object = object;
			// IDs come from a static counter shared by every pool in the process, starting at 0.
			uniqueID = new Long(uniqueObjectID).toString();
			uniqueObjectID++;
			objectStatus = AVAILABLE;
			}
		
		Object getObject()
			{
			return(object);
			}
		
		String getUniqueID()
			{
			return(uniqueID);
			}
		
		boolean isAvailable()
			{
			if (objectStatus != AVAILABLE)
				{
				return(false);
				}
			else
				{
				return(true);
				}
			}
		
		void setStatus(int status)
			{
			objectStatus = status;
			
			// Only handing an object out stamps lastAllocatedTime; making it available keeps the
			// previous stamp.
			if (objectStatus == UNAVAILABLE)
				{
				lastAllocatedTime = System.currentTimeMillis();
				}
			}
		}
	
	private static final int				AVAILABLE = 0;
	private static final int				UNAVAILABLE = 1;
	
	/**
	 * This default of 5 applies only to the single-instance constructor, which never sets
	 * maxInstances.
	 */
	private int								maxInstances = 5;
	private String							poolName;
	private Vector							poolObjects;
	private Hashtable						objectRefs;
	private int								allocatedCount;
	private int								waitingCount;
	private int								maxAllocated;
	private boolean							isSilent = false;
	private IObjectFactory					objectFactory;
	
	static long								uniqueObjectID;
	
	/**
	 * Constructor
	 * @param objectFactory is the object interface used to create the objects
	 * in the pool
	 * @param poolName is the name of the pool
	 * @param numberInstances specifies the maximum number of object instances.
	 * The objects are created on demand.
	 */
	public ObjectPool(
		IObjectFactory objectFactory, 
		String poolName,
		int numberInstances)
		{
		this(objectFactory, false, poolName, numberInstances);
		}
	
	/**
	 * Constructor
	 * @param objectFactory is used to create the objects in the pool
	 * @param eagerInit specifies if the object pool is initialized with the 
	 * objects it will contain (specified by numberInstances).
	 * @param poolName is the name of the pool
	 * @param numberInstances specifies the maximum number of object instances.
	 */
	public ObjectPool(
		IObjectFactory objectFactory,
		boolean eagerInit,
		String poolName,
		int numberInstances)
		{
		maxInstances = numberInstances;
		this.poolName = poolName;

		poolObjects = new Vector(numberInstances);
		objectRefs = new Hashtable(numberInstances);
		this.objectFactory = objectFactory;

		// With eagerInit true, every instance is created here. Otherwise requestObject creates
		// instances through the factory as needed.
		if (eagerInit == true)
			{
			Object		o;
			
			for (int i=0; i<numberInstances; i++)
				{
				o = objectFactory.getNewObjectInstance();
				PoolObject poolObject = new PoolObject(o);
				poolObjects.addElement(poolObject);
				objectRefs.put(o, poolObject);
				}
			}
		}
	
	/**
	 * Constructor.  Creates a pool that initially contains the specified
	 * instance; further instances are added through addObjectInstance(Object).
	 */
	public ObjectPool(
		Object instance,
		String poolName)
		{
		this.poolName = poolName;
		
		poolObjects = new Vector(maxInstances);
		objectRefs = new Hashtable(maxInstances);
		
		PoolObject poolObject = new PoolObject(instance);
		poolObjects.addElement(poolObject);
		objectRefs.put(instance, poolObject);
		}
	
    /**
     * Adds an instance to the pool if the pool is not full.
     * @param instance
     */
    public void addObjectInstance(Object instance)
		{
		// Dont add objectInstances to objectFactory objectPools!
		if (objectFactory != null) {
			return;
		}
		// Factory pools grow in requestObject instead. Here only idle objects in poolObjects count
		// against maxInstances.
		synchronized(poolObjects)
			{
			if (poolObjects.size() < maxInstances)
				{
				PoolObject poolObject = new PoolObject(instance);
					poolObjects.addElement(poolObject);
					objectRefs.put(instance, poolObject);
				}
			}
		}
    
	/**
	 * Clear the contents of the ObjectPool.
	 */
	public void clear()
		{
		synchronized(poolObjects)
			{
			// Objects still handed out are also dropped from objectRefs, so a later releaseObject
			// for them is ignored. Waiters are woken so they can retry.
			poolObjects.setSize(0);
			objectRefs.clear();
			allocatedCount = 0;
			poolObjects.notifyAll();
			}
		}

	/**
	 * Returns the largest number of objects allocated at one time.
	 */
	public int getMaxAllocated()
		{
		return(maxAllocated);
		}

	/**
	 * Returns the number of elements in the object pool.
	 * @return the number of elements in the object pool
	 */
	public int getSize()
		{
		return(poolObjects.size());
		}
	
	/**
	 * Returns the object instance to the pool.  This helps the pool 
	 * keep track of the allocation of resources.  If an object is not
	 * returned, the pool will always believe that it is allocated and 
	 * unavailable.
	 * @param instance is the instance of the object to relenquish to 
	 * the pool.
	 */
	public void releaseObject(Object instance)
		{
		PoolObject poolObject;
		
		if (instance != null)
			{
			synchronized(poolObjects)
				{
				// Instances not found in objectRefs are ignored.
				if ((poolObject = (PoolObject)objectRefs.get(instance)) != null)
					{
					objectRefs.remove(instance);
					
					poolObject.setStatus(AVAILABLE);
					allocatedCount--;
					
					// Released objects go to the end, and requestObject takes from the front, so
					// the longest-idle object is reused first.
					poolObjects.addElement(poolObject);
					
					if (waitingCount > 0)
						{
						// Wakes a single waiter, and only when some thread is waiting.
						poolObjects.notify();
						}
					}
				}
			}
		}
	
	/**
	 * Returns the object instance to the user, waiting without a time limit.
	 */
	public Object requestObject() throws UnableToAllocateObjectException
		{
		return(requestObject(-1));
		}
	
	/**
	 * Returns the object instance with the specified timeout period.
	 */
	public Object requestObject(long maxWaitTime) throws UnableToAllocateObjectException 
		{
		PoolObject poolObject;
		Object instance = null;
		boolean isReady = false;
		
		synchronized(poolObjects)
			{
			do
				{
				// Once allocatedCount reaches maxInstances, nothing is handed out and the caller
				// falls through to wait.
				if (allocatedCount < maxInstances)
					{
					for (int i=0; i<poolObjects.size(); i++)
						{
						if (((PoolObject)poolObjects.elementAt(i)).isAvailable())
							{
							poolObject = (PoolObject)poolObjects.elementAt(i);
							poolObjects.removeElementAt(i);
							instance = poolObject.getObject();
							
							objectRefs.put(instance, poolObject);
							poolObject.setStatus(UNAVAILABLE);
							allocatedCount++;
							isReady = true;
							break;
							}
						}

					// A factory creates a new instance only when no idle one exists; it still
					// counts toward maxInstances.
					if ((instance == null) && (objectFactory != null))
						{
						instance = objectFactory.getNewObjectInstance();
						poolObject = new PoolObject(instance);
						objectRefs.put(instance, poolObject);
						poolObject.setStatus(UNAVAILABLE);
						allocatedCount++;
						isReady = true;
						}
						
					if (allocatedCount == maxInstances)
						{
						if (!isSilent)
							{
							System.err.println("Warning:  object pool \"" + poolName + 
								"\" object allocation at capacity");
							}
						}
					}
				
				/* No object could be allocated: wait for one to be released. */
				if (instance == null)
					{
					try
						{
						// -1 means wait without limit. Object.wait(0) also waits without limit, so
						// 0 behaves the same way.
						if (maxWaitTime != -1)
							{
							waitingCount++;
							poolObjects.wait(maxWaitTime);
							
							// After a timed wait, the exception is thrown only if nothing is idle
							// and capacity is still full. Otherwise the loop tries again.
							if ((poolObjects.size() == 0) &&
								(allocatedCount == maxInstances))
								{
								throw new UnableToAllocateObjectException("Unable to allocate pool object.  " + 
										"Maximum pool size of " + maxInstances + " objects has been reached " + 
										"and an existing object has not been released in the configured " + 
										"wait period of " + maxWaitTime + "ms.");
								}
							
							waitingCount--;
							}
						else
							{
							waitingCount++;
							poolObjects.wait();
							waitingCount--;
							}
						}
					catch (InterruptedException ie)
						{
						// An interrupt ends the loop with instance still null, so the caller
						// receives null.
						isReady = true;
						}
					}
				}
			while (isReady == false);
			}
		
		setMaxAllocated();
		
		return(instance);
		}

	public void resetMaxAllocated()
		{
		maxAllocated = 0;
		}

	/**
	 * Tracks the high-water mark of allocatedCount; resetMaxAllocated starts it over from 0.
	 */
	private void setMaxAllocated()
		{
		if (allocatedCount > maxAllocated)
			{
			maxAllocated = allocatedCount;
			}

		if (allocatedCount == maxInstances)
			{
			if (!isSilent)
				{
				System.err.println("Warning:  object pool \"" + poolName + 
					"\" object allocation at capacity");
				}
			}
		}

	/** 
	 * Sets the maximum objects for an instance of an object.  If the maximum size is 
	 * set to a value which is less than the current maximum, the size of the current
	 * maximum will be set to the new maximum.  Remaining references that were not
	 * cleaned-up will be garbage collection pending this final step.
	 * @param size is the maximum number of object instances allowed at any given 
	 * time.
	 */
	public void setMaxInstances(int size)
		{
		// Values below 1 are raised to 1.
		if (size < 1)
			{
			size = 1;
			}
		
		maxInstances = size;

		// Only idle objects are trimmed. With 5 idle and size 2, entries 2..4 leave objectRefs and
		// the vector is cut to 2.
		if ((poolObjects != null) && (size < poolObjects.size()))
			{
			for (int i=size; i<poolObjects.size(); i++)
				{
				/*
				 * Remove object from objectRefs list so no more references exist to
				 * the instances of the objects.  This should cause the objects to be 
				 * garbage collected and destroyed.
				 */
				objectRefs.remove(
					((PoolObject)poolObjects.elementAt(i)).getObject());
				}
			
			poolObjects.setSize(size);
			}
		}
	
	/**
	 * Sets to <code>true</code> or <code>false</code> to indicate that the
	 * object pool will provide warnings regarding overallocation.
	 * @param isSilent
	 */
	public void setSilent(boolean isSilent)
		{
		this.isSilent = isSilent;
		}
	}
