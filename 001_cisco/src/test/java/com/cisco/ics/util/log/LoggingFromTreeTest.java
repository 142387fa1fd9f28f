package com.cisco.ics.util.log;

import static org.junit.jupiter.api.Assertions.*;

import com.cisco.ics.resource.common.CommonErrorManager;
import com.cisco.ics.util.log.adapter.RingBufferAdapter;
import com.cisco.ics.util.log.error.WLErrorMessage;
import com.cisco.ics.util.log.trace.WLTraceManager;
import com.cisco.ics.util.log.trace.WLTraceMessage;
import com.cisco.resource.messaging.MessagingErrorManager;
import com.cisco.util.stemplate.SmartTemplateErrorManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Logging as the shipped property tree configures it (WLROOT/WLPROPDIR set by surefire):
 * traces through WLTraceManager, errors through the error managers and LogMgr, read back from
 * $WLROOT/log/wlError.log with LogFileReader.
 */
class LoggingFromTreeTest {

    /** Runs r with System.out captured and returns what it printed. */
    private static String stdout(Runnable r) {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            r.run();
        } finally {
            System.setOut(old);
        }
        return buf.toString();
    }

    @Test
    void traceAndErrorsGoWhereTheTreeSendsThem() throws Exception {
        WLTraceManager tm = WLTraceManager.Get();
        // common filter: every group up to GLOBAL_EVENT to System.out; the ring buffer takes Inf
        // and Persist (with subgroups) up to CODE_BRANCH.
        assertTrue(tm.willTrace(this, WLTraceManager.CapiGroup, WLTraceManager.GLOBAL_EVENT));
        assertFalse(tm.willTrace(this, WLTraceManager.CapiGroup, WLTraceManager.CODE_BRANCH));
        assertTrue(tm.willTrace(this, WLTraceManager.InfGroup, WLTraceManager.CODE_BRANCH));
        assertFalse(tm.willTrace(this, WLTraceManager.InfGroup, WLTraceManager.METHOD_CALL));
        String out = stdout(() -> {
            tm.Trace(this, WLTraceManager.InfGroup, WLTraceManager.GLOBAL_EVENT, "m", "to everyone");
            tm.Trace(this, WLTraceManager.InfGroup, WLTraceManager.CODE_BRANCH, "m", "to ring only");
            LogMgr.log(1, this, "m", "legacy trace");
        });
        assertTrue(out.contains("TRACE GLOBAL_EVENT Inf " + getClass().getName() + " m main \"\" - to everyone"), out);
        assertTrue(out.contains("TRACE GLOBAL_EVENT Other " + getClass().getName() + " m main \"\" - legacy trace"), out);
        assertFalse(out.contains("to ring only"), out);

        RingBufferAdapter ring = null;
        for (Enumeration e = LogManager.getInstance().getLogConfiguration("logManager")
                 .getLogStreamByName("Trace").getAdapters(); e.hasMoreElements(); ) {
            Object a = e.nextElement();
            if (a instanceof RingBufferAdapter)
                ring = (RingBufferAdapter) a;
        }
        List<String> inRing = new ArrayList<>();
        for (WLLogMessage m : ring.getLogMessages())
            if (m != null)
                inRing.add(m.getDescription());
        assertTrue(inRing.contains("to ring only") && inRing.contains("to everyone"), inRing.toString());
        assertFalse(inRing.contains("legacy trace"), inRing.toString()); // group Other

        File log = new File(System.getProperty("WLROOT"), "log/wlError.log");
        long before = log.exists() ? Files.readAllLines(log.toPath()).size() : 0;
        CommonErrorManager.Get().SunXmlParserError(this, "parse", new Exception("boom"), "file:/a.xml");
        CommonErrorManager.Get().Assert(null, null, "x == 3");
        MessagingErrorManager.Get().AdapterLoadFailure(this, "load", null, "adapterA");
        SmartTemplateErrorManager.Get().badIDError(this, "parse", null, "id7");
        LogMgr.logErr(LogMgr.ERR_WARN, null, this, "m", "legacy error");

        List<WLErrorMessage> read = new ArrayList<>();
        LogFileReader reader = new LogFileReader(new BufferedReader(new FileReader(log)));
        while (reader.hasMoreElements())
            read.add((WLErrorMessage) reader.nextElement());
        List<WLErrorMessage> mine = read.subList((int) before, read.size());
        assertEquals(5, mine.size());
        String[][] expected = {
            {"Common.SunXmlParserError", "ERROR", "Could not parse the XML document file:/a.xml"},
            {"Common.AssertionError", "FATAL", "Assertion failed: x == 3"},
            {"Messaging.AdapterLoadFailure", "ERROR", "Could not load message adapter adapterA"},
            {"stemplate.BadIDError", "ERROR", "Bad template id id7"},
            {"Common.LegacyError", "WARNING", "legacy error"}};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], mine.get(i).getFullName());
            assertEquals(expected[i][1], mine.get(i).getSeverityString());
            assertEquals(expected[i][2], mine.get(i).getDescription().trim());
        }
    }

    @Test
    void debugTraceConfigurationLoadedByLogManager() throws Exception {
        LogConfiguration debug = LogManager.getInstance().getLogConfiguration("debugTrace");
        assertNotNull(debug);
        WLTraceMessage m = debug.getTraceLogger().Trace(this,
            LogManager.getInstance().getGroup("Persist"), WLTraceManager.LOCAL_DUMP, "m", "deep detail");
        assertNotNull(m);
        File f = new File(System.getProperty("WLROOT"), "log/debugTrace.log");
        assertTrue(Files.readString(f.toPath()).contains("LOCAL_DUMP Persist " + getClass().getName() + " m main \"\" - deep detail"));
    }
}
