package com.cisco.ics.persist;

import com.cisco.ics.util.Trace;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps one connection per identity for the life of the transaction. Commit either commits those
 * connections directly or, once an asynchronous operation has been saved, hands the saved
 * operations to WLAsynchOperationsQueue.
 */
public class WLPersistenceTransaction extends WLTransaction {
/**
 * WLPersistenceTransaction: Modifies WLTransaction to construct the HashTable
 * _activeConnections.  It allows Clients to declare persistence connections
 * @see WLTransaction
 */

/**
 * The Connection cache table.
 *
 * This is a list of connections that have been obtained from the
 * WLPersistenceConnectionManager during the course of this transaction.
 * The contents are a map of WLPersistenceConnectionIdentity
 * to the actual WLPersistenceConnection instances.
 */
    private Hashtable   _activeConnections = new Hashtable();

/**
 * Queued asynchronous operations, stored as pairs of
 * WLPersistenceOperation and WLPersistenceConnectionIdentity.
 */
	private Vector      _asynchOperations;

	/**
	 * Set by the first handler that registers; later handlers must report the same type.
	 */
	private String      _connectionType;

	/**
	 * Starts at the manager's global default and is applied to every connection this transaction
	 * hands out.
	 */
	private int	        _isolationLevel;


/**
 * An internal flag indicating if the statement cache should be used for the
 * transaction.
 */
	private boolean     _useStatementCache = false;


    private Trace _trace = Trace.getSingleton();

    WLPersistenceTransaction(String name) {
		super(name);
		_isolationLevel = WLPersistenceManager.getSingleton().getGlobalDefaultTransactionIsolation();
	}


	/**
	 * Returns the cached connection for connId, fetching one from the connection manager on first
	 * use; owner is passed only on that first fetch.
	 */
	WLPersistenceConnection getConnection(WLPersistenceConnectionIdentity connId, String owner) {
        String method = "getConnection";
		WLPersistenceConnection _tranconn = null;

		if ( _activeConnections.containsKey(connId) == false ) {
			// no connection was found in the transaction's cache
			WLPersistenceConnectionManager pcm = WLPersistenceConnectionManager.getSingleton();
            _trace.print(1, 6, _class, method, "Requesting new connection from Connection Manager");
			_tranconn = pcm.getConnection(connId, owner);
			_trace.print(1, 8, _class, method,
                        "Remembering " + _tranconn + " for " + connId);
			_activeConnections.put(connId,_tranconn);
		}
		else {
			_tranconn = (WLPersistenceConnection)_activeConnections.get(connId);
			_trace.print(1, 6, _class, method,
                        "Returning existing connection " + _tranconn + " for " + connId);
		}


		// Applied on every call, so a setting changed after the first fetch reaches the cached
		// connection the next time it is requested.
		_tranconn.setIsolationLevel(_isolationLevel);
		_tranconn.setUseStatementCache(_useStatementCache);

		return _tranconn;
	}

	public void commit() {
		commit(null);
	}

	public void commit(Object reason) {
        String method = "commit";
        _trace.print(1,
                8,
                _class,
                method,
                "Commit called with reason " + reason);

		// Synchronous only while no asynchronous operation has been saved; one saved operation
		// switches both commit and rollback to the queued path.
		if ( _asynchOperations == null ) {
			/// we're not doing asynch ops, do a synch commit
			WLPersistenceConnectionManager pcm = WLPersistenceConnectionManager.getSingleton();

			Enumeration cident = _activeConnections.keys();

			while(cident.hasMoreElements()) {
				WLPersistenceConnectionIdentity connId =
						(WLPersistenceConnectionIdentity)cident.nextElement();

				WLPersistenceConnection conn = (WLPersistenceConnection)_activeConnections.get(connId);

                _trace.print(1,
                            6,
                            _class,
                            method,
                            "Commit connection " + conn);
				// Each connection is committed and then returned to the manager, in whatever order
				// the Hashtable enumerates them.
				conn.commitTransaction();
                _trace.print(1,
                            6,
                            _class,
                            method,
                            "Free connection " + conn);
				pcm.freeConnection(conn);
			}

			// Cleared so a later getConnection fetches a new connection rather than returning a
			// freed one.
			_activeConnections.clear();

			super.commit(reason);
		}
		else {
			/// we're doing asynch ops, hand the queued operations off to
			/// the asynch ops queue
			WLAsynchOperationsQueue aoq = WLAsynchOperationsQueue.getSingleton();

            _trace.print(1, 8, _class, method,
                            "Got " + aoq);

			Enumeration pcid = _asynchOperations.elements();

			while ( pcid.hasMoreElements() ) {
				// Each pair goes to the queue as its own two-element Vector, operation first.
				Vector v = new Vector(2);
				WLPersistenceOperation op = (WLPersistenceOperation)pcid.nextElement();
				// Relies on saveNextAsyncOperation storing operation then identity, so the list
				// always holds whole pairs.
				WLPersistenceConnectionIdentity pci = (WLPersistenceConnectionIdentity)pcid.nextElement();
				v.addElement(op);
				v.addElement(pci);
                _trace.print(1, 8, _class, method,
                                "Created package of PO and PCI for queuing");
				aoq.enqueue(v);
			}
			// The queued operations are handed off; release the handlers as the synchronous
			// path does.
			_asynchOperations = null;
			super.commit(reason);
		}


	}

	public void rollback() {
		rollback(null);
	}

	public void rollback(Object reason) {
        String method = "rollback";

        _trace.print(1, 6, _class, method, "Rollback called with reason " + reason);

		/// if we're not doing any asynchronous operations, then we can safely
		/// do a synchronous rollback.  we're doing asynch stuff, just forget
		/// about the queued operations.
		if ( _asynchOperations == null ) {
			WLPersistenceConnectionManager pcm = WLPersistenceConnectionManager.getSingleton();

			Enumeration cident = _activeConnections.keys();

			while(cident.hasMoreElements()) {
				WLPersistenceConnectionIdentity connId =
						(WLPersistenceConnectionIdentity)cident.nextElement();

				WLPersistenceConnection conn = (WLPersistenceConnection)_activeConnections.get(connId);
                _trace.print(1, 8, _class, method,
                            "Rollback connection " + conn);
				conn.rollbackTransaction();
                _trace.print(1, 8, _class, method,
                            "Free connection " + conn);
				pcm.freeConnection(conn);
			}

			_activeConnections.clear();

			super.rollback(reason);
		}
		else {
            _trace.print(1, 6, _class, method,
                    "Forgetting all asynchronous operations " + _asynchOperations);
			// Dropping the list also returns the next commit or rollback to the synchronous path;
			// the handlers are released as the synchronous path does.
			_asynchOperations = null;
			super.rollback(reason);
		}
	}

	public void registerHandler(WLPersistenceHandler handler)
			throws WLHandlerInWrongModeException {
		String method = "registerHandler";

		// The handler must be a WLPersistenceHandlerImpl and, for registerTransaction, a
		// WLTransactionHelper; otherwise a ClassCastException is thrown.
		WLPersistenceHandlerImpl wph = (WLPersistenceHandlerImpl)handler;
		WLPersistenceConnectionIdentity pci = wph.getCurrentPersistenceIdentity();
		// While no connection is held, any identity is accepted; after that, the handler's
		// identity must already be in the table.
		if ( _activeConnections.isEmpty() == false &&
			 !_activeConnections.containsKey(pci) ) {
			/// can't pass two connection identities for two persistence connections
			/// encapsulated within the same persistence transaction
            _trace.print(1,
                        3,
                        _class,
                        method,
                        "Active connections table contains differen PCI instance from " + pci);
			throw new WLHandlerInWrongModeException("WLPersistenceTransaction:registerHandler()",
					"Handler " + handler + " is associated with illegal connection identity");
		}
		else if ( _connectionType != null ) {
			if ( wph.getConnectionType().equals(_connectionType) == false ) {
				throw new WLHandlerInWrongModeException("WLPersistenceTransaction:registerHandler()",
					"Handler " + handler + " is associated with illegal connection type");
			}
		}
		else {
			/// the first registered handler determines the connection type
			_connectionType = wph.getConnectionType();
		}

		super.registerTransaction((WLTransactionHelper)handler);
	}


	public void setIsolationLevel(int level) {
		_trace.print(1, 6, _class, "setIsolationLevel",
                    "Isolation level set at " + level);
		_isolationLevel = level;
	}
	public void setUseStatementCache(boolean flag) {
        String method = "setUseStatementCache";
		_useStatementCache = flag;
        _trace.print(1, 6, _class, method,
                    "Use of statement cache set to " + flag);
	}

	/**
	 * Stores operation then identity, the order commit reads them back.
	 */
	void saveNextAsyncOperation(WLPersistenceOperation op, WLPersistenceConnectionIdentity pci) {
		if ( _asynchOperations == null )
			_asynchOperations = new Vector();

		_asynchOperations.addElement(op);
		_asynchOperations.addElement(pci);
	}


	public String toString() {
		return "Persistence " + super.toString();
	}
    static Class _connectionClass;
	private static Class _class;
	static {
		// Trace output from this class is tagged with the WLPersistenceConnection class.
		_class = (_connectionClass != null)
                ? _connectionClass
                : (_connectionClass = classForName(
                        "com.cisco.ics.persist.WLPersistenceConnection"));
	}

	static Class classForName(String className) {
		try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            // A missing class is rethrown as an Error while this class initializes.
            throw new NoClassDefFoundError(ex.getMessage());
        }
	}
}
