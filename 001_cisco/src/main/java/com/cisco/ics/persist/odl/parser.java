/*
 * Parses ODL text with the table-driven LR engine inherited from java_cup's lr_parser, while
 * holding the state gathered during a parse. The packed static tables drive shifts, reduces and
 * gotos, and do_action hands each reduction to a CUP$parser$actions object built in init_actions.
 * Tokens come from the Lexer passed to the one-argument constructor, so scan and every error
 * report need that constructor rather than the bare one. The rest of the class keeps hashtables of
 * params, code types, opcodes, attributes and imported symbols. It reports duplicates through the
 * lexer's errorMsg and counts them, so callers can check getNumErrors after a parse and read the
 * tables through the accessors.
 */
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
    "\000\054\000\002\013\006\000\002\002\004\000\002\013" +
    "\005\000\002\013\004\000\002\013\004\000\002\012\004" +
    "\000\002\012\003\000\002\011\006\000\002\007\004\000" +
    "\002\007\003\000\002\006\005\000\002\003\005\000\002" +
    "\003\003\000\002\021\004\000\002\021\003\000\002\022" +
    "\020\000\002\022\020\000\002\022\014\000\002\022\014" +
    "\000\002\022\012\000\002\015\004\000\002\015\003\000" +
    "\002\017\007\000\002\016\004\000\002\016\003\000\002" +
    "\014\003\000\002\014\003\000\002\014\003\000\002\014" +
    "\003\000\002\014\003\000\002\023\007\000\002\024\004" +
    "\000\002\024\003\000\002\025\004\000\002\025\003\000" +
    "\002\010\012\000\002\010\010\000\002\005\012\000\002" +
    "\005\010\000\002\020\005\000\002\020\007\000\002\020" +
    "\010\000\002\004\010\000\002\004\012" 
  });

  /** Access to production table. */
  public short[][] production_table() {return _production_table;}

  /** Parse-action table. */
  protected static final short[][] _action_table = 
	lr_parser.unpackFromStrings(new String[] {
    "\000\165\000\006\013\006\022\005\001\002\000\006\013" +
    "\ufff8\022\ufff8\001\002\000\004\011\165\001\002\000\004" +
    "\022\024\001\002\000\006\013\006\022\005\001\002\000" +
    "\004\002\156\001\002\000\010\013\ufffb\015\ufffb\017\ufffb" +
    "\001\002\000\010\013\006\015\020\017\021\001\002\000" +
    "\010\002\ufffe\015\020\017\021\001\002\000\006\002\ufffd" +
    "\015\020\001\002\000\006\002\uffec\015\uffec\001\002\000" +
    "\010\013\ufffc\015\ufffc\017\ufffc\001\002\000\010\002\ufff3" +
    "\015\ufff3\017\ufff3\001\002\000\004\022\057\001\002\000" +
    "\004\022\022\001\002\000\004\004\023\001\002\000\004" +
    "\022\024\001\002\000\012\006\ufff5\007\ufff5\010\ufff5\020" +
    "\ufff5\001\002\000\006\006\026\007\027\001\002\000\004" +
    "\022\031\001\002\000\004\022\030\001\002\000\012\006" +
    "\ufff6\007\ufff6\010\ufff6\020\ufff6\001\002\000\006\006\032" +
    "\010\033\001\002\000\006\022\036\023\035\001\002\000" +
    "\004\020\034\001\002\000\010\002\uffee\015\uffee\017\uffee" +
    "\001\002\000\006\006\047\010\050\001\002\000\006\006" +
    "\037\010\040\001\002\000\004\022\042\001\002\000\004" +
    "\020\041\001\002\000\010\002\ufff0\015\ufff0\017\ufff0\001" +
    "\002\000\004\006\043\001\002\000\004\022\044\001\002" +
    "\000\004\010\045\001\002\000\004\020\046\001\002\000" +
    "\010\002\ufff2\015\ufff2\017\ufff2\001\002\000\004\022\052" +
    "\001\002\000\004\020\051\001\002\000\010\002\uffef\015" +
    "\uffef\017\uffef\001\002\000\004\006\053\001\002\000\004" +
    "\022\054\001\002\000\004\010\055\001\002\000\004\020" +
    "\056\001\002\000\010\002\ufff1\015\ufff1\017\ufff1\001\002" +
    "\000\004\004\060\001\002\000\014\005\061\012\074\014" +
    "\067\016\062\021\063\001\002\000\004\022\142\001\002" +
    "\000\004\022\132\001\002\000\004\004\121\001\002\000" +
    "\016\005\uffe6\010\uffe6\012\uffe6\014\uffe6\016\uffe6\021\uffe6" +
    "\001\002\000\016\005\uffe9\010\uffe9\012\uffe9\014\uffe9\016" +
    "\uffe9\021\uffe9\001\002\000\016\005\uffe7\010\uffe7\012\uffe7" +
    "\014\uffe7\016\uffe7\021\uffe7\001\002\000\004\022\110\001" +
    "\002\000\016\005\uffe8\010\uffe8\012\uffe8\014\uffe8\016\uffe8" +
    "\021\uffe8\001\002\000\016\005\uffe4\010\uffe4\012\uffe4\014" +
    "\uffe4\016\uffe4\021\uffe4\001\002\000\016\005\uffe5\010\uffe5" +
    "\012\uffe5\014\uffe5\016\uffe5\021\uffe5\001\002\000\016\005" +
    "\061\010\107\012\074\014\067\016\062\021\063\001\002" +
    "\000\004\022\075\001\002\000\004\004\076\001\002\000" +
    "\004\022\077\001\002\000\006\006\100\010\101\001\002" +
    "\000\004\022\024\001\002\000\004\020\102\001\002\000" +
    "\016\005\uffdb\010\uffdb\012\uffdb\014\uffdb\016\uffdb\021\uffdb" +
    "\001\002\000\006\007\027\010\104\001\002\000\004\020" +
    "\105\001\002\000\016\005\uffdc\010\uffdc\012\uffdc\014\uffdc" +
    "\016\uffdc\021\uffdc\001\002\000\016\005\uffea\010\uffea\012" +
    "\uffea\014\uffea\016\uffea\021\uffea\001\002\000\006\002\uffeb" +
    "\015\uffeb\001\002\000\004\004\111\001\002\000\004\022" +
    "\112\001\002\000\006\006\113\010\114\001\002\000\004" +
    "\022\024\001\002\000\004\020\115\001\002\000\016\005" +
    "\uffdd\010\uffdd\012\uffdd\014\uffdd\016\uffdd\021\uffdd\001\002" +
    "\000\006\007\027\010\117\001\002\000\004\020\120\001" +
    "\002\000\016\005\uffde\010\uffde\012\uffde\014\uffde\016\uffde" +
    "\021\uffde\001\002\000\006\006\122\022\123\001\002\000" +
    "\004\022\131\001\002\000\010\006\uffdf\010\uffdf\022\uffdf" +
    "\001\002\000\010\006\uffe1\010\uffe1\022\uffe1\001\002\000" +
    "\010\006\122\010\127\022\123\001\002\000\010\006\uffe2" +
    "\010\uffe2\022\uffe2\001\002\000\004\020\130\001\002\000" +
    "\016\005\uffe3\010\uffe3\012\uffe3\014\uffe3\016\uffe3\021\uffe3" +
    "\001\002\000\010\006\uffe0\010\uffe0\022\uffe0\001\002\000" +
    "\006\004\134\020\133\001\002\000\016\005\uffda\010\uffda" +
    "\012\uffda\014\uffda\016\uffda\021\uffda\001\002\000\006\010" +
    "\136\022\024\001\002\000\006\007\027\010\140\001\002" +
    "\000\004\020\137\001\002\000\016\005\uffd9\010\uffd9\012" +
    "\uffd9\014\uffd9\016\uffd9\021\uffd9\001\002\000\004\020\141" +
    "\001\002\000\016\005\uffd8\010\uffd8\012\uffd8\014\uffd8\016" +
    "\uffd8\021\uffd8\001\002\000\004\004\143\001\002\000\004" +
    "\022\144\001\002\000\006\006\145\010\146\001\002\000" +
    "\004\022\024\001\002\000\004\020\147\001\002\000\016" +
    "\005\uffd7\010\uffd7\012\uffd7\014\uffd7\016\uffd7\021\uffd7\001" +
    "\002\000\006\007\027\010\151\001\002\000\004\020\152" +
    "\001\002\000\016\005\uffd6\010\uffd6\012\uffd6\014\uffd6\016" +
    "\uffd6\021\uffd6\001\002\000\006\002\uffed\015\uffed\001\002" +
    "\000\006\002\uffff\015\020\001\002\000\010\002\ufff4\015" +
    "\ufff4\017\ufff4\001\002\000\004\002\000\001\002\000\006" +
    "\013\ufff9\022\ufff9\001\002\000\006\013\006\017\021\001" +
    "\002\000\006\015\020\017\021\001\002\000\006\002\001" +
    "\015\020\001\002\000\006\007\027\020\164\001\002\000" +
    "\010\013\ufff7\015\ufff7\017\ufff7\001\002\000\004\022\166" +
    "\001\002\000\004\020\167\001\002\000\006\013\ufffa\022" +
    "\ufffa\001\002" 
  });

  /** Access to parse-action table. */
  public short[][] action_table() {return _action_table;}

  /** <code>reduce_goto</code> table. */
  protected static final short[][] _reduce_table = 
	lr_parser.unpackFromStrings(new String[] {
    "\000\165\000\014\006\010\007\006\011\003\012\011\013" +
    "\007\001\001\000\002\001\001\000\002\001\001\000\004" +
    "\003\162\001\001\000\010\006\010\011\156\012\157\001" +
    "\001\000\002\001\001\000\002\001\001\000\014\006\015" +
    "\015\013\017\014\021\012\022\016\001\001\000\010\015" +
    "\153\017\014\022\154\001\001\000\004\017\152\001\001" +
    "\000\002\001\001\000\002\001\001\000\002\001\001\000" +
    "\002\001\001\000\002\001\001\000\002\001\001\000\004" +
    "\003\024\001\001\000\002\001\001\000\002\001\001\000" +
    "\002\001\001\000\002\001\001\000\002\001\001\000\002" +
    "\001\001\000\002\001\001\000\002\001\001\000\002\001" +
    "\001\000\002\001\001\000\002\001\001\000\002\001\001" +
    "\000\002\001\001\000\002\001\001\000\002\001\001\000" +
    "\002\001\001\000\002\001\001\000\002\001\001\000\002" +
    "\001\001\000\002\001\001\000\002\001\001\000\002\001" +
    "\001\000\002\001\001\000\002\001\001\000\002\001\001" +
    "\000\002\001\001\000\002\001\001\000\002\001\001\000" +
    "\020\004\070\005\065\010\067\014\064\016\072\020\063" +
    "\023\071\001\001\000\002\001\001\000\002\001\001\000" +
    "\002\001\001\000\002\001\001\000\002\001\001\000\002" +
    "\001\001\000\002\001\001\000\002\001\001\000\002\001" +
    "\001\000\002\001\001\000\016\004\070\005\065\010\067" +
    "\014\105\020\063\023\071\001\001\000\002\001\001\000" +
    "\002\001\001\000\002\001\001\000\002\001\001\000\004" +
    "\003\102\001\001\000\002\001\001\000\002\001\001\000" +
    "\002\001\001\000\002\001\001\000\002\001\001\000\002" +
    "\001\001\000\002\001\001\000\002\001\001\000\002\001" +
    "\001\000\002\001\001\000\004\003\115\001\001\000\002" +
    "\001\001\000\002\001\001\000\002\001\001\000\002\001" +
    "\001\000\002\001\001\000\006\024\124\025\123\001\001" +
    "\000\002\001\001\000\002\001\001\000\002\001\001\000" +
    "\004\025\125\001\001\000\002\001\001\000\002\001\001" +
    "\000\002\001\001\000\002\001\001\000\002\001\001\000" +
    "\002\001\001\000\004\003\134\001\001\000\002\001\001" +
    "\000\002\001\001\000\002\001\001\000\002\001\001\000" +
    "\002\001\001\000\002\001\001\000\002\001\001\000\002" +
    "\001\001\000\004\003\147\001\001\000\002\001\001\000" +
    "\002\001\001\000\002\001\001\000\002\001\001\000\002" +
    "\001\001\000\002\001\001\000\004\017\152\001\001\000" +
    "\002\001\001\000\002\001\001\000\002\001\001\000\010" +
    "\006\015\021\160\022\016\001\001\000\010\015\161\017" +
    "\014\022\154\001\001\000\004\017\152\001\001\000\002" +
    "\001\001\000\002\001\001\000\002\001\001\000\002\001" +
    "\001\000\002\001\001" 
  });

  /** Access to <code>reduce_goto</code> table. */
  public short[][] reduce_table() {return _reduce_table;}

  /** Instance of action encapsulation class. */
  protected CUP$parser$actions action_obj;

  /** Action encapsulation object initializer. */
  protected void init_actions()
    {
      // The action object gets a reference to this parser, so the grammar action code can reach
      // this instance's public methods during reductions.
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

  /**
   * Overrides the engine's token source so that each token the parse loop consumes comes from the
   * supplied Lexer. With the no-argument constructor _lexer stays null, and the first call would
   * throw a NullPointerException.
   */
  public java_cup.runtime.Symbol scan() throws Exception {
        return _lexer.nextSymbol();
    }


    /* ATTRIBUTES 
     */
    private Properties _attributes = new Properties();
    /**
     * Used as a set: each key is stored with itself as the value, always lower-cased by
     * addCodeType.
     */
    private Hashtable _codeTypes = new Hashtable();
    /**
     * Each accepted imported symbol is stored twice, once under its symbol name and once under its
     * full name, so findImportedSymbol resolves either form.
     */
    private Hashtable _imported_symbols = new Hashtable();
    private Hashtable _odlParams = new Hashtable();
    /**
     * Kept in step with _odlOpCodesByName: addOdlOpCode either puts an opcode into both tables or
     * into neither.
     */
    private Hashtable _odlOpCodesById = new Hashtable();
    private Hashtable _odlOpCodesByName = new Hashtable();


    private Lexer _lexer;
    /**
     * Incremented by both report_error overloads and never reset, so one parser instance counts
     * errors across everything it has reported.
     */
    private int _num_errors;
    
    /** 
     * Constructor 
     */
    public parser (Lexer lexerIn) {
        // Runs the default constructor first so the lr_parser base is set up the same way as for
        // the bare constructor; the lexer is then attached.
        this();
        _lexer = lexerIn;
    }
    
    
    /** 
     * Standard Error-Handling Methods
     */
    ///////////////////////////////////
    
    public void syntax_error(Symbol s) {
        // The message carries only the numeric terminal id from the offending token, using the
        // values defined in sym; for example 14 is SEMICOLON and 0 is EOF.
        report_error("Syntax error ("+s.sym+")", s);
    }
    
    ///////////////////////////////////
    public void report_error(String message) {
        // No Symbol is available here, so null is passed and the lexer receives no token position
        // for this message.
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
        // Returns the live Properties object, so later addAttribute calls are visible to anyone
        // holding this reference.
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
        // Duplicate rules: the same full name with an equal value is silently ignored and not
        // stored again. The same full name with a different value is reported. A new full name
        // whose symbol name is already a key is reported even when the values match. Any rejected
        // symbol leaves the table unchanged.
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
            // Catches two distinct full names that share a symbol name; storing both would make a
            // lookup by the short name ambiguous.
            if (nameSym != null) {
                // Duplicate found that was not detected by check on full name above
                this.report_error("*** Duplicate imported key detected: "+importSymbol.getFullName()+" conflicts with "+nameSym.getFullName());
                return;
            }
            // Both keys map to the same object, so a lookup by either name returns the identical
            // ODLImportedSymbol.
            _imported_symbols.put(importSymbol.getSymbolName(), importSymbol);
            _imported_symbols.put(importSymbol.getFullName(), importSymbol);
        }
    }
    
    
    /**
     * Search our list of imported symbols for one having the given name.
     */
    public ODLImportedSymbol findImportedSymbol(String symName) {
        ODLImportedSymbol importedSym = null;
        // The null guard matters because Hashtable.get throws a NullPointerException on a null
        // key; a null name simply yields null.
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
        // The zero access value and int.class are passed straight through to
        // ODLClassImporter.importFields, which supplies the candidate symbols.
        Vector symbols = ODLClassImporter.importFields(className, anyAccess, int.class);
        symbols.elements();
        
        Enumeration e = symbols.elements();
        // Each symbol passes through addImportedSymbol, so a conflicting entry is reported and
        // skipped while the loop carries on with the remaining symbols.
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
        // Returns null for a name that was never added; a null paramName would throw inside
        // Hashtable.get.
        ODLParam foundParam =  (ODLParam)_odlParams.get(paramName);
        return foundParam;
    }

    /**
     * Add an ODL Param to our list of DEFINEd params.
     */
    public void addOdlParam(ODLParam param) {
        // The first definition of a name wins; a later param with the same name is reported and
        // never replaces the stored one.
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
        // Lower-casing on insert makes, for example, "Trace" and "TRACE" one entry. Adding the
        // same code again just overwrites it with the identical value.
        String lcCode = code.toLowerCase();
        _codeTypes.put(lcCode,lcCode);
    }
    
    
    /**
     * Validate a CODE type against the defined code types (case-insensitive).
     */
    public boolean isValidCodeType(String code) {
        boolean foundValid = false;
        // The lookup is lower-cased the same way as addCodeType, which makes the check
        // case-insensitive; a null code throws here.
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
      // A null opcode is ignored without an error being reported or counted.
      if (opcode != null) {
        boolean skip = false;

        // First check the opcode name
        String opcodeName = opcode.getName();
        // The name is checked first; once it is a duplicate, the ID check is skipped, so one
        // opcode produces at most one error message.
        if (_odlOpCodesByName.containsKey(opcodeName)) {
          this.report_error("Duplicate OpCode name found: "+opcodeName);
          skip = true;
        }

        // The boxed Integer id is the key for _odlOpCodesById, which findOdlOpCode(Integer)
        // queries with an equal Integer.
        Integer opcodeId = opcode.getId();
        if (!skip && _odlOpCodesById.containsKey(opcodeId)) {
          this.report_error("Duplicate OpCode ID found: "+opcodeId);
          skip = true;
        }

        // Both tables are written only here and only together, so every opcode reachable by name
        // is also reachable by its id.
        if (!skip) {
          _odlOpCodesByName.put(opcodeName, opcode);
          _odlOpCodesById.put(opcodeId, opcode);
        }
    }
}

    /**
     * Overloaded by key type: this version searches by numeric id, the String version below by
     * name; either returns null when nothing matches.
     */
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
        // A repeated key replaces the earlier value without any duplicate report, unlike params
        // and opcodes. Properties, as a Hashtable, throws on a null key or value.
        _attributes.put(key, value);
    }
    
    
}
