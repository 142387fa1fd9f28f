package com.cisco.ics.persist;

/**
 * A wrapper object for a native database-specific connection, holding the
 * identity and driver it was created with, its isolation level, the pool type
 * it belongs to and the number of statements executed on it.
 *
 * WLPersistenceStatements should not be checked out by any clients directly,
 * but rather are associated with the connection and get references to the
 * appropriate native statement.
 * 
 */
public abstract class WLPersistenceConnection {
  /**
   * Assigned once in the constructor from the shared counter, so ids start at 1 and increase by
   * one per connection created.
   */
  private Integer _connectionId;
  protected String _connectionPoolType;
  protected int _executedStatements;
  protected int _isolationLevel;
  protected boolean _nativeConnClosed = true;

  protected WLPersistenceConnectionIdentity _connectionIdentity;
  protected WLPersistenceDriver _driver;
  /**
   * Next id to hand out; shared by every connection and read and bumped under the class lock in
   * the constructor.
   */
  protected static int _connectKey = 1;

  abstract public void commitTransaction() throws WLCommitFailedException;
  abstract public void rollbackTransaction() throws WLRollbackFailedException;
  abstract public void setIsolationLevel(int level);
  abstract public boolean checkConnection();
  abstract public WLPersistenceStatement getStatement(String nativeSqlStatement);
  abstract public void setUseStatementCache(boolean use);
  abstract public Object createNativeStatement(int streamKey,
                                               String streamName);
  abstract public WLDataSourceInfo getDataSourceInfo()
                                   throws WLPersistenceException;

  /**
   * Unique constructor for a connection that requires an identity and driver
   * object.
   *
   * @param driver - instance of the the persistence driver performing this
   *        action.
   * @param identity - logical connection identity that describes the
   *        attributes of this connection.
   */
  public WLPersistenceConnection(WLPersistenceDriver driver,
                                 WLPersistenceConnectionIdentity identity) {
    _driver = driver;
    _connectionIdentity = identity;
    // the key counter is shared by all connections
    synchronized(WLPersistenceConnection.class) {
      // Post-increment: the first connection gets id 1 and the counter moves to 2.
      _connectionId = new Integer(_connectKey++);
    }
  }

  public Integer getConnectionId() {
    return _connectionId;
  }

  public WLPersistenceConnectionIdentity getIdentity() {
    return _connectionIdentity;
  }


  protected WLPersistenceDriver getDriver() {
    return _driver;
  }

  
  public int getIsolationLevel() {
    return _isolationLevel;
  }

  
  /**
   * Reset a persistence connection's state. Performed as a cleanup mechanism
   * when returning a connection to the pool.
   */
  public synchronized void reset() {
    // Clearing the count makes isReplayAllowed true again for the next user of the pooled
    // connection.
    _executedStatements = 0;
  }
  
  /**
   * Release all referenced objects in preparation for destruction of the
   * framework driver.
   */
  public synchronized void close() {
    // After close, getIdentity and getDriver return null; the connection id and pool type are
    // kept.
    _connectionIdentity = null;
    _driver = null;
    _executedStatements = 0;
  }

  /**
   * Returns true if it is safe (due to lack of statements being executed)
   * for the caller to reset its iterator back to its beginning without
   * affecting others.
   *
   * @return boolean - true if replay/reset is valid
   */
  public boolean isReplayAllowed() {
    // Any statement executed since the last reset or close forbids replay.
    if(_executedStatements >= 1)
      return false;

    return true;
  }

  /**
   * Internal call to get the connection pool type name
   */
  String getPoolType() {
    return _connectionPoolType;
  }

  /**
   * Internal call to set the connection pool type name, presuming it was not
   * already set.  Setting a non-null type while one is already set throws.
   */
  void setPoolType(String poolType) {
    // A null type is always accepted, so the pool type can be cleared and then set again.
    if((poolType != null) && (_connectionPoolType != null))
      throw new WLPersistenceException(
                   "WLPersistenceConnection:setPoolType",
                   "The Connection Pool Type in connection " +
                   _connectionId + " already has entry: " +
                   _connectionPoolType);

    _connectionPoolType = poolType;
  }

  /**
   * Increments the count of statements executed on this connection.
   */
  synchronized void statementExecuted() {
    // ++ is a read-modify-write; the method lock keeps it from racing reset and close.
    _executedStatements++;
  }

  /**
   * Marks the native statement of the given statement as invalid.
   */
  protected void nativeStatementInvalid(WLPersistenceStatement pc) {
    pc.nativeStatementInvalid();
  }
}
