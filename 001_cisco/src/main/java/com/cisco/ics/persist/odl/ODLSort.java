package com.cisco.ics.persist.odl;

import java.util.Enumeration;
import java.util.Vector;

/**
 * ODLSort objects are used to describe the results sorting in an ODL.
 */
public class ODLSort
{

	/**
	 * Held by reference and never copied, so getSortEntries returns this same Vector.
	 */
	private Vector _entries;

	//creates a new ODLSort with the given sortEntries
	public ODLSort(Vector entries)
	{
		_entries = entries;
	}


	public Vector getSortEntries()
	{
		return _entries;
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();

		sb.append("SortEntries: ");

		// Entries must not be null. Every entry gets a trailing separator, so "a" and "b" give
		// "SortEntries: a, b, ".
		for (Enumeration enumeration = _entries.elements(); enumeration.hasMoreElements();)
		{
			sb.append(enumeration.nextElement().toString());
			sb.append(", ");
		}

		return sb.toString();
	}

}
