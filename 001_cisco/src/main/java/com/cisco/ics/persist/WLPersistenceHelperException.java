/*
 * Checked type for helper failures that adds nothing to WLPersistenceException.
 */
package com.cisco.ics.persist;

public class WLPersistenceHelperException extends WLPersistenceException {}
