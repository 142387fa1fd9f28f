/*
 * Stand-in for Xalan-1's org.apache.xalan.xpath.xdom.XercesLiaison, the DOM liaison that
 * com.cisco.util.stemplate.STParser hands to XSLTProcessorFactory. JAXP needs no liaison, so it
 * carries nothing.
 */
package org.apache.xalan.xpath.xdom;

public class XercesLiaison {
}
