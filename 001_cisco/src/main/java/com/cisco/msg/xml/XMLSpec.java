package com.cisco.msg.xml;

import com.cisco.msg.plugin.socket.dth.DatatypeHelper;
import com.cisco.msg.util.Trace;
import com.cisco.resource.messaging.MessagingErrorManager;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** Class that represents the XML Message Spec info.
 *  A message <b> spec</b> has the following properties:
<ol>
 <li>Optional parameters (implemented as Map of {@link String} keys with {@link String} values)
 <li>Helper objects implementing the {@link DatatypeHelper} interface referenced by name
 <li>A name for the spec
 <li>A required: "base" version
 <li>A Map of protocol Header Specifications, keyed by version.
 <li>Maps of protocol Message Specifications for each defined message type, keyed by version.
</ol><p>
When a version is loaded, each header and message body spec is taken at that version,
or at the closest lower version defined for it.
 */
public class XMLSpec
{
  private Hashtable _msgHdrVersions = null ;
  private Hashtable _msgBdyVersions = null ;
  private Vector    _nestedTabularMsgs = null ;
  private MsgHeaderSpec _msgHeaders = null ;  
  private Hashtable _optParams = null ;

  private Hashtable _msgBodyTable = null ; // key is JMSMsgType, value is MsgBodySpec object.
  private Hashtable _msgBodyTableWireType = null ; // key is MsgBodySpec wire type, value is MsgBodySpec object.
  private Hashtable _datatypeHelpers = null ; // key is JMS datatype, value DatatypeHelper
  private String _name = null ;
  private String _baseVersion = null ;
  private String _loadedVersion = null ;
  private String _fname = null ;

  public String getFileUrl()
  {
    return _fname ;
  }

  public String getName()
  {
    return _name ;
  }

  public String getBaseVersion()
  {
    return _baseVersion ;
  }

  /** Returns the version of the XML Spec that has currently been loaded.
   *  @see #loadVersion
   * */
  public String getLoadedVersion()
  {
    return _loadedVersion ;
  }

  /** Get the value of the OptParam of the given name.
   *  This is a Generic name/value pair that can be used to store
   *  necessary information in the XML Spec that is not specifc enough to
   *  go into the other more structured XML configuration elements.
   *  @param paramName Parameter name looked for.
   *  @return String associated with String specified <i>paramName</i>,
   *    of <code>null</code> if none is found.
   * */
  public String getOptParam(String paramName) {
    String value = null;
    if (_optParams != null) {
      value = (String) _optParams.get(paramName);
    }
    return value;
  }

  /** Get the list of optional param names defined for this XMLSpec.
   *  @return Enumeration of unique string names or null if none are
   *          defined.
   * */
  public Enumeration getOptParamNames() {
    // Returns null rather than an empty enumeration when no OptParam was defined, so callers must
    // check for null.
    Enumeration names = null;
    if (_optParams != null) {
      names = _optParams.keys();
    }
    return names;
  }

  /** Get the hashtable of JMS DatatypeHelpers represented by this XMLSpec.
   *  @return Map where key is JMS Datatype (as a String) and value implements the {@link DatatypeHelper} interface.
   * */
  public Hashtable getDatatypeHelpers() {
    return _datatypeHelpers;
  }

  public MsgHeaderSpec getMsgHeaderSpec()
  {
    return _msgHeaders;
  }

  /** Retruns an enumeration (list) of all the message body specs for this <code>XMLSpec</code> object.
   * @return List of {@link MsgBodySpec} objects.
  */
  public Enumeration getAllMsgBodySpecs() {
    // Null is returned only if the table was never created, and the constructor always creates it.
    Enumeration specs = null;
    if (_msgBodyTable != null) {
      specs = _msgBodyTable.elements();
    }
    return specs;
  }

  /** Retruns the message body specs for this <code>XMLSpec</code> object by JMS Message type.
   * @param jmsMsgType JMS Message Type to retrieve
   * @return the {@link MsgBodySpec} object of the msg body from this supported message spec. May be <code>null</code> if not supported.
   * @see #getAllMsgBodySpecs
  */
  public MsgBodySpec getMsgBodySpec(String jmsMsgType)
  {
    MsgBodySpec spec = null ;
    if( _msgBodyTable != null )
      spec = (MsgBodySpec) _msgBodyTable.get( jmsMsgType) ;
    return spec;
  }

  /** Retruns the message body specs for this <code>XMLSpec</code> object by Wireline Message type.
   * @param wireType wireline Message Type to retrieve
   * @return the {@link MsgBodySpec} object of the msg body from this supported message spec. May be <code>null</code> if not supported.
   * @see #getAllMsgBodySpecs
  */
  public MsgBodySpec getMsgBodySpec(int wireType)
  {
    MsgBodySpec spec = null ;
    if( _msgBodyTable != null )
      spec = (MsgBodySpec) _msgBodyTableWireType.get( new Integer(wireType)) ;
    return spec;
  }

  /** Records the given TabularMessage type for use as a nested Tabular Message.
   * The recorded types are checked by {@link #validateNestedMsgs}.
   */
  public void addNestedTabularMsg(String tmType)
    throws NullPointerException
  {
    // Must be called before validateNestedMsgs() has run, because that sets the list to null. The
    // same type may be added more than once.
    if( tmType == null )
      throw new NullPointerException( "Null TMtype argument passed to addNestedTabularMsg" ) ;
    String name = tmType ;
    // Names are collected only here and checked later, since body specs may not be loaded yet when
    // a nested type is recorded.
    _nestedTabularMsgs.add( tmType ) ;
  }
  

  /** Loads the latest version of this dictionary.
   *  Finds the highest version among the header and message body specs and
   *  calls {@link #loadVersion(String version) loadVersion} with it.
   *  @return Version of this dictionary that was loaded.
   *  @see #loadVersion(String version)
   * */
  public String loadVersion()
    throws com.cisco.msg.IllegalArgumentException
  {

    // Starting from the base version means the version found is never lower than the base, even if
    // every defined spec is older.
    String targetVersion = _baseVersion ;

    Trace.assertTrue((_msgHdrVersions != null));
    Trace.assertTrue((_msgBdyVersions != null));

    // Header specs are keyed directly by version string.
    Enumeration versEnum = _msgHdrVersions.keys() ;
    while( versEnum.hasMoreElements() )
    {
      String version = (String) versEnum.nextElement() ;
      // Test to see if this version is greater
      if( compareVersion( version, targetVersion ) > 0 )
        targetVersion = version ;
    }

    // Then dig down a level to the message bodies
    Enumeration msgVersions = _msgBdyVersions.elements() ;
    while( msgVersions.hasMoreElements() )
    {
      // Each body entry is itself a table from version string to MsgBodySpec for one JMS type, so
      // versions are collected one level down.
      Hashtable versHT = (Hashtable) msgVersions.nextElement() ;
      versEnum = versHT.keys() ;
      while( versEnum.hasMoreElements() )
      {
	String version = (String) versEnum.nextElement() ;
	if( compareVersion( version, targetVersion ) > 0 )
	  targetVersion = version ;
      }
    }

    if( Trace.willTrace(this, com.cisco.ics.util.log.trace.WLTraceManager.LOCAL_DUMP)) {
      Trace.Trace(this, "loadVersion", com.cisco.ics.util.log.trace.WLTraceManager.LOCAL_DUMP, new StringBuffer().append("Found the latest version to be ").append(targetVersion).toString()); }

    // The highest version found may exist for only some types. The others fall back to their
    // closest lower version inside loadVersion(String).
    return loadVersion( targetVersion ) ;
  }
 
  /** Loads a particular version of this dictionary.
   *  For the header and for each message type the spec of the given
   *  version is used, or, if there is none, the spec of the closest lower version.
   *  @exception com.cisco.msg.IllegalArgumentException if the version is lower than the base version.
   *  @return Version that was actually loaded.
   * */
  public String loadVersion(String targetVersion)
    throws com.cisco.msg.IllegalArgumentException
  {
    
    Trace.assertTrue((_msgHdrVersions != null));
    Trace.assertTrue((_msgBdyVersions != null));
    Trace.assertTrue((targetVersion != null));

    // Check to see if our version is at least as high as the _baseVersion
    if( compareVersion( targetVersion, _baseVersion ) < 0 )
    {
      String exceptionMessage = "Lowest supported version is " + 
	                 _baseVersion + " attempt to set version to " + 
			 targetVersion + " has failed" ;
      throw new com.cisco.msg.IllegalArgumentException( exceptionMessage) ;
    }
    
    // After the loadversion is scuccessfully finished it will be reported 
    // from the XMLSpec as the loaded version string.
    String loadedVersion = targetVersion;

    // Find _msgHeaders by searching for the appropriate version
    MsgHeaderSpec theHeaderSpec = (MsgHeaderSpec) _msgHdrVersions.get( targetVersion ) ;
    if( theHeaderSpec == null ) // No spec available for targetVersion, get next lowest
    {
      // Picks the highest header version strictly below the target, starting from the base
      // version. With headers at 1.0, 1.2 and 2.0 and a target of 1.5, this picks 1.2. If none
      // lies between base and target, the base version's header is used. If no header exists at
      // that version either, _msgHeaders ends up null.
      Enumeration versionStrings = _msgHdrVersions.keys() ;
      String closestVersion = _baseVersion ;
      while( versionStrings.hasMoreElements() )
      {
	String version = (String) versionStrings.nextElement() ;
	if( compareVersion( version, targetVersion ) < 0 &&
	    compareVersion( closestVersion, version ) < 0 )
	  closestVersion = version ;
      }
      _msgHeaders = (MsgHeaderSpec) _msgHdrVersions.get( closestVersion ) ;
      loadedVersion = closestVersion;
    }  else {
      _msgHeaders = theHeaderSpec ;
    } 

    // Find the _msgBodyTable 
    _msgBodyTable.clear();
    _msgBodyTableWireType.clear();
    Enumeration jmsMessageTypes = _msgBdyVersions.elements() ;
    try {

      while (jmsMessageTypes.hasMoreElements()) {

        Hashtable versionTable = (Hashtable)jmsMessageTypes.nextElement() ;
        MsgBodySpec theSpec  = (MsgBodySpec) versionTable.get(targetVersion);

        if (theSpec != null) {

          // Entries are keyed by JMS type. The table is refilled on each load, so it holds only the
          // types that have a spec at or below the loaded version.
          _msgBodyTable.put(theSpec.getJMSMsgType(), theSpec);

          int aWireType = theSpec.getWireMsgType();
          // -1 means the spec has no wire type
          if (aWireType != -1) {
            _msgBodyTableWireType.put(new Integer(aWireType), theSpec);
          } // endif.

        } else {

          Enumeration versionStrings = versionTable.keys();
          String closestVersion = _baseVersion;

          // Find the closest...
          while (versionStrings.hasMoreElements()) {

            String version = (String)versionStrings.nextElement();
            if (compareVersion(version, targetVersion) < 0 &&
                compareVersion(closestVersion, version) < 0 ) {
              closestVersion = version;
            }

          } 

          // We found the closest lesser version.  Add to the table.
          theSpec = (MsgBodySpec)versionTable.get(closestVersion);
          // A type defined only above the target has no spec at this version and is left out.
          if (theSpec == null) {
            continue;
          }
          _msgBodyTable.put(theSpec.getJMSMsgType(), theSpec);
          // As in the branch above, -1 means the spec has no wire type
          int aWireType = theSpec.getWireMsgType();
          if (aWireType != -1) {
            _msgBodyTableWireType.put(new Integer(aWireType), theSpec);
          }

          // Lowers the reported version to this fallback. For example, with a target of 2.0,
          // header and type A at 2.0, and type B only at 1.5, the load reports 1.5.
          if (compareVersion(loadedVersion, closestVersion) > 0) {
            loadedVersion = closestVersion;
          }

        } // endif.
      } // endwhile.

    } catch (NumberFormatException nfe) {
      throw new com.cisco.msg.IllegalArgumentException("Unable to parse an xml parameter into a valid integer", nfe);
    } // endtry/catch.

    if( Trace.willTrace(this, com.cisco.ics.util.log.trace.WLTraceManager.METHOD_CALL)) {
      Trace.Trace(this, "loadVersion", com.cisco.ics.util.log.trace.WLTraceManager.METHOD_CALL, new StringBuffer().append("Succeeded in loading version ").append(loadedVersion).toString()); }
    // The loaded version is recorded only after every message type was resolved without an
    // exception.
    _loadedVersion = loadedVersion;
    return loadedVersion;
  }

 /** Version comparison. To facilitate backwards compatibilitiy, it must be possible1
  * to compare two version numbers. For our interpretation, a version number is 
  * composed of arbitrarily many integer numbers separated by decimals. For example,
  * 1.0.0 is a valid version number, as is, say, 200.2. 
  * As an interesting aside, 1.4.1 is higher in versioning than 
  * 1.4.
  * <p>
  * @return 0 if the two versions match exactly, -1 < if you have a lesser version, 1 > if you have a higher version.
  * */ 
  int compareVersion( String v1, String v2)
    throws com.cisco.msg.IllegalArgumentException
  {
    // Versions are compared numerically, token by token, on the "." separators, so "1.10" is
    // higher than "1.9" (10 > 9), unlike a plain string compare. The result is always exactly -1,
    // 0 or 1. Null versions are rejected, and a token that is not an integer becomes an
    // IllegalArgumentException.
    int returnVal = 0 ;
    try {
      int numBreak = 0 ;
      int breakError = 0 ;
      String message = null ;
      if(( v1 == null ) || ( v2 == null ))
        throw new com.cisco.msg.IllegalArgumentException( "Cannot compare null version strings" ) ;
      if( Trace.willTrace(this, com.cisco.ics.util.log.trace.WLTraceManager.CODE_MARKER)) {
        Trace.Trace(this, "compareVersion", com.cisco.ics.util.log.trace.WLTraceManager.CODE_MARKER, new StringBuffer().append("Comparing version ").append(v1).append(" with version ").append(v2).toString()); }

      // Identical strings return 0 without being parsed, so two equal version strings compare
      // equal even if they are not numeric.
      if( v1.equalsIgnoreCase( v2 )) 
        return 0 ;
      StringTokenizer vs1 = new StringTokenizer( v1, "." ) ;
      StringTokenizer vs2 = new StringTokenizer( v2, "." ) ;
      for( ; (( vs1.hasMoreTokens() == true ) && ( vs2.hasMoreTokens() == true )) ; )
      {
        try 
        {
          int a = Integer.parseInt( vs1.nextToken()) ;
          int b = Integer.parseInt( vs2.nextToken()) ;
          Trace.assertTrue((( a >= 0 ) && ( b >= 0 )));
          if( a < b )
            return -1 ;
          else if( a > b )
            return 1 ;
          else
	    continue ;
        }
        catch( NoSuchElementException nsee )
        {
          throw new com.cisco.msg.IllegalArgumentException( new StringBuffer().append("Parsing Error occured while comparing versions ").append(v1).append(" and ").append(v2).toString(), nsee) ;
        }
        catch( NumberFormatException nfe )
        {
          throw new com.cisco.msg.IllegalArgumentException( new StringBuffer().append("Parsing Error occured while comparing versions ").append(v1).append(" and ").append(v2).toString(), nfe) ;
        }
      }
      
      // if you get this far, one of the tokens list is at it's end
      while( vs1.hasMoreTokens() == true )
      {
        try 
        {
          int a = Integer.parseInt( vs1.nextToken()) ;
          Trace.assertTrue((( a >= 0 )));
          if( a > 0 )
            return 1 ;
          else
	    continue ;
        }
        catch( NoSuchElementException nsee )
        {
          throw new com.cisco.msg.IllegalArgumentException( new StringBuffer().append("Parsing Error occured while comparing versions ").append(v1).append(" and ").append(v2).toString(), nsee) ;
        }
        catch( NumberFormatException nfe )
        {
          throw new com.cisco.msg.IllegalArgumentException( new StringBuffer().append("Parsing Error occured while comparing versions ").append(v1).append(" and ").append(v2).toString(), nfe) ;
        }
      }
      // if you get this far, v1 is at its end
      while( vs2.hasMoreTokens() == true )
      {
        try 
        {
          int a = Integer.parseInt( vs2.nextToken()) ;
          Trace.assertTrue((( a >= 0 )));
          if( a > 0 )
            return -1 ;
          else
	    continue ;
        }
        catch( NoSuchElementException nsee )
        {
          throw new com.cisco.msg.IllegalArgumentException( new StringBuffer().append("Parsing Error occured while comparing versions ").append(v1).append(" and ").append(v2).toString(), nsee) ;
        }
        catch( NumberFormatException nfe )
        {
          throw new com.cisco.msg.IllegalArgumentException( new StringBuffer().append("Parsing Error occured while comparing versions ").append(v1).append(" and ").append(v2).toString(), nfe) ;
        }
      }
    }
    finally {
    }     
    // we only get here if both version strings are equal
    return 0 ;
  }
  


  /** Process an OptParam element.
   *  FOrmat:  String[0] = name, String[1] = value.
   *  @param node Node OptParam element we are processing.
   *  @exception XMLParsingException If parse error occurs.
   * */
  static String[] processOptParams(Node node )
    throws XMLParsingException
  {
    Trace.assertTrue((node != null));

    String optParams[] = null ;
    // The value of an OptParam is its first child's text, trimmed. The name comes from the
    // required "name" attribute.
    Node n = node.getChildNodes().item(0);
    String value = (n != null) ? n.getNodeValue() : null;
    if (value != null) {
      value = value.trim();
    } else {
      throw new XMLParsingException("Value of OptParam node may not be null");
    }
    if( n != null )
    {
      if( Trace.willTrace(classForName("com.cisco.msg.xml.XMLSpec"), com.cisco.ics.util.log.trace.WLTraceManager.CLASS_DUMP)) {
	Trace.Trace(classForName("com.cisco.msg.xml.XMLSpec"), "processOptParams", com.cisco.ics.util.log.trace.WLTraceManager.CLASS_DUMP, new StringBuffer().append("Processing node ").append(n.getNodeName()).append(" with value ").append(value).toString()); }
      String name = null ;
      NamedNodeMap attrs = node.getAttributes() ;
      Trace.assertTrue(( attrs != null )) ;
      Node attNode = null ;
      if( (attNode = attrs.getNamedItem( "name" )) == null )
      {
        throw new XMLParsingException( new StringBuffer().append("Optional parameter ").append(attrs).append(" does not contain required attribute \"").append("name").append("\"").toString()) ;
      }
      else
      {
	String s = attNode.getNodeValue();
	if (attNode != null) {
	  name = s.trim();
	} else {
            throw new XMLParsingException( new StringBuffer().append("Optional parameter ").append(attrs).append("  required attribute \"").append("name").append("\" is null").toString()) ;
	}
	if( Trace.willTrace(classForName("com.cisco.msg.xml.XMLSpec"), com.cisco.ics.util.log.trace.WLTraceManager.CLASS_DUMP)) {
	  Trace.Trace(classForName("com.cisco.msg.xml.XMLSpec"), "processOptParams", com.cisco.ics.util.log.trace.WLTraceManager.CLASS_DUMP, new StringBuffer().append("Found attribute ").append(name).append("=").append(value).toString()); }
      }

      if (optParams == null) {
        optParams = new String[2];
      }
      optParams[0] = name;
      optParams[1] = value;
    }
    else
    {
      throw new XMLParsingException( new StringBuffer().append(node.getNodeValue()).append(" does not contain valid child node").toString()) ;
    }
    
    return optParams ; 
  }
  

  /** Process a Helper element.
   *  Format: object[0] = msgDataType
   *  object[1] = Helper class instance.
   * */
  static Object[] processHelper( Node node )
    throws XMLParsingException
  {
    Trace.assertTrue(( node != null ));

    String tagName = node.getNodeName() ;
    Object fieldEntry[] = null ;
    if( Trace.willTrace(classForName("com.cisco.msg.xml.XMLSpec"), com.cisco.ics.util.log.trace.WLTraceManager.CLASS_DUMP)) {
    Trace.Trace(classForName("com.cisco.msg.xml.XMLSpec"), "processHelper", com.cisco.ics.util.log.trace.WLTraceManager.CLASS_DUMP, new StringBuffer().append("Processing element ").append(tagName).toString()); }

    Node n = node.getChildNodes().item(0) ; 
    String value = (n != null) ? n.getNodeValue() : null;
    if (value != null) {
      value = value.trim();
    } else {
      throw new XMLParsingException("Helper " + tagName + " has null value");
    }
    if( Trace.willTrace(classForName("com.cisco.msg.xml.XMLSpec"), com.cisco.ics.util.log.trace.WLTraceManager.CLASS_DUMP)) {
    Trace.Trace(classForName("com.cisco.msg.xml.XMLSpec"), "processHelper", com.cisco.ics.util.log.trace.WLTraceManager.CLASS_DUMP, new StringBuffer().append("Processing node ").append(node.getNodeName()).append(" with value ").append(value).toString()); }
    
    DatatypeHelper helper = null ;
    try 
      {
      // The element text must be the fully qualified name of a class with an accessible
      // no-argument constructor. A class that does not implement DatatypeHelper fails this cast
      // with ClassCastException, which is not converted.
      helper = (DatatypeHelper) Class.forName( value ).newInstance() ;
      } 
    catch( ClassNotFoundException cnfe )
      {
      throw new XMLParsingException( new StringBuffer().append(value).append(" class was not found").toString() ) ;
      }
    catch( InstantiationException ie )
      {
      throw new XMLParsingException( new StringBuffer().append(value).append(" was not instantiated successfully").toString(), ie) ;
      }
    catch( IllegalAccessException iae )
      {
      throw new XMLParsingException( new StringBuffer().append(value).append(" class or its initializer is  not accessible.").toString(), iae) ;
      }
    
    // Get the msgData type string we are mapping this class to
    String msgDataValue = null ;
    NamedNodeMap attrs = node.getAttributes() ;
    Trace.assertTrue(( attrs != null )) ;

    
    Node attNode = null ;
    // Every Helper must carry msgDataType, which becomes its key in the helper table.
    if( (attNode = attrs.getNamedItem( "msgDataType" )) == null )
    {
      throw new XMLParsingException( new StringBuffer().append("msgDataType attribute of ").append(tagName).append(" cannot be null").toString()) ;
    }
    else
    {
      msgDataValue = attNode.getNodeValue();
      if (msgDataValue != null) {
        msgDataValue = msgDataValue.trim();
      } else {
        throw new XMLParsingException("msgDataType attribute of " + tagName + " cannot be null");
      }
      if( Trace.willTrace(classForName("com.cisco.msg.xml.XMLSpec"), com.cisco.ics.util.log.trace.WLTraceManager.CLASS_DUMP)) {
        Trace.Trace(classForName("com.cisco.msg.xml.XMLSpec"), "processHelper", com.cisco.ics.util.log.trace.WLTraceManager.CLASS_DUMP, new StringBuffer().append("Found attribute ").append(attNode.getNodeName()).append("=").append(attNode.getNodeValue()).toString()); }
    }
    

    fieldEntry = new Object[2] ;
    fieldEntry[0] = msgDataValue ;
    fieldEntry[1] = helper ;
    return fieldEntry ; 
  }
  
  /** Process specified attrName of node. */
  static String processAttribute( String attrName, Node node )
    throws XMLParsingException
  {
    Trace.assertTrue(( node != null )) ;
    // A null or empty attribute name is a caller error, unlike a missing attribute, which just
    // yields null.
    if(( attrName == null ) || ( attrName.length() == 0 ))
      throw new XMLParsingException( "Attribute name cannot be null or empty" ) ;

    String value = null ;
    Node attNode = null ;
    NamedNodeMap attrs = node.getAttributes() ;
    // Absent attributes return null so callers decide whether they are required. Present values
    // are trimmed.
    if( (attNode = attrs.getNamedItem( attrName )) == null )
    { /* Optional Attribute. */
      value = null ;
    }
    else
    {
      value = attNode.getNodeValue();
      if (value != null) {
        value = value.trim();
      }
      if( Trace.willTrace(classForName("com.cisco.msg.xml.XMLSpec"), com.cisco.ics.util.log.trace.WLTraceManager.CLASS_DUMP)) {
        Trace.Trace(classForName("com.cisco.msg.xml.XMLSpec"), "processAttribute", com.cisco.ics.util.log.trace.WLTraceManager.CLASS_DUMP, new StringBuffer().append("Found attribute ").append(attNode.getNodeName()).append("=").append(attNode.getNodeValue()).toString()); }
   }
    
     return value ;
    }

     
  private void initialize( Node node )
    throws XMLDuplicateDefinitionException,
	   XMLParsingException
  {
    Node l_node = null ;

    // "version" and "name" are both required on the root node. Either one missing stops
    // initialization before any child is read.
    _baseVersion = processAttribute( "version", node ) ;
    if( _baseVersion == null )
      throw new XMLParsingException( "XMLSpec requires \"version\" parameter" ) ;

    _name        = processAttribute( "name",    node ) ;
    if( _name == null )
      throw new XMLParsingException( "XMLSpec requires \"name\" parameter" ) ;

    if( node.hasChildNodes() )
    {
      NodeList list = node.getChildNodes() ;
      for( int i=0; i < list.getLength(); i++ )
      {
	Node e = list.item( i ) ;
        // Only Element children are considered, so whitespace text and comments between elements
        // are skipped.
        if( e instanceof Element )
	{
 	  Element el = (Element) e ;
          String tagName = el.getNodeName() ;
          if( Trace.willTrace(this, com.cisco.ics.util.log.trace.WLTraceManager.CLASS_DUMP)) {
            Trace.Trace(this, "initialize", com.cisco.ics.util.log.trace.WLTraceManager.CLASS_DUMP, new StringBuffer().append("Found element ").append(tagName).toString()); }

	  if( tagName.equals("DatatypeHelpers") )
	  {
        if( el.hasChildNodes() )
        {
          NodeList helpers = el.getChildNodes() ;
          for( int j=0; j < helpers.getLength(); j++ )
          {
            l_node = helpers.item(j) ;
            String fieldName = l_node.getNodeName();
            if( Trace.willTrace(this, com.cisco.ics.util.log.trace.WLTraceManager.CLASS_DUMP)) {
            Trace.Trace(this, "initialize", com.cisco.ics.util.log.trace.WLTraceManager.CLASS_DUMP, new StringBuffer().append("Found element ").append(fieldName).toString()); }
            // Only Helper elements are processed. Text nodes and any other children are only
            // traced.
            if(( l_node instanceof Element ) && ( "Helper".equals( l_node.getNodeName()) == true ))
            {
              // Duplicate checks use the upper-cased type name, so "int" and "Int" are treated as
              // the same type and the second throws XMLDuplicateDefinitionException.
              Object fieldEntry[] = processHelper( l_node ) ;
              Trace.assertTrue(( fieldEntry != null )) ;
              
              // Helpers are stored under the upper-cased type name
              if( _datatypeHelpers.containsKey( ((String) fieldEntry[0]).toUpperCase(Locale.ENGLISH) ) )
                throw new XMLDuplicateDefinitionException( new StringBuffer().append("Datatype helper for type ").append(fieldEntry[0]).append(" has already been defined").toString()) ;
		
              // Place entry in appropriate tables
              String str = (String) fieldEntry[0] ;
              _datatypeHelpers.put( str.toUpperCase(Locale.ENGLISH), fieldEntry[1]) ;
            }
            else
            {
              if( Trace.willTrace(this, com.cisco.ics.util.log.trace.WLTraceManager.CODE_MARKER)) {
        Trace.Trace(this, "initialize", com.cisco.ics.util.log.trace.WLTraceManager.CODE_MARKER, new StringBuffer().append("DatatypeHelpers contains unknown Node ").append(l_node.getNodeName()).append(" with value ").append(l_node.getNodeValue()).toString()); }
            }
          }
        }
        else
        {
          if( (Trace.willTrace(this, com.cisco.ics.util.log.trace.WLTraceManager.EXTERNAL_STATE))) {
            Trace.Trace(this, "initialize", com.cisco.ics.util.log.trace.WLTraceManager.EXTERNAL_STATE, "DatatypeHelpers contains no child nodes"); }
        }
	  }
	  else if( tagName.equals( "MsgHeaderSpec" ))
	  {
	    // Headers are keyed by their own version. A later header with the same version replaces
	    // the earlier one.
	    MsgHeaderSpec tempMsgHdrSpec = new MsgHeaderSpec( el, this ) ;
	    if(( Trace.willTrace(this, com.cisco.ics.util.log.trace.WLTraceManager.LOCAL_DUMP)))  {
        Trace.Trace(this, "initialize", com.cisco.ics.util.log.trace.WLTraceManager.LOCAL_DUMP, new StringBuffer().append("Done processing ").append(tempMsgHdrSpec).toString()); }
	    _msgHdrVersions.put( tempMsgHdrSpec.getVersion(), tempMsgHdrSpec ) ;
	  }
	  else if( tagName.equals( "MsgBodySpec" ))
	  {
		MsgBodySpec tempMsgBdySpec = new MsgBodySpec(el, this);

	    // Body specs are grouped first by JMS type, then by version. A repeated type and version
	    // pair replaces the earlier spec.
	    Hashtable versionHt = (Hashtable) _msgBdyVersions.get(tempMsgBdySpec.getJMSMsgType());

        if (versionHt == null) {
          versionHt = new Hashtable(11);
          _msgBdyVersions.put(
              tempMsgBdySpec.getJMSMsgType(), 
              versionHt);
        } // endif.

	    if(( Trace.willTrace(this, com.cisco.ics.util.log.trace.WLTraceManager.LOCAL_DUMP))) 
        {
          Trace.Trace(this, "initialize", com.cisco.ics.util.log.trace.WLTraceManager.LOCAL_DUMP, new StringBuffer().append("Done processing ").append(tempMsgBdySpec).toString()); 
        }

        versionHt.put(tempMsgBdySpec.getVersion(), tempMsgBdySpec);
	  }
	  else if( tagName.equals( "OptParam" ) ) 
 	  {
	    // The opt-param table is created on the first OptParam, so it stays null when there are
	    // none. A repeated name keeps the last value.
	    String optParam[] = processOptParams( el ) ;
	    if( _optParams == null ) {
		  _optParams = new Hashtable() ;
		}
	    _optParams.put(optParam[0], optParam[1]);
	  }
	  else
            MessagingErrorManager.Get().XmlParsingError( this, "initialize",
		  			tagName, null) ;
	} // end if element

      } // end for loop
    } // end if has child nodes
    else
      MessagingErrorManager.Get().XmlParsingError( this, "initialize",
		  			"XMLSpec", null) ;
    
    // Load the latest version
    try 
    {
      // Runs only after all child elements are read, so every header and body version is known. An
      // unparseable version string surfaces as XMLParsingException.
      String newVersion = loadVersion() ;
      if( Trace.willTrace(this, com.cisco.ics.util.log.trace.WLTraceManager.INTERNAL_STATE)) {
      Trace.Trace(this, "initialize", com.cisco.ics.util.log.trace.WLTraceManager.INTERNAL_STATE, new StringBuffer().append("Version loaded ").append(newVersion).toString()); }
    }
    catch( com.cisco.msg.IllegalArgumentException e )
    {
      throw new XMLParsingException("Error occured while attempting to load the latest version", e);
    }

    // Validate the nestedmessages
    validateNestedMsgs();
  }

  public void validateNestedMsgs()
    throws XMLParsingException
  {
    // Each recorded nested type must name a JMS message type in the loaded body table. Once all
    // pass, the list is dropped, so the check runs once.
    Enumeration el = _nestedTabularMsgs.elements();
    if (el != null)
    {
      while( el.hasMoreElements() )
      {
    	String msg = (String) el.nextElement();
    	if( getMsgBodySpec(msg) == null )
        {
	      throw new XMLParsingException( new StringBuffer().append("Error. The nested TabularMessage ").append(msg).append(" is not a valid message type.").toString());
        }
      }
      _nestedTabularMsgs = null;
    }
  }


  public String toString()
  {
    StringBuffer sb = new StringBuffer() ;
    sb.append( "XMLSpec (") ;
    sb.append( _fname ) ;
    sb.append( ") name(").append( _name )  ;
    sb.append( ") base_version(").append( _baseVersion )  ;
    sb.append( ") Helpers:").append(_datatypeHelpers) ;
    sb.append( " Headers:").append(_msgHeaders) ;
    sb.append( " Messages:").append(_msgBodyTable) ;
    if( _optParams != null ) {
      sb.append( " OptParams(").append( _optParams ).append( ")" ) ;
    }
    return sb.toString() ;
  }
  
  // Package level constructor.

  XMLSpec( Node node, String fname ) 
    throws XMLDuplicateDefinitionException, 
	   XMLParsingException
  {
    // The tables are created before initialize() because it fills them directly. _optParams is
    // left null until an OptParam appears.
    _msgBodyTable = new Hashtable() ;
    _msgBodyTableWireType = new Hashtable() ;
    _datatypeHelpers = new Hashtable(23) ;
    _msgHdrVersions = new Hashtable() ;
    _msgBdyVersions = new Hashtable() ;
    _nestedTabularMsgs = new Vector();
    _fname = fname ;
    initialize( node ) ;
  }

  /**
   * Internal access of Class.forName 
   */
  static Class classForName (String clsName) 
  {
    try 
    {
      // A missing class becomes NoClassDefFoundError, which is unchecked, so the trace calls in
      // the static helpers need no try block.
      return Class.forName(clsName);
    } 
    catch (ClassNotFoundException ex)
    {
      throw new NoClassDefFoundError (ex.getMessage());
    }
  }

}
