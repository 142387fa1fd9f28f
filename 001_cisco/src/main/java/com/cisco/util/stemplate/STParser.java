package com.cisco.util.stemplate;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

import org.apache.xalan.xpath.xdom.XercesLiaison;
import org.apache.xalan.xslt.XSLTInputSource;
import org.apache.xalan.xslt.XSLTProcessor;
import org.apache.xalan.xslt.XSLTProcessorFactory;
import org.apache.xalan.xslt.XSLTResultTarget;
import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

/**
 * Implementation of the Smart Template parser.  This parser is persistence
 * integration type neutral.  It parses a supplied mapped document and
 * returns an output document with the saved variable values replacing
 * variables in the document where they are previously defined, using
 * accessors supplied by the cooresponding extern maps. 
 *
 * This Parser does not rely or use STPostProcessor for XML parsing.  Rather
 * stitches together known structures by reference and returning a Document
 * object.
 */
public class STParser {

    /** set of class created by input desc. only those used are valid. */
    STExternalAccessor[] externs = null;
    /** var values hash, also contains accessors. only used internally. */
    Hashtable inputs = null;
    /** when set, no data is fetched and defaults are placed in the template. */
    boolean noFetch = false;

    /** template document whose variables are substituted. */
    Document template = null;
    /** opcode maps of the template, one accessor per entry. */
    STOpcodeMap[] map = null;

    /** persistence mechansim being used. */
    private Object integrationObject = null;

    /**
     * The property key is the opcode source plus this suffix; for source "DB" the class name is
     * read from "DB_ACCESSOR_CLASS".
     */
    private static final String ACCESSOR_CLASS_SUFFIX = "_ACCESSOR_CLASS";

    /** Constructor, specifying integrationObject for EJBs. */
    public STParser(Object integrationObject) {
        this.integrationObject = integrationObject;
    }

    /** Constructor, defaults integrationObject to null (non-EJB). */
    public STParser() {
    }

    /**
     * Method to perform a parse and return the text of the result.
     *
     * @param props			property list used for internal logic and
     *				accessor class resolution
     *
     * @see #parseToString(STProvider, Hashtable, Properties, boolean)
     * @see #parseToString(STProvider, Hashtable, Properties, InputStream, boolean)
     * @see #parse
     * @see #makeString
     */
    public String parseToString(STProvider prov, Hashtable values, Properties props, boolean enable) throws STException {
        return parseToString(prov, values, props, null, enable);
    }

/**
 * Null tran means no stylesheet; the substituted document is flattened to text as is.
 */
public String parseToString(STProvider prov, Hashtable values, Properties props, InputStream tran, boolean enable) throws STException {
    return makeString( parse(prov,values,props,tran,enable));
}

    /**
     * Method to perform a parse, implementation point for inline and
     * special post-processors.  External entry with undefined transform.
     *
     * @param prov				interface to raw provided template and
     *				cooresponding map.
     * @param values			hashtable reflecting pre-filled variable values, used
     *				in var replacements.
     * @param props			property list used for internal logic and
     *				accessor class resolution
     * @param enable			false marking that opcode logic is followed and data
     *				is fetched for opcodes (enable data access).
     *
     * @see #parseToString(STProvider, Hashtable, Properties, boolean)
     * @see #parseToString(STProvider, Hashtable, Properties, InputStream, boolean)
     * @see #parse(STProvider, Hashtable, Properties, InputStream, boolean)
     * @see #makeString
     */
    public Document parse(STProvider prov, Hashtable values, Properties props, boolean enable) throws STException {
        return parse(prov, values, props, null, enable);
    }

/**
 * Per-call state is held in instance fields, so one STParser instance serves one parse at a time.
 * traverse edits the document returned by prov.getDoc.
 */
public Document parse(STProvider prov, Hashtable values, Properties props, InputStream tran, boolean enable) throws STException {
    template = prov.getDoc();

    // Passing true skips accessor creation and fetching, and every V element gets its default
    // value.
    noFetch = enable;
    try {
    if (! noFetch) {
        inputs = values;
        map = prov.getMap();
        // Accessors share the map's indexes; a template token that is not an input key names its
        // accessor by this index.
        externs = new STExternalAccessor[map.length];

        for (int i = 0; i < map.length; i++) {
            String accessorKey = map[i].getSource()+ACCESSOR_CLASS_SUFFIX;
            String className = props.getProperty(accessorKey);
            if (className == null) {
                SmartTemplateErrorManager.Get().noClassNameError(this,"parse",accessorKey);
                // These error numbers (22, 23) are not among the constants in STException.
                throw new STException("STParser: no property for "+accessorKey, 22);
            }
            try {
                // The accessor class needs a public no-argument constructor.
                externs[i] = (STExternalAccessor)Class.forName(className).newInstance();
            } 
            catch (Exception e) {
                SmartTemplateErrorManager.Get().classCreationError(this,"parse",e);
                throw new STException("STParser: Exception"+e.getMessage(), 23);
            }
            // Without an integration object, an STPLAccessor falls back to the shared persistence
            // manager.
            if (integrationObject != null) 
                externs[i].setIntegrationObject(integrationObject);
            // This order matters: STPLAccessor allocates its handler in setMethod, using the name
            // set by setParameter.
            externs[i].setParameter(map[i].getName());
            externs[i].setMethod(map[i].getOpcode());
            // pass the resolved input values to the accessor
            String[] parms = map[i].getInputs();
            String val = null;
            for (int j = 0; j < parms.length; j++) {
                String[] input = null;
                try {
                    // input[0] is the accessor parameter id, input[1] a key in the inputs table
                    // and input[2] the name passed to that source's getSTValue.
                    input = STPostProcessor.splitInputParm(parms[j]);
                } catch (STException splitError) {
                    SmartTemplateErrorManager.Get().splitInputError(this,"parse",splitError,parms[j]);
                    throw splitError;
                }
                // A missing key passes null, which the accessor must accept. Inputs must be
                // non-null whenever data is fetched.
                if (inputs.containsKey(input[1])) {
                    val = ((STValueSource)inputs.get(input[1])).getSTValue(input[2]);
                } else {
                    val = null;
                }
                externs[i].setInputParameter(input[0],val);
            }
            // fetch the data for this opcode
            externs[i].getData();
        }
    }
    // Substitution reads values from the accessors, so it must run before freeResources.
    traverse();
    } finally {
    if (! noFetch && externs != null) {
        for (int i = 0; i < externs.length; i++) {
            if (externs[i] != null) externs[i].freeResources();
        }
    }
    }
    // Apply style sheet
    Document outdoc = null;
    // The stylesheet sees the document after substitution, with its internal, external and default
    // elements.
    if (tran != null) {
        try {
            outdoc = new DocumentImpl();
            XSLTResultTarget result = new XSLTResultTarget(outdoc);

            XSLTProcessor processor = 
                XSLTProcessorFactory.getProcessor(new XercesLiaison());

            // Process transformation
            processor.process(new XSLTInputSource(template),
                              new XSLTInputSource(tran),result);
        } catch (SAXException fe) {
            SmartTemplateErrorManager.Get().styleApplicationError(this,"parse",fe);
            throw new STException(fe.getMessage(), 5);
        }
    } else {
        outdoc = template;
    }
    return outdoc;
}

    /**
     * Only direct children of the document element are examined; a V element nested deeper is left
     * as is. replaceChild keeps the child count, so the index loop stays valid.
     */
    private void traverse() throws STException {
        Element Newnode;
        Node n = template.getDocumentElement();
        
        if (n.hasChildNodes()) {
            NodeList branch = n.getChildNodes();
            for (int ix = 0, nbranch = branch.getLength(); ix < nbranch; ix++) {
                if ((Newnode = substituteThis(branch.item(ix))) != null) {
                    n.replaceChild(Newnode, branch.item(ix));
                }
            }
        }
        return;
    }

    /**
     * Only a V element whose single attribute is "map" is replaced. The new element's tag records
     * where the value came from: internal, external or default.
     */
    private Element substituteThis(Node node) throws STException {
        int nodeType = node.getNodeType();
        if (nodeType != Node.ELEMENT_NODE) 
            return null;
        Element e = (Element)node;
        if (!e.getTagName().equals(STProvider.TAG_NAME)) 
            return null;
        NamedNodeMap attrs = e.getAttributes();
        if (attrs == null || attrs.getLength() != 1) 
            return null;
        Node n = attrs.getNamedItem(STProvider.ATTR_NAME);
        if (n == null || n.getNodeType() != Node.ATTRIBUTE_NODE) 
            return null;
        String sttoken = ((Attr)n).getValue();
        String val = null;
        String[] split = null;
        int opc;
        Element returned = null;
        // In this mode prefilled input values are not consulted either.
        if (noFetch) {
            // follow logic with defaults.
            returned = template.createElement("default");
            returned.appendChild(template.createTextNode(STPostProcessor.getDefault(sttoken)));
            return returned;
        } else {
            try {
                split = STPostProcessor.splitMap(sttoken);
            } catch (STException splitError) {
                SmartTemplateErrorManager.Get().splitMapError(this,"substituteThis",splitError,sttoken);
                throw splitError;
            }
            // If the key names an input source that returns null, the default is used and no
            // accessor is tried.
            if (inputs.containsKey(split[0])) {
                val = ((STValueSource)inputs.get(split[0])).getSTValue(split[1]);
                if (val != null) {
                    returned = template.createElement("internal");
                    returned.appendChild(template.createTextNode(val));
                    return returned;
                }
            } else {
                try {
                    opc = Integer.parseInt(split[0]);
                    val = externs[opc].getSTValue(split[1]);
                    if (val != null) {
                        returned = template.createElement("external");
                        returned.appendChild(template.createTextNode(val));
                        return returned;
                    }
                } catch (NumberFormatException e2) {
                    // not an opcode index, fall back to the default
                } catch (ArrayIndexOutOfBoundsException e3) {
                    // no accessor at that index, fall back to the default
                }
            }
        }
        // nothing valid fetch, default and place in template
        returned = template.createElement("default");
        returned.appendChild(template.createTextNode(STPostProcessor.getDefault(sttoken)));
    return returned;
    }

    /**
     * Joins the text nodes of the document element's subtree in document order. Tags, attributes
     * and CDATA sections are dropped.
     */
    public static String makeString(Document doc) {
        Node n = doc.getDocumentElement();
        StringBuffer returned = new StringBuffer();
        if (n.hasChildNodes()) {
            NodeList branch = n.getChildNodes();
            for (int ix = 0, nbranch = branch.getLength(); ix < nbranch; ix++) {
                traverseDOMBranch(branch.item(ix), returned);
            }
        }
        return returned.toString();
    }
    /**
     * Recursion depth equals the depth of the tree.
     */
    private static void traverseDOMBranch(Node n, StringBuffer nstr) {
        int nodeType = n.getNodeType();
        if (nodeType == Node.TEXT_NODE) {
            nstr.append(((Text)n).getData());
        }
        if (n.hasChildNodes()) {
            NodeList branch = n.getChildNodes();
            for (int ix = 0, nbranch = branch.getLength(); ix < nbranch; ix++) {
                traverseDOMBranch(branch.item(ix), nstr);
            }
        }
    }
}
/*
template
fetch map
for each opcode
    create external accessor (by source, see props)
    set parameter and method.
    iterate input parms
        set as in setInputParameter
    execute
    save resultant external.
transform DOM placing values into elements as appropriate.
apply optional style sheet.
finish.
*/
