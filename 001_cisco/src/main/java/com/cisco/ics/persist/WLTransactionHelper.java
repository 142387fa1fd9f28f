package com.cisco.ics.persist;

/**
 * Provides a generic transaction interface to aide with the management
 * of simple transactions. An implementation of the
 * <code>WLTransactionHelper</code>
 * interface allows a resource to participate in a transaction. 
 * Resource-specific commit and rollback methods are invoked upon
 * commit() or rollback() of the WLTransaction, through which they are
 * registered. 
 *
 * @see WLTransaction
 * @see WLTransactionManager
 */

public interface WLTransactionHelper {

/**
	 * Rollback the work associated with the resource.
	 * The caller is allowed to pass in a generic Java Object
	 * that helps the rollback implementer with exception handling,
	 * and the parameter object supplied at registration
	 * time on a helper-by-helper basis.
	 * During rollback,
	 * the implementer will perform any data-souce specific procedures
	 * necessary to rollback its view of the data back to the original
	 * state.
	 *
	 * @param context An arbitrary Java Object supplied by the caller
	 * that will be passed into a method call that helps the resource implementer
	 * exception handling. This could allow, for example, to be made
	 * aware of the provider under which the connection exception
	 * occurred and to tailor its response appropriately.
	 *
	 * @param params An arbitrary Java Object supplied by the caller.
	 * The caller is responsible for knowing which resource implementer
	 * to pass the parameters to at runtime.
	*/

public void rollback(Object context, Object params);


/**

	 * Complete the commit action for the underlying resource.
	 *
	 * @param context An arbitrary Java Object supplied by the caller
	 * that will be passed into a method call that helps the resource implementer
	 * exception handling. This could allow, for example, to be made
	 * aware of the provider under which the connection exception
	 * occurred and to tailor its response appropriately.
	 *
	 * @param params An arbitrary Java Object supplied by the caller.
	 * The caller is responsible for knowing which resource implementer
	 * to pass the parameters to at runtime.
	*
	 */

public void commit(Object context, Object params);




}
