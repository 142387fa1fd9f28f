/*
 * Stand-in for Xalan-1's org.apache.xalan.xslt.XSLTProcessorFactory, as used by
 * com.cisco.util.stemplate.STParser; the processor it returns transforms through
 * javax.xml.transform.
 */
package org.apache.xalan.xslt;

import org.apache.xalan.xpath.xdom.XercesLiaison;

public class XSLTProcessorFactory {

    public static XSLTProcessor getProcessor(XercesLiaison liaison) {
        return new XSLTProcessor();
    }
}
