/*
 * Builds a private property tree and ODL folder, adds extra ODL files to them, and starts the
 * manager while catching everything it prints to System.err. The properties file is replaced so
 * the ODL path is %persist.odl%, resolved from the system property set just before start-up, and
 * so a short connection wait can be measured. The captured text is kept in errors for the parse
 * checks. Both the manager and errors are built once and shared by all tests.
 */
package com.cisco.ics.persist;

import static org.junit.jupiter.api.Assertions.*;

import com.cisco.ics.persist.ids.WCSOpCodes;
import com.cisco.ics.persist.ids.WCSParams;
import com.cisco.ics.persist.odl.*;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/**
 * Start-up on a copy of the shipped settings whose ODL folder (named through %persist.odl%) holds
 * a sub-folder, a skipped backup folder and faulty files; and the wait for a pooled connection
 * (maxWaitTimePersistCon=300).
 */
class WLPersistenceStartupRulesTest {
    @TempDir
    static Path tree;
    /**
     * Holds everything written to System.err while the manager started; it is set once in start().
     */
    static String errors;
    static WLPersistenceManager pm;

    @BeforeAll
    static void start() throws Exception {
        // The shipped properties go under properties/ and the shipped ODL files under odl/, next
        // to each other in the tree.
        WLPersistenceManagerTest.copyTree(Paths.get(System.getProperty("WLPROPDIR")), tree.resolve("properties"));
        WLPersistenceManagerTest.copyTree(Paths.get(System.getProperty("WLROOT"), "odl"), tree.resolve("odl"));
        // This replaces the copied file completely. maxWaitTimePersistCon=300 is the wait that
        // syncPoolWaitsThenTimesOut checks as at least 300 ms.
        Files.writeString(tree.resolve("properties/wlPersistMgr.properties"), "wlPersistMgr.odlPath=%persist.odl%\n"
                + "wlPersistMgr.defaultDatabase=DEFAULT\nwlPersistMgr.maxWaitTimePersistCon=300\n");
        // sub/ is expected to load and _old/ to be skipped, which odlLoadReportsErrorsAndGoesOn
        // checks.
        Files.createDirectories(tree.resolve("odl/sub"));
        Files.createDirectories(tree.resolve("odl/_old"));
        // Defines SKILL_NAME and SKILL_DESC, which are used by skill.odl and bad.odl.
        Files.writeString(tree.resolve("odl/sub/skill.param"), "import com.cisco.ics.persist.ids.WCSParams;\n"
                + "param SKILL_NAME { String, null, 32 };\nparam SKILL_DESC { String, null, 32 };\n");
        // NOT_A_CODE has no id constant. GET_SKILL_NAMES returns the single row 'sales'.
        // GET_AGENT_SKILLS returns, ordered by k, the value 'a', a carriage return (chr(13)) and
        // 'b' in one row, then NULL in the other.
        Files.writeString(tree.resolve("odl/sub/skill.odl"), "import com.cisco.ics.persist.ids.WCSOpCodes;\n"
                + "opcode NOT_A_CODE { output SKILL_NAME; }\n"
                + "opcode GET_SKILL_NAMES { output SKILL_NAME; code Generic { \"SELECT 'sales'\" }; }\n"
                + "opcode GET_AGENT_SKILLS { output SKILL_NAME { StreamedOutputString };\n"
                + "  output SKILL_DESC { ModelObjectRefPersistence }; code Generic {\n"
                + "  \"SELECT v, NULL FROM (VALUES (1, 'a' || chr(13) || 'b'), (2, NULL)) t (k, v) ORDER BY k\" }; }\n");
        // the missing ';' is found at the token opening line 4
        Files.writeString(tree.resolve("odl/bad.odl"), "import com.cisco.ics.persist.ids.WCSOpCodes;\n"
                + "opcode GET_SKILL_ID {\noutput SKILL_NAME\ncode Generic { \"SELECT 1\" };\n}\n"
                + "opcode GET_SKILL_PROPS { output SKILL_NAME; }\n");
        // The opcode defined in the skipped backup folder must stay undefined.
        Files.writeString(tree.resolve("odl/_old/old.odl"), "import com.cisco.ics.persist.ids.WCSOpCodes;\n"
                + "opcode GET_SKILL_AGENTS { output SKILL_NAME; }\n");
        // Both properties must be set before getSingleton so the manager finds the copied tree.
        System.setProperty("WLPROPDIR", tree.resolve("properties").toString());
        System.setProperty("persist.odl", tree.resolve("odl").toString());

        PrintStream err = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // The capturing stream flushes automatically, so the buffer is complete when it is read.
        System.setErr(new PrintStream(buf, true));
        try {
            pm = WLPersistenceManager.getSingleton();
        } finally {
            // The real stderr is restored even if start-up throws.
            System.setErr(err);
        }
        errors = buf.toString();
        // The captured messages are printed again, so they still show in the test output.
        System.err.print(errors);
    }

    @Test
    void odlLoadReportsErrorsAndGoesOn() throws Exception {
        assertTrue(errors.contains("Syntax error (3) at line 4 character 0"), errors);
        assertTrue(errors.contains("Unable to translate opcode NOT_A_CODE to id value -- skipping"), errors);
        // the rest of bad.odl is dropped, _old is skipped, sub/ and the shipped files are loaded
        for (int code : new int[] {WCSOpCodes.GET_SKILL_ID, WCSOpCodes.GET_SKILL_PROPS, WCSOpCodes.GET_SKILL_AGENTS})
            assertThrows(WLNoSuchOpCodeException.class, () -> WLPersistenceOperation.create(code));
        // sub/skill.odl and the shipped agent.odl were both loaded.
        assertNotNull(WLPersistenceOperation.create(WCSOpCodes.GET_SKILL_NAMES));
        assertNotNull(WLPersistenceOperation.create(WCSOpCodes.CREATE_AGENT));
    }

    @Test
    void syncPoolWaitsThenTimesOut() throws Exception {
        // the identity's pool keeps one sync connection; a caller transaction holds it
        WLPersistenceTransaction txn = pm.createTransaction();
        // Joined to txn, the holder keeps the identity's one sync connection until the commit.
        WLPersistenceHandler holder = pm.allocateHandler("sync");
        holder.join(txn);
        holder.execute(WCSOpCodes.GET_SKILL_NAMES);

        long t0 = System.currentTimeMillis();
        // A second sync handler has to wait for that connection.
        WLPersistenceHandler timedOut = pm.allocateHandler("sync");
        WLPersistenceException e = assertThrows(WLPersistenceException.class,
                () -> timedOut.execute(WCSOpCodes.GET_SKILL_NAMES));
        assertTrue(e.getMessage().contains("Time out in getting Persistence connection"), e.getMessage());
        // The failure comes only after the configured wait of 300 ms.
        assertTrue(System.currentTimeMillis() - t0 >= 300);
        // its embedded transaction was rolled back, so the handler goes back to the pool
        assertNull(pm.deallocateHandler(timedOut));

        // report connections have their own quota
        WLPersistenceHandler report = pm.allocateHandler("report");
        // The report quota is separate, so this runs while the sync connection is held.
        WLPersistenceResult r = report.execute(WCSOpCodes.GET_SKILL_NAMES);
        assertTrue(r.nextResult());
        assertEquals("sales", r.get_String(WCSParams.SKILL_NAME));
        pm.deallocateHandler(report);

        // Commit and delete release the held connection before the holder is handed back.
        txn.commit();
        WLPersistenceTransactionManager.getSingleton().deleteTransaction(txn);
        pm.deallocateHandler(holder);
        WLPersistenceHandler next = pm.allocateHandler("sync");
        // The freed connection serves the next sync handler, and the query returns its one row.
        assertEquals(1, next.execute(WCSOpCodes.GET_SKILL_NAMES).getNumResults());
        pm.deallocateHandler(next);
    }

    @Test
    void streamedTextColumnKeepsLoneCarriageReturnAndNull() throws Exception {
        WLPersistenceHandler report = pm.allocateHandler("report");
        WLPersistenceResult r = report.execute(WCSOpCodes.GET_AGENT_SKILLS);
        assertTrue(r.nextResult());
        // The lone carriage return is kept as it is.
        assertEquals("a\rb", r.get_Streamed_Output_String(WCSParams.SKILL_NAME).toString());
        assertTrue(r.nextResult());
        // A SQL NULL gives null here, not an empty value.
        assertNull(r.get_Streamed_Output_String(WCSParams.SKILL_NAME));
        // SKILL_DESC is NULL in both rows.
        assertNull(r.get_ModelObjectRefPersistence(WCSParams.SKILL_DESC));
        pm.deallocateHandler(report);
    }

    @Test
    void odlGrammarForms() throws Exception {
        // the file form with attributes, every param form, a helper class and two code entries
        Lexer lexer = new Lexer();
        parser p = new parser(lexer);
        // Code types must be registered before parse. The entry written "Oracle" is found below
        // through "oracle".
        p.addCodeType("Generic");
        p.addCodeType("oracle");
        // The grammar is read from a string, not from a file.
        lexer.setInputFile(new StringReader("version = \"2.0\";\n"
                + "import com.cisco.ics.persist.ids.WCSParams; import com.cisco.ics.persist.ids.WCSOpCodes;\n"
                + "param SKILL_ID { int, not_null, 4, \"1\", \"999\" };\n"
                + "param SKILL_DESC { java.lang.String, null, big, \"a\", \"z\" };\n"
                + "param SKILL_TYPE { Short, null, 2 };  param SKILL_IPTA { byte[], null };\n"
                + "opcode GET_SKILL_PROPS { input SKILL_ID { y, Integer }; filter SKILL_TYPE { no };\n"
                + "  output SKILL_DESC { }; output SKILL_IPTA { byte[] }; sort { SKILL_ID, SKILL_DESC };\n"
                + "  code Oracle { \"SELECT 2\", com.cisco.ics.persist.jdbc.WLPersistenceGenericJdbcHelper };\n"
                + "  code Generic { \"SELECT 1\" }; }\n"));
        p.parse();
        assertEquals(0, p.getNumErrors());
        assertEquals("2.0", p.getAttributes().getProperty("version"));
        ODLParam id = p.findOdlParam("SKILL_ID");
        // Size and maximum come from the third and fifth fields of the param form.
        assertEquals(4, id.getSize());
        assertEquals("999", id.getMaxValue());
        assertFalse(id.isNullAllowed());
        // A non-numeric size such as "big" is kept as a string.
        assertEquals("big", p.findOdlParam("SKILL_DESC").getSize());
        ODLOpcode op = p.findOdlOpCode(WCSOpCodes.GET_SKILL_PROPS);
        // The input marked y is required, and the filter marked no is not.
        assertTrue(((ODLInput)op.getInputDefs().elementAt(0)).isRequired());
        assertFalse(((ODLInput)op.getFilterDefs().elementAt(0)).isRequired());
        // The second output takes its Java type from the byte[] attribute.
        assertEquals(byte[].class, ((ODLOutput)op.getOutputDefs().elementAt(1)).getType());
        assertEquals(2, op.getSortDefs().getSortEntries().size());
        assertEquals("com.cisco.ics.persist.jdbc.WLPersistenceGenericJdbcHelper", op.findCodeEntry("oracle").getHelperName());
        assertEquals("SELECT 1", op.findCodeEntry("Generic").getCode());
    }
}
