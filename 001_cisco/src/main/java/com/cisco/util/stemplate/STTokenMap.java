package com.cisco.util.stemplate;

/**
 * One user token: its pspec, its local id, an optional default and optional help text.
 */
public class STTokenMap
{
  /** the pspec once the default (if any) has been stripped off. */
  private String pspec = null;

  public String getPSpec()
  {
    return pspec;
  }

  /** true if this is a local ID */
  public boolean isLocal()
  {
    // For example, "name" is local and "db.query" is remote. A null pspec throws
    // NullPointerException here.
    return (pspec.indexOf(".") == -1);
  }

  /** the local ID that this maps to */
  private String id = null;

  public String getId()
  {
    return id;
  }

  /** the default if any or null */
  private String defaultValue = null;

  public String getDefault()
  {
    return defaultValue;
  }

  /** the help text (if any) for this token */
  private String helpText = null;

  public String getHelpText()
  {
    return helpText;
  }

  /**
   * constructor.
   */

  public STTokenMap(String pspec, String id, String defaultValue, String helpText)
  {
    this.pspec = pspec; this.id = id;
    this.defaultValue = defaultValue; this.helpText = helpText;
  }

  public STTokenMap(String pspec, String id)
  {
    this(pspec, id, null, null);
  }
}
