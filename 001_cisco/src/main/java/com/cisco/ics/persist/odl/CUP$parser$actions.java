/*
 * Computes the value of each grammar reduction while an LR parser reads ODL definitions. The
 * java_cup runtime passes the dispatch method a production number and the parse stack, and the
 * matching case reads that production's symbols near the stack top, runs its action and returns a
 * new Symbol. The actions build qualified names, parameter, opcode, sort, input, filter, output
 * and code objects through static ODL factory methods. They also call the shared parser instance
 * to record attributes, parameters and opcodes and to look up imported symbols and parameters by
 * name. Lookups such as findImportedSymbol and findOdlParam run inside later reductions, so they
 * come after earlier reductions have called importSymbols and addOdlParam. Errors go to
 * parser.report_error, and the action then carries on, usually leaving its result value null.
 */
package com.cisco.ics.persist.odl;

import java.util.Stack;
import java.util.Vector;

import java_cup.runtime.Symbol;
import java_cup.runtime.lr_parser;

/**
 * Holds the semantic actions for one parse and is bound to the single parser instance given at
 * construction; every action that records or looks something up works through that instance, so
 * state gathered during one reduction is visible to every later one.
 */
class CUP$parser$actions {
    /**
     * The running parser: actions read its symbol and parameter tables, register new parameters,
     * opcodes and attributes with it, and send error messages through its report_error; it is set
     * once and never replaced.
     */
    private final parser parser;

    /**
     * Must be given the parser whose parse is in progress, because the actions call its lookup and
     * registration methods while reductions happen.
     */
    CUP$parser$actions(parser parser) {
        this.parser = parser;
    }

    // Runs the semantic action of the reduced production and returns the resulting non-terminal symbol.
    public final Symbol CUP$parser$do_action(int actNum, lr_parser lrParser, Stack stack, int top) throws Exception {
        // Every case assigns this before its return and the default branch throws, so no path
        // returns it unset.
        Symbol CUP$parser$result;

        // Each case reads the production's right-hand side in place without popping anything: top
        // is the index of its last symbol and top - k reaches k symbols earlier. The new Symbol
        // takes its left position from the first right-hand symbol and its right position from the
        // last; for example a four-symbol production reduced with top = 10 reads elements 7 to 10
        // and spans from 7's left to 10's right.
        switch (actNum) {
            // Four-symbol production with no side effect; it yields a null value under id 9, the
            // same id that cases 2 to 4 produce, so the parser treats all four as alternatives of
            // one non-terminal.
            case 0: {
                Object RESULT = null;
                // First of the four symbols sits three below the top; the remaining three follow
                // at top-2, top-1 and top.
                Symbol parser_rightparen = (Symbol) stack.elementAt(top - 3);
                Symbol parser_rightparenleft = (Symbol) stack.elementAt(top - 3);
                int parser_rightparenright = ((Symbol) stack.elementAt(top - 3)).right;

                Symbol parser_leftparen = (Symbol) stack.elementAt(top - 2);
                Symbol parser_leftparenleft = (Symbol) stack.elementAt(top - 2);
                int parser_leftparenright = ((Symbol) stack.elementAt(top - 2)).right;

                Symbol parser_optype = (Symbol) stack.elementAt(top - 1);
                Symbol parser_optypeleft = (Symbol) stack.elementAt(top - 1);
                int parser_optyperight = ((Symbol) stack.elementAt(top - 1)).right;

                Symbol parser_semi = (Symbol) stack.elementAt(top);
                Symbol parser_semileft = (Symbol) stack.elementAt(top);
                int parser_semiright = ((Symbol) stack.elementAt(top)).right;

                RESULT = null;
                // The span runs from the left of top-3 to the right of top, covering all four
                // symbols even though none of their values is kept.
                CUP$parser$result = new Symbol(9, ((Symbol) stack.elementAt(top - 3)).left, ((Symbol) stack.elementAt(top)).right, RESULT);
            }
            return CUP$parser$result;


            // Start production: the value of its first symbol at top-1 is passed up unchanged as
            // the value of the whole parse, and the reduction then ends parsing.
            case 1: {
                Object RESULT = null;
                Symbol parser_code_modifier = (Symbol) stack.elementAt(top - 1);
                Symbol parser_code_modifierleft = (Symbol) stack.elementAt(top - 1);
                int parser_code_modifierright = ((Symbol) stack.elementAt(top - 1)).right;
                // Left uncast as Object, so whatever the inner reduction produced, including null,
                // becomes the overall parse result.
                Object code_modifier = (Object) parser_code_modifier.value;

                // Only top-1 contributes a value; the symbol at top adds only its right position,
                // so the final span covers both.
                CUP$parser$result = new Symbol(0, ((Symbol) stack.elementAt(top - 1)).left, ((Symbol) stack.elementAt(top)).right, code_modifier);
            }
            // reducing the start production completes the parse
            lrParser.done_parsing();
            return CUP$parser$result;

            // Three-symbol alternative for id 9 with no side effect and a null value; the span
            // starts at top-2.
            case 2: {
                Object RESULT = null;
                Symbol parser_leftbracket = (Symbol) stack.elementAt(top - 2);
                Symbol parser_leftbracketleft = (Symbol) stack.elementAt(top - 2);
                int parser_leftbracketright = ((Symbol) stack.elementAt(top - 2)).right;

                Symbol parser_rightbracket = (Symbol) stack.elementAt(top - 1);
                Symbol parser_rightbracketleft = (Symbol) stack.elementAt(top - 1);
                int parser_rightbracketright = ((Symbol) stack.elementAt(top - 1)).right;

                Symbol parser_semi = (Symbol) stack.elementAt(top);
                Symbol parser_semileft = (Symbol) stack.elementAt(top);
                int parser_semiright = ((Symbol) stack.elementAt(top)).right;

                CUP$parser$result = new Symbol(9, ((Symbol) stack.elementAt(top - 2)).left, ((Symbol) stack.elementAt(top)).right, RESULT);
            }
            return CUP$parser$result;

            // Two-symbol alternative for id 9 with a null value, spanning top-1 to top.
            case 3: {
                Object RESULT = null;
                Symbol parser_leftbracket = (Symbol) stack.elementAt(top - 1);
                Symbol parser_leftbracketleft = (Symbol) stack.elementAt(top - 1);
                int parser_leftbracketright = ((Symbol) stack.elementAt(top - 1)).right;

                Symbol parser_semi = (Symbol) stack.elementAt(top);
                Symbol parser_semileft = (Symbol) stack.elementAt(top);
                int parser_semiright = ((Symbol) stack.elementAt(top)).right;

                CUP$parser$result = new Symbol(9, ((Symbol) stack.elementAt(top - 1)).left, ((Symbol) stack.elementAt(top)).right, RESULT);
            }
            return CUP$parser$result;

            // Reads the same two slots and builds the same id-9 Symbol with a null value as case
            // 3; which of the two runs is decided only by the grammar tables that pick the action
            // number.
            case 4: {
                Object RESULT = null;
                Symbol parser_leftbracket = (Symbol) stack.elementAt(top - 1);
                Symbol parser_leftbracketleft = (Symbol) stack.elementAt(top - 1);
                int parser_leftbracketright = ((Symbol) stack.elementAt(top - 1)).right;

                Symbol parser_semi = (Symbol) stack.elementAt(top);
                Symbol parser_semileft = (Symbol) stack.elementAt(top);
                int parser_semiright = ((Symbol) stack.elementAt(top)).right;

                CUP$parser$result = new Symbol(9, ((Symbol) stack.elementAt(top - 1)).left, ((Symbol) stack.elementAt(top)).right, RESULT);
            }
            return CUP$parser$result;

            // Two-symbol alternative for id 8 with a null value and no side effect.
            case 5: {
                Object RESULT = null;
                Symbol parser_rightbracket = (Symbol) stack.elementAt(top - 1);
                Symbol parser_rightbracketleft = (Symbol) stack.elementAt(top - 1);
                int parser_rightbracketright = ((Symbol) stack.elementAt(top - 1)).right;

                Symbol parser_semi = (Symbol) stack.elementAt(top);
                Symbol parser_semileft = (Symbol) stack.elementAt(top);
                int parser_semiright = ((Symbol) stack.elementAt(top)).right;

                CUP$parser$result = new Symbol(8, ((Symbol) stack.elementAt(top - 1)).left, ((Symbol) stack.elementAt(top)).right, RESULT);
            }
            return CUP$parser$result;

            // One-symbol alternative for id 8, so both ends of the span come from the same symbol
            // at top.
            case 6: {
                Object RESULT = null;
                Symbol parser_rightbracket = (Symbol) stack.elementAt(top);
                Symbol parser_rightbracketleft = (Symbol) stack.elementAt(top);
                int parser_rightbracketright = ((Symbol) stack.elementAt(top)).right;

                CUP$parser$result = new Symbol(8, ((Symbol) stack.elementAt(top)).left, ((Symbol) stack.elementAt(top)).right, RESULT);
            }
            return CUP$parser$result;

            // Four-symbol attribute statement: the name at top-3 and the range string at top-1 are
            // handed to the parser, and the slots at top-2 and top supply only positions.
            case 7: {
                Object RESULT = null;
                Symbol parser_instr = (Symbol) stack.elementAt(top - 3);
                Symbol parser_instrleft = (Symbol) stack.elementAt(top - 3);
                int parser_instrright = ((Symbol) stack.elementAt(top - 3)).right;
                // Both values are cast to String, so a symbol holding any other type here throws
                // ClassCastException before addAttribute is reached.
                String instr = (String) parser_instr.value;

                Symbol parser_vrange = (Symbol) stack.elementAt(top - 1);
                Symbol parser_vrangeleft = (Symbol) stack.elementAt(top - 1);
                int parser_vrangeright = ((Symbol) stack.elementAt(top - 1)).right;
                String vrange = (String) parser_vrange.value;

                // Runs during the reduction itself, so the attribute is recorded as soon as this
                // statement is recognised, before any later input is parsed.
                parser.addAttribute(instr, vrange);

                RESULT = null;
                // The statement yields a null value under id 7; its effect lives only in the
                // parser's recorded attributes.
                CUP$parser$result = new Symbol(7, ((Symbol) stack.elementAt(top - 3)).left, ((Symbol) stack.elementAt(top)).right, RESULT);
            }
            return CUP$parser$result;

            // Two-symbol alternative for id 5 with a null value and no side effect.
            case 8: {
                Object RESULT = null;
                Symbol parser_vrange = (Symbol) stack.elementAt(top - 1);
                Symbol parser_vrangeleft = (Symbol) stack.elementAt(top - 1);
                int parser_vrangeright = ((Symbol) stack.elementAt(top - 1)).right;

                Symbol parser_semi = (Symbol) stack.elementAt(top);
                Symbol parser_semileft = (Symbol) stack.elementAt(top);
                int parser_semiright = ((Symbol) stack.elementAt(top)).right;

                RESULT = null;
                CUP$parser$result = new Symbol(5, ((Symbol) stack.elementAt(top - 1)).left, ((Symbol) stack.elementAt(top)).right, RESULT);
            }
            return CUP$parser$result;

            // One-symbol alternative for id 5; the span begins and ends at the same symbol.
            case 9: {
                Object RESULT = null;
                Symbol parser_semi = (Symbol) stack.elementAt(top);
                Symbol parser_semileft = (Symbol) stack.elementAt(top);
                int parser_semiright = ((Symbol) stack.elementAt(top)).right;

                RESULT = null;

                CUP$parser$result = new Symbol(5, ((Symbol) stack.elementAt(top)).left, ((Symbol) stack.elementAt(top)).right, RESULT);
            }
            return CUP$parser$result;

            // Three-symbol import statement: the key at top-1 is given to parser.importSymbols,
            // while the span still starts at top-2 so the result covers the whole statement.
            case 10: {
                Object RESULT = null;
                Symbol parser_importkey = (Symbol) stack.elementAt(top - 1);
                Symbol parser_importkeyleft = (Symbol) stack.elementAt(top - 1);
                int parser_importkeyright = ((Symbol) stack.elementAt(top - 1)).right;
                String importkey = (String) parser_importkey.value;

                // Runs at reduction time, so it is called before any later parameter or opcode
                // reduction calls findImportedSymbol.
                parser.importSymbols(importkey);
                RESULT = null;

                CUP$parser$result = new Symbol(4, ((Symbol) stack.elementAt(top - 2)).left, ((Symbol) stack.elementAt(top)).right, RESULT);
            }
            return CUP$parser$result;

            // Three-symbol qualified name: the package value at top-2 and the class name at top
            // are joined, and the middle slot contributes nothing.
            case 11: {
                Object RESULT = null;
                Symbol parser_package = (Symbol) stack.elementAt(top - 2);
                Symbol parser_packageleft = (Symbol) stack.elementAt(top - 2);
                int parser_packageright = ((Symbol) stack.elementAt(top - 2)).right;
                Object odlPackage = (Object) parser_package.value;

                Symbol parser_clazz = (Symbol) stack.elementAt(top);
                Symbol parser_clazzleft = (Symbol) stack.elementAt(top);
                int parser_clazzright = ((Symbol) stack.elementAt(top)).right;
                String clazz = (String) parser_clazz.value;

                // Plain string concatenation with a dot between the parts, so "a.b" and "C" give
                // "a.b.C"; by Java string conversion a null package value would give "null.C".
                RESULT = odlPackage + "." + clazz;

                CUP$parser$result = new Symbol(1, ((Symbol) stack.elementAt(top - 2)).left, ((Symbol) stack.elementAt(top)).right, RESULT);
            }
            return CUP$parser$result;

            // Single-symbol name whose value is passed through unchanged.
            case 12: {
                Object RESULT = null;
                Symbol parser_package = (Symbol) stack.elementAt(top);
                Symbol parser_packageleft = (Symbol) stack.elementAt(top);
                int parser_packageright = ((Symbol) stack.elementAt(top)).right;
                String clazz = (String) parser_package.value;

                RESULT = clazz;

                // Same id 1 as case 11, so later actions receive either a qualified or a bare name
                // as the same kind of value.
                CUP$parser$result = new Symbol(1, ((Symbol) stack.elementAt(top)).left, ((Symbol) stack.elementAt(top)).right, RESULT);
            }
            return CUP$parser$result;

            // Left-recursive step of a parameter list: the vector built so far is at top-1 and the
            // new entry at top.
            case 13: {
                Object RESULT = null;
                Symbol parser_entry_list = (Symbol) stack.elementAt(top - 1);
                Symbol parser_entry_listleft = (Symbol) stack.elementAt(top - 1);
                int parser_entry_listright = ((Symbol) stack.elementAt(top - 1)).right;
                Object entry_list = (Object) parser_entry_list.value;

                Symbol parser_entry = (Symbol) stack.elementAt(top);
                Symbol parser_entryleft = (Symbol) stack.elementAt(top);
                int parser_entryright = ((Symbol) stack.elementAt(top)).right;
                Object entry = (Object) parser_entry.value;

                // Casts throw ClassCastException unless the list value is a Vector and the entry
                // an ODLParam; a null entry, which a failed parameter action leaves behind, casts
                // without error and is passed on as null.
                Vector var_list = ODL.param_list((Vector) entry_list, (ODLParam) entry);
                RESULT = var_list;

                CUP$parser$result = new Symbol(15, ((Symbol) stack.elementAt(top - 1)).left, ((Symbol) stack.elementAt(top)).right, RESULT);
            }
            return CUP$parser$result;

            // First element of a parameter list: no earlier list exists yet, so null is passed in
            // its place.
            case 14: {
                Object RESULT = null;
                Symbol parser_entry = (Symbol) stack.elementAt(top);
                Symbol parser_entryleft = (Symbol) stack.elementAt(top);
                int parser_entryright = ((Symbol) stack.elementAt(top)).right;
                Object entry = (Object) parser_entry.value;

                // The vector returned here is what case 13 later receives as its list value;
                // entries p1, p2, p3 reduce as case 14 with p1, then case 13 with p2, then case 13
                // with p3.
                Vector var_list = ODL.param_list(null, (ODLParam) entry);
                RESULT = var_list;
                CUP$parser$result = new Symbol(15, ((Symbol) stack.elementAt(top)).left, ((Symbol) stack.elementAt(top)).right, RESULT);
            }
            return CUP$parser$result;

            // Fourteen-symbol parameter definition spanning top-13 to top; its values sit at every
            // second slot from top-12 down to top-2, in the order name, value type, vnum, table
            // id, table name and field.
            case 15: {
                ODLParam RESULT = null;
                Symbol parser_name = (Symbol) stack.elementAt(top - 12);
                Symbol parser_nameleft = (Symbol) stack.elementAt(top - 12);
                int parser_nameright = ((Symbol) stack.elementAt(top - 12)).right;
                String name = (String) parser_name.value;

                Symbol parser_value_type = (Symbol) stack.elementAt(top - 10);
                Symbol parser_value_typeleft = (Symbol) stack.elementAt(top - 10);
                int parser_value_typeright = ((Symbol) stack.elementAt(top - 10)).right;
                Object value_type = (Object) parser_value_type.value;

                Symbol parser_vnum = (Symbol) stack.elementAt(top - 8);
                Symbol parser_vnumleft = (Symbol) stack.elementAt(top - 8);
                int parser_vnumright = ((Symbol) stack.elementAt(top - 8)).right;
                String vnum = (String) parser_vnum.value;

                Symbol parser_tabid = (Symbol) stack.elementAt(top - 6);
                Symbol parser_tabidleft = (Symbol) stack.elementAt(top - 6);
                int parser_tabidright = ((Symbol) stack.elementAt(top - 6)).right;
                // Here the table id is read as a String; case 16 is the same production shape with
                // an Integer in this slot.
                String tab_id = (String) parser_tabid.value;

                Symbol parser_tabname = (Symbol) stack.elementAt(top - 4);
                Symbol parser_tabnameleft = (Symbol) stack.elementAt(top - 4);
                int parser_tabnameright = ((Symbol) stack.elementAt(top - 4)).right;
                String table = (String) parser_tabname.value;

                Symbol parser_tabfield = (Symbol) stack.elementAt(top - 2);
                Symbol parser_tabfieldleft = (Symbol) stack.elementAt(top - 2);
                int parser_tabfieldright = ((Symbol) stack.elementAt(top - 2)).right;
                String field = (String) parser_tabfield.value;


                // The name must match an imported symbol; otherwise an error is reported, nothing
                // is built or registered, and RESULT stays null for the enclosing list.
                ODLImportedSymbol impSymb = parser.findImportedSymbol(name);
                if (impSymb == null) {
                    parser.report_error("Undefined symbol: " + name);
                } else {
                    // The value type string is resolved to a Class; a failure is reported, yet the
                    // parameter is still built and registered with a null class.
                    Class cls = ODL.findClass((String) value_type);
                    if (cls == null)
                        parser.report_error("Unable to find class: " + value_type);
                    // ODL.param receives the imported symbol's value and name rather than the raw
                    // name token, followed by class, tab_id, vnum, table and field in that order.
                    ODLParam param = ODL.param(impSymb.getValue(), impSymb.getSymbolName(), cls, tab_id, vnum, table, field);
                    // Registered before it is returned, ahead of any later reduction that looks
                    // parameters up by name.
                    parser.addOdlParam(param);
                    RESULT = param;
                }

                // The span starts at top-13, one slot before the name, so it covers the whole
                // fourteen-symbol definition.
                CUP$parser$result = new Symbol(16, ((Symbol) stack.elementAt(top - 13)).left, ((Symbol) stack.elementAt(top)).right, RESULT);
            }
            return CUP$parser$result;

            // Same fourteen-symbol layout and steps as case 15, except that the table id at top-6
            // is cast to Integer, so that slot must hold an Integer or the cast throws
            // ClassCastException.
            case 16: {
                ODLParam RESULT = null;
                Symbol parser_name = (Symbol) stack.elementAt(top - 12);
                Symbol parser_nameleft = (Symbol) stack.elementAt(top - 12);
                int parser_nameright = ((Symbol) stack.elementAt(top - 12)).right;
                String name = (String) parser_name.value;

                Symbol parser_value_type = (Symbol) stack.elementAt(top - 10);
                Symbol parser_value_typeleft = (Symbol) stack.elementAt(top - 10);
                int parser_value_typeright = ((Symbol) stack.elementAt(top - 10)).right;
                Object value_type = (Object) parser_value_type.value;

                Symbol parser_vnum = (Symbol) stack.elementAt(top - 8);
                Symbol parser_vnumleft = (Symbol) stack.elementAt(top - 8);
                int parser_vnumright = ((Symbol) stack.elementAt(top - 8)).right;
                String vnum = (String) parser_vnum.value;

                Symbol parser_tabid = (Symbol) stack.elementAt(top - 6);
                Symbol parser_tabidleft = (Symbol) stack.elementAt(top - 6);
                int parser_tabidright = ((Symbol) stack.elementAt(top - 6)).right;
                Integer tab_id = (Integer) parser_tabid.value;

                Symbol parser_tabname = (Symbol) stack.elementAt(top - 4);
                Symbol parser_tabnameleft = (Symbol) stack.elementAt(top - 4);
                int parser_tabnameright = ((Symbol) stack.elementAt(top - 4)).right;
                String table = (String) parser_tabname.value;

                Symbol parser_tabfield = (Symbol) stack.elementAt(top - 2);
                Symbol parser_tabfieldleft = (Symbol) stack.elementAt(top - 2);
                int parser_tabfieldright = ((Symbol) stack.elementAt(top - 2)).right;
                String field = (String) parser_tabfield.value;


                ODLImportedSymbol impSymb = parser.findImportedSymbol(name);
                if (impSymb == null) {
                    parser.report_error("Undefined symbol: " + name);
                } else {
                    Class cls = ODL.findClass((String) value_type);
                    if (cls == null)
                        parser.report_error("Unable to find class: " + value_type);
                    // Same argument order as case 15; with tab_id typed as Integer the call is
                    // resolved at compile time against that type.
                    ODLParam param = ODL.param(impSymb.getValue(), impSymb.getSymbolName(), cls, tab_id, vnum, table, field);
                    parser.addOdlParam(param);
                    RESULT = param;
                }

                CUP$parser$result = new Symbol(16, ((Symbol) stack.elementAt(top - 13)).left, ((Symbol) stack.elementAt(top)).right, RESULT);
            }
            return CUP$parser$result;

            // Ten-symbol parameter definition spanning top-9 to top, without vnum or field; name,
            // value type, table id and table name sit at top-8, top-6, top-4 and top-2.
            case 17: {
                ODLParam RESULT = null;
                Symbol parser_name = (Symbol) stack.elementAt(top - 8);
                Symbol parser_nameleft = (Symbol) stack.elementAt(top - 8);
                int parser_nameright = ((Symbol) stack.elementAt(top - 8)).right;
                String name = (String) parser_name.value;

                Symbol parser_value_type = (Symbol) stack.elementAt(top - 6);
                Symbol parser_value_typeleft = (Symbol) stack.elementAt(top - 6);
                int parser_value_typeright = ((Symbol) stack.elementAt(top - 6)).right;
                Object value_type = (Object) parser_value_type.value;

                Symbol parser_tabid = (Symbol) stack.elementAt(top - 4);
                Symbol parser_tabidleft = (Symbol) stack.elementAt(top - 4);
                int parser_tabidright = ((Symbol) stack.elementAt(top - 4)).right;
                String tab_id = (String) parser_tabid.value;

                Symbol parser_tabname = (Symbol) stack.elementAt(top - 2);
                Symbol parser_tabnameleft = (Symbol) stack.elementAt(top - 2);
                int parser_tabnameright = ((Symbol) stack.elementAt(top - 2)).right;
                String table = (String) parser_tabname.value;


                // An unknown name is reported and leaves RESULT null with nothing registered, as
                // in case 15.
                ODLImportedSymbol impSymb = parser.findImportedSymbol(name);
                if (impSymb == null) {
                    parser.report_error("Undefined symbol: " + name);
                } else {
                    Class cls = ODL.findClass((String) value_type);
                    // An unknown class is reported, but construction and registration still go
                    // ahead with a null class.
                    if (cls == null) parser.report_error("Unable to find class: " + value_type);
                    // Arguments go as class, then table, then tab_id, with null for the last two
                    // slots.
                    ODLParam param = ODL.param(impSymb.getValue(), impSymb.getSymbolName(), cls, table, tab_id, null, null);
                    parser.addOdlParam(param);
                    RESULT = param;
                }

                CUP$parser$result = new Symbol(16, ((Symbol) stack.elementAt(top - 9)).left, ((Symbol) stack.elementAt(top)).right, RESULT);
            }
            return CUP$parser$result;

            // Same ten-symbol layout and steps as case 17, except that the table name at top-2 is
            // cast to Integer, so that slot must hold an Integer or the cast throws
            // ClassCastException.
            case 18: {
                ODLParam RESULT = null;
                Symbol parser_name = (Symbol) stack.elementAt(top - 8);
                Symbol parser_nameleft = (Symbol) stack.elementAt(top - 8);
                int parser_nameright = ((Symbol) stack.elementAt(top - 8)).right;
                String name = (String) parser_name.value;

                Symbol parser_value_type = (Symbol) stack.elementAt(top - 6);
                Symbol parser_value_typeleft = (Symbol) stack.elementAt(top - 6);
                int parser_value_typeright = ((Symbol) stack.elementAt(top - 6)).right;
                Object value_type = (Object) parser_value_type.value;

                Symbol parser_tabid = (Symbol) stack.elementAt(top - 4);
                Symbol parser_tabidleft = (Symbol) stack.elementAt(top - 4);
                int parser_tabidright = ((Symbol) stack.elementAt(top - 4)).right;
                String tab_id = (String) parser_tabid.value;

                Symbol parser_tabname = (Symbol) stack.elementAt(top - 2);
                Symbol parser_tabnameleft = (Symbol) stack.elementAt(top - 2);
                int parser_tabnameright = ((Symbol) stack.elementAt(top - 2)).right;
                Integer table = (Integer) parser_tabname.value;


                ODLImportedSymbol impSymb = parser.findImportedSymbol(name);
                if (impSymb == null) {
                    parser.report_error("Undefined symbol: " + name);
                } else {
                    Class cls = ODL.findClass((String) value_type);
                    if (cls == null) parser.report_error("Unable to find class: " + value_type);
                    // Same argument order as case 17, with table typed as Integer for overload
                    // resolution.
                    ODLParam param = ODL.param(impSymb.getValue(), impSymb.getSymbolName(), cls, table, tab_id, null, null);
                    parser.addOdlParam(param);
                    RESULT = param;
                }

                CUP$parser$result = new Symbol(16, ((Symbol) stack.elementAt(top - 9)).left, ((Symbol) stack.elementAt(top)).right, RESULT);
            }
            return CUP$parser$result;

            // Eight-symbol parameter definition spanning top-7 to top, holding only name, value
            // type and table id at top-6, top-4 and top-2.
            case 19: {
                ODLParam RESULT = null;
                Symbol parser_name = (Symbol) stack.elementAt(top - 6);
                Symbol parser_nameleft = (Symbol) stack.elementAt(top - 6);
                int parser_nameright = ((Symbol) stack.elementAt(top - 6)).right;
                String name = (String) parser_name.value;

                Symbol parser_value_type = (Symbol) stack.elementAt(top - 4);
                Symbol parser_value_typeleft = (Symbol) stack.elementAt(top - 4);
                int parser_value_typeright = ((Symbol) stack.elementAt(top - 4)).right;
                Object value_type = (Object) parser_value_type.value;

                Symbol parser_tabid = (Symbol) stack.elementAt(top - 2);
                Symbol parser_tabidleft = (Symbol) stack.elementAt(top - 2);
                int parser_tabidright = ((Symbol) stack.elementAt(top - 2)).right;
                String tab_id = (String) parser_tabid.value;


                // An unknown name is reported and leaves RESULT null, so the list action receives
                // a null entry.
                ODLImportedSymbol impSymb = parser.findImportedSymbol(name);
                if (impSymb == null) {
                    parser.report_error("Undefined symbol: " + name);
                } else {
                    Class cls = ODL.findClass((String) value_type);
                    if (cls == null) parser.report_error("Unable to find class: " + value_type);
                    // Null takes the table slot, tab_id comes second, and the last two slots are
                    // null.
                    ODLParam param = ODL.param(impSymb.getValue(), impSymb.getSymbolName(), cls, null, tab_id, null, null);
                    parser.addOdlParam(param);
                    RESULT = param;
                }

                CUP$parser$result = new Symbol(16, ((Symbol) stack.elementAt(top - 7)).left, ((Symbol) stack.elementAt(top)).right, RESULT);
            }
            return CUP$parser$result;

            // Left-recursive step of an opcode list: the vector so far is at top-1 and the new
            // opcode at top.
            case 20: {
                Object RESULT = null;
                Symbol parser_opcode_list = (Symbol) stack.elementAt(top - 1);
                Symbol parser_opcode_listleft = (Symbol) stack.elementAt(top - 1);
                int parser_opcode_listright = ((Symbol) stack.elementAt(top - 1)).right;
                Object opcode_list = (Object) parser_opcode_list.value;

                Symbol parser_opcode = (Symbol) stack.elementAt(top);
                Symbol parser_opcodeleft = (Symbol) stack.elementAt(top);
                int parser_opcoderight = ((Symbol) stack.elementAt(top)).right;
                Object opcode = (Object) parser_opcode.value;

                // A null opcode, which case 22 leaves when its name is unknown, is passed on as
                // null because casting null never throws.
                RESULT = ODL.opcode_list((Vector) opcode_list, (ODLOpcode) opcode);

                CUP$parser$result = new Symbol(11, ((Symbol) stack.elementAt(top - 1)).left, ((Symbol) stack.elementAt(top)).right, RESULT);
            }
            return CUP$parser$result;

            // First opcode of a list: null is passed in place of an existing vector, and the
            // returned value is what case 20 later extends.
            case 21: {
                Object RESULT = null;
                Symbol parser_opcode = (Symbol) stack.elementAt(top);
                Symbol parser_opcodeleft = (Symbol) stack.elementAt(top);
                int parser_opcoderight = ((Symbol) stack.elementAt(top)).right;
                Object opcode = (Object) parser_opcode.value;

                RESULT = ODL.opcode_list(null, (ODLOpcode) opcode);

                CUP$parser$result = new Symbol(11, ((Symbol) stack.elementAt(top)).left, ((Symbol) stack.elementAt(top)).right, RESULT);
            }
            return CUP$parser$result;

            // Five-symbol opcode definition spanning top-4 to top; the opcode name is at top-3 and
            // its entry list at top-1.
            case 22: {
                ODLOpcode RESULT = null;
                Symbol parser_opcodename = (Symbol) stack.elementAt(top - 3);
                Symbol parser_opcodenameleft = (Symbol) stack.elementAt(top - 3);
                int parser_opcodenameright = ((Symbol) stack.elementAt(top - 3)).right;
                String opcodename = (String) parser_opcodename.value;

                Symbol parser_opcodeList = (Symbol) stack.elementAt(top - 1);
                Symbol parser_opcodeListleft = (Symbol) stack.elementAt(top - 1);
                int parser_opcodeListright = ((Symbol) stack.elementAt(top - 1)).right;
                Object opcodeList = (Object) parser_opcodeList.value;

                // The textual opcode name is translated to an id through the imported symbols; a
                // miss is reported, RESULT stays null and nothing is registered, so the opcode is
                // dropped from the model.
                ODLImportedSymbol symb = parser.findImportedSymbol(opcodename);
                if (symb == null) {
                    parser.report_error("Unable to translate opcode " + opcodename + " to id value -- skipping");
                } else {
                    // ODL.opcode receives the textual name, the imported value and the entry
                    // vector, and the same object is then registered with addOdlOpCode.
                    RESULT = ODL.opcode(opcodename, symb.getValue(), (Vector) opcodeList);
                    parser.addOdlOpCode((ODLOpcode) RESULT);
                }

                CUP$parser$result = new Symbol(13, ((Symbol) stack.elementAt(top - 4)).left, ((Symbol) stack.elementAt(top)).right, RESULT);
            }
            return CUP$parser$result;

            // Left-recursive step of an opcode entry list, id 12: the vector so far at top-1 and
            // the new entry at top.
            case 23: {
                Object RESULT = null;
                Symbol parser_opcodeEntryList = (Symbol) stack.elementAt(top - 1);
                Symbol parser_opcodeEntryListleft = (Symbol) stack.elementAt(top - 1);
                int parser_opcodeEntryListright = ((Symbol) stack.elementAt(top - 1)).right;
                Object opcodeEntryList = (Object) parser_opcodeEntryList.value;

                Symbol parser_opcodeEntry = (Symbol) stack.elementAt(top);
                Symbol parser_opcodeEntryleft = (Symbol) stack.elementAt(top);
                int parser_opcodeEntryright = ((Symbol) stack.elementAt(top)).right;
                Object opcodeEntry = (Object) parser_opcodeEntry.value;

                // The entry is passed as a plain Object without a cast, so any value produced by
                // cases 25 to 29 is accepted here.
                RESULT = ODL.opcode_entry((Vector) opcodeEntryList, opcodeEntry);

                CUP$parser$result = new Symbol(12, ((Symbol) stack.elementAt(top - 1)).left, ((Symbol) stack.elementAt(top)).right, RESULT);
            }
            return CUP$parser$result;

            // First entry of an opcode entry list, with null standing in for the missing earlier
            // vector.
            case 24: {
                Object RESULT = null;
                Symbol parser_opcodeEntry = (Symbol) stack.elementAt(top);
                Symbol parser_opcodeEntryleft = (Symbol) stack.elementAt(top);
                int parser_opcodeEntryright = ((Symbol) stack.elementAt(top)).right;
                Object opcodeEntry = (Object) parser_opcodeEntry.value;

                RESULT = ODL.opcode_entry(null, opcodeEntry);

                CUP$parser$result = new Symbol(12, ((Symbol) stack.elementAt(top)).left, ((Symbol) stack.elementAt(top)).right, RESULT);
            }
            return CUP$parser$result;

            // Cases 25 to 29 each pass the value of a single symbol through unchanged under id 10;
            // they differ only in which grammar alternative selected them, so one entry list can
            // hold values of several kinds.
            case 25: {
                Object RESULT = null;
                Symbol parser_opcodeEntry = (Symbol) stack.elementAt(top);
                Symbol parser_opcodeEntryleft = (Symbol) stack.elementAt(top);
                int parser_opcodeEntryright = ((Symbol) stack.elementAt(top)).right;
                Object opcodeEntry = (Object) parser_opcodeEntry.value;

                RESULT = opcodeEntry;

                CUP$parser$result = new Symbol(10, ((Symbol) stack.elementAt(top)).left, ((Symbol) stack.elementAt(top)).right, RESULT);
            }
            return CUP$parser$result;

            case 26: {
                Object RESULT = null;
                Symbol parser_opcodeEntry = (Symbol) stack.elementAt(top);
                Symbol parser_opcodeEntryleft = (Symbol) stack.elementAt(top);
                int parser_opcodeEntryright = ((Symbol) stack.elementAt(top)).right;
                Object opcodeEntry = (Object) parser_opcodeEntry.value;

                RESULT = opcodeEntry;

                CUP$parser$result = new Symbol(10, ((Symbol) stack.elementAt(top)).left, ((Symbol) stack.elementAt(top)).right, RESULT);
            }
            return CUP$parser$result;

            case 27: {
                Object RESULT = null;
                Symbol parser_opcodeEntry = (Symbol) stack.elementAt(top);
                Symbol parser_opcodeEntryleft = (Symbol) stack.elementAt(top);
                int parser_opcodeEntryright = ((Symbol) stack.elementAt(top)).right;
                Object opcodeEntry = (Object) parser_opcodeEntry.value;

                RESULT = opcodeEntry;

                CUP$parser$result = new Symbol(10, ((Symbol) stack.elementAt(top)).left, ((Symbol) stack.elementAt(top)).right, RESULT);
            }
            return CUP$parser$result;

            case 28: {
                Object RESULT = null;
                Symbol parser_opcodeEntry = (Symbol) stack.elementAt(top);
                Symbol parser_opcodeEntryleft = (Symbol) stack.elementAt(top);
                int parser_opcodeEntryright = ((Symbol) stack.elementAt(top)).right;
                Object opcodeEntry = (Object) parser_opcodeEntry.value;

                RESULT = opcodeEntry;

                CUP$parser$result = new Symbol(10, ((Symbol) stack.elementAt(top)).left, ((Symbol) stack.elementAt(top)).right, RESULT);
            }
            return CUP$parser$result;

            case 29: {
                Object RESULT = null;
                Symbol parser_opcodeEntry = (Symbol) stack.elementAt(top);
                Symbol parser_opcodeEntryleft = (Symbol) stack.elementAt(top);
                int parser_opcodeEntryright = ((Symbol) stack.elementAt(top)).right;
                Object opcodeEntry = (Object) parser_opcodeEntry.value;

                RESULT = opcodeEntry;

                CUP$parser$result = new Symbol(10, ((Symbol) stack.elementAt(top)).left, ((Symbol) stack.elementAt(top)).right, RESULT);
            }
            return CUP$parser$result;

            // Five-symbol sort clause spanning top-4 to top; only the sort list at top-2 is read,
            // and ODL.sort wraps it as id 17.
            case 30: {
                Object RESULT = null;
                Symbol parser_sort_list = (Symbol) stack.elementAt(top - 2);
                Symbol parser_sort_listleft = (Symbol) stack.elementAt(top - 2);
                int parser_sort_listright = ((Symbol) stack.elementAt(top - 2)).right;
                Object sort_list = (Object) parser_sort_list.value;

                ODLSort sort = ODL.sort((Vector) sort_list);
                RESULT = sort;

                CUP$parser$result = new Symbol(17, ((Symbol) stack.elementAt(top - 4)).left, ((Symbol) stack.elementAt(top)).right, RESULT);
            }
            return CUP$parser$result;

            // Left-recursive step of a sort list: the vector so far is at top-1 and the parameter
            // name at top.
            case 31: {
                Object RESULT = null;
                Symbol parser_sort_list = (Symbol) stack.elementAt(top - 1);
                Symbol parser_sort_listleft = (Symbol) stack.elementAt(top - 1);
                int parser_sort_listright = ((Symbol) stack.elementAt(top - 1)).right;
                Object sort_list = (Object) parser_sort_list.value;

                Symbol parser_instr = (Symbol) stack.elementAt(top);
                Symbol parser_instrleft = (Symbol) stack.elementAt(top);
                int parser_instrright = ((Symbol) stack.elementAt(top)).right;
                Object instr = (Object) parser_instr.value;

                // The name is cast to String, so a non-string value here throws
                // ClassCastException.
                String name = (String) instr;
                // No error is reported here when the lookup finds nothing; the returned value goes
                // into the list as it is.
                ODLParam param = parser.findOdlParam(name);

                Vector var_list = ODL.sort_list((Vector) sort_list, param);
                RESULT = var_list;

                CUP$parser$result = new Symbol(18, ((Symbol) stack.elementAt(top - 1)).left, ((Symbol) stack.elementAt(top)).right, RESULT);
            }
            return CUP$parser$result;

            // First element of a sort list: the named parameter is looked up and a new list is
            // started by passing null for the earlier vector.
            case 32: {
                Object RESULT = null;
                Symbol parser_instr = (Symbol) stack.elementAt(top);
                Symbol parser_instrleft = (Symbol) stack.elementAt(top);
                int parser_instrright = ((Symbol) stack.elementAt(top)).right;
                Object instr = (Object) parser_instr.value;

                String name = (String) instr;
                ODLParam param = parser.findOdlParam(name);
                Vector var_list = ODL.sort_list(null, param);
                RESULT = var_list;

                CUP$parser$result = new Symbol(18, ((Symbol) stack.elementAt(top)).left, ((Symbol) stack.elementAt(top)).right, RESULT);
            }
            return CUP$parser$result;

            // Two-symbol form that keeps only the value at top while its span starts at top-1;
            // case 34 is the one-symbol form, and both give id 19 with the same string value.
            case 33: {
                Object RESULT = null;
                Symbol parser_instr = (Symbol) stack.elementAt(top);
                Symbol parser_instrleft = (Symbol) stack.elementAt(top);
                int parser_instrright = ((Symbol) stack.elementAt(top)).right;
                String instr = (String) parser_instr.value;

                RESULT = instr;

                CUP$parser$result = new Symbol(19, ((Symbol) stack.elementAt(top - 1)).left, ((Symbol) stack.elementAt(top)).right, RESULT);
            }
            return CUP$parser$result;

            case 34: {
                Object RESULT = null;
                Symbol parser_instr = (Symbol) stack.elementAt(top);
                Symbol parser_instrleft = (Symbol) stack.elementAt(top);
                int parser_instrright = ((Symbol) stack.elementAt(top)).right;
                String instr = (String) parser_instr.value;

                RESULT = instr;

                CUP$parser$result = new Symbol(19, ((Symbol) stack.elementAt(top)).left, ((Symbol) stack.elementAt(top)).right, RESULT);
            }
            return CUP$parser$result;

            // Eight-symbol input definition spanning top-7 to top: the parameter name at top-6,
            // the expression at top-4 and an explicit type name at top-2.
            case 35: {
                Object RESULT = null;
                Symbol parser_instr = (Symbol) stack.elementAt(top - 6);
                Symbol parser_instrleft = (Symbol) stack.elementAt(top - 6);
                int parser_instrright = ((Symbol) stack.elementAt(top - 6)).right;
                String instr = (String) parser_instr.value;

                Symbol parser_expression = (Symbol) stack.elementAt(top - 4);
                Symbol parser_expressionleft = (Symbol) stack.elementAt(top - 4);
                int parser_expressionright = ((Symbol) stack.elementAt(top - 4)).right;
                String expression = (String) parser_expression.value;

                Symbol parser_typeName = (Symbol) stack.elementAt(top - 2);
                Symbol parser_typeNameleft = (Symbol) stack.elementAt(top - 2);
                int parser_typeNameright = ((Symbol) stack.elementAt(top - 2)).right;
                Object typeName = (Object) parser_typeName.value;

                // A missing parameter is reported, but the action still goes on to build the
                // input.
                ODLParam param = parser.findOdlParam(instr);
                if (param == null)
                    parser.report_error("Undefined parameter: " + instr);
                // The explicit type name is used instead of the parameter's own type; an unknown
                // type is reported and the input is built with a null class.
                Class cls = ODL.findClass((String) typeName);
                if (cls == null)
                    parser.report_error("Input parameter type unknown: " + typeName);
                ODLInput input = ODL.input(param, expression, cls);
                RESULT = input;

                CUP$parser$result = new Symbol(6, ((Symbol) stack.elementAt(top - 7)).left, ((Symbol) stack.elementAt(top)).right, RESULT);
            }
            return CUP$parser$result;

            // Six-symbol input definition spanning top-5 to top with no type name, so the
            // parameter's own getType() supplies the class.
            case 36: {
                Object RESULT = null;
                Symbol parser_instr = (Symbol) stack.elementAt(top - 4);
                Symbol parser_instrleft = (Symbol) stack.elementAt(top - 4);
                int parser_instrright = ((Symbol) stack.elementAt(top - 4)).right;
                String instr = (String) parser_instr.value;

                Symbol parser_expression = (Symbol) stack.elementAt(top - 2);
                Symbol parser_expressionleft = (Symbol) stack.elementAt(top - 2);
                int parser_expressionright = ((Symbol) stack.elementAt(top - 2)).right;
                String expression = (String) parser_expression.value;

                ODLParam param = parser.findOdlParam(instr);
                if (param == null)
                    parser.report_error("Undefined parameter: " + instr);
                ODLInput input = ODL.input(param, expression, param.getType());
                RESULT = input;

                CUP$parser$result = new Symbol(6, ((Symbol) stack.elementAt(top - 5)).left, ((Symbol) stack.elementAt(top)).right, RESULT);
            }
            return CUP$parser$result;

            // Eight-symbol filter definition, laid out like case 35 but built through ODL.filter
            // and returned as id 3 rather than 6.
            case 37: {
                Object RESULT = null;
                Symbol parser_instr = (Symbol) stack.elementAt(top - 6);
                Symbol parser_instrleft = (Symbol) stack.elementAt(top - 6);
                int parser_instrright = ((Symbol) stack.elementAt(top - 6)).right;
                String instr = (String) parser_instr.value;

                Symbol parser_expression = (Symbol) stack.elementAt(top - 4);
                Symbol parser_expressionleft = (Symbol) stack.elementAt(top - 4);
                int parser_expressionright = ((Symbol) stack.elementAt(top - 4)).right;
                String expression = (String) parser_expression.value;

                Symbol parser_typeName = (Symbol) stack.elementAt(top - 2);
                Symbol parser_typeNameleft = (Symbol) stack.elementAt(top - 2);
                int parser_typeNameright = ((Symbol) stack.elementAt(top - 2)).right;
                Object typeName = (Object) parser_typeName.value;

                ODLParam param = parser.findOdlParam(instr);
                if (param == null)
                    parser.report_error("Undefined parameter: " + instr);
                Class cls = ODL.findClass((String) typeName);
                if (cls == null)
                    parser.report_error("Filter parameter type unknown: " + typeName);
                // The filter is held as an ODLInput, so it is told apart from an input only by the
                // factory that built it and the id 3 it is returned under.
                ODLInput filter = ODL.filter(param, expression, cls);
                RESULT = filter;

                CUP$parser$result = new Symbol(3, ((Symbol) stack.elementAt(top - 7)).left, ((Symbol) stack.elementAt(top)).right, RESULT);
            }
            return CUP$parser$result;

            // Six-symbol filter definition with no type name, so the parameter's own type is used,
            // as in case 36.
            case 38: {
                Object RESULT = null;
                Symbol parser_instr = (Symbol) stack.elementAt(top - 4);
                Symbol parser_instrleft = (Symbol) stack.elementAt(top - 4);
                int parser_instrright = ((Symbol) stack.elementAt(top - 4)).right;
                String instr = (String) parser_instr.value;

                Symbol parser_expression = (Symbol) stack.elementAt(top - 2);
                Symbol parser_expressionleft = (Symbol) stack.elementAt(top - 2);
                int parser_expressionright = ((Symbol) stack.elementAt(top - 2)).right;
                String expression = (String) parser_expression.value;

                ODLParam param = parser.findOdlParam(instr);
                if (param == null)
                    parser.report_error("Undefined parameter: " + instr);
                ODLInput filter = ODL.filter(param, expression, param.getType());
                RESULT = filter;

                CUP$parser$result = new Symbol(3, ((Symbol) stack.elementAt(top - 5)).left, ((Symbol) stack.elementAt(top)).right, RESULT);
            }
            return CUP$parser$result;

            // Three-symbol output definition spanning top-2 to top; the parameter name is at top-1
            // and the output takes the parameter's own type.
            case 39: {
                Object RESULT = null;
                Symbol parser_instr = (Symbol) stack.elementAt(top - 1);
                Symbol parser_instrleft = (Symbol) stack.elementAt(top - 1);
                int parser_instrright = ((Symbol) stack.elementAt(top - 1)).right;
                String instr = (String) parser_instr.value;

                ODLParam param = parser.findOdlParam(instr);
                if (param == null)
                    parser.report_error("Undefined parameter: " + instr);
                ODLOutput output = ODL.output(param, param.getType());
                RESULT = output;

                CUP$parser$result = new Symbol(14, ((Symbol) stack.elementAt(top - 2)).left, ((Symbol) stack.elementAt(top)).right, RESULT);
            }
            return CUP$parser$result;

            // Five-symbol output definition spanning top-4 to top; the parameter name is at top-3
            // and its own type is used.
            case 40: {
                Object RESULT = null;
                Symbol parser_instr = (Symbol) stack.elementAt(top - 3);
                Symbol parser_instrleft = (Symbol) stack.elementAt(top - 3);
                int parser_instrright = ((Symbol) stack.elementAt(top - 3)).right;
                String instr = (String) parser_instr.value;

                ODLParam param = parser.findOdlParam(instr);
                if (param == null)
                    parser.report_error("Undefined parameter: " + instr);
                ODLOutput output = ODL.output(param, param.getType());
                RESULT = output;

                CUP$parser$result = new Symbol(14, ((Symbol) stack.elementAt(top - 4)).left, ((Symbol) stack.elementAt(top)).right, RESULT);
            }
            return CUP$parser$result;

            // Six-symbol output definition spanning top-5 to top with an explicit type name at
            // top-2 that replaces the parameter's own type.
            case 41: {
                Object RESULT = null;
                Symbol parser_instr = (Symbol) stack.elementAt(top - 4);
                Symbol parser_instrleft = (Symbol) stack.elementAt(top - 4);
                int parser_instrright = ((Symbol) stack.elementAt(top - 4)).right;
                String instr = (String) parser_instr.value;

                Symbol parser_typeName = (Symbol) stack.elementAt(top - 2);
                Symbol parser_typeNameleft = (Symbol) stack.elementAt(top - 2);
                int parser_typeNameright = ((Symbol) stack.elementAt(top - 2)).right;
                Object typeName = (Object) parser_typeName.value;

                ODLParam param = parser.findOdlParam(instr);
                if (param == null)
                    parser.report_error("Undefined parameter: " + instr);
                Class cls = ODL.findClass((String) typeName);
                // An unknown type is reported, and ODL.output is still called with a null class.
                if (cls == null)
                    parser.report_error("Output parameter type unknown: " + typeName);
                ODLOutput output = ODL.output(param, cls);
                RESULT = output;

                CUP$parser$result = new Symbol(14, ((Symbol) stack.elementAt(top - 5)).left, ((Symbol) stack.elementAt(top)).right, RESULT);
            }
            return CUP$parser$result;

            // Six-symbol code definition spanning top-5 to top: the code type at top-4 and, from
            // the slot named parser_comma at top-2, the proto string; no third value is supplied,
            // so null is passed.
            case 42: {
                ODLCode RESULT = null;
                Symbol parser_attr_name = (Symbol) stack.elementAt(top - 4);
                Symbol parser_attr_nameleft = (Symbol) stack.elementAt(top - 4);
                int parser_attr_nameright = ((Symbol) stack.elementAt(top - 4)).right;
                String code = (String) parser_attr_name.value;

                Symbol parser_comma = (Symbol) stack.elementAt(top - 2);
                Symbol parser_commaleft = (Symbol) stack.elementAt(top - 2);
                int parser_commaright = ((Symbol) stack.elementAt(top - 2)).right;
                String proto = (String) parser_comma.value;

                // Only code types accepted by the parser produce an ODLCode; any other type is
                // reported and leaves RESULT null.
                if (parser.isValidCodeType(code))
                    RESULT = ODL.code(code, proto, null);
                else
                    parser.report_error("Unknown database type: " + code);

                CUP$parser$result = new Symbol(2, ((Symbol) stack.elementAt(top - 5)).left, ((Symbol) stack.elementAt(top)).right, RESULT);
            }
            return CUP$parser$result;

            // Eight-symbol code definition spanning top-7 to top, which adds a third value at
            // top-2 that is cast to String and passed to ODL.code.
            case 43: {
                ODLCode RESULT = null;
                Symbol parser_attr_name = (Symbol) stack.elementAt(top - 6);
                Symbol parser_attr_nameleft = (Symbol) stack.elementAt(top - 6);
                int parser_attr_nameright = ((Symbol) stack.elementAt(top - 6)).right;
                String code = (String) parser_attr_name.value;

                Symbol parser_newname = (Symbol) stack.elementAt(top - 4);
                Symbol parser_newnameleft = (Symbol) stack.elementAt(top - 4);
                int parser_newnameright = ((Symbol) stack.elementAt(top - 4)).right;
                String proto = (String) parser_newname.value;

                Symbol parser_valvar = (Symbol) stack.elementAt(top - 2);
                Symbol parser_valvarleft = (Symbol) stack.elementAt(top - 2);
                int parser_valvarright = ((Symbol) stack.elementAt(top - 2)).right;
                Object vval = (Object) parser_valvar.value;

                // Gated the same way as case 42: an unknown code type yields a report and a null
                // result instead of an ODLCode.
                if (parser.isValidCodeType(code))
                    RESULT = ODL.code(code, proto, (String) vval);
                else
                    parser.report_error("Unknown database type: " + code);

                CUP$parser$result = new Symbol(2, ((Symbol) stack.elementAt(top - 7)).left, ((Symbol) stack.elementAt(top)).right, RESULT);
            }
            return CUP$parser$result;

            // Any action number without a case, that is outside 0 to 43, throws an Exception,
            // which propagates out of the parse.
            default:
                throw new Exception(
                        "Invalid action number found in internal parse table");

        }
    }
}
