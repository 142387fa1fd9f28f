package com.cisco.util.stemplate;

/**
 * Data object for mapped template.
 */
public class STMappedTemplate {
    
    /** text template with tokenmap references and opcode markers (`).
     * generally public, but not made that.
     */
    protected char[] mappedText = null;  

    /** opcode maps list, indexed by opcode number. */
    protected STOpcodeMap[] map = null;  
    
    /** Method to get text behind template. */
    public char[] getMappedText() {
        // Returns the stored array itself, so changes made by a caller show up in this template.
        return mappedText;
    }
    
    /** Method to get opcode maps. */
    public STOpcodeMap[] getMap() {
        return map;
    }
    
    /* construct from pieces. */
    public STMappedTemplate(char[] text, STOpcodeMap[] map) {
        this.mappedText = text;
        this.map = map;
    }
    
    /**
     * Set a template with maps built only, text is null.
     */
    public STMappedTemplate(STOpcodeMap[] map) {
        // mappedText stays null, so getMappedText returns null for a template built this way.
        this.map = map;
    }

}
