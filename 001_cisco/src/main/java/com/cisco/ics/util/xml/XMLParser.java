package com.cisco.ics.util.xml;

import org.w3c.dom.Document;

/**
 * This is the abstract base class for the XML Parsers.
 */
public abstract class XMLParser {

	/**
	 * Both stay null until a subclass's parse sets them; each parse replaces the previous pair.
	 */
	private Document _doc = null;
  private String   _url = null;
  
	public XMLParser() {
	}

	public Document getDocument() {
		return _doc;
	}

  protected void setDocument(Document doc) {
    _doc = doc;
  }

  public String getURL() {
    return _url;
  }

  protected void setURL(String url) {
    _url = url;
  }
  
	public abstract Document parse(String url) throws Exception;
	
	
}
