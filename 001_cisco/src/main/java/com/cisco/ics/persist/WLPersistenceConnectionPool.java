/*
 * Hands out a capped set of database connections for one identity, divided among named connection
 * types that each have a reserved and an unreserved slot limit. registerPoolType sets up the types
 * before use. getConnection holds the pool's monitor while it waits until the requested type has a
 * slot left and the cap allows a connection, then reuses an idle connection or has the identity's
 * driver create one, and records it as used. freeConnection checks and resets the connection,
 * returns it to the idle list, releases its type's slot and wakes waiting callers.
 */
package com.cisco.ics.persist;

import com.cisco.ics.util.Trace;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class WLPersistenceConnectionPool
{
	public WLPersistenceConnectionPool(WLPersistenceConnectionIdentity connectionPoolIdentity,
		int max_connections)
	{
		_maxNumConnections = max_connections;
		_numInuseConnections = 0;

		_connectionPoolIdentity = connectionPoolIdentity;
	}

	synchronized public void registerPoolType(String key,
		int reserved_conn,
		int total_conn)
		throws WLPersistenceException
	{
		// The sum of reserved slots across all types may not exceed the cap. In the non-Access
		// layout, sync and async bring the sum to 2 of 10, so any further type could reserve at
		// most 8.
		if ((_totalReservedConnections + reserved_conn) > _maxNumConnections)
		{
			throw new WLPersistenceException("WLPersistenceConnectionPool:registerConnection",
				"The Connection Pool reserved more Connections than the Maximum number of connections the Pool can hold, " +
				"while regestering " + key + " and " + reserved_conn + " Connections.");
		}

		_totalReservedConnections += reserved_conn;
		// The total includes the reserved slots, so the unreserved limit is the remainder: (1, 1)
		// gives 0 unreserved and (0, 8) gives 8.
		int unreserved = total_conn - reserved_conn;
		WLPersistenceConnectionType p_type =
			new WLPersistenceConnectionType(key,
				reserved_conn,
				unreserved);
		_connectionType.put(key, p_type);
	}

	synchronized public WLPersistenceConnection getConnection(String connectionType)
		throws WLPersistenceException
	{
		WLPersistenceConnection connection = null;

		// An unregistered type name throws here, before any waiting.
		WLPersistenceConnectionType p_type = getActivePoolType(connectionType);

		while (connection == null)
		{
			int numFree = _freeConnections.size();
			boolean reservedFree = p_type.reservedFree();
			boolean unreservedFree = p_type.unreservedFree();
			boolean canAllocate = ((numFree > 0) || ((numFree == 0) && (_numInuseConnections < _maxNumConnections)));

			// The type has used up both its reserved and its unreserved slots, so it waits for
			// some connection to be freed even if others are idle.
			if ((unreservedFree || reservedFree) == false)
			{
				waitForConnection();
			}
			else
			{
				// The type has room, but the pool is at its cap with nothing idle. For example, in
				// the Access layout sync holds the single connection, so async still has its
				// unreserved slot but must wait here.
				if (canAllocate == false)
				{
					if (reservedFree)
					{
						System.err.println("***** Found no free connections even though reserved count is not zero!");
					}

					waitForConnection();
				}
				else
				{
					// create connection if necessary

					if (numFree == 0)
					{
						// createConnection puts the new connection on the idle list instead of
						// returning it, so the next step takes it from index 0.
						createConnection();
					}

					// there must be at least one connection on the list

					connection = (WLPersistenceConnection) _freeConnections.elementAt(0);
					_freeConnections.removeElementAt(0);

					// Reserved slots are used before unreserved ones.
					if (reservedFree)
					{
						p_type.allocateReserved();
					}
					else if (unreservedFree)
					{
						p_type.allocateUnreserved();
					}
					else
					{
						throw new WLPersistenceException("WLPersistenceConnectionPool:getConnection",
							"Tried to put a connection into a subpool that was full: " + p_type);
					}

					// The type name is stored on the connection so that freeConnection can find
					// which type's counts to give back.
					connection.setPoolType(connectionType);

					// Keyed by the connection itself. freeConnection uses this entry to reject a
					// connection that this pool did not hand out or that was already freed.
					_usedConnections.put(connection, connection);

					_numInuseConnections++;

				}
			}
		}
		return connection;
	}

	/**
	 * Removal from _usedConnections and the reset run before taking the pool lock. Any failure
	 * there is rethrown as WLPersistenceException. For a connection that was never handed out the
	 * counts stay unchanged; a connection whose reset failed still goes back to the free list and
	 * gives its counts back before the failure is rethrown.
	 */
	public void freeConnection(WLPersistenceConnection connection)
		throws WLPersistenceException
	{
		WLPersistenceConnection removed_conn = null;
		WLPersistenceConnectionType p_type = null;
		WLPersistenceException failure = null;
		Trace.assert_(connection != null);
		
		try
		{
			// for all pool types this must be removed from the used connections
			removed_conn = (WLPersistenceConnection) _usedConnections.remove(connection);
			if (removed_conn == null)
			{
				throw new WLPersistenceException("Attempt to free connection " + connection +
					" when it had not been allocated!");
			}

			p_type = getActivePoolType(connection.getPoolType());

			connection.reset();
		}
		catch (Exception e)
		{
			failure = new WLPersistenceException("WLPersistenceConnectionManager:freeConnection",
				"Somehow the freeing of the connection failed: ", e);
			if (p_type == null)
			{
				throw failure;
			}
		}
		connection.setPoolType(null);

		// lock while returning the connection and updating the counts
		synchronized (this)
		{
			_freeConnections.addElement(connection);

			// Releases an unreserved slot first whenever the type holds any, even if this
			// connection took a reserved one, so only the per-type totals stay matched. For
			// example, a type holding 1 reserved and 2 unreserved drops to 1 and 1.
			if (p_type._unreservedHeld > 0)
			{
					p_type.deallocateUnreserved();
			}
			else if (p_type._reservedHeld > 0)
			{
				p_type.deallocateReserved();
			}
			else
			{
				throw new WLPersistenceException("WLPersestenceConnectionPool:freeconnection",
					"Tried to free a connection on pool " + p_type + " there were no connections outstanding");
			}

			_numInuseConnections--;

			// Wakes every thread blocked in waitForConnection; each one re-checks its own type's
			// slots in the getConnection loop.
			notifyAll();
		}

		if (failure != null)
		{
			throw failure;
		}
	}
	
	public String getDumpString()
	{
		StringBuffer s = new StringBuffer(8192);

		s.append("Information for logical pool: ");
		s.append(toString());
		s.append(":\r\n");

		// overall connection information
		s.append("");
		s.append("\r\n");

		s.append("MaxConn    InUse     Free   Waits");
		s.append("\r\n");
		s.append("-------  -------  ------- -------");
		s.append("\r\n");

		s.append(com.cisco.ics.util.PrettyPrint.padRight(_maxNumConnections, 7));
		s.append("  ");
		s.append(com.cisco.ics.util.PrettyPrint.padRight(_numInuseConnections, 7));
		s.append("  ");
		s.append(com.cisco.ics.util.PrettyPrint.padRight(_freeConnections.size(), 7));
		s.append("  ");
		// Waits is the running count of waitForConnection calls, including ones that timed out,
		// not the number of threads waiting now.
		s.append(com.cisco.ics.util.PrettyPrint.padRight(_totalWaitsForConnection, 7));
		s.append("\r\n");
		
		// type information
		s.append("");
		s.append("\r\n");

		s.append("           Reserved ------------------------v  Unreserved -----------------------v");
		s.append("\r\n");
		s.append("                             Maximum    Total                     Maximum    Total");
		s.append("\r\n");
		s.append(" Type         Held      Max    Alloc    Alloc      Held      Max    Alloc    Alloc");
		s.append("\r\n");
		s.append("--------  -------- -------- -------- --------  -------- -------- -------- --------");
		s.append("\r\n");

		// One row per registered type, reserved then unreserved: held now, the limit, the highest
		// held so far and the cumulative number of allocations.
		Enumeration e = _connectionType.elements();
		while (e.hasMoreElements())
		{
			WLPersistenceConnectionType type = (WLPersistenceConnectionType) e.nextElement();
			s.append(com.cisco.ics.util.PrettyPrint.padLeft(type._connectionType, 8));
			s.append("  ");
			s.append(com.cisco.ics.util.PrettyPrint.padRight(type._reservedHeld, 8));
			s.append(" ");
			s.append(com.cisco.ics.util.PrettyPrint.padRight(type._reservedMax, 8));
			s.append(" ");
			s.append(com.cisco.ics.util.PrettyPrint.padRight(type._maxNumReservedAlloc, 8));
			s.append(" ");
			s.append(com.cisco.ics.util.PrettyPrint.padRight(type._numReservedAllocations, 8));
			s.append("  ");
			s.append(com.cisco.ics.util.PrettyPrint.padRight(type._unreservedHeld, 8));
			s.append(" ");
			s.append(com.cisco.ics.util.PrettyPrint.padRight(type._unreservedMax, 8));
			s.append(" ");
			s.append(com.cisco.ics.util.PrettyPrint.padRight(type._maxNumUnreservedAlloc, 8));
			s.append(" ");
			s.append(com.cisco.ics.util.PrettyPrint.padRight(type._numUnreservedAllocations, 8));

			s.append("\r\n");
		}
		
		return s.toString();
	}
	
	public WLDataSourceInfo getDataSourceInfo() throws WLPersistenceException
	{
		// Borrows a "report" connection, so the pool must have registered that type; the finally
		// block returns it even when the query fails.
		WLPersistenceConnection conn = getConnection("report");
		try
		{
			WLDataSourceInfo dsi = conn.getDataSourceInfo();
			dsi.setPoolName(_connectionPoolIdentity.getName());
			return dsi;
		}
		finally
		{
			freeConnection(conn);
		}
	}

	public void dump()
	{
		System.out.println(getDumpString());
	}

	private WLPersistenceConnection createConnection()
		throws WLNoSuchDriverException
	{
		// getConnection calls this only while in-use is below the cap, so the check holds on that
		// path.
		if (_numInuseConnections >= _maxNumConnections)
		{
			throw new WLPersistenceException("Tried to create too many connections");
		}

		// look up driver
		WLPersistenceDriverManager driver_mgr = WLPersistenceDriverManager.getSingleton();
		// The driver is looked up by the identity's driver name on every creation.
		WLPersistenceDriver driver = driver_mgr.findDriver(_connectionPoolIdentity.getDriverName());
		if (driver == null)
		{
			throw new WLNoSuchDriverException("Unable to find driver matching name " +
				_connectionPoolIdentity.getDriverName());
		}

		WLPersistenceConnection conn = driver.createConnection(_connectionPoolIdentity);

		_freeConnections.addElement(conn);

		return conn;
	}

	private void waitForConnection()
		throws WLPersistenceException
	{
		_totalWaitsForConnection++;

		try
		{
			WLPersistenceManager pMgr = WLPersistenceManager.getSingleton();
			long maxWait = pMgr.getMaxWaitTimePersistCon();
			Date old_time = new Date();
			// wait releases this pool's monitor, so the caller must hold it, as getConnection
			// does. A maxWait of 0 waits until notified.
			wait(maxWait);
			Date curTime = new Date();
			// The timeout is measured as elapsed wall-clock time. A return in under maxWait, from
			// a notify or a spurious wakeup, sends the caller back round the getConnection loop to
			// check again.
			if ((maxWait > 0) && (curTime.getTime() - old_time.getTime() >= maxWait))
			{
				throw new WLPersistenceException("Time out in getting Persistence connection");
			}
		}
		catch (InterruptedException e)
		{
			throw new WLPersistenceException("Failed to get a Connection, someone interrupted us");
		}
	}

	private WLPersistenceConnectionType getActivePoolType(String connectionType)
		throws WLPersistenceException
	{
		WLPersistenceConnectionType pool_type = null;

		pool_type = (WLPersistenceConnectionType) _connectionType.get(connectionType);

		if (pool_type == null)
		{
			throw new WLPersistenceException("WLPerisitenceConnectionPool:getActivePool",
				"failed to find a connectionPoolType with key " +
				connectionType);
		}

		return pool_type;
	}

	public String toString()
	{
		return "Connection Pool: " + _connectionPoolIdentity.getName();
	}

	private Hashtable _connectionType = new Hashtable();
	/**
	 * Idle connections are taken from the front and appended on free, so the one idle longest is
	 * reused first.
	 */
	private Vector _freeConnections = new Vector();
	private int _numInuseConnections;
	/**
	 * Holds -1 only until the constructor sets the cap.
	 */
	private int _maxNumConnections = -1;
	private int _totalReservedConnections;
	private Hashtable _usedConnections = new Hashtable();
	private int _totalWaitsForConnection;

	private WLPersistenceConnectionIdentity _connectionPoolIdentity;
}
