package com.cisco.ics.persist.odl;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Hold data for a single Opcode.
 *
 *
 */

public class ODLOpcode
{

    /**
     * Constructor.
     */
    public ODLOpcode(String name, Integer id, Vector entries)
    {
        _name = name;
        _id = id;

        // Sorts the mixed entries into buckets. An unknown entry type or a duplicate code name
        // fails construction with an Error.
        processEntries(entries);
    }

    /**
     * Give the Opcode name.
     *
     */
    public String   getName()
    {
        return _name;
    }

    /**
     * Give the opcode id.
     */
    public Integer  getId()
    {
        return _id;
    }

    /**
     * Return the hashes of all the code entries in this ODLOpcode. The
     * hash is keyed by the upper-cased code name and value is the
     * ODLCode object.
     */
    public Hashtable    getCodeDefs()
    {
        // Returns the live internal table, so changes by the caller affect this opcode.
        return _code;
    }

    /**
     * Find the code entry for a particular code given by name.
     */
    public ODLCode  findCodeEntry(String codeName)
    {
        if (codeName != null)
        {
            // Keys were upper-cased when stored, so "get" finds "GET". A null name reaches
            // Hashtable.get and throws NullPointerException.
            codeName = codeName.toUpperCase();
        }
        return (ODLCode)_code.get(codeName);
    }

    /**
     * Return the input definitions for this opcode.
     */
    public Vector   getInputDefs()
    {
        return _inputDef;
    }

    /**
     * Return the hash of the input definitions for this opcode.
     * the hashtable is keyed on input parameter ids (Integer), the
     * value being the input def (ODLInputDef).
     */
    public Hashtable   getInputDefsHash()
    {
        return _inputDefHash;
    }

    /**
     * Return the filter definitions for this opcode.
     */
    public Vector   getFilterDefs()
    {
        return _filterDef;
    }

    /**
     * Return the hash of the filter definitions for this opcode.
     * the hashtable is keyed on input parameter ids (Integer), the
     * value being the filter def (ODLFilterDef).
     */
    public Hashtable   getFilterDefsHash()
    {
        return _filterDefHash;
    }

    /**
     * Return the output definitions for this opcode.
     */
    public Vector   getOutputDefs()
    {
        return _outputDef;
    }

    /**
     * Return the hash of the output definitions for this opcode.
     * the hashtable is keyed on output parameter ids (Integer), the value
     * the ODLOutput.
     */
    public Hashtable   getOutputDefsHash()
    {
        return _outputDefHash;
    }

    /**
     * Return the sort definitions for this opcode.
     */
    public ODLSort   getSortDefs()
    {
        return _sortDef;
    }

    /**
     * Return a string that represents the opcode's contents.
     */
    public String       toString()
    {
        StringBuffer out = new StringBuffer();

        out.append(_name);

        out.append("(");
        out.append(this.getId());
        out.append(")");

        out.append(" : " + dumpToString(this.getInputDefs()));
        out.append(" : " + dumpToString(this.getFilterDefs()));
        out.append(" : " + dumpToString(this.getOutputDefs()));
	// The sort is null when the entries held no ODLSort.
	if (this.getSortDefs() != null) {	
	  out.append(" : " + this.getSortDefs().toString());
	}
        // The Hashtable yields codes in an unspecified order.
        out.append(" : " + dumpToString(this.getCodeDefs()));

        return out.toString();
    }

    // Dump the contents of a containers toString method, entries
    // separated by ", ".
    private String dumpToString(Object container)
    {
        // Each element is followed by ", ", including the last, so two inputs give "A, B, ". A
        // null container gives "".
        StringBuffer out = new StringBuffer();

        if (container != null)
        {
            Enumeration e = null;

            if (container instanceof Vector)
            {
                e = ((Vector)container).elements();
            }
            else if (container instanceof Hashtable)
            {
                e = ((Hashtable)container).elements();
            }
            else
            {
                // Only Vector and Hashtable are accepted.
                throw new Error("Unknown object type: " + container.getClass());
            }

            while ((e != null) && (e.hasMoreElements()))
            {
                Object o = e.nextElement();
                String tmpStr = o.toString();
                out.append(tmpStr);
                out.append(", ");
            }
        }

        return out.toString();
    }

    // Iterate over the vector of generic elements and sort them
    // into appropriate buckets.
    private void    processEntries(Vector entries)
    {
        if (entries != null)
        {
            Enumeration e = entries.elements();
            while (e.hasMoreElements())
            {
                Object obj = e.nextElement();
                // Both ODLInputDef and ODLFilterDef extend ODLInput and are tested separately. A
                // plain ODLInput matches neither and falls through to the Error. Within a bucket a
                // repeated id replaces the hash entry, while the vector keeps both. A null id
                // throws NullPointerException.
                if (obj instanceof ODLInputDef)
                {
                    _inputDef.addElement(obj);
                    _inputDefHash.put(((ODLInputDef)obj).getId(), obj);
                }
                else if (obj instanceof ODLFilterDef)
                {
                    _filterDef.addElement(obj);
                    _filterDefHash.put(((ODLFilterDef)obj).getId(), obj);
                }
                else if (obj instanceof ODLOutput)
                {
                    _outputDef.addElement(obj);
                    _outputDefHash.put(((ODLOutput)obj).getId(), obj);
                }
                else if (obj instanceof ODLSort)
                {
                    // A later ODLSort replaces an earlier one.
                    _sortDef = (ODLSort)obj;
                } 
                else if (obj instanceof ODLCode)
                {
                    ODLCode code = (ODLCode)obj;
                    String codeStr = code.getName().toUpperCase();
                    // Duplicates are detected case-insensitively, so "get" and "GET" clash.
                    if (_code.containsKey(codeStr))
                    {
                        throw new Error("Duplicate Code entry '" +
                                        codeStr +
                                        "' detected for OpCode " + _name);
                    }
                    _code.put(codeStr, code);
                }
                else
                {
                    throw new Error("Unknown type of object: " + obj);
                }
            }
        }
    }

    private Vector  _inputDef = new Vector();

    private Hashtable  _inputDefHash = new Hashtable();

    private Vector  _filterDef = new Vector();

    private Hashtable  _filterDefHash = new Hashtable();

    private Vector  _outputDef = new Vector();

    private Hashtable  _outputDefHash = new Hashtable();

    private ODLSort  _sortDef;
    
    private Hashtable  _code = new Hashtable();

    private String  _name;
    private Integer  _id;
}
