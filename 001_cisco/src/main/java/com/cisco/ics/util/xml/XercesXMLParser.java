/*
 * Parses the document at a URL with a fresh Xerces DOMParser on each call and keeps the Document
 * in the base class. Failures are reported to the error manager, then rethrown.
 */
package com.cisco.ics.util.xml;

import com.cisco.ics.resource.common.CommonErrorManager;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * This class is a wrapper for the Apache Xerces XML Parser. 
 */
public class XercesXMLParser extends XMLParser {
	public Document parse(String url) throws Exception {
    // The URL is recorded before parsing, so getURL names the last attempt even if parsing throws.
    setURL(url);
    try {
      DOMParser parser = new DOMParser();
      parser.parse(new InputSource(url));
		  setDocument(parser.getDocument());
    } 
    catch (Exception e) {
      CommonErrorManager.Get().SunXmlParserError(this, "parse", e, url);
      throw e;
    }

		return getDocument();
	}
}
