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
 * This class represents the information contained in a "message specification section" in the 
 * XML specification.  It exposes the elements of that XML specification via a more JAVA object 
 * inspection friendly interface and tabular message friendly physical storage encoding.   
 *
 */
public class MsgBodySpec 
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
		// Returns null rather than an empty enumeration when no OptParam was defined, so callers
		// must check before iterating.
		Enumeration names = null;
		if(_optParams != null)
			names = _optParams.keys();
		return names;
	}
	
	/** Returns an array of DataSpecs representing the header fields overridden for this 
	 *  message type, ordered by position */
	public DataSpec[] getHdrFieldOverrides() {
		// Null when the body has no HdrFieldSpec children.
		return _headerOverrides;
	}
	
	/** Returns an array of DataSpecs representing all fields that exist for this message type */
	public DataSpec[] getFields() {
		// Null when there are no ColumnSpec children; an empty array when none of them has a
		// positive position.
		return _columns;
	}

	/** Returns the JMS interface logical type of messages represented by this 
	 * 	MsgBodySpec instance (must be unique within the specification) */
	public String getJMSMsgType() {
		return _type;
	}

	/** Returns the socket connection wire message type as a number representing the
	 *  encoded value of the wire message type. */
	public int getWireMsgType() {
		// -1 unless an OptParam named socketPluginType held a valid integer.
		return _typeInt;
	}	

    /** Retrieve the version for this message body.  If the version has not been
     *  explicitly defiend in the msg spec.  The version defined at the repos level
     * will be returned. */
    public String getVersion() { return _version; }
	
	/** Returns true if this MsgBodySpec is defining a pseudo-message representing a control
	 *  message function */	
	public boolean isCommand()	{	return _isCommand;	}
	
////////////////////////////////////////////////////////////////////////////////////////////
//  locally used non-external methods                                                     //
////////////////////////////////////////////////////////////////////////////////////////////

	void setVersion(String version) {
	    // Null or empty input keeps the current version, which is the inherited base version when
	    // none was given.
	    if (version != null && !version.equals(""))
            _version = version;
        else
            return;
	}

	/**
	 * Selection sort that returns the entries with positive positions in ascending order and
	 * removes them from the given Vector. Example: positions 3,1,2 place 3 at index 2, then 2 at
	 * index 1, then 1 at index 0, giving [1,2,3].
	 */
	static DataSpec[] sortDataSpecByPosition(Vector dataSpecs)
		throws XMLDuplicateDefinitionException
	{
		if (Trace.willTrace(DataSpec.class, WLTraceManager.LOCAL_DUMP)) {
			Trace.Trace(DataSpec.class, "sortDataSpecByPosition", WLTraceManager.LOCAL_DUMP,
				"Received Vector of size " + dataSpecs.size());
		}
		
		int count = 0;
		int pos = 0;
		int j = 0;
		int posMax = 0;
		int maxIndex = 0;
		DataSpec[] newDataSpecArray = null;

		// Null, not an empty array, for null or empty input; getFields passes this straight
		// through.
		if (dataSpecs == null || dataSpecs.size() == 0) {
			return null;
		}
		else{
                         
//      count the number of positive position values
			for(j=0; j<dataSpecs.size(); j++){
				if(((DataSpec)dataSpecs.elementAt(j)).getPosition() > 0){
					count++;
				}
			}
			
			if (Trace.willTrace(MsgBodySpec.class, WLTraceManager.LOCAL_DUMP)) {
				Trace.Trace(MsgBodySpec.class, "sortDataSpecByPosition", WLTraceManager.LOCAL_DUMP,
					"Found " + count + " fields with non-zero position");
			}
			
			// Sized by the positive count, so exactly that many passes fill it.
			newDataSpecArray = new DataSpec[count];
			for (int i=0; i<count; i++) {
				posMax = 0;
				maxIndex = 0;
				pos = 0;
				j = 0;			

				while (j < dataSpecs.size()) {
					// Every positive position becomes the running maximum in some pass, so two
					// equal positive positions always meet at pos == posMax and throw before the
					// array is filled.
					pos = ((DataSpec)dataSpecs.elementAt(j)).getPosition();
					// Below is looking for the largest position field ->posMax
					if (pos > posMax) {
					    posMax = pos;
					    maxIndex = j;
					} else if (pos == posMax && pos > 0)
						//Throw exception here for duplicates
						{   if ( Trace.willTrace(MsgBodySpec.class, WLTraceManager.EXTERNAL_STATE)) {
								Trace.Trace(MsgBodySpec.class, "sortDataSpecByPosition", WLTraceManager.EXTERNAL_STATE,
								"Position " + pos + " has already been specified");
							}
						
						    throw new XMLDuplicateDefinitionException("Position " +
							pos + " has already been specified");
						}
					j++;
				}
			
				if (Trace.willTrace(MsgBodySpec.class, WLTraceManager.CLASS_DUMP)) {
					Trace.Trace(MsgBodySpec.class, "sortDataSpecByPosition", WLTraceManager.CLASS_DUMP,
						"Inserting dataElement " + dataSpecs.elementAt(maxIndex) + 
						" into array, position " + (count - i - 1));
				}
			
				// The largest remaining position goes into the highest free slot, so the array
				// ends up ascending.
				newDataSpecArray[count - i - 1] = (DataSpec)dataSpecs.elementAt(maxIndex);
				// Removing the chosen entry stops later passes from picking it again; it also
				// shrinks the caller's Vector.
				dataSpecs.removeElementAt(maxIndex);
			}
			
			if (Trace.willTrace(MsgBodySpec.class, WLTraceManager.CLASS_DUMP)) {
				StringBuffer tmpBF = new StringBuffer();
				for (int b = 0; b < newDataSpecArray.length; b++) {
					tmpBF.append(b).append(":").append(newDataSpecArray[b].getName()).append(" ");
				}

				Trace.Trace(MsgBodySpec.class, "sortDataSpecByPosition", WLTraceManager.CLASS_DUMP,
					"Resulting ordered array " + tmpBF.toString());
			}			
		}
		
		return newDataSpecArray;	
	}

	/** Uses the provided Node to initialize this instance as described in the XML file */
	private void initialize(Node next) throws XMLDuplicateDefinitionException, XMLParsingException
	{
		Vector columns = new Vector();
		Vector headerOverrides = null;
		NodeList childNodes = null;
		DataSpec dataSpec = null;
		String nodeName = null;
		String[] keyval = null;
		
		// parse the attributes of this node (and throw if type is null)
		_type = XMLSpec.processAttribute("type", next);
		// Type is checked before version so that the version error message below can include it.
		if(_type == null) {
			throw new XMLParsingException("Attribute \"type\" of body spec cannot be null");
		}
		try {
			_version = XMLSpec.processAttribute("version", next);
			if (_version == null) {
				// A body without its own version inherits the repository base version.
				_version = _parent.getBaseVersion();
			}
			else {
				// An explicit version lower than the base version is rejected; a malformed one
				// surfaces as com.cisco.msg.IllegalArgumentException below.
				if (_parent.compareVersion(_version, _parent.getBaseVersion()) < 0)
					throw new XMLParsingException("Incremental version(" + _version +") of message headers" +
						" cannot be smaller than base version(" + _parent.getBaseVersion() + ")");
			}
		} catch (com.cisco.msg.IllegalArgumentException e) {
			throw new XMLParsingException("Invalid version specified for " + getJMSMsgType(), e);
		}

		//is the message a command
		String isCmd = XMLSpec.processAttribute("command", next);
		// A missing command attribute and any value other than "true" (any case) both give false.
		if(isCmd == null){_isCommand = false;}
		else {_isCommand = Boolean.valueOf(isCmd).booleanValue();}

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
							// Created only on the first HdrFieldSpec, so _headerOverrides stays
							// null when there are none.
							if (headerOverrides == null) {
								headerOverrides = new Vector();
							}
							// A duplicate definition inside one field is logged and that field is
							// skipped; an XMLParsingException is not caught and aborts the whole
							// body spec.
							dataSpec = new DataSpec(child, _parent);
							headerOverrides.addElement(dataSpec);
						}
						catch (XMLDuplicateDefinitionException xdde) {
							// isolate this exception... this is a user error, it doesn't stop the loading of the 
							// other valid msgbody specs
							MessagingErrorManager.Get().DuplicateXmlDefinitionWarning(this, "initialize", XMLSpec.processAttribute("name", child), xdde);
						}
					}
					
					// cycle through ColumnSpecs		
					else if(nodeName.equals("ColumnSpec")) {
						// create new dataElement from this node and get the data
						try {
							dataSpec = new DataSpec(child, _parent);
							columns.addElement(dataSpec);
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
						// Hashtable.put keeps only the last value when a parameter name repeats.
						keyval = XMLSpec.processOptParams(child);
						_optParams.put(keyval[0], keyval[1]);
						// The name match ignores case, while getOptParam lookups are
						// case-sensitive. A non-integer value stays in the table but leaves
						// _typeInt unchanged.
						if (keyval[0].equalsIgnoreCase("socketPluginType")) {
							try {
								_typeInt = Integer.parseInt(keyval[1]);
							} catch (NumberFormatException e) {
								if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)) {
									Trace.Trace(this, "initialize", WLTraceManager.INTERNAL_STATE,
										"socketPluginType attribute does not contain a valid integer");
								}
							}
						}
					}
				}
			}
		
			// sort the column vectors
			if (Trace.willTrace(MsgBodySpec.class, WLTraceManager.LOCAL_DUMP)) {
				Trace.Trace(this, "initialize", WLTraceManager.LOCAL_DUMP,
						"Sending vector to be sorted" + columns);
			}				
			// Equal positions among the columns throw XMLDuplicateDefinitionException out of the
			// constructor, unlike per-field duplicates, which are only logged.
			_columns = sortDataSpecByPosition(columns);
			if (headerOverrides != null) {
				_headerOverrides = sortDataSpecByPosition(headerOverrides);
			}
		}
		else
		{
			// With no children, _columns and _headerOverrides stay null.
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
		sb.append("MsgBodySpec:")
			.append(" type(").append(_type)
			.append(") version(")
			.append(_version)
			.append(") command(").append(_isCommand);
		if(_headerOverrides != null) {
			sb.append(") headers(");
			for(int i = 0; i < _headerOverrides.length; i++) {
				sb.append(_headerOverrides[i]).append(", ");
			}
		}
		if(_columns != null) {
			sb.append(") fields(");
			for(int i = 0; i < _columns.length; i++) {
				sb.append(_columns[i]).append(", ");
			}
		}
		if(_optParams != null) {
			sb.append("} optional params(").append(_optParams).append(")");
		}
		sb.append(")");
		return sb.toString();
	}
	
	
	/** Create a new MsgBodySpec object from the provided file, initializing this instance with 
	 *  all values specified in the file XML */
	/*package*/ MsgBodySpec(Node next, XMLSpec parent) throws XMLDuplicateDefinitionException, XMLParsingException {
		_parent = parent;
		initialize(next);
	} 
	
////////////////////////////////////////////////////////////////////////////////////////////
//  object hibernation fields and constants                                               //
////////////////////////////////////////////////////////////////////////////////////////////
	
	private XMLSpec _parent = null;
	/**
	 * Null until the first OptParam child is seen.
	 */
	private Hashtable _optParams = null;
	private DataSpec[] _headerOverrides = null;
	private DataSpec[] _columns = null;
	private String _type = null;
    private String _version = null;	
	private boolean _isCommand = false;
	private int _typeInt = -1;
	
}
