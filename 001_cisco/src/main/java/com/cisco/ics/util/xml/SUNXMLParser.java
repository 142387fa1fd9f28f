/*
 * Parses a URL with the Sun XmlDocument builder and stores the URL and the Document in the base
 * class. Failures are reported to the error manager and rethrown.
 */
package com.cisco.ics.util.xml;

import com.cisco.ics.resource.common.CommonErrorManager;
import com.sun.xml.tree.XmlDocument;

import org.w3c.dom.Document;

/**
 * This class is a wrapper for the Sun XML Parser.
 */
public class SUNXMLParser extends XMLParser {
	public Document parse(String url) throws Exception {
    setURL(url);
    try {
		  setDocument(XmlDocument.createXmlDocument(url, true));
    } 
    catch(Exception e) {
      CommonErrorManager.Get().SunXmlParserError(this, "parse", e, url);
      throw e;
    }
    
		return getDocument();
  }
}
