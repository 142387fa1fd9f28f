package com.cisco.ics.persist;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * WLTransaction aids in the management of simple transactions. 
 * 
 * <p>The caller binds this transaction to a set of resources (WLTransactionHelpers)
 * and then commit or rollback this transaction which invokes the
 * commit and rollback methods on each registered resource.
 * The caller has an opportunity to customize the commit and rollback
 * behavoir for each resource by supplying user-defined parameter
 * objects for each resource at registration time.
 *
 * <p>WLTransaction is NOT <bold>thread-safe</bold>; a multi-threaded
 * caller must implement their own mutual exclusion. However, a caller
 * is allowed to synchronously hand off a WLTransction to another
 * thread as long as the source thread relinquish ownership to the
 * destination thread at the time of the hand-off (thougth they would
 * need to stop using it after the hand-off).
 *
 * @see WLTransactionHelper
 * @see WLTransactionManager
 */

public class WLTransaction {

    private String _transName;
    /**
     * Kept in registration order; commit and rollback visit helpers in this order, and a helper
     * registered twice is called twice.
     */
    private Vector _helpers; // registered WLTransactionHelper objects

    /**
     * Contains mapping of user-supplied parameter objects to their
     * corresponding WLTransactionHelper objects. When user-supplied
     * parameters are provided at registration time, we hold on to them here
     * so that they can be retrieved (passed to the WLTransactionHelper
     * commit and rollback methods) when such methods get invoked on within
     * this transaction.
     */
    private Hashtable _helperParams;


    /**
     * Constructs a new WLTransaction.
     *
     * This is called by the WLTransactionManager during
     * a call to createTransaction().
     * @see WLTransactionManager
     */
    WLTransaction(String name) {
	_transName = name;
	_helpers = new Vector();
	_helperParams = new Hashtable();
    }

    public String getTransactionName() {
	return _transName;
    }

    public void commit() throws WLPersistenceException
    {
	// Same as commit(Object) with a null context.
	commit(null);
    }

/**

	 * Commit this transaction.  Commit is delegated to each
	 * registered WLTransactionHelper into which we pass the optional
	 * user-supplied context data (with which an exception may be thrown
	 * and/or used in the appropriate data-source-specific manner), and the
	 * parameter object supplied at registration time on a helper-by-helper basis.
 
	 *
	 * @param context An arbitrary Java Object supplied by the caller
	 * that will be passed into each registered WLTransactionHelper.
	 * This could allow, for example, to be made aware of the provider
	 * (interface) under which the error occurred and to tailor its
	 * response appropriately.
	*
	 */


    public void commit(Object context) throws WLPersistenceException
    {
        // An exception thrown by one helper ends the loop, so helpers registered after it are not
        // called.
        Enumeration elems = _helpers.elements();
        while (elems.hasMoreElements()) {
            WLTransactionHelper helper = (WLTransactionHelper)elems.nextElement();
            // Helpers registered without params receive null here, because no entry was stored for
            // them.
            helper.commit(context,_helperParams.get(helper));
        }
    }


    public void rollback() throws WLPersistenceException
    {
	// Same as rollback(Object) with a null context.
	rollback(null);
    }

/**

	 * Rollback this transaction.  Rollback is delegated to each
	 * registered WLTransactionHelper into which we pass the optional
	 * user-supplied context data (with which an exception may be thrown
	 * and/or used in the appropriate data-source-specific manner), and the
	 * parameter object supplied at registration time on a helper-by-helper basis.
 
	 *
	 * @param context An arbitrary Java Object supplied by the caller
	 * that will be passed into each registered WLTransactionHelper.
	 * This could allow, for example, to be made aware of the provider
	 * (interface) under which the error occurred and to tailor its
	 * response appropriately.
	*
	 */

    public void rollback(Object context) throws WLPersistenceException
    {
        // Helpers are rolled back in registration order, the same order as commit, not reversed.
        Enumeration elems = _helpers.elements();
        while (elems.hasMoreElements()) {
            WLTransactionHelper helper = (WLTransactionHelper)elems.nextElement();
            helper.rollback(context,_helperParams.get(helper));
        }
    }


    public void registerTransaction(WLTransactionHelper helper) throws WLInvalidArgumentException {
	if (helper == null) {
	    throw new WLInvalidArgumentException("WLTransaction:registerTransaction()",
						  "WLTransactionHelper cannot be null");
	}

	// Stores no params; if this helper was registered earlier with params, that entry stays and is
	// still passed to it.
	_helpers.addElement(helper);
    }

/**

	 * Register a resource within this transaction.
	 *
	 * @param helper An implementation of WLTransactionHelper.
	 * @param params An arbitrary Java Object consisting of
	 * user-inserted parameters to be passed into commit() and rollback()
	 * when invoked on this WLTransactionHelper.
	 *
	 */


    public void registerTransaction(WLTransactionHelper helper, Object params) throws WLInvalidArgumentException {

        if (helper == null) {
            throw new WLInvalidArgumentException("WLTransaction:registerTransaction()",
                             "WLTransactionHelper cannot be null");
        }
        _helpers.addElement(helper);
        // Hashtable rejects null values, so a null params simply leaves no entry and the helper
        // later receives null.
        if (params != null) {
            // Registering the same helper again with new params replaces its earlier params for
            // all of its calls.
            _helperParams.put(helper, params);
        }
    }

    /**

	 * Returns a string representation of this transaction.
	 */

    public String toString() {
	return "Transaction (" + _transName + ")";
    }



}
