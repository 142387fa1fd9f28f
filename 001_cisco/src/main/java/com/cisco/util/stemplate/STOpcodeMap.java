package com.cisco.util.stemplate;

/**
 * Data object for opcode map that holds all known information about
 * an opcode.
 */
public class STOpcodeMap {

    /** source/interface for data of this object. */
    private String source = null;

    /** name/unique id for this object, NOT NECESSARILY UNIQUE TO SOURCE. */
    private String name = null;

    /**
     * opcode for this object, which defines the sub-type function used
     * for retrieval.
     */
    private String opCode = null;
    
    /** input parameters detected in parse. */
    private String[] inputSpecs = null;

    /** Method to get data interface. */
    public String getSource() {
        return source;
    }
    
    /** Method to get data name/uid. */
    public String getName() {
        return name;
    }
    
    /** Method to get source-specific opcode. */
    public String getOpcode() {
        return opCode;
    }
    
    /** Method to get source input parameter declares. */
    public String[] getInputs() {
        return inputSpecs;
    }
    /**
     * Throws NullPointerException if the object was built with null inputs. STMapping always
     * passes an array, which may be empty.
     */
    public String toShowString() {
    	StringBuffer sb = new StringBuffer();
    	sb.append("source: ").append(source).append(" name: ").append(name);
    	sb.append(" opcode: ").append(opCode).append(" ");
    	for (int i=0; i < inputSpecs.length; i++)
    		sb.append(" input ").append(i).append(" : ").append(inputSpecs[i]);
    	return sb.toString();
    }
    
    /** Create fully defined object. */
    public STOpcodeMap(String source, String name, 
                        String opCode, String[] inputSpecs) {
        // The input array is kept by reference, and getInputs returns that same array.
        this.source = source;
        this.name = name;
        this.opCode = opCode;
        this.inputSpecs = inputSpecs;
    }

}
