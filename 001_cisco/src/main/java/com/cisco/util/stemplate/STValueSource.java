package com.cisco.util.stemplate;

/**
 * Supplies a string value for a named attribute of some object.
 */
public interface STValueSource
{
  // get an attribute of an object, specified by attribute
  public String getSTValue(String attribute);
}
