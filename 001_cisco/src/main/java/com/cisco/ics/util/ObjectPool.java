package com.cisco.ics.util;

import java.util.Hashtable;
import java.util.Vector;

/**
 *	This class provides a generic object pool implementation.  
 *	The maximum number of specific objects in the pool will be 
 *	maintained at the "maxInstances" value.  Objects that are 
 *	allocated are kept in a vector and objects are created 
 *	as needed by a supplied object factory.  To retrieve an object, 
 *	call the requestObject() method.  This method will 
 *	search the vector for an available object.  If none are 
 *	available and the "maxInstances"	value of the vector 
 *	has not been reached, a new object will be allocated.  If 
 *	the	"maxInstances" value for the vector are reached, the 
 *	requestObject() method will wait until an	existing object 
 *	becomes available.  When an object is no longer
 *	needed, call the releaseObject() method, passing back the
 *	specific object to be kept in the pool.
 */
public class ObjectPool
{
	private static final int AVAILABLE = 0;		// for PoolObject.objectStatus
	private static final int UNAVAILABLE = 1;	// for PoolObject.objectStatus

	/**
	 *	Provides an inner class to keep track of individual objects
	 *	allocated to the pool.  Each object has a unique identifier
	 *	and tracks its status.
	 */
	class PoolObject
	{
		Object		object;
		String		uniqueID;
		int			objectStatus;

		PoolObject(Object passedObject)
		{	
			this.object = passedObject;
			synchronized (ObjectPool.class)
			{
				this.uniqueID = (new Long(ObjectPool.uniqueObjectID)).toString();
				ObjectPool.uniqueObjectID++;
			}
			this.objectStatus = ObjectPool.AVAILABLE;
		}
	
		/**
		 *	Return the object of this PoolObject.
		 */
		Object getObject()
		{
			return object;
		}
		
		/**
		 *	Return the identifier of this PoolObject.
		 */
		String getUniqueID()
		{
			return uniqueID;
		}
		
		/**
		 *	Determine if this PoolObject is available.<br>
		 *	The PoolObject is available if its status is
		 *	set to AVAILABLE.
		 *
		 *	@return		true, PoolObject is available<br>
		 *				false, PoolObject is not available
		 */
		boolean isAvailable()
		{
			if (this.objectStatus != ObjectPool.AVAILABLE)
				return false;
			else				
				return true;
		}
		
		/**
		 *	Set the status of this PoolObject.  Can be set to 
		 *	AVAILABLE or UNAVAILABLE.
		 *	
		 *	@param	objectStatus	AVAILABLE, the object is available<br>
		 *							UNAVAILABLE, the object is not available
		 */		
		void setStatus(int objectStatus)
		{
			this.objectStatus = objectStatus;
		}
	}		// end of PoolObject class

	// Instance variables	
	private int maxInstances = 5;			// default size of the vector
	private String poolName;				// an optional name of this pool
	private Vector poolObjects;				// the actual vector of objects
	private Hashtable objectRefs;			// quick lookup of the PoolObject wrapper for the object
	private int allocatedCount;				// the number of objects that are allocated
	private int waitingCount;				// the number of threads that are waiting for an object
	private int maxAllocated;				// the maximum number of objects allocated
	private IObjectFactory objectFactory;	// used to create new instances of the objects
	static long uniqueObjectID = 0;			// the next unique object id

	/**
	 *	Constructor with an object factory to create new instances.
	 *	No instances are created up front.
	 *	Optionally, supply a name for the object pool to help identify it.<br>
	 *
	 *	@param	objectFactory	the object factory to generate new instances of the
	 *							objects in this pool
	 *	@param	poolName		an optional name to reference this object pool
	 */
	public ObjectPool(IObjectFactory objectFactory, String poolName)
	{
		this(objectFactory, false, poolName);	
	}
	
	/**
	 *	Constructor with a specific object supplied by the caller.
	 *	This object will be the only one in the pool (pool of 1).
	 *	The poolName parameter is optional.<br>
	 *
	 *	@param	staticObject	a specific object.
	 *	@param	poolName		an optional name to reference this object pool
	 */
	public ObjectPool(Object staticObject, String poolName)
	{
		this.poolName = poolName;
		this.poolObjects = new Vector(maxInstances);
		this.objectRefs = new Hashtable(maxInstances);
		PoolObject object = new PoolObject(staticObject);
		this.poolObjects.addElement(object);
		this.objectRefs.put(staticObject, object);
	}
		
	/**
	 *	Constructor with an object factory to create new instances.
	 *	The <tt>prefill</tt> flag will prefill all instances
	 *	at the creation time.  
	 *	Optionally, supply a name for the object pool to help identify it.<br>
	 *
	 *	@param	objectFactory	the object factory to generate new instances of the
	 *							objects in this pool
	 *	@param	preFill			set true to create all instances up front
	 *	@param	poolName		an optional name to reference this object pool
	 */
	public ObjectPool(IObjectFactory objectFactory, boolean preFill, String poolName)
	{
		this.poolName = poolName;
		this.poolObjects = new Vector(maxInstances);
		this.objectRefs = new Hashtable(maxInstances);
		this.objectFactory = objectFactory;
		
		if (preFill)
		{
			for (int i = 0; i < maxInstances; i++) 
			{
				Object object = objectFactory.getNewObjectInstance();
				PoolObject poolObject = new PoolObject(object);
				this.poolObjects.addElement(poolObject);
				this.objectRefs.put(object, poolObject);
			}
		}
	}
	
	/**
	 *	Add a new instance of an object to allocate in this object pool.
	 *	This is only possible if an object factory was not supplied
	 *	and if the maximum number of instances has not been reached.<br>
	 *
	 *	@param	object	the new object to be added to this pool
	 */
	public void addObjectInstance(Object object)
	{
		if (objectFactory != null)
			return;
			
		synchronized(poolObjects)
		{
			if (poolObjects.size() < maxInstances)
			{
				PoolObject poolObject = new PoolObject(object);
				poolObjects.addElement(poolObject);
				objectRefs.put(object, poolObject);
			}
		}
	}
	
	/**
	 *	Set the maximum number of instances of the objects contained
	 *	by this pool.  This method will remove the excess instances.<br>
	 *
	 *	@param	maxInstances		maximum allowed instances
	 */
	public void setMaxInstances(int maxInstances)
	{
		if (maxInstances < 1)
			maxInstances = 1;
	
		synchronized (poolObjects)
		{
			this.maxInstances = maxInstances;

			// need to remove excess objects
			if ((poolObjects != null) && (maxInstances < poolObjects.size()))
			{
				for (int i = maxInstances; i < poolObjects.size(); i++)
				{
					PoolObject poolObject = (PoolObject) poolObjects.elementAt(i);
					if (!poolObject.isAvailable())
						allocatedCount--;
					objectRefs.remove(poolObject.getObject());
				}
				poolObjects.setSize(maxInstances);
			}
		}
	}
	
	/**
	 *	Requests an object from this object pool.  This method
	 *	will only wait for the indicated number of milliseconds
	 *	for an object to be allocated from the pool.<br>
	 *
	 *	@param	timeoutMillis	number of milliseconds to wait
	 *	@see	ObjectPool#requestObject
	 */
	public Object requestObject(long timeoutMillis)
	{	
		boolean done = false;
		Object object = null;
		long deadline = System.currentTimeMillis() + timeoutMillis;
		
		synchronized (poolObjects)
		{
			while (!done)
			{
				if (allocatedCount < maxInstances)
				{
					// look for a pool object that is not currently allocated
					for (int i = 0; i < poolObjects.size(); i++)
					{
						if (!((PoolObject) poolObjects.elementAt(i)).isAvailable())
							continue;	// cannot allocate it now
		
						// object is available - allocate it
						PoolObject poolObject = (PoolObject) poolObjects.elementAt(i);
						poolObject.setStatus(ObjectPool.UNAVAILABLE);
						object = poolObject.getObject();
						allocatedCount++;
						done = true;
						break;
					}
		
					// if none available, and there are factories present, make a new one
					if ((object == null) && (objectFactory != null))
					{
						object = objectFactory.getNewObjectInstance();
						PoolObject poolObject = new PoolObject(object);
						poolObject.setStatus(ObjectPool.UNAVAILABLE);
						poolObjects.addElement(poolObject);
						objectRefs.put(object, poolObject);		
		
						// allocate the new object instance
						allocatedCount++;
						done = true;
					}
					
					if (allocatedCount == maxInstances)
					{
						System.err.println("Warning:  object pool \"" + poolName + "\" object allocation at capacity");
					} 					
				}		// end of if (allocatedCount . . .
		
				// cannot allocate an object - must wait (lock is implicitly released by wait();
				if (object == null)
				{
					try
					{
						if (timeoutMillis > 0)
						{
							long remaining = deadline - System.currentTimeMillis();
							if (remaining <= 0)
								done = true;	// wait timed out
							else
							{
								waitingCount++;
								poolObjects.wait(remaining);
								waitingCount--;
							}
						}
						else
						{
							waitingCount++;
							poolObjects.wait();
							waitingCount--;
						}
					}
					catch (InterruptedException e)
					{
						// caught a wake-up; need to get out of wait anyway
						waitingCount--;
						Thread.currentThread().interrupt();
						done = true;
					}
				}
			}		// end of while (!done) loop
	
		}		// end of synchronized (poolObjects)
		
		setMaxAllocated();
				
		return object;
	}		// end of requestObject(timeoutMillis)
	
	/**
	 *	Requests an object from this object pool.  This method
	 *	will wait until an object is allocated from the pool.
	 *	If not object factory is supplied to this pool, it 
	 *	will only return if an object becomes available.<br>
	 *
	 *	@see	ObjectPool#requestObject(long)
	 */
	public Object requestObject()
	{
		return requestObject(-1);	
	}
	
	/**
	 *	Releases the specified object back to the pool.
	 *	It frees up the object so that another 
	 *	client can use it.<br>
	 *
	 *	@param	object		release this object
	 */
	public void releaseObject(Object object)
	{
		if (object == null)
			return;

		synchronized (poolObjects)
		{	
			// find the object in the list
			PoolObject poolObject = (PoolObject) objectRefs.get(object);
			if ((poolObject == null) || poolObject.isAvailable())
				return;
			
			// release the specified object
			poolObject.setStatus(ObjectPool.AVAILABLE);
			allocatedCount--;
			
			// signal anyone waiting for an object to be released
			if (waitingCount > 0)
				poolObjects.notify();
		}
	}
	
	/**
	 *	Return the maximum number of objects that have been
	 *	allocated from this pool.<br>
	 *
	 *	@return		total objects allocated during lifetime of this pool
	 */
	public int getMaxAllocated()
	{
		return maxAllocated;
	}
	
	/**
	 *	Set the maximum number of objects allocated.
	 */
	private void setMaxAllocated()
	{
		if (allocatedCount > maxAllocated)
			maxAllocated = allocatedCount;

		if (allocatedCount == maxInstances)
		{
			System.err.println("Warning:  object pool \"" + poolName + "\" object allocation at capacity");
		} 					
	}
	
	/**
	 *	Reset the maximum number of objects allocated
	 *	back to zero.
	 */
	public void resetMaxAllocated()
	{
		maxAllocated = 0;	
	}
}
