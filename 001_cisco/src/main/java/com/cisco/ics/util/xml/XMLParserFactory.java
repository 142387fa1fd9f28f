package com.cisco.ics.util.xml;

import com.cisco.ics.resource.common.CommonErrorManager;

public class XMLParserFactory {

    /**
     * Loads this class by name once, only to name the source in error reports; a missing class
     * surfaces as NoClassDefFoundError.
     */
    private static Class thisClass = (XMLParserFactory.xmlParserFactoryClass == null) ? (XMLParserFactory.xmlParserFactoryClass = loadClass("com.cisco.ics.util.xml.XMLParserFactory")) : XMLParserFactory.xmlParserFactoryClass;

	public static final String SUN_XML    = "SUN_XML";
  public static final String IBM_XML    = "IBM_XML";
  public static final String XERCES_XML = "XERCES_XML";

  // What default XML Parser implementation to use. Override this property
  // on the command line with -D to use a different parser.
  public static final String WL_XML_PARSER_PROP = "WLDesktop.XMLParser";

  // List of available parser implementations
  public static final String[][] ParserMap = {
    { SUN_XML   , "com.cisco.ics.util.xml.SUNXMLParser" },
    { IBM_XML   , "com.cisco.ics.util.xml.IBMXMLParser" },
    { XERCES_XML, "com.cisco.ics.util.xml.XercesXMLParser" },
  };

	public static XMLParser getXMLParser() {
		// Uses the SUN parser when the system property is not set.
		return getXMLParser(System.getProperty(WL_XML_PARSER_PROP, SUN_XML));
	}

	public static XMLParser getXMLParser(String xmlParserType) {

    XMLParser parser = null;
    
    try {
      // Any failure here, such as a missing class or one that is not an XMLParser, falls back to a
      // new SUNXMLParser, so a parser is always returned.
      parser = (XMLParser) Class.forName(lookupParser(xmlParserType)).newInstance();
    } catch(Exception e) {     
      CommonErrorManager.Get().LoadParserError(thisClass, "getXMLParser", e, xmlParserType);
			parser = null;
      parser = new SUNXMLParser();
    }
    
		return parser;
	}

  // Returns the instancing string associated with the passed in parser type id.
  protected static String lookupParser(String xmlParserType) {
    
    for (int i = 0; i < ParserMap.length; i++) {
      // Matching ignores case; a null or unknown type matches nothing and falls through to the
      // first entry.
      if (ParserMap[i][0].equalsIgnoreCase(xmlParserType))
        return ParserMap[i][1];
    }
    
    // In case of error we return at least some kind of XML parser
    return ParserMap[0][1];
  }

    /**
     * Has no initializer, so the value stored while initializing thisClass is not reset later in
     * static initialization.
     */
    static Class xmlParserFactoryClass;

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException exception) {
                throw new NoClassDefFoundError(exception.getMessage());
        }
    }

}
