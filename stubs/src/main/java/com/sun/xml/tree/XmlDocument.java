/*
 * Stand-in for com.sun.xml.tree.XmlDocument (the JAXP 1.0 / Project X parser), the default parser
 * of com.cisco.ics.util.xml.SUNXMLParser. Only createXmlDocument(String, boolean) is used; it
 * parses through the JDK's JAXP DocumentBuilder.
 */
package com.sun.xml.tree;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class XmlDocument {

    /**
     * Parses the document at uri. With validate, the document is checked against its DTD and
     * validity errors are reported on System.err; malformed XML always throws SAXParseException.
     */
    public static Document createXmlDocument(String uri, boolean validate)
            throws IOException, SAXException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setValidating(validate);
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setErrorHandler(new ErrorHandler() {
                public void warning(SAXParseException e) {
                }
                public void error(SAXParseException e) {
                    System.err.println("XmlDocument: " + uri + ":" + e.getLineNumber() + ": " + e.getMessage());
                }
                public void fatalError(SAXParseException e) throws SAXException {
                    throw e;
                }
            });
            return builder.parse(uri);
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }
    }
}
