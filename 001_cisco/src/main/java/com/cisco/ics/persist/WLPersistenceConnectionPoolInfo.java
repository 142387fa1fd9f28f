/*
 * Holds three protected integer counters, each starting at zero.
 */
package com.cisco.ics.persist;

public class WLPersistenceConnectionPoolInfo
{
	protected int minReserved = 0;
	protected int maxAllowed = 0;
	protected int curNumHeld = 0;



}
