/*
 * Stand-in for Xalan-1's org.apache.xalan.xslt.XSLTInputSource, as used by
 * com.cisco.util.stemplate.STParser: a DOM node or a stream, held as a javax.xml.transform.Source.
 */
package org.apache.xalan.xslt;

import java.io.InputStream;

import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Node;

public class XSLTInputSource {

    private final Source _source;

    public XSLTInputSource(Node node) {
        _source = new DOMSource(node);
    }

    public XSLTInputSource(InputStream stream) {
        _source = new StreamSource(stream);
    }

    Source getSource() {
        return _source;
    }
}
