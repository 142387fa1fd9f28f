/*
 * Keeps one process-wide map from each connection identity to its own connection pool, and sends
 * borrow and return calls to the matching pool. initializeManager must run before getSingleton,
 * which throws until the instance exists. Building the instance creates a pool for every enabled
 * identity known to the identity manager. getConnection adds pools on demand for identities it has
 * not seen before, and the reporting methods walk every registered pool.
 */
package com.cisco.ics.persist;

import com.cisco.ics.util.Trace;

import java.util.Enumeration;
import java.util.Hashtable;

public class WLPersistenceConnectionManager
{
	public static WLPersistenceConnectionManager getSingleton()
		throws WLPersistenceException
	{
		if (_instance == null)
		{
			throw new WLPersistenceException("WPersistenceConnectionManager has not been properly initialized.");
		}
		return _instance;
	}

	public static void initializeManager()
	{
		if (_instance == null)
		{
			// Double-checked creation: the lock is this class's Class object, loaded once and
			// cached in connectionManagerClass. Because _instance is volatile, a thread that sees
			// it non-null also sees a fully built manager.
			synchronized ((connectionManagerClass == null) ? (connectionManagerClass = loadClass("com.cisco.ics.persist.WLPersistenceConnectionManager")) : connectionManagerClass)
			{
				if (_instance == null)
				{
					_instance = new WLPersistenceConnectionManager();
				}
			}
		}
	}


	public WLPersistenceConnection getConnection(WLPersistenceConnectionIdentity con_id, String connectionType)
		throws WLNoSuchConnectionTypeException
	{
		// The first lookup takes no lock because Hashtable.get synchronizes itself. The lookup is
		// repeated under the map lock so that two threads asking for the same new identity do not
		// both build a pool.
		WLPersistenceConnectionPool pool = (WLPersistenceConnectionPool) _connectionPools.get(con_id);
		if (pool == null)
		{
			synchronized (_connectionPools)
			{
				pool = (WLPersistenceConnectionPool) _connectionPools.get(con_id);
				if (pool == null)
				{
					pool = addPool(con_id);
				}
			}
		}

		Trace.assert__2(pool != null, "Attempt to find pool for identity failed: " + con_id.getName());


		return pool.getConnection(connectionType);
	}

	public void freeConnection(WLPersistenceConnection conn)
	{
		WLPersistenceConnectionIdentity conn_id = conn.getIdentity();

		WLPersistenceConnectionPool pool = (WLPersistenceConnectionPool) _connectionPools.get(conn_id);

		Trace.assert__2(pool != null, "Error finding connection pool. Could not free connection");

		pool.freeConnection(conn);
	}

	public void dump()
	{
		Enumeration e = _connectionPools.elements();
		while (e.hasMoreElements())
		{
			WLPersistenceConnectionPool pool = (WLPersistenceConnectionPool) e.nextElement();

			pool.dump();
		}
	}
	
	public String getDumpString()
	{
		StringBuffer html = new StringBuffer(16384);
		Enumeration e = _connectionPools.elements();
		while (e.hasMoreElements())
		{
			WLPersistenceConnectionPool pool = (WLPersistenceConnectionPool) e.nextElement();

			html.append(pool.getDumpString());
			html.append("\r\n");
		}
		return html.toString();
	}
	
	public WLDataSourceInfo[] getDataSourceInfo() throws WLPersistenceException
	{
		WLPersistenceConnectionPool pool = null;
		WLPersistenceConnectionPool[] pools;
		// Copies the pools while holding the map lock, then queries them after releasing it,
		// because each pool's query borrows a connection and can block.
		synchronized (_connectionPools)
		{
			pools = new WLPersistenceConnectionPool[_connectionPools.size()];
			int index = 0;
			
			Enumeration e = _connectionPools.elements();
			while (e.hasMoreElements())
			{
				pools[index++] = (WLPersistenceConnectionPool) e.nextElement();
			}
		}

		WLDataSourceInfo[] dsiA = new WLDataSourceInfo[pools.length];
		for (int i = 0; i < pools.length; i++)
		{
			pool = pools[i];
			dsiA[i] = pool.getDataSourceInfo();
		}
			
		return dsiA;
	}

	private WLPersistenceConnectionManager()
	{
		// Only identities not marked disabled get a pool here; getConnection can still add one
		// later for a disabled identity, since it does not check the flag.
		WLPersistenceConnectionIdentityManager conID_mgr = WLPersistenceConnectionIdentityManager.getSingleton();
		Trace.assert__2(conID_mgr != null, "Null connectionIdentityManager found");

		Enumeration e = conID_mgr.getAllIdentities();
		while (e.hasMoreElements())
		{
			WLPersistenceConnectionIdentity con_id = (WLPersistenceConnectionIdentity) e.nextElement();

			if (con_id.isDisabled() == false)
			{
				addPool(con_id);
			}
		}
	}

	private WLPersistenceConnectionPool addPool(WLPersistenceConnectionIdentity con_id)
	{
		WLPersistenceConnectionPool pool = null;

		// The match ignores case. Each of the three types then gets 0 reserved and 1 unreserved
		// slot under a pool cap of 1, so while one type holds the connection the other two wait.
		if (con_id.getDbType().equalsIgnoreCase("Access"))
		{
			// Access gets a single connection shared by all pool types
			pool = new WLPersistenceConnectionPool(con_id, 1);

			pool.registerPoolType("sync",
				0,
				1);
			pool.registerPoolType("async",
				0,
				1);
			pool.registerPoolType("report",
				0,
				1);
		}
		else
		{
			// registerPoolType turns (reserved, total) into reserved and total-minus-reserved
			// unreserved slots. Sync and async each get 1 reserved and 0 unreserved, and report
			// gets 0 reserved and 8 unreserved, so 1 + 1 + 8 fills the cap of 10.
			int maxConn = 10;	
			pool = new WLPersistenceConnectionPool(con_id, maxConn);

			int maxUnreserve = maxConn - 2;
			
			// sync and async each reserve one connection; reports share the rest
			pool.registerPoolType("sync",
				1,
				1);

			pool.registerPoolType("async",
				1,
				1);

			pool.registerPoolType("report",
				0,
				maxUnreserve);
		}


		_connectionPools.put(con_id, pool);
		return pool;
	}
	
	private Hashtable _connectionPools = new Hashtable();
	private static volatile WLPersistenceConnectionManager _instance = null;

	static Class connectionManagerClass;

	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
