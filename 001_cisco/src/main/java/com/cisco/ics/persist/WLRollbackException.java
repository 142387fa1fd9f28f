/*
 * Empty class with no superclass, fields or methods.
 */
package com.cisco.ics.persist;

public class WLRollbackException  
{
}
