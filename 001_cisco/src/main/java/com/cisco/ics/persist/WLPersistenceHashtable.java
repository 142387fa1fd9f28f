/*
 * Wraps Hashtable so null values can be stored: put swaps null for a private sentinel, and get
 * turns it back into null. A key never put makes get throw WLParameterNotSetException rather than
 * return null.
 */
package com.cisco.ics.persist;

import java.util.Hashtable;

public class WLPersistenceHashtable extends Hashtable
{
	public boolean contains(Object key)
	{
		if (key == null) {
			// Hashtable.contains searches values, not keys, so a null argument is matched against
			// the sentinel that put stores for null values.
			key = _nullValue;
		}
		return super.contains(key);
	}

	public Object put(Object key, Object value)
	{
		if (value == null) {
			value = _nullValue;
		}
		return super.put(key, value);
	}

	public Object get(Object key)
		throws WLParameterNotSetException
	{
		Object value = super.get(key);

		if (value == null) {
			throw new WLParameterNotSetException("Parameter " + key.toString() + " was not specified by the application");
		}

		if (value == _nullValue) {
			value = null;
		}

		return value;
	}

	public String toString()
	{
		return super.toString();
	}

	private static WLNullValue _nullValue = new WLNullValue();
}
