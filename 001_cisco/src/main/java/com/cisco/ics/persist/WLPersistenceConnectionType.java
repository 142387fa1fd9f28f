/*
 * Tracks one connection type's slot usage within a pool: held and maximum counts for reserved and
 * unreserved slots, plus the peak held count and cumulative allocations for each kind. It has no
 * locking of its own; the pool changes it only while holding the pool's monitor.
 */
package com.cisco.ics.persist;

public class WLPersistenceConnectionType
{
	public WLPersistenceConnectionType(String connectionType,
		int minReserved,
		int maxUnreserved)
	{
		_connectionType = connectionType;
		_reservedMax = minReserved;
		_unreservedMax = maxUnreserved;

		_reservedHeld = 0;
		_unreservedHeld = 0;
	}


	public String getTypeName()
	{
		return _connectionType;
	}

	public void allocateReserved()
	{
		_reservedHeld++;
		_numReservedAllocations++;
		// Records the peak held count, which the pool dump shows as Maximum Alloc.
		if (_reservedHeld > _maxNumReservedAlloc)
		{
			_maxNumReservedAlloc = _reservedHeld;
		}
	}

	public void deallocateReserved()
	{
		_reservedHeld--;
	}

	public boolean reservedFree()
	{
		// A slot is free while held is below its limit, so with a limit of 0 this always returns
		// false.
		if (_reservedHeld >= _reservedMax)
		{
			return false;
		}
		return true;
	}

	public void allocateUnreserved()
	{
		_unreservedHeld++;
		_numUnreservedAllocations++;
		if (_unreservedHeld > _maxNumUnreservedAlloc)
		{
			_maxNumUnreservedAlloc = _unreservedHeld;
		}
	}

	public void deallocateUnreserved()
	{
		_unreservedHeld--;
	}


	public boolean unreservedFree()
	{
		if (_unreservedHeld >= _unreservedMax)
		{
			return false;
		}
		return true;
	}

	public String toString()
	{
		return super.toString() +
			"(" +
			_connectionType + ", " +
			_reservedMax + ", " +
			_unreservedMax + ", " +

			_reservedHeld + ", " +
			_unreservedHeld +
			")";
	}

	String _connectionType;

	int _reservedHeld;
	int _unreservedHeld;

	int _reservedMax;
	int _unreservedMax;
	
	int _maxNumReservedAlloc;
	int _maxNumUnreservedAlloc;


	// allocation information
	long _numReservedAllocations;
	long _numUnreservedAllocations;

}
