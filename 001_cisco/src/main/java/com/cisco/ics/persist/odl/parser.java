package com.cisco.ics.persist.odl;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import java_cup.runtime.Symbol;
import java_cup.runtime.lr_parser;

/**
 * ODL PARSER
 * 
 */
public class parser extends java_cup.runtime.lr_parser {

	/** Default constructor. */
	public parser() {super();}

  /** Production table. */
  protected static final short _production_table[][] = 
	lr_parser.unpackFromStrings(new String[] {
    "" 
  });

  /** Access to production table. */
  public short[][] production_table() {return _production_table;}

  /** Parse-action table. */
  protected static final short[][] _action_table = 
	lr_parser.unpackFromStrings(new String[] {
    "" 
  });

  /** Access to parse-action table. */
  public short[][] action_table() {return _action_table;}

  /** <code>reduce_goto</code> table. */
  protected static final short[][] _reduce_table = 
	lr_parser.unpackFromStrings(new String[] {
    "" 
  });

  /** Access to <code>reduce_goto</code> table. */
  public short[][] reduce_table() {return _reduce_table;}

  /** Instance of action encapsulation class. */
  protected CUP$parser$actions action_obj;

  /** Action encapsulation object initializer. */
  protected void init_actions()
    {
      action_obj = new CUP$parser$actions(this);
    }

  /** Invoke a user supplied parse action. */
  public java_cup.runtime.Symbol do_action(
    int                        act_num,
    java_cup.runtime.lr_parser parser,
    java.util.Stack            stack,
    int                        top)
    throws java.lang.Exception
    {
      /* call code in generated class */
      return action_obj.CUP$parser$do_action(act_num, parser, stack, top);
    }

  /** Indicates start state. */
  public int start_state() {return 0;}
  /** Indicates start production. */
  public int start_production() {return 1;}

  /** <code>EOF</code> Symbol index. */
  public int EOF_sym() {return 0;}

  /** <code>error</code> Symbol index. */
  public int error_sym() {return 1;}

  public java_cup.runtime.Symbol scan() throws Exception {
        return _lexer.nextSymbol();
    }


    /* ATTRIBUTES 
     */
    private Properties _attributes = new Properties();
    private Hashtable _codeTypes = new Hashtable();
    private Hashtable _imported_symbols = new Hashtable();
    private Hashtable _odlParams = new Hashtable();
    private Hashtable _odlOpCodesById = new Hashtable();
    private Hashtable _odlOpCodesByName = new Hashtable();


    private Lexer _lexer;
    private int _num_errors;
    
    /** 
     * Constructor 
     */
    public parser (Lexer lexerIn) {
        this();
        _lexer = lexerIn;
    }
    
    
    /** 
     * Standard Error-Handling Methods
     */
    ///////////////////////////////////
    
    public void syntax_error(Symbol s) {
        report_error("Syntax error ("+s.sym+")", s);
    }
    
    ///////////////////////////////////
    public void report_error(String message) {
        _lexer.errorMsg(message, null);
        _num_errors++;
    }

    ///////////////////////////////////
    public void report_error(String message, Symbol info) {
        _lexer.errorMsg(message, info);
        _num_errors++;
    }


    /**
     * ACCESSOR METHODS
     */

    public Properties getAttributes() {
        return _attributes;
    }

    public Hashtable getOdlParams() {
      return _odlParams;
    }

    public Hashtable getOdlOpCodesById() {
      return _odlOpCodesById;
    }

    public Hashtable getOdlOpCodesByName() {
      return _odlOpCodesByName;
    }


    public int getNumErrors() {
        return _num_errors;
    }


    /**
     * Add an imported Symbol to our list of Importmap symbols.
     */
    public void addImportedSymbol(ODLImportedSymbol importSymbol) {
        ODLImportedSymbol existingSym = (ODLImportedSymbol)_imported_symbols.get(importSymbol.getFullName());
        if (existingSym != null) {
            // Handle duplicates:  ignore if they point to the same value
            if ( !importSymbol.getValue().equals(existingSym.getValue()) ) {
                this.report_error("*** Duplicate imported key detected: "+importSymbol.getFullName()+" conflicts with "+existingSym.getFullName());
                return;
            }
        }
        else {
            // check if the basic symbolName (minus module component) already exists
            ODLImportedSymbol nameSym = (ODLImportedSymbol)_imported_symbols.get(importSymbol.getSymbolName());
            if (nameSym != null) {
                // Duplicate found that was not detected by check on full name above
                this.report_error("*** Duplicate imported key detected: "+importSymbol.getFullName()+" conflicts with "+nameSym.getFullName());
                return;
            }
            _imported_symbols.put(importSymbol.getSymbolName(), importSymbol);
            _imported_symbols.put(importSymbol.getFullName(), importSymbol);
        }
    }
    
    
    /**
     * Search our list of imported symbols for one having the given name.
     */
    public ODLImportedSymbol findImportedSymbol(String symName) {
        ODLImportedSymbol importedSym = null;
        if (symName != null) {
            importedSym = (ODLImportedSymbol)_imported_symbols.get(symName);
        }
        return importedSym;
    }
    
    
    /**
     * Import a given class name as a set of possible symbols
     * within this ODL.
     */
    public void importSymbols(String className) {
        int anyAccess = 0;
        Vector symbols = ODLClassImporter.importFields(className, anyAccess, int.class);
        symbols.elements();
        
        Enumeration e = symbols.elements();
        while (e.hasMoreElements()) {
            ODLImportedSymbol nextSym = (ODLImportedSymbol)e.nextElement();
            addImportedSymbol(nextSym);
        }
    }



    /*
     * PARAM Handling 
     */
    
    /**
     * Search our list of DEFINEd params for one having the given name.
     */
    public ODLParam findOdlParam(String paramName) {
        ODLParam foundParam =  (ODLParam)_odlParams.get(paramName);
        return foundParam;
    }

    /**
     * Add an ODL Param to our list of DEFINEd params.
     */
    public void addOdlParam(ODLParam param) {
        if (_odlParams.get(param.getName()) == null) {   // not already there
            _odlParams.put(param.getName(), param);
        }
        else {  // Already there
            /* we have an error */
            this.report_error("*** Duplicate PARAM detected: "+param.getName());
        }
    }


    /*
     * FILTER-related Methods 
     */
    
    /**
     * Add an ODL Code Type to our list of DEFINEd code types.
     */
    public void addCodeType(String code) {
        String lcCode = code.toLowerCase();
        _codeTypes.put(lcCode,lcCode);
    }
    
    
    /**
     * Validate a CODE type against the defined code types (case-insensitive).
     */
    public boolean isValidCodeType(String code) {
        boolean foundValid = false;
        String lcCode = code.toLowerCase();
        if (_codeTypes.containsKey(lcCode)) {
            foundValid = true;
        }
        return foundValid;
    }


    /*
     * OPCODE-related Methods 
     */
    /**
     * Tracks the OpCodes defined in this ODL.
     */
    public void addOdlOpCode(ODLOpcode opcode) {
      if (opcode != null) {
        boolean skip = false;

        // First check the opcode name
        String opcodeName = opcode.getName();
        if (_odlOpCodesByName.containsKey(opcodeName)) {
          this.report_error("Duplicate OpCode name found: "+opcodeName);
          skip = true;
        }

        Integer opcodeId = opcode.getId();
        if (!skip && _odlOpCodesById.containsKey(opcodeId)) {
          this.report_error("Duplicate OpCode ID found: "+opcodeId);
          skip = true;
        }

        if (!skip) {
          _odlOpCodesByName.put(opcodeName, opcode);
          _odlOpCodesById.put(opcodeId, opcode);
        }
    }
}

    public ODLOpcode findOdlOpCode(Integer oc_id) {
      return (ODLOpcode)_odlOpCodesById.get(oc_id);
    }

    public ODLOpcode findOdlOpCode(String oc_name) {
      return (ODLOpcode)_odlOpCodesByName.get(oc_name);
    }

    
    /**
     * Add an attribute with the given key and value to our list of attributes.
     */
    public void addAttribute(String key, String value) {
        _attributes.put(key, value);
    }
    
    
}
