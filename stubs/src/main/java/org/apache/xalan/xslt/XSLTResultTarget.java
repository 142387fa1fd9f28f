/*
 * Stand-in for Xalan-1's org.apache.xalan.xslt.XSLTResultTarget, as used by
 * com.cisco.util.stemplate.STParser: the DOM node the result is built under, held as a
 * javax.xml.transform.dom.DOMResult.
 */
package org.apache.xalan.xslt;

import javax.xml.transform.Result;
import javax.xml.transform.dom.DOMResult;

import org.w3c.dom.Node;

public class XSLTResultTarget {

    private final Result _result;

    public XSLTResultTarget(Node node) {
        _result = new DOMResult(node);
    }

    Result getResult() {
        return _result;
    }
}
