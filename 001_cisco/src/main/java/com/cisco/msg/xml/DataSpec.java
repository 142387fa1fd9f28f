package com.cisco.msg.xml;

import com.cisco.ics.util.log.trace.WLTraceManager;
import com.cisco.msg.plugin.socket.dth.DatatypeHelper;
import com.cisco.msg.util.Trace;

import java.util.Locale;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class represents the information contained in a "field specification section" in the XML 
 * specification.  Specifically this is represents the information contained within a single 
 * "column spec" or "header spec", not multiples of either.  
 *
 */
public class DataSpec
{	
	/** The "sequential order" of this field in the record */
	public int getPosition()
		{  return _position;  }		
	
	/** The field name used to refer to this column, multiple messages could have columns with the
	 *  same name but will usually be processed in conjunction with the message type */
	public String getName()
		{  return _name;  }
		
	/** The text representation of the datatype of this field */
	public String getDatatype()
		{  return _datatype;  }
		
	/** The numeric representation of the datatype for this field */
	public int getDatatypeID()
		{  return _datatypeID;  }	
		
	/** The logical unique type identifier for tabular message objects (ignored for non-tabular
	 *  messages) */
	public String getTMtype()
		{  return _TMtype;  }
		
	/** True is this field must always exist in the corresponding record or false if it is permitted
	 *  to exist or not */
	public boolean getRequired()
		{  return _required;  }
		
	/** The length required for this field, or -1 if none was specified */
	public int getLength()
		{  return _length;  }
		
	/** The DatatypeHelper which provides the conversion between the native handling of this 
	 *  datatype and a raw byte representation.  A helper given in the field specification is 
	 *  used; otherwise the helper registered with the parent spec for this datatype */	 	
	public DatatypeHelper getDatatypeHelper() {
		// look the helper up lazily if none was given in the field specification
		if(_helperInstance == null)
			_helperInstance = (DatatypeHelper)(_parent.getDatatypeHelpers()).get(getDatatype());
		// A null result from the parent's helper table is not kept, so every call repeats the
		// lookup until a helper is registered for this datatype.
		return _helperInstance;
	}
	
	/** Uses the provided Node to initialize this instance as described in the XML file */
	private void initialize(Node next) 
		throws XMLDuplicateDefinitionException,
				XMLParsingException
	{
		NodeList nl = null;
		NodeList children = null;
		Vector specifiedHelpers = new Vector();
		String helperClassName = null; 
		String pluginName = null;
		
		if (Trace.willTrace(this, WLTraceManager.LOCAL_DUMP)) {
			Trace.Trace(this, "initialize", WLTraceManager.LOCAL_DUMP,
					"Processing " + next.getNodeName() );
		}
		
		try {
			// store this node's position in the message field data
			String attrString;

			// Position is required and must parse as an int; a missing attribute and a non-numeric
			// value both become an XMLParsingException, the latter keeping the parse error as its
			// cause.
			attrString = XMLSpec.processAttribute("position", next);
			if (attrString != null) {
				try {
					_position = Integer.parseInt(attrString); 
				}
				catch (NumberFormatException nfe) {
					throw new XMLParsingException("position attribute is not a valid integer \"" + 
							attrString + "\"", nfe);
				}
			}
			else
				throw new XMLParsingException("Required attribute position is missing");

			// store this node's name in the message field data
			_name = XMLSpec.processAttribute("name", next);

			// store this node's datatype (as a string) in the message field data
			_datatype = XMLSpec.processAttribute("msgDataType", next);
			if (_datatype == null)
				throw new XMLParsingException("Required attribute msgDataType is missing");
			_datatype = _datatype.toUpperCase(Locale.ENGLISH);
			// An unknown msgDataType is rewrapped as a parsing error, so callers only see
			// XMLParsingException for bad datatypes.
			try {
				// store this nodes datatype (as an id) in the message field data
				_datatypeID = XMLParamType.convertTypeToId(_datatype);
			}
			catch (XMLNoSuchDefinitionException nsde) {
				throw new XMLParsingException("msgDataType attribute value was not parsed correctly", nsde);
			}

			// store this node's required value in the message field data
			_required = Boolean.valueOf(XMLSpec.processAttribute("required", next)).booleanValue(); 

			// store this node's length in the message field data
			attrString = XMLSpec.processAttribute("length", next);
			if (attrString != null) {
				try {
					_length = Integer.parseInt(attrString);
				}
				catch (NumberFormatException nfe) {
					throw new XMLParsingException("length attribute is not a valid integer \"" + 
							attrString + "\"", nfe);
				}
			}

			// store this node's tabular message type in the message field data (a tabular message type is a unique
			// identify for the corresponding message object)
			attrString = XMLSpec.processAttribute("TMtype", next);
			if (attrString != null) {
				_TMtype = attrString;
			}

			// the tabular message type should be set if and only if the message field data node is defining a 
			// tabular message (datatype id 21)
			if (_datatypeID == XMLParamType.TABMSG_TYPE) {
				// The tabular type is registered with the parent spec, which is why the
				// constructor sets _parent before calling initialize.
				if (_TMtype != null) {
					_parent.addNestedTabularMsg(_TMtype);
				}
				else {
					throw new XMLParsingException("Attribute TMtype is required for a TabularMessage");
				}
			}
			else {
				if (_TMtype != null) {
					throw new XMLParsingException("Attribute TMtype is allowed only for Tabular Messages");
				}
			}

			// store this node's data and embedded helper object in the message field data (look ahead...)
			if (next.hasChildNodes()) {
				nl = next.getChildNodes();

				// Text and comment children are ignored when counting; two or more element
				// children count as a duplicate definition of this field.
				if (nl.getLength()>1) {
					// got more than one child node... should not be but if there any 
					// non-element children (text, etc), then we can ignore those
					int elementNodes = countElements(nl);
					if (elementNodes > 1) 
						throw new XMLDuplicateDefinitionException("Duplicate definitions for node "+ _name + " ,child of "+next.getParentNode().getNodeName());
				}
				{
					Node el = nl.item(0);
					for (int i = 1; !(el instanceof Element) && i < nl.getLength(); i++)
						el = nl.item(i);
					if (el instanceof Element) {
						String elName = el.getNodeName();

						if (Trace.willTrace(this, WLTraceManager.CLASS_DUMP)) {
							Trace.Trace(this, "initialize", WLTraceManager.CLASS_DUMP,
									"Found element " + elName );
						}

						if (elName.equals("Helper")) {
							// found a helper... add it to the list
							Object[] idhPair = XMLSpec.processHelper(el);
							// _datatype was upper-cased above, so the comparison must ignore case
							// to accept a helper declared in lower or mixed case.
							if( !((String)idhPair[0]).equalsIgnoreCase(_datatype) ) {
								throw new XMLParsingException("Datatype mismatch for provided helper: " 
										+ idhPair[0] +	" versus needed " + _datatype);
							}	
							// A helper set here takes precedence; getDatatypeHelper falls back to
							// the parent's table only while this stays null.
							_helperInstance = (DatatypeHelper)idhPair[1];
						}
					}
				}
			}
			else {
				//no helper
				if (Trace.willTrace(this, WLTraceManager.CODE_MARKER)) {
					Trace.Trace(this, "initialize", WLTraceManager.CODE_MARKER,
					"No helper specified for this DataSpec" );
				}
			}
		}
		catch (XMLException e) {
			throw e;
		}
	}

	/** Determines an appropriate (though not guaranteed unique) name for diagnostic or trace 
	 *  printing purposes */
	public String toString() {
		StringBuffer out = new StringBuffer();
		
		out.append("DataElement: position(").append(_position)
			.append(") name(").append(_name)
			.append(") msgDataType(").append(_datatype)
			.append(") required(").append(_required).append(") ")
			.append(") helper(").append(_helperInstance).append(") ");
		// The default of -1 (no length given) is left out of the output, as is a length of 0.
		if(_length > 0)
			out.append(" length(").append(_length).append(") ");
		if(_TMtype != null)
			out.append(" TMtype(").append(_TMtype).append(") ");
		
		return out.toString();
	}
	
	/** Create a new instance by reading the XML specification and initialize it with values 
	 *  specific to a field contained within this message */
	/*package*/ DataSpec(Node next, XMLSpec parent) throws XMLDuplicateDefinitionException, XMLParsingException {
		// initialize uses _parent for tabular registration, so it must be assigned first.
		_parent = parent;
		initialize(next);
	}
	
	/** Returns the number of element nodes found in this list, after filtering out false 
	 *  children as needed */
	private int countElements(NodeList nl) {
		int elementNodes = 0;
		int offset = 0;
		// Only Element nodes count; whitespace text between tags would otherwise look like extra
		// definitions.
		while (offset < nl.getLength()) {
			Node el = nl.item(offset++);
			if (el instanceof Element)
				elementNodes++;
		}
		
		return elementNodes;
	}
	
	private int _position = 0;
	/**
	 * -1 means no length attribute was given.
	 */
	private int _length = -1;
	private String _name = null;
	private String _datatype = null;
	private String _TMtype = null;
	private boolean _required = true;
	private DatatypeHelper _helperInstance = null;	
	
	private XMLSpec _parent = null;
	/**
	 * Stays -1 only if initialize never reached the datatype conversion.
	 */
	private int _datatypeID = -1;


}
