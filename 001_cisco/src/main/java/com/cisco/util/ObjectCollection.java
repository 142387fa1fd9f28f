package com.cisco.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * ObjectCollection class.  Objects are stored under a key and keep the
 * index at which they were inserted.  Using the put(Object, Object)
 * operation does not affect the index of the data being replaced.
 */
public class ObjectCollection
	{
	/**
	 * Each entry records its current position in objectRefs. remove(Object) relies on index
	 * matching that position to delete from the vector without searching.
	 */
	class CollectionObject
		{
		Object	object;
		Object	key;
		int		index;
		
		CollectionObject(Object object, Object key, int index)
			{
			this.object = object;
			this.key = key;
			this.index = index;
			}
		
		public String toString()
			{
			return(new String("(" + key.toString() + ":" + object.toString() +
				",index=" + index + ")"));
			}
		}
	
	Vector			objectRefs;
	Hashtable		objects;
	
	/**
	 * Constructor.
	 */
	public ObjectCollection()
		{
		objectRefs = new Vector();
		objects = new Hashtable();
		}
	
	/**
	 * Adds the object to the ObjectCollection under the specified key, unless
	 * the key is already present.
	 * @param key
	 * @param object
	 */
	public synchronized void addElement(
		Object key,
		Object object)
		{
		// An existing key leaves both its value and its index untouched; use put to replace the
		// value. Hashtable rejects a null key with NullPointerException.
		if (objects.get(key) == null)
			{
			CollectionObject		o;
			
			// A new entry takes the current vector size as its index, so indices stay 0..size()-1
			// in insertion order.
			o = new CollectionObject(object, key, objectRefs.size());
			objects.put(key, o);
			objectRefs.addElement(o);
			}
		}
	
	/**
	 * Clears all objectRefs from the ObjectCollection.
	 */
	public synchronized void clear()
		{
		objectRefs.removeAllElements();
		objects.clear();
		}
	
	/**
	 * Returns the element at the specified index in the ObjectCollection.
	 * @param index
	 * @return Object
	 */
	public synchronized Object elementAt(int index)
		{
		CollectionObject		o;
		
		// Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside 0..size()-1
		// rather than returning null.
		if ((o = (CollectionObject)objectRefs.elementAt(index)) != null)
			{
			return(o.object);
			}
		else
			{
			return(null);
			}
		}
	
	/**
	 * Returns the object associated with the specified key in the 
	 * ObjectCollection.
	 * @return Object
	 */
	public synchronized Object get(Object key)
		{
		CollectionObject		o;
			
		if ((o = (CollectionObject)objects.get(key)) != null)
			{
			return(o.object);
			}
		else
			{
			return(null);
			}
		}
	
	/**
	 * Places the object in the ObjectCollection.  This method is equivalent to
	 * the addElement(Object, Object) operation if the specified key is not 
	 * found.  If the key exists, the value object is replaced but the index
	 * value of the object remains unchanged.
	 */
	public synchronized void put(
		Object key, 
		Object object)
		{
		CollectionObject		o;
		
		if ((o = (CollectionObject)objects.get(key)) == null)
			{
			o = new CollectionObject(object, key, objectRefs.size());
			objects.put(key, o);
			objectRefs.addElement(o);
			}
		else
			{
			// The value is replaced in place, so the entry keeps its index and its slot in
			// objectRefs.
			o.object = object;
			}
		}
	
	/**
	 * Removes the object from the ObjectCollection given the specified key.
	 * @param key
	 */
	public synchronized void remove(Object key)
		{
		CollectionObject		o;
		
		if ((o = (CollectionObject)objects.get(key)) != null)
			{
			objects.remove(key);
			// Later entries shift down one slot. With [a,b,c], removing b moves c to slot 1, and
			// the loop below resets c's index from 2 to 1.
			objectRefs.removeElementAt(o.index);
			
			/* Correct the indices of the objectRefs [o.index .. objectRefs.size()]
			 * in the vector that are after the one removed since all of the objectRefs
			 * shift in location as a result. 
			 */
			for (int i=o.index; i<objectRefs.size(); i++)
				{
				((CollectionObject)objectRefs.elementAt(i)).index = i;
				}
			}
		}
	
	/**
	 * Removes the object from the ObjectCollection.
	 * @param object
	 */
	public synchronized void removeElement(Object object)
		{
		CollectionObject		o;
		
		for (int i=0; i<objectRefs.size(); i++)
			{
			o = (CollectionObject)objectRefs.elementAt(i);
			
			// Values are compared with equals, and only the first match is removed; later entries
			// with an equal value stay.
			if (o.object.equals(object))
				{
				objects.remove(o.key);
				objectRefs.removeElementAt(i);
				
				/* Correct the indices of the objectRefs [o.index .. objectRefs.size()]
				 * in the vector that are after the one removed since all of the objectRefs
				 * shift in location as a result. 
				 */
				for (int j=i; j<objectRefs.size(); j++)
					{
					((CollectionObject)objectRefs.elementAt(j)).index = j;
					}
				
				return;
				}
			}
		}
	
	/**
	 * Removes the element at the specified position in the ObjectCollection.
	 * @param index
	 */
	public synchronized void removeElementAt(int index)
		{
		CollectionObject		o;
		
		if ((o = (CollectionObject)objectRefs.elementAt(index)) != null)
			{
			objects.remove(o.key);
			objectRefs.removeElementAt(index);
			
			/* Correct the indices of the objectRefs [o.index .. objectRefs.size()]
			 * in the vector that are after the one removed since all of the objectRefs
			 * shift in location as a result. 
			 */
			for (int j=index; j<objectRefs.size(); j++)
				{
				((CollectionObject)objectRefs.elementAt(j)).index = j;
				}
			}
		}
	
	/**
	 * Returns the number of elements in the ObjectCollection.
	 * @return int
	 */
	public int size()
		{
		return(objectRefs.size());
		}
	
	public String toString()
		{
		String						s;
		Enumeration					e;
		Object						o;
		
		s = new String("Hashtable:\n");
		
		// The hashtable part follows Hashtable enumeration order, which is unspecified. The vector
		// part follows index order.
		e = objects.keys();
		while (e.hasMoreElements())
			{
			o = e.nextElement();
			s = new StringBuffer(s + o.toString() + ":" + objects.get(o).toString() + ",").toString();
			}
		
		s = new StringBuffer(s + "\nVector:\n").toString();
		
		for (int i=0; i<objectRefs.size(); i++)
			{
			s = new StringBuffer(s + objectRefs.elementAt(i).toString() + ",").toString();
			}
		
		return(s);
		}
	}
