package com.cisco.ics.persist;

/**
 * WLPersistenceHandler is the interface of the database independent persistence layer. A handler executes
 * persistence operations and may take part in a WLPersistenceTransaction. A WLPersistenceHandler
 * object lives past a single execution and may be used to execute further operations.
 *
 *
 */
public interface WLPersistenceHandler {

    /**
   * execute
   *
     * Executes a pending WLPersistenceOperation object. Handler must have appropriate connection identity and connection
     * information pre-set in order for the operation to be executed. If no exception is thrown, the PO executed successfully.
   *
     * @param opCode Enumerated type which identifies the operation to execute.
   *
   * @exception com.cisco.ics.persist.WLPersistenceException
   * @exception com.cisco.ics.persist.WLPersistenceHelperException
   * @exception com.cisco.ics.persist.WLHelperCannotBeCreatedException
   * @exception com.cisco.ics.persist.WLHandlerInWrongModeException
   * @exception com.cisco.ics.persist.WLMissingParameterException
   */

    public WLPersistenceResult execute(int opCode)
      throws WLPersistenceException,
             WLPersistenceHelperException,
             WLHelperCannotBeCreatedException,
             WLHandlerInWrongModeException,
             WLMissingParameterException;

  /**
   * execute
   *
     * Executes a pending WLPersistenceOperation object. Handler must have appropriate connection identity and
     * connection information pre-set in order for the operation to be executed. If no exception is thrown,
     * the PO executed successfully.
   *
     * @param opCode Enumerated type which identifies the operation to execute.
     * @param param  Input parameter for the operation.
   *
   * @exception com.cisco.ics.persist.WLPersistenceException
   * @exception com.cisco.ics.persist.WLPersistenceHelperException
   * @exception com.cisco.ics.persist.WLHelperCannotBeCreatedException
   * @exception com.cisco.ics.persist.WLHandlerInWrongModeException
   * @exception com.cisco.ics.persist.WLMissingParameterException
   */

    public WLPersistenceResult execute(int opCode, Object param)
      throws WLPersistenceException,
             WLPersistenceHelperException,
             WLHelperCannotBeCreatedException,
             WLHandlerInWrongModeException,
             WLMissingParameterException;

  /**
   * execute
   *
     * Executes a pending WLPersistenceOperation object. Handler must have appropriate connection identity and
     * connection information pre-set in order for the operation to be executed. If no exception is thrown,
     * the PO executed successfully.
   *
     * @param opCode Enumerated type which identifies the operation to execute.
     * @param param1  First input parameter for the operation.
     * @param param2  Second input parameter for the operation.
   *
   * @exception com.cisco.ics.persist.WLPersistenceException
   * @exception com.cisco.ics.persist.WLPersistenceHelperException
   * @exception com.cisco.ics.persist.WLHelperCannotBeCreatedException
   * @exception com.cisco.ics.persist.WLHandlerInWrongModeException
   * @exception com.cisco.ics.persist.WLMissingParameterException
   */

    public WLPersistenceResult execute(int opCode, Object param1, Object param2)
      throws WLPersistenceException,
             WLPersistenceHelperException,
             WLHelperCannotBeCreatedException,
             WLHandlerInWrongModeException,
             WLMissingParameterException;

  /**
   * execute
   *
     * Executes a pending WLPersistenceOperation object. Handler must have appropriate connection identity
     * and connection information pre-set in order for the operation to be executed. If no exception is thrown,
     * the PO executed successfully.
   *
     * @param params  The operation to execute, including its parameters.
   *
   * @exception com.cisco.ics.persist.WLPersistenceException
   * @exception com.cisco.ics.persist.WLPersistenceHelperException
   * @exception com.cisco.ics.persist.WLHelperCannotBeCreatedException
   * @exception com.cisco.ics.persist.WLHandlerInWrongModeException
   * @exception com.cisco.ics.persist.WLMissingParameterException
   */

    public WLPersistenceResult execute(WLPersistenceOperation params)
      throws WLPersistenceException,
            WLPersistenceHelperException,
             WLHelperCannotBeCreatedException,
             WLHandlerInWrongModeException,
             WLMissingParameterException;

  /**
     * join
     *
     * Will join a running transaction
     *
   * @param txn WLPersistenceTransaction to join
   */

    public void join(WLPersistenceTransaction txn)
      throws WLUnsupportedOperationException;

  /**
     * getTransaction
     *
     * Returns a pointer to the current WLPersistenceTransaction
   */

    public WLPersistenceTransaction getTransaction();
}
