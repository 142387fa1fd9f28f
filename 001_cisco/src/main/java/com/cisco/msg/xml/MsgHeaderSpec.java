package com.cisco.msg.xml;

import com.cisco.ics.util.log.trace.WLTraceManager;
import com.cisco.msg.util.Trace;
import com.cisco.resource.messaging.MessagingErrorManager;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class represents the information contained in a message header specification section 
 * in the XML specification.  It exposes the elements of that XML specification via a more JAVA 
 * object inspection friendly interface.   
 *
 */
public class MsgHeaderSpec 
{
////////////////////////////////////////////////////////////////////////////////////////////
//  public interface methods                                                              //
////////////////////////////////////////////////////////////////////////////////////////////
	
	/** Returns the string representation of one optional parameter defined in this message 
	 *  specification section, where this parameter is associated with a specified parameter name */
	public String getOptParam(String param) {
		// Null when no OptParam child was defined or none has this name.
		String value = null;
		if(_optParams != null)
			value = (String)_optParams.get(param);
		return value;
	}
	
	/** Returns the names of all optional params defined in this message specification section */
	public Enumeration getOptParamNames() {
		// Returns null rather than an empty enumeration when no OptParam was defined.
		Enumeration names = null;
		if(_optParams != null)
			names = _optParams.keys();
		return names;
	}

	
	/** Returns an array of DataSpecs representing all header fields, ordered by position */
	public DataSpec[] getFields() {
		// Null when the header spec has no HdrFieldSpec children.
		return _headers;
	}

    /** Retrieve the version for the message headers.  If the version has not been
     *  explicitly defiend in the msg spec.  The version defined at the repos level
     * will be returned. */
    public String getVersion() { return _version; }
    
////////////////////////////////////////////////////////////////////////////////////////////
//  locally used non-external methods                                                     //
////////////////////////////////////////////////////////////////////////////////////////////
	
	void setVersion(String version) {
	    // Null or empty input keeps the current version.
	    if (version != null && !version.equals(""))
            _version = version;
        else
            return;
	}
	
	/** Uses the provided Node to initialize this instance as described in the XML file */
	private void initialize(Node next) throws XMLDuplicateDefinitionException, XMLParsingException
	{
		Vector headers = new Vector();
		NodeList childNodes = null;
		DataSpec dataSpec = null;
		String nodeName = null;
		String[] keyval = null;
		
        try {		
    		// Headers without their own version inherit the repository base version; an explicit
    		// one must not be lower.
    		_version = XMLSpec.processAttribute("version", next);
            if (_version == null) {
                _version = _parent.getBaseVersion();
            }
            else {
                if (_parent.compareVersion(_version, _parent.getBaseVersion()) < 0)
                    throw new XMLParsingException("Incremental version(" + _version +") of message headers" +
                        " cannot be smaller than base version(" + _parent.getBaseVersion() + ")");
            }
		} catch (com.cisco.msg.IllegalArgumentException e) {
			throw new XMLParsingException("Invalid version specified for message headers", e);
		}

		// walk through child nodes, if any
		if(next.hasChildNodes()) {
			childNodes = next.getChildNodes();
			for(int i = 0; i < childNodes.getLength(); i++) {
				Node child = childNodes.item(i);
			
				if(child instanceof Element) {
					nodeName = child.getNodeName();

					if (Trace.willTrace(this, WLTraceManager.CLASS_DUMP)) {
						Trace.Trace(this, "initialize", WLTraceManager.CLASS_DUMP,
							"Found element " + nodeName);
					}					
					
					// cycle through the HdrFieldSpecs
					if(nodeName.equals("HdrFieldSpec")) {
						// create new dataElement from this node and get the data
						try {
							// A duplicate definition inside one field is logged and the field
							// dropped; an XMLParsingException aborts the whole header spec.
							dataSpec = new DataSpec(child, _parent);
                            headers.addElement(dataSpec);
						}
						catch (XMLDuplicateDefinitionException xdde) {
							// isolate this exception... this is a user error, it doesn't stop the loading of the 
							// other valid msgbody specs
							MessagingErrorManager.Get().DuplicateXmlDefinitionWarning(this, "initialize", XMLSpec.processAttribute("name", child), xdde);
						}
					}

					// cycle through the OptParams
					else if(nodeName.equals("OptParam")) {
						// if there are any parameters, store the info
						if(_optParams == null)
							_optParams = new Hashtable(11);
						keyval = XMLSpec.processOptParams(child);
						// A repeated parameter name keeps only the last value.
						_optParams.put(keyval[0], keyval[1]);
					}
				}
			}
		
			// Equal positions throw XMLDuplicateDefinitionException out of the constructor; an
			// empty list yields null.
			_headers = MsgBodySpec.sortDataSpecByPosition(headers);
		}
		else
		{
			if (Trace.willTrace(this, WLTraceManager.EXTERNAL_STATE)) {
				Trace.Trace(this, "initialize", WLTraceManager.EXTERNAL_STATE,
					"MsgBodySpec contains no child nodes");
			}			
		}
		return;
	}
	
	/** Provide an appropriate (i.e. human recognizable) but not guaranteed unique (i.e. machine 
	 *  identifiable) name for this object on diagnostic print outs or other non-runtime uses */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("MsgHeaderSpec version(")
			.append(_version)
			.append(") ");
				
		if(_headers != null) {
			sb.append(" fields(");
			for(int i = 0; i < _headers.length; i++) {
				sb.append(_headers[i]).append(", ");
			}
			sb.append(") ");
		}
		if(_optParams != null) {
			sb.append(" optional parameters(").append(_optParams).append(")");
		}
		return sb.toString();
	}
	
	
	/** Create a new MsgHeaderSpec object from the provided file, initializing this instance with 
	 *  all values specified in the file XML */
	/*package*/ MsgHeaderSpec(Node next, XMLSpec parent) throws XMLDuplicateDefinitionException, XMLParsingException {
		_parent = parent;
		// initialize reads the base version from _parent, so it must be set first.
		initialize(next);
	} 
	
////////////////////////////////////////////////////////////////////////////////////////////
//  object hibernation fields and constants                                               //
////////////////////////////////////////////////////////////////////////////////////////////
	
	private XMLSpec _parent = null;
	private DataSpec[] _headers = null;
	private Hashtable _optParams = null;
    private String _version = null;	
}
