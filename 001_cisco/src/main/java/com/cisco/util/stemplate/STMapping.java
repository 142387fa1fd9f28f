package com.cisco.util.stemplate;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Data object for mapping information.  Used to load and hold the token
 * and opcode maps being presented.
 */
public class STMapping {
    
    /** hashtable holding token maps, by input token number. */
    protected Hashtable tokenHash = null;
    
    /** hashtable holding opcode maps, keyed by "name.opcode" */
    protected Hashtable opcodeHash = null;
    
    /* Method to resolve by name, returns null if not present. */
    public STTokenMap mapUserName(String name)
    {
        // Keys are the token number text taken from before the first comma of a tokens line.
        if (tokenHash == null)
        {
            return null;
        }
        if (tokenHash.containsKey(name))
        {
            return (STTokenMap)tokenHash.get(name);
        }
        else
        {
            return null;
        }
    }

    /* Method to resolve by method number, returns null if not present. */
    public STOpcodeMap mapMethod(String opCode)
    {
        // Keys are "method.opcode" as built by opcodesLine; the first field of the line is not
        // part of the key.
        if (opcodeHash == null)
        {
            return null;
        }
        if (opcodeHash.containsKey(opCode))
        {
            return (STOpcodeMap)opcodeHash.get(opCode);
        }
        else
        {
            return null;
        }
    }

    /* get translate names and help text when defined, from tokenMap. */
    public String[][] getNamesAndHelpText() {
        // Row order follows Hashtable enumeration, not input order. Column 1 stays null when a
        // token has no help text.
        int ix = 0;
        if (tokenHash == null) {
            return null;
        }
        String [][] returned = new String[tokenHash.size()][2];
        for (Enumeration ee = tokenHash.keys(); ee.hasMoreElements();) {
            returned[ix][0] = (String)ee.nextElement();
            STTokenMap tm = (STTokenMap)tokenHash.get(returned[ix][0]);
            if (tm != null) {
                returned[ix][1] = tm.getHelpText();
            }
            ix++;
        }
        return returned;
    }

    /**
     * Method to parse and process a single line in the token input data.  If the
     * line contains an tokens statement, create a tokenMap object and correctly
     * insert it.
     *
     * @param line	String being parsed.
     * @return		0 on success, -1 for a bad token number, -2 for a bad branch.
     */
    protected int tokensLine(String line) {
        // Line form is "num, opcode.input[, description]". For example, "7, acct.get.2,
        // \"Name\",\"Help\"" stores key "7" with opcode "acct.get", input "2" and texts "Name" and
        // "Help".
        int ixS = 0;
        int ixE = 0;
        String tokenNum;
        String tokenBranch;
        String tokenDesc;
        String tokenBranchOpcode;
        String tokenBranchInput;
        String[] desc = new String[2];
        if (line == null || line.length() == 0) {
            return -1;
        }
        ixE = line.indexOf(",");
        if (ixE == -1) {
            return -1;
        }
        tokenNum = line.substring(0, ixE).trim();
        if (tokenNum.length() == 0) {
            return -1;
        }
        if (ixE+1 == line.length()) {
            return -1;
        }
        // work left is branch <, description> using ixE+1
        String work = line.substring(ixE+1).trim();
        if (work.length() == 0) {
            return -1;
        }
        // description is optional
        ixE = work.indexOf(",");
        if (ixE == -1) {
            tokenDesc = null;
            tokenBranch = work;
        } else {
            tokenBranch = work.substring(0, ixE).trim();
            if (ixE+1 == work.length()) {
                tokenDesc = null;
            } else {
                tokenDesc = work.substring(ixE+1).trim();
            }
        }
        if (tokenBranch.length() == 0) {
            return -2;
        }
        // splitup tokenBranch into opcode and input cover as: opcode.input
        ixS = tokenBranch.lastIndexOf(".");
        if (ixS ==  -1) {
            return -2;
        }
        tokenBranchOpcode = tokenBranch.substring(0, ixS).trim();
        if (tokenBranchOpcode.length() == 0) {
            return -2;
        }
        if (ixS+1 == tokenBranch.length()) {
            return -2;
        }
        tokenBranchInput = tokenBranch.substring(ixS+1).trim();
        if (tokenBranchInput.length() == 0) {
            return -2;
        }
        // desc holds up to two quoted strings
        if (tokenDesc != null && tokenDesc.length() != 0) {
            // With no description, both texts stay null in the STTokenMap.
            desc = getTokenText(tokenDesc);
        }
        if (tokenHash == null) {
            tokenHash = new Hashtable();
        }
        // A repeated token number replaces the earlier map.
        tokenHash.put(tokenNum, new 
            STTokenMap(tokenBranchOpcode,tokenBranchInput,desc[0],desc[1]));
        return 0;
    }
    /**
     * Takes up to two double-quoted strings and ignores text outside the quotes. There is no
     * escape for a quote inside the text, and an unclosed quote ends the scan.
     */
    private static String[] getTokenText(String inString) {
        int ixS = 0;
        int ixE = 0;
        int loop = 0;
        String tokenDesc = inString;
        String[] desc = new String[2];
        while (tokenDesc.length() != 0 && loop < desc.length) {
            ixS = tokenDesc.indexOf("\"");
            if (ixS == -1 || ixS+1 == tokenDesc.length()) {
                break;
            }
            ixE = tokenDesc.indexOf("\"",ixS+1);
            if (ixE == -1) {
                break;
            }
            desc[loop++] = tokenDesc.substring(ixS+1,ixE);
            if (ixE+1 == tokenDesc.length()) {
                break;
            }
            // Skips to the comma after the closing quote if there is one; otherwise the scan
            // resumes just after the quote.
            ixS = tokenDesc.indexOf(",",ixE+1);
            if (ixS != -1) {
                ixE = ixS;
            }
            if (ixE+1 == tokenDesc.length()) {
                break;
            }
            tokenDesc = tokenDesc.substring(ixE+1).trim();
        }
        return desc;
    }


    /**
     * Method to parse and process a single line in the opcodes input data.  If
     * the line contains a opcodes statement, create a opcodeMap object and
     * correctly insert it.
     *
     * @param line	incoming line of file
     * @return		0 on success, -1 if the line is not a valid opcode line.
     */
    protected int opcodesLine(String line) {
        // Line form is "source name.opcode[: inputs]". Space and dot both separate, so "DB
        // orders.12: a, b" gives source "DB", name "orders", opcode "12" and key "orders.12".
        final String methodSeparators = " .";
        String input;
        String opcodeDesc;
        if (line == null || line.length() == 0) {
            return -1;
        }
        // An empty array rather than null, so callers can loop over getInputs without a null
        // check.
        String[] inputsStrings = new String[] {};
        int ix = line.indexOf(":");
        if (ix == -1) {
            opcodeDesc = line;
            input = null;
        } else {
            opcodeDesc = line.substring(0,ix).trim();
            if (ix+1 == line.length()) {
                input = null;
            } else {
                input = line.substring(ix+1).trim();
            }
        }
        StringTokenizer methTokenizer = 
            new StringTokenizer(opcodeDesc, methodSeparators);
        // Exactly three pieces are needed, so a source or name containing a space or dot rejects
        // the line.
        if (methTokenizer.countTokens() != 3) {
            return -1;
        }
        // we assume so long as the trim occurs on a whole like this,
        // its also exected on each split :-)
        String name = methTokenizer.nextToken().trim();
        String method = methTokenizer.nextToken().trim();
        String opcode3 = methTokenizer.nextToken().trim();

        if (name.length() == 0 || method.length() == 0 || opcode3.length() == 0) {
            return -1;
        }

        String opCode = new String(method+"."+opcode3);
        if (input != null && input.length() != 0) {
            inputsStrings = getOpCodeInputs(input);
        }
        if (opcodeHash == null) {
            opcodeHash = new Hashtable();
        }
        // The first field becomes the source, the second the name and the third the opcode. A
        // second line with the same name and opcode replaces the earlier entry, even when its
        // source differs.
        opcodeHash.put(opCode, 
            new STOpcodeMap(name,method,opcode3,inputsStrings));
        return 0;
    }
    private static String[] getOpCodeInputs(String opCodeInputs) {
        final String parmSeparators = " ,\t";
        int loop = 0;
        String[] outStrings = new String[] {};

        // input desc become ix:name string format
        StringTokenizer parmsTokenizer = 
            new StringTokenizer(opCodeInputs, parmSeparators);
        // The array is sized to the token count, so it has no trailing nulls. Separators that sit
        // together yield no empty entries; for example, "a, b\tc" gives three entries.
        loop = parmsTokenizer.countTokens();
        if (loop > 0) {
            outStrings = new String[loop];
            for (loop = 0, parmsTokenizer = 
                    new StringTokenizer(opCodeInputs, parmSeparators); 
                    parmsTokenizer.hasMoreTokens(); ) {
                String t = parmsTokenizer.nextToken().trim();
                outStrings[loop++] = t;
            }
        }
        return outStrings;
    }
}
