package com.cisco.ics.util;

/**
 * WLGroupID are used to group the categories that can be enabled for tracing within a given servlet application.
 * <BR>Each ID is an index into the trace group filters and must be unique.
 *
 * @see com.cisco.ics.util.Trace
 */
public interface WLGroupID {
  // used for general traces
  public static final int PERSISTENCE_LAYER        = 0; 
  /**
   * Trace sizes its filter array from this interface's field count, so every ID must stay below
   * that count.
   */
  public static final int PERSISTENCE_TRANSACTIONS = 1; 
  public static final int PERSISTENCE_CONNECTIONS  = 2; 
  public static final int PERSISTENCE_JDBC    	   = 3; 
  public static final int PERSISTENCE_ODL          = 4; 
}
