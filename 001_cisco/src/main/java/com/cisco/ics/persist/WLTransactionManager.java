/*
 * Keeps a process-wide registry of WLTransaction objects keyed by unique names, with every field
 * static and guarded by one shared lock object. The private constructor assigns those static
 * fields, so they are set only when getSingleton first builds the instance. Names are either
 * supplied by the caller or generated from a counter, and deletion finds the entry by the
 * transaction object itself.
 */
package com.cisco.ics.persist;

import java.util.Enumeration;
import java.util.Hashtable;

public class WLTransactionManager {

    private WLTransactionManager() {
        _transactions = new Hashtable();
        _index = 0L;
        _defaultName = new String("WLDefaultTransactionName");
    }

    public static WLTransactionManager getSingleton() {
        synchronized(_mutex) {
            if (_instance == null) {
                _instance = new WLTransactionManager();
            }
        }
        return _instance;
    }


    /**
       creates a transaction with an automatically generated unique name
     */
    public WLTransaction createTransaction() {
        WLTransaction trans = null;
        long next;
        synchronized(_mutex) {
            // Post-increment, so the first generated name is WLDefaultTransactionName0.
            next = _index++;
        }
        String name =
            new StringBuffer().append(_defaultName).append(String.valueOf(next)).toString();
        try {
            trans = createTransaction(name);
        } catch (WLNameAlreadyInUseException e) {
            // If a caller already took this generated name explicitly, recurse to draw the next
            // number, repeating until a free name is found.
            trans = createTransaction();
        }
        return trans;
    }


    /**
       Creates a transaction with the given name.
    */
    public WLTransaction createTransaction(String name)
	throws WLNameAlreadyInUseException {

        try {

            getTransaction(name);
        } catch (WLNoSuchTransactionException e) {
            // no transaction with this name exists yet

	    WLTransaction transaction;
	    synchronized(_mutex) {
		// Re-checked under the lock because the lookup above is unlocked, so two threads that both
		// miss it for the same name cannot both insert.
		if (_transactions.containsKey(name)) {
		    throw new WLNameAlreadyInUseException();
		}
		transaction = new WLTransaction(name);
		_transactions.put(name, transaction);
	    }

            return transaction;

        }
        // a transaction with this name already exists
        throw new WLNameAlreadyInUseException();
    }

    public WLTransaction getTransaction(String name)
	throws WLNoSuchTransactionException {

        WLTransaction transaction;
        transaction = (WLTransaction)_transactions.get(name);
        if (transaction == null) {
            throw new WLNoSuchTransactionException();

        }
        return transaction;
    }

    public void deleteTransaction(WLTransaction trans)
	throws WLNoSuchTransactionException {

        // Hashtable.contains tests values with equals, not keys; the loop below then removes the
        // first key whose value is this exact object.
        if (!_transactions.contains(trans)) {
            throw new WLNoSuchTransactionException();
        }

        Enumeration keys = _transactions.keys();

        while (keys.hasMoreElements()) {

            String key = (String)(keys.nextElement());
            if (getTransaction(key) == trans) {
                _transactions.remove(key);
                break;
            }
        }

    }

    private static Object _mutex = new Object();
    private static WLTransactionManager _instance = null;

    private static long _index;
    private static Hashtable _transactions;
    private static String _defaultName;


}
