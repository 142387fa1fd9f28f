/*
 * Constants naming the attributes and element tags read from XML specification documents, together
 * with the default spec version.
 */
package com.cisco.msg.xml;

/**
 * Contents of XML documents
 *
 */
public interface XMLProps
{

  // Attribute names and element tags of XML specification documents

  public final static String ATTRIBUTE_VERSION = "version";
  public final static String ATTRIBUTE_NAME = "name";

  public final static String ATTRIBUTE_MSG_DATATYPE = "msgDataType";

  public final static String ATTRIBUTE_POSITION = "position";

  public final static String ATTRIBUTE_TYPE = "type";
  public final static String ATTRIBUTE_REQUIRED = "required";
  public final static String ATTRIBUTE_LENGTH = "length";

  public final static String ATTRIBUTE_TM_TYPE = "TMtype";

  public final static String ATTRIBUTE_COMMAND = "command";

  public final static String ATTRIBUTE_WIRE_TYPE = "socketPluginType";

  public final static String ATTRIBUTE_PARAM_TOPIC = "topic";

  /**
   * getXMLSpec(String) in XMLSpecMgr looks specs up under this version when the caller gives none.
   */
  public final static String ATTRIBUTE_VALUE_DEFAULT_VERSION = "1.0";

  /**
   * XMLSpecMgr.load accepts a document only if its root element name equals this exactly, case
   * included.
   */
  public final static String TOP_NODE_TAG = "XMLSpec";
  public final static String ELEMENT_DATATYPE_HELPERS = "DatatypeHelpers";
  public final static String ELEMENT_MSGHEADER_SPEC = "MsgHeaderSpec";
  public final static String ELEMENT_MSGBODY_SPEC = "MsgBodySpec";
  public final static String ELEMENT_OPT_PARAM = "OptParam";
  public final static String ELEMENT_HELPER = "Helper";
  public final static String ELEMENT_HDRFIELD_SPEC = "HdrFieldSpec";
  public final static String ELEMENT_COLUMN_SPEC = "ColumnSpec";

}
