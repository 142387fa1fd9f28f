/*
 * Stand-in for Xalan-1's org.apache.xalan.xslt.XSLTProcessor, as used by
 * com.cisco.util.stemplate.STParser: process(xml, xsl, result) runs the stylesheet through
 * javax.xml.transform.
 */
package org.apache.xalan.xslt;

import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;

import org.xml.sax.SAXException;

public class XSLTProcessor {

    /**
     * Transforms xmlSource with the stylesheet xslSource into resultTarget. Any transform error is
     * thrown as a SAXException, as Xalan-1 did.
     */
    public void process(XSLTInputSource xmlSource, XSLTInputSource xslSource,
                        XSLTResultTarget resultTarget) throws SAXException {
        try {
            TransformerFactory.newInstance()
                .newTransformer(xslSource.getSource())
                .transform(xmlSource.getSource(), resultTarget.getResult());
        } catch (TransformerException e) {
            throw new SAXException(e.getMessageAndLocation(), e);
        }
    }
}
