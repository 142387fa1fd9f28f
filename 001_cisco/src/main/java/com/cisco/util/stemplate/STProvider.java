package com.cisco.util.stemplate;

import org.w3c.dom.Document;

/**
 * a personalized data provider for smart template applications.
 */

public interface STProvider
{
  /** required tag name for personalization elements */
  public final static String TAG_NAME = "V";

  /** required attribute name for personalization elements */
  public final static String ATTR_NAME = "map";

  /** first-level identifier for internal source */
  public final static String INTERNAL_SOURCE = "internal";

  /** first-level identifier for external source(s) */
  public final static String EXTERNAL_SOURCE = "external";

  /** first-level identifier for default value */
  public final static String DEFAULT_SOURCE = "default";

  /**
   * get document to be personalized.
   *
   * @return document.
   */

  Document getDoc();

  /**
   *  get maps to be used.
   *
   *  @return STOpcodeMap[] array containing maps in what you assume is
   *  the right order.  not allowed to return null.
   */

  STOpcodeMap[] getMap();
}
