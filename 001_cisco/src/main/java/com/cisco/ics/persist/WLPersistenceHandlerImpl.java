package com.cisco.ics.persist;

import com.cisco.ics.persist.odl.ODLCode;
import com.cisco.ics.persist.odl.ODLInput;
import com.cisco.ics.persist.odl.ODLOpcode;
import com.cisco.ics.util.Trace;

import java.util.Enumeration;
import java.util.Vector;

/**
 * WLPersistenceHandlerImpl
 *
 */
public class  WLPersistenceHandlerImpl
  implements WLPersistenceHandler, WLTransactionHelper
{
  private WLPersistenceManager             _persistenceManager;
  private WLPersistenceConnectionIdentity _pci;
  private WLPersistenceTransaction       _pt;
  private String                             _connectionType;


    /**
     * Holds the operations run by realExecute since the last cleanup. Commit and rollback walk
     * this list to reach each operation's transaction helper, and reset refuses while it is not
     * empty.
     */
    private Vector _executedOperations = new Vector();

    /**
     * True only while this handler owns a transaction it created itself. It must then commit or
     * roll it back, delete it and clean up.
     */
    boolean _initiatedTransaction = false;

    static WLPersistenceHandlerImpl create
    (
     WLPersistenceConnectionIdentity connectionIdentity,
     String connectionType
     )
    throws WLInvalidParameterException
    {

        String message = null;

        // Check for missing parameters
        if (connectionIdentity == null)
        {
            message = "WLPersistenceConnectionIdentity must be specified when creating a WLPersistenceHandler";
        }
        else if (connectionType == null)
        {
            message = "Connection type must be specified when create a WLPersistenceHandler";
        }

        // Identity is checked first, so when both are missing only the identity is reported.
        if (message != null)
        {
            // Something was missing
            throw new WLInvalidArgumentException(message);
        }

        // Grab a ptr to the trace class
        _trace = Trace.getSingleton();

        // Create a stateless handler, and set the connection identities
        WLPersistenceHandlerImpl handler = new WLPersistenceHandlerImpl();
        // A new handler has no transaction, so the still-active exception these setters throw
        // cannot occur here.
        try
        {
            handler.setCurrentPersistenceIdentity(connectionIdentity);
        handler.setConnectionType(connectionType);
        }
        catch (WLHandlerIsStillActiveException e)
        {
            // We know this can't happen; ignore
        }

        // And don't forget to return the handler
        return handler;
    }

    /**
     * rollback
     *
     * Rolls back every executed operation through its transaction helper,
     * then clears the state of this handler.
     *
     * @param context
     * @param extraInfo
     */
    public void rollback(Object context, Object extraInfo) {
        String methodName = "rollback";

        // Every operation is visited even if one helper fails, and failures are only traced.
        // Operations without a helper are skipped.
        Enumeration e = _executedOperations.elements();
        while ( e.hasMoreElements() ) {
            WLPersistenceOperation po = (WLPersistenceOperation) e.nextElement();
            WLPersistenceTransactionHelper helper = po.getTransactionHelper();
            _trace.print(1,8,_handlerClass,methodName, (new StringBuffer("Processing po")).append(po.toString()).toString());
    if(helper != null) {
            try {
                helper.rollback(po, context, po.getTransactionHelperParams());
            } catch (Exception ex) {
                _trace.print(1,3,_handlerClass,methodName, (new StringBuffer("rollback failed ")).append(ex.getMessage()).toString());
    }
  }
    }
    // I got here, Nuke'm
    cleanup();
  }

    public void commit(Object context, Object extraInfo) {
        String methodName = "commit";

        Enumeration e = _executedOperations.elements();
        while ( e.hasMoreElements() ) {
            WLPersistenceOperation po = (WLPersistenceOperation) e.nextElement();
            WLPersistenceTransactionHelper helper = po.getTransactionHelper();
            _trace.print(1,8,_handlerClass,methodName, (new StringBuffer("Processing po")).append(po.toString()).toString());
            if(helper != null) {
              try {
                  helper.commit(po, context, po.getTransactionHelperParams());
              } catch (Exception ex) {
                  _trace.print(1,3,_handlerClass,methodName, (new StringBuffer("commit failed ")).append(ex.getMessage()).toString());
              }
            }
        }
        // Clears the list and detaches from the transaction whatever the helpers did.
        cleanup();
    }

    public WLPersistenceResult execute(int opCode)
    throws WLPersistenceException,
         WLPersistenceHelperException,
         WLHelperCannotBeCreatedException,
         WLHandlerInWrongModeException,
         WLMissingParameterException
    {
        return execute(WLPersistenceOperation.create(opCode));
    }

    public WLPersistenceResult execute(int opCode, Object param)
    throws WLPersistenceException,
        WLPersistenceHelperException,
         WLHelperCannotBeCreatedException,
         WLHandlerInWrongModeException,
         WLMissingParameterException
    {
        WLPersistenceOperation po = WLPersistenceOperation.create(opCode);
        WLPersistenceParameters pp = po.getInputParameters();
        // Parameters are added positionally, in the order given.
        pp.addNextParam(param);
        return execute(po);
    }

    public WLPersistenceResult execute(int opCode, Object param1, Object param2)
    throws WLPersistenceException,
            WLPersistenceHelperException,
            WLHelperCannotBeCreatedException,
            WLHandlerInWrongModeException,
            WLMissingParameterException
    {
        WLPersistenceOperation po = WLPersistenceOperation.create(opCode);
        WLPersistenceParameters pp = po.getInputParameters();
        pp.addNextParam(param1);
        pp.addNextParam(param2);
        return execute(po);
    }

  /**
   * execute
   *
   * Takes a pending WLPersistenceOperation object. For an "async" connection
   * the operation is saved in the transaction (creating and committing an
   * embedded transaction if the handler has not joined one); otherwise the
   * operation is executed synchronously by realExecute.
   *
   * @param op WLPersistenceOperation object that defines the operation
   *           to be executed.
   *
   * @exception com.cisco.ics.persist.WLPersistenceException
   * @exception com.cisco.ics.persist.WLHelperCannotBeCreatedException
   * @exception com.cisco.ics.persist.WLHandlerInWrongModeException
   * @exception com.cisco.ics.persist.WLMissingParameterException
   * @exception com.cisco.ics.persist.WLPersistenceHelperException
   *
     * @return     WLPersistenceResult: resolves to the result object containing the
   *             results of the operation (or null).
   */
    public WLPersistenceResult execute(WLPersistenceOperation op)
    throws WLPersistenceException,
         WLPersistenceHelperException,
         WLHelperCannotBeCreatedException,
         WLHandlerInWrongModeException,
         WLMissingParameterException
    {
        String methodName = "execute";

        WLPersistenceTransactionManager ptm = WLPersistenceTransactionManager.getSingleton();

        // Check the _connectionType, if "async", enqueue
    if (_connectionType.equalsIgnoreCase("async"))
    {
             _trace.print(0,8,_handlerClass,methodName, "Asynchronous execution requested");
             // First, see if we have a transaction
             WLPersistenceTransaction txn = null;
             // An asynchronous operation is only queued on the transaction. If the handler has not
             // joined one, a transaction is created, joined, committed right after queueing, and
             // deleted.
             if (_pt == null)
             {
          txn = ptm.createTransaction();
          _trace.print(1,6,_handlerClass,methodName, (new StringBuffer("Creating ")).append(txn.toString()).toString());
          join(txn);
          _initiatedTransaction = true;
      }

             // Enqueue the next operation
             _pt.saveNextAsyncOperation(op, _pci);

             // Now, if we took the liberty of initiating a transaction, nuke it now
             if (_initiatedTransaction)
             {
                  _trace.print(0,6,_handlerClass,methodName, "About to commit embedded transaction");
                  _pt.commit();
                  ptm.deleteTransaction(txn);
  }
             // Asynchronous execution yields no result.
             return null;
    }
    else
    {
             _trace.print(0,8,_handlerClass,methodName, "Synchronous execution requested");
  }

    // Must not be an asynchronous request, invoke realExecute
    return realExecute(op);
    }



    WLPersistenceResult realExecute(WLPersistenceOperation po)
  throws WLPersistenceException,
         WLPersistenceHelperException,
     WLHelperCannotBeCreatedException,
         WLHandlerInWrongModeException,
     WLMissingParameterException
  {
      String methodName = "realExecute";

      WLPersistenceResult result = null;
      WLPersistenceTransaction ptxn = null;

      // Grab the pertinent stuff from the operation
      ODLOpcode odlOpCode = po.getOpCode();

      _trace.print(0,5,_handlerClass,methodName, "Preparing to execute OpCode ");

      // See if we were allocated a transaction
      WLPersistenceTransactionManager ptm = WLPersistenceTransactionManager.getSingleton();

      // Save the operation in case of rollback
      _executedOperations.addElement(po);

      // Must be synchronous execution, make sure the caller supplied all required parameters to the operation,
      // but only if we are configured for this
      WLPersistenceManager pm = getPersistenceManager();

      // See if we need to validate ODL code versus supplied parameters
      if (pm.validateOpCodes()) {
          // Runs only when the persistence manager asks for opcode validation. The operation is
          // already recorded for commit or rollback at this point.
          checkForMissingParameters(po);
          _trace.print(0,7,_handlerClass,methodName, "All parameters are accounted for ");
      }

      // Ugly, pick up the ODLCode for this helper
      ODLCode odlCode = odlOpCode.findCodeEntry(_pci.getDbType());

      // See if we got a code entry
      if (odlCode == null) {
          // Didn't get a helper, see if it is generic
          odlCode = odlOpCode.findCodeEntry("Generic");
      }

      // Set the ODLCode in the PO.
      po.setOdlCode(odlCode);
      // The code entry is looked up by the database type of the connection identity, falling back
      // to "Generic". It may still be null here.
      _trace.print(0,6,_handlerClass,methodName, (new StringBuffer("Setting PO's odlCode ")).append(odlCode).toString());

      // Now, try to retrieve a helper for this odlCode
      String helperName = (odlCode != null) ? odlCode.getHelperName() : null;

      // See if we need to use the generic JDBC helper
      if (helperName == null)
      {
          // Used when there is no code entry or the entry names no helper.
          helperName = "com.cisco.ics.persist.jdbc.WLPersistenceGenericJdbcHelper";
      }

      // Instantiate a helper
      WLPersistenceHelper h = createHelper(helperName);
      _trace.print(0,3,_handlerClass,methodName, (new StringBuffer("Created helper ")).append(helperName).toString());

      // See if we got a helper
      if (h == null) {
          _trace.print(0,2,_handlerClass,methodName, (new StringBuffer("Unable to instantiate helper class ")).append(helperName).append(" for operation: ").append(po).toString());
    throw new WLPersistenceException((new StringBuffer("Unable to instantiate helper class ")).append(helperName).append(" for operation: ").append(po).toString());
      }

    // Before we run, see if we were "joined". If not, we need to nuke a subordinate transaction
    ptxn = null;
    // Not joined, so an embedded transaction is created to supply a connection. This method
    // commits it on success or rolls it back on failure, and deletes it either way.
    if (_pt == null)
    {
             // No transaction, try to create one
             ptxn = ptm.createTransaction();
             _trace.print(0,8,_handlerClass,methodName, (new StringBuffer("Created embedded transaction ")).append(ptxn).toString());
             join(ptxn);

             // Now we need to note that we must commit/rollback this subordinate
             // transaction
             _initiatedTransaction = true;
    }

    // Now, retrieve the appropriate connection handle for this sucker
      // The connection comes from the transaction, chosen by connection identity and connection
      // type.
      try
      {
          WLPersistenceConnection connection = _pt.getConnection(_pci, _connectionType);
          _trace.print(0,3,_handlerClass,methodName, (new StringBuffer("Calling helper ")).append(h).toString());
          result = h.execute(this,po,connection);
          _trace.print(0,3,_handlerClass,methodName, "Helper execute succeeded");
    }
    catch (Exception ex)
    {
             // When the handler joined a caller's transaction, nothing is rolled back here. The
             // operation stays recorded for that transaction's commit or rollback.
             _trace.print(0,2,_handlerClass,methodName, (new StringBuffer("Helper execute failed with exception ")).append(ex.getMessage()).toString());

             // If _initiatedTransaction is set, need to rollback the thingy
             if (_initiatedTransaction)
             {
                  try
                  {
                _trace.print(0,5,_handlerClass,methodName, "Attempt to rollback embedded transaction");
                // A failed rollback is only traced, and the helper's exception is what reaches the
                // caller.
                _pt.rollback(ex);
                _trace.print(0,5,_handlerClass,methodName, "Attempt to rollback embedded transaction succeeded.");
                  }
                  catch (Exception rollbackEx){
          // Rollback failed, log error message
          _trace.print(0,5,_handlerClass,methodName, "Attempt to rollback embedded transaction FAILED");
                  }

                  finally
                  {
          _trace.print(0,8,_handlerClass,methodName, "Attempt to clean some stuff up after rollback");
                       // After rollback, nuke a transaction that we created
                       ptm.deleteTransaction(ptxn);
                       // Clears _pt, so the handler can join another transaction or take a new
                       // identity.
                       cleanup();
                  }
             }

    // Ok, toss what we know, but always toss a persistence exception
    if (ex instanceof WLPersistenceException)
    {
        // A WLPersistenceException passes through unchanged; anything else is wrapped.
        throw (WLPersistenceException) ex;
    }

    throw new WLPersistenceException("Attempt to execute operation failed: ", ex);
    }

    // Nuke ptxn if we created it
    if (_initiatedTransaction)
    {
             // A failed commit is followed by a rollback. A failure of that rollback is thrown;
             // otherwise the commit failure is thrown.
             try
             {
                  _trace.print(0,5,_handlerClass,methodName, "Attempt to commit embedded transaction");
                  _pt.commit();
                  _trace.print(0,5,_handlerClass,methodName, "Attempt to commit embedded transaction succeeded");
              }

              // Catch the exception and rollback the transaction
              catch (Exception ex)
              {
                   _trace.print(0,2,_handlerClass,methodName,
            (new StringBuffer("Commit of embedded transaction FAILED with ")).append(ex.getMessage()).toString());
          try
          {
       _trace.print(0,5,_handlerClass,methodName, "Attempt to rollback embedded transaction");
              _pt.rollback(ex);
          }
          catch (Exception rollbackEx)
          {
        _trace.print(0,2,_handlerClass,methodName,
             (new StringBuffer("Attempt to rollback embedded transaction failed with ")).
             append(rollbackEx.getMessage()).toString()
      );

              // Toss whatever came back, if one threw an WLPersistenceException, re-throw it now
             if (rollbackEx instanceof WLPersistenceException)
                    {
                throw (WLPersistenceException) rollbackEx;
                    }

                    // Toss the actual exception back
             throw new WLPersistenceException("Attempt to execute operation failed: ", rollbackEx);
          }
          if (ex instanceof WLPersistenceException)
          {
              throw (WLPersistenceException) ex;
          }
          throw new WLPersistenceException("Attempt to execute operation failed: ", ex);
              }

              finally
              {
                  // After commit or rollback, nuke a transaction that we created
                  ptm.deleteTransaction(ptxn);
                  // Runs after commit or rollback, including when an exception is on its way out.
                  cleanup();
              }
    }

      return (result);
  }

    // Class and trace used for tracing
    private static Class _handlerClass = WLPersistenceHandlerImpl._handlerClassCache != null ? WLPersistenceHandlerImpl._handlerClassCache : (_handlerClassCache = classForName("com.cisco.ics.persist.WLPersistenceHandlerImpl"));

    /**
     * Set only in create, so create must have run at least once before any other method here
     * traces.
     */
    private static Trace _trace = null;
    static Class _handlerClassCache;

  /**
   * A handler belongs to at most one transaction at a time. A null transaction is rejected before
   * that check.
   */
  public void join(WLPersistenceTransaction txn)
    throws WLUnsupportedOperationException,
     WLHandlerInWrongModeException
  {
    // Make sure that _pt is not already set
    if (txn == null) {
      throw new WLInvalidArgumentException("Attempt to join null transaction not supported.");
    } else if (_pt != null) {
      throw new WLUnsupportedOperationException("WLPersistenceHandler:join()",
        "Handler is already part of a transaction");
    }

    _pt = txn;

    // And register the helper for us
    _pt.registerHandler(this);
  }

    /**
     * Identity and connection type can change only while the handler is not in a transaction.
     */
    void setCurrentPersistenceIdentity(WLPersistenceConnectionIdentity pci)
    throws WLHandlerIsStillActiveException,
           WLInvalidArgumentException
    {
        String methodName  = "setCurrentPersistenceIdentity";

        // Cannot change connection/container identity while a part of a
        // network transaction
        if (_pt != null) {
             _trace.print(0,3,_handlerClass,methodName,
                   "Handler is currently a part of open transaction, cannot change perisistent connection identity");

            throw new WLHandlerIsStillActiveException(methodName,
                                                     "Handler is currently a part of open transaction, cannot change perisistent connection identity");
        }

        // Validate the container identity
        if (pci == null) {
            _trace.print(0,3,_handlerClass,methodName, "Connection Identity cannot be null");
            throw new WLInvalidArgumentException(methodName, "Connection Identity cannot be null");
        }

        // Manually set the container identity
        _pci = pci;
    }

    WLPersistenceConnectionIdentity getCurrentPersistenceIdentity()
    {
        return _pci;
    }

    /**
     * Null passes validation, and the value is stored as given, without case normalization.
     */
    void setConnectionType(String connectionType)
    throws WLHandlerIsStillActiveException,
           WLInvalidArgumentException
    {
        String methodName  = "setConnectionType";

        // Cannot change connection type while a part of a
        // network transaction
        if (_pt != null) {
            _trace.print(1,3,_handlerClass,methodName,
                  "Handler is currently a part of open transaction, cannot change connection type");

            throw new WLHandlerIsStillActiveException(methodName,
         "Handler is currently a part of open transaction, cannot change connection type");
        }

        // Validate the connection type
        validateConnectionType(connectionType);

        // Set the connection type
        _connectionType = connectionType;
    }

    String getConnectionType()
    {
        return _connectionType;
    }

  void reset()
    throws WLTransactionStateInvalidException
  {
          String methodName  = "reset";

      // Operations are cleared only by commit, rollback or the embedded-transaction path, so a
      // handler with recorded work cannot be reset.
      if (_executedOperations.size() > 0) {
               _trace.print(1,3,_handlerClass,methodName, (new StringBuffer("Handler cannot be deallocated while ")).append(_executedOperations.size()).append(" operations are still pending ").append(_pt).toString());
        throw new WLTransactionStateInvalidException("Handler cannot be deallocated while " +
      _executedOperations.size() + " operations are still pending "+_pt);
      }

      // Only the connection type is cleared; the connection identity is kept.
      _connectionType          = null;

     // All operations must have been commited/rollbacked by now
     cleanup();
    }

    /**
     * Compares counts only, not which parameters were set. Example: ODL declares three inputs, two
     * of them required; if the application set one required input, this throws. Extra parameters
     * and the totals are only traced.
     */
    private void checkForMissingParameters(WLPersistenceOperation po)
  throws WLMissingParameterException
  {
      String methodName = "checkForMissingParameters";

      int requiredParams = 0;
      int requiredFilters = 0;
      int totalParams = 0;
      int totalFilters = 0;

      WLPersistenceParameters pp = po.getInputParameters(),
                                  ff = po.getFilterParameters();
      int requiredInputParams = pp.getRequiredParamSpecified(),
          requiredFilterParams = ff.getRequiredParamSpecified(),
          inputParams = pp.getTotalParamSpecified(),
          filterParams = ff.getTotalParamSpecified();

      ODLOpcode odlc = po.getOpCode();
      Enumeration e = odlc.getInputDefs().elements();
      Enumeration f = odlc.getFilterDefs().elements();

      while (e.hasMoreElements()) {
    totalParams++;
          ODLInput odlp = (ODLInput) e.nextElement();
          if (odlp.isRequired())
      requiredParams++;
      }

      // Count the declared filter parameters

      while (f.hasMoreElements()) {
    totalFilters++;
          ODLInput odlp = (ODLInput) f.nextElement();
          if (odlp.isRequired())
      requiredFilters++;
      }

      _trace.print(0,8,
          _handlerClass,
          methodName,
          (new StringBuffer("ODL declares ")).append(totalParams).append(" input parameters, of which ").
          append(requiredParams).append(" are required.  Application set ").
          append(inputParams).append(" parameters, of which ").
          append(requiredInputParams).append(" are required").
          toString());

    _trace.print(0,8,
          _handlerClass,
          methodName,
          (new StringBuffer("ODL declares ")).append(totalFilters).append(" filter parameters, of which ").
          append(requiredFilters).append(" are required.  Application set ").
          append(filterParams).append(" parameters, of which ").
          append(requiredFilterParams).append(" are required").
          toString());

      if ( requiredParams > requiredInputParams ){
        _trace.print(4,3,_handlerClass,methodName, (new StringBuffer("Insufficient number of REQUIRED input parameters specified for operation")).append(po).toString());
        throw new WLMissingParameterException(
            (new StringBuffer("Insufficient number of REQUIRED input parameters specified for operation")).append(po).toString()
            );
      }

      if ( requiredFilters > requiredFilterParams ) {
        _trace.print(4,3,_handlerClass,methodName, (new StringBuffer("Insufficient number of REQUIRED filter parameters specified for operation")).append(po).toString());
        throw new WLMissingParameterException(
            (new StringBuffer("Insufficient number of REQUIRED filter parameters specified for operation")).append(po).toString()
            );
      }
  }

    /**
     * Accepts null, "sync", "async" or "report" in any case.
     */
    static private void validateConnectionType(String s)
    throws WLInvalidParameterException {
         String methodName  = "validateConnectionType";

        // A null connection type is accepted
        if (
                (s != null) &&
                (
              !s.equalsIgnoreCase("sync") &&
             !s.equalsIgnoreCase("async") &&
             !s.equalsIgnoreCase("report")
      )
  )
         {
            _trace.print(2,3,_handlerClass,methodName, (new StringBuffer("Unsupported type of connection ")).append(s).toString());
            throw new WLInvalidParameterException((new StringBuffer("Unsupported type of connection: ")).append(s).toString());
  }
    }

    /**
     * The helper class needs a public no-argument constructor, and a new helper is made for every
     * operation. A missing class, a failed constructor or a class that is not a
     * WLPersistenceHelper all end in WLHelperCannotBeCreatedException.
     */
    private WLPersistenceHelper createHelper(String helperClass)
  throws WLHelperCannotBeCreatedException {

        String methodName  = "createHelper";


        Trace.assert__2(helperClass != null, "Null helper supplied");
      WLPersistenceHelper h = null;

      try {
        h = (WLPersistenceHelper) Class.forName(helperClass).newInstance();
      } catch (Exception e) {
          _trace.print(0,3,_handlerClass,methodName, (new StringBuffer("Unable to create persistence helper ")).append(e.getMessage()).toString());
    throw new WLHelperCannotBeCreatedException((new StringBuffer("Unable to create persistence helper '")).append(helperClass).append("'").toString(), e);
      }

      return h;
    }


  /**
   * Does not delete the transaction; callers that created one delete it themselves.
   */
  private void cleanup() {
      _executedOperations.removeAllElements();
      _initiatedTransaction = false;
      _pt = null;
  }


  public WLPersistenceTransaction getTransaction() {
    return _pt;
  }

  /**
   * Instances come from create or from subclasses.
   */
  protected WLPersistenceHandlerImpl() {

  }

  /**
   * Looked up once and cached. getSingleton reports a manager that is not initialized.
   */
  private WLPersistenceManager getPersistenceManager() {
      String methodName  = "getPersistenceManager";

      // Use WLPersistenceManager.getSingleton() so that an uninitialized
      // manager is reported.
      if ( _persistenceManager == null){
      _persistenceManager = WLPersistenceManager.getSingleton();
    }
      _trace.print(0,8,_handlerClass,methodName, (new StringBuffer("Fetching pm")).append(_persistenceManager).toString());
      return _persistenceManager;
  }

  static Class classForName(String s)
  {
    // A missing class becomes an Error so static initializers can call this.
    try { return Class.forName(s);} catch (ClassNotFoundException ex) {throw new NoClassDefFoundError(ex.getMessage());}
    }
}
