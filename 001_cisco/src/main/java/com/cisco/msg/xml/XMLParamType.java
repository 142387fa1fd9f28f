/*
 * Maps the header field and datatype names used in XML specifications to small int ids. Each name
 * has a String constant and an int constant, and a static initializer puts every pair into one
 * shared table when the class loads. convertTypeToId then looks a name up without regard to case,
 * and throws XMLNoSuchDefinitionException for a name it does not know. Header ids run from 0 to 12
 * and datatype ids from 13 to 25, so one id space covers both kinds and no two names share an id.
 */
package com.cisco.msg.xml;

import com.cisco.ics.util.log.trace.WLTraceManager;
import com.cisco.msg.util.Trace;

import java.util.HashMap;
import java.util.Locale;

/**
 * Class to store Datatype information
 *
 */
public class XMLParamType 
{
  /**
   * Header field ids start at 0 with the JMS headers and carry on without gaps through the CM and
   * PIM headers below.
   */
  public final static int HEADER_JMS_PRIORITY = 0;
  public final static int HEADER_JMS_TYPE     = 1;
  public final static int HEADER_JMS_DESTINATION = 2;
  public final static int HEADER_JMS_REPLY_TO = 3;
  public final static int HEADER_JMS_TIMESTAMP = 4;
  public final static int HEADER_JMS_MESSAGE_ID = 5;
  public final static int HEADER_JMS_CORRELATION_ID = 6;

  public final static int HEADER_CM_MSGSTATUS_BITS = 7;
  public final static int HEADER_CM_SERVER_ID = 8;
  public final static int HEADER_CM_APP_NAME = 9;

  public final static int HEADER_PIM_SEQ_NUM = 10;
  public final static int HEADER_PIM_PERIPHERAL_ID = 11;
  public final static int HEADER_PIM_DATE_TIME = 12;

  /**
   * Datatype ids carry on from 13, right after the last header id, so one int can name either a
   * header field or a datatype.
   */
  public final static int BOOLEAN_TYPE = 13;
  public final static int BYTE_TYPE = 14;
  public final static int CHAR_TYPE = 15;
  public final static int DATE_TYPE = 16;
  public final static int INT_TYPE  = 17;
  public final static int SHORT_TYPE = 18;
  public final static int STRING_TYPE = 19;
  public final static int GUID_TYPE = 20;
  public final static int TABMSG_TYPE = 21;
  public final static int BYTE_ARRAY_TYPE = 22;
  public final static int LONG_TYPE = 23;
  public final static int UNSIGNED_BYTE_TYPE = 24;
  public final static int UNSIGNED_BYTE_ARRAY_TYPE = 25;

  /**
   * These upper-case spellings are the table keys; because lookups upper-case their input first, a
   * spec may use any case, e.g. "jmsPriority" resolves to HEADER_JMS_PRIORITY (0).
   */
  public final static String HEADER_JMS_PRIORITY_STR     = "JMSPRIORITY";
  public final static String HEADER_JMS_TYPE_STR         = "JMSTYPE";
  public final static String HEADER_JMS_DESTINATION_STR  = "JMSDESTINATION";
  public final static String HEADER_JMS_REPLY_TO_STR     = "JMSREPLYTO";
  public final static String HEADER_JMS_TIMESTAMP_STR    = "JMSTIMESTAMP";
  public final static String HEADER_JMS_MESSAGE_ID_STR   = "JMSMESSAGEID";
  public final static String HEADER_JMS_CORRELATION_ID_STR = "JMSCORRELATIONID";

  public final static String HEADER_CM_MSGSTATUS_BITS_STR = "MSGSTATUSBITS";
  public final static String HEADER_CM_SERVER_ID_STR     = "SERVERID";
  public final static String HEADER_CM_APP_NAME_STR      = "APPNAME";

  public final static String HEADER_PIM_SEQ_NUM_STR      = "SEQNUM";
  public final static String HEADER_PIM_PERIPHERAL_ID_STR= "PERIPHERALID";
  public final static String HEADER_PIM_DATE_TIME_STR    = "DATETIME";

  public final static String BOOLEAN_STR      = "BOOLEAN";
  public final static String BYTE_STR         = "BYTE";
  public final static String CHAR_STR         = "CHAR";
  public final static String DATE_STR         = "DATE";
  public final static String INT_STR          = "INT";
  public final static String LONG_STR         = "LONG";
  public final static String SHORT_STR        = "SHORT";
  public final static String STRING_STR       = "STRING";
  public final static String GUID_STR         = "GUID";
  /**
   * The key for TABMSG_TYPE is the full word TABULARMESSAGE, not the abbreviation used in the
   * constant's name.
   */
  public final static String TABMSG_STR       = "TABULARMESSAGE";
  public final static String BYTE_ARRAY_STR   = "BYTEARRAY";
	public final static String UNSIGNED_BYTE_STR = "UBYTE";
	public final static String UNSIGNED_BYTE_ARRAY_STR = "UBYTEARRAY";
               
	/**
	 * Name-to-id table, filled once by the static block below and only read after that; keys are
	 * the upper-case String constants and values are the boxed int ids.
	 */
	private static HashMap _datatypeIdTable = new HashMap(31);
             
	static 
	{
		_datatypeIdTable.put(BOOLEAN_STR,      new Integer(BOOLEAN_TYPE));
		_datatypeIdTable.put(BYTE_STR,         new Integer(BYTE_TYPE));
		_datatypeIdTable.put(CHAR_STR,         new Integer(CHAR_TYPE));
		_datatypeIdTable.put(DATE_STR,         new Integer(DATE_TYPE));
		_datatypeIdTable.put(INT_STR,          new Integer(INT_TYPE));
		_datatypeIdTable.put(LONG_STR,         new Integer(LONG_TYPE));
		_datatypeIdTable.put(SHORT_STR,        new Integer(SHORT_TYPE));
		_datatypeIdTable.put(STRING_STR,       new Integer(STRING_TYPE));
		_datatypeIdTable.put(GUID_STR,         new Integer(GUID_TYPE));
		_datatypeIdTable.put(TABMSG_STR,       new Integer(TABMSG_TYPE));
		_datatypeIdTable.put(BYTE_ARRAY_STR,   new Integer(BYTE_ARRAY_TYPE));
		_datatypeIdTable.put(UNSIGNED_BYTE_STR,   new Integer(UNSIGNED_BYTE_TYPE));
		_datatypeIdTable.put(UNSIGNED_BYTE_ARRAY_STR,   new Integer(UNSIGNED_BYTE_ARRAY_TYPE));

		// Header names go into the same table as the datatypes, so convertTypeToId resolves either
		// kind of name.
		_datatypeIdTable.put(HEADER_JMS_PRIORITY_STR,     new Integer(HEADER_JMS_PRIORITY));
		_datatypeIdTable.put(HEADER_JMS_TYPE_STR,         new Integer(HEADER_JMS_TYPE));
		_datatypeIdTable.put(HEADER_JMS_DESTINATION_STR,  new Integer(HEADER_JMS_DESTINATION));
		_datatypeIdTable.put(HEADER_JMS_REPLY_TO_STR,     new Integer(HEADER_JMS_REPLY_TO));
		_datatypeIdTable.put(HEADER_JMS_TIMESTAMP_STR,    new Integer(HEADER_JMS_TIMESTAMP));
		_datatypeIdTable.put(HEADER_JMS_MESSAGE_ID_STR,   new Integer(HEADER_JMS_MESSAGE_ID));
		_datatypeIdTable.put(HEADER_JMS_CORRELATION_ID_STR,new Integer(HEADER_JMS_CORRELATION_ID));

		_datatypeIdTable.put(HEADER_CM_MSGSTATUS_BITS_STR, new Integer(HEADER_CM_MSGSTATUS_BITS));
		_datatypeIdTable.put(HEADER_CM_SERVER_ID_STR,     new Integer(HEADER_CM_SERVER_ID));
		_datatypeIdTable.put(HEADER_CM_APP_NAME_STR,      new Integer(HEADER_CM_APP_NAME));
                             
		_datatypeIdTable.put(HEADER_PIM_SEQ_NUM_STR,      new Integer(HEADER_PIM_SEQ_NUM));
		_datatypeIdTable.put(HEADER_PIM_PERIPHERAL_ID_STR,new Integer(HEADER_PIM_PERIPHERAL_ID));
		_datatypeIdTable.put(HEADER_PIM_DATE_TIME_STR,    new Integer(HEADER_PIM_DATE_TIME));
	}
               
	/**
	* Convert string to int datatype
	* @param datatype - string that contains the datatype
	* @return int specifying datatype
	* @throws XMLNoSuchDefinitionException 
	*/
	public static int convertTypeToId( String datatype ) throws XMLNoSuchDefinitionException 
	{
		// look the datatype up in upper case; fail only if the
		// name as given is not a key either
		Object o = _datatypeIdTable.get( datatype.toUpperCase(Locale.ENGLISH) );
		if(o == null && !_datatypeIdTable.containsKey(datatype) )
		{
			// Tracing is guarded by willTrace, so the message string is built only when
			// external-event tracing is on.
			if (Trace.willTrace( XMLParamType.class, WLTraceManager.EXTERNAL_EVENT))
				Trace.Trace( XMLParamType.class, "convertDatatype", 
										 WLTraceManager.EXTERNAL_EVENT, "Unable to convert Datatype " + datatype);

      throw new XMLNoSuchDefinitionException("Unable to convert Datatype " + datatype);
		}
     
		// Reached only with a non-null entry, since the check above throws for every name whose
		// upper-case form is not a key.
		int id = ((Integer) o).intValue();
		return id; 
	}
             
} // End class XMLParamType
