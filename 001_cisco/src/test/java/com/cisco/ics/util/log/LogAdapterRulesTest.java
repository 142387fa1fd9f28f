package com.cisco.ics.util.log;

import static org.junit.jupiter.api.Assertions.*;

import com.cisco.ics.util.log.adapter.FileAdapter;
import com.cisco.ics.util.log.adapter.RingBufferAdapter;
import com.cisco.ics.util.log.adapter.SnapshotAdapter;
import com.cisco.ics.util.log.error.WLErrorMessage;
import com.cisco.ics.util.log.error.WLErrorMessageFilter;
import com.cisco.ics.util.log.test.TestErrorFormat;
import com.cisco.ics.util.log.trace.WLTraceManager;
import com.cisco.ics.util.log.trace.WLTraceMessage;
import com.cisco.ics.util.log.trace.WLTraceMessageFilter;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rotation, snapshot-trigger, trace-filter and failover rules the logging jobs rest on. */
class LogAdapterRulesTest {

    @TempDir
    Path dir;

    private static WLTraceMessage trace(String text) {
        WLTraceMessage m = new WLTraceMessage();
        m.setTraceMessage(LogAdapterRulesTest.class, LogManager.getInstance().getGroup("Inf"), "t", WLTraceManager.GLOBAL_EVENT, text);
        return m;
    }

    private static WLErrorMessage error(WLErrorMessage.Severity s, String text) {
        WLErrorMessage m = new WLErrorMessage();
        m.setSeverity(s);
        m.setDescription(text);
        return m;
    }

    private List<String> descriptions(String file) throws Exception {
        return Files.readAllLines(dir.resolve(file)).stream()
            .map(l -> l.substring(l.indexOf(" - ") + 3)).collect(Collectors.toList());
    }

    private FileAdapter fileAdapter(String name, int lines, int files) throws Exception {
        FileAdapter f = new FileAdapter();
        Properties p = new Properties();
        p.put("name", name);
        p.put("dirName", dir.toString());
        p.put("fileName", name + ".log");
        p.put("maxNumberOfEntries", Integer.toString(lines));
        p.put("maxNumberOfFiles", Integer.toString(files));
        f.setProperties(p);
        return f;
    }

    @Test
    void fileAdapterRotatesAndKeepsMaxNumberOfFiles() throws Exception {
        FileAdapter f = fileAdapter("rot", 2, 3);
        for (int i = 1; i <= 7; i++)
            f.log(trace("m" + i));
        f.close();
        assertEquals(List.of("m7"), descriptions("rot.log"));
        assertEquals(List.of("m5", "m6"), descriptions("rot_1.log"));
        assertEquals(List.of("m3", "m4"), descriptions("rot_2.log"));
        assertFalse(new File(dir.toFile(), "rot_3.log").exists());
    }

    @Test
    void snapshotFlushesToChainedFileOnlyAtOrAboveTrigger() throws Exception {
        SnapshotAdapter snap = new SnapshotAdapter();
        Hashtable h = new Hashtable();
        h.put("name", "snap");
        h.put("snapshotCount", "3");
        h.put("severityTrigger", WLErrorMessage.ERROR);
        snap.setProperties(h);
        FileAdapter f = fileAdapter("snap", 100, 2);
        snap.setChainedAdapter(f);

        for (int i = 1; i <= 4; i++)
            snap.log(trace("t" + i));
        snap.log(error(WLErrorMessage.WARNING, "warn"));
        assertFalse(new File(dir.toFile(), "snap.log").exists(), "WARNING is below the ERROR trigger");
        snap.log(error(WLErrorMessage.CRITICAL, "crit"));
        assertEquals(List.of("t4", "warn", "crit"), descriptions("snap.log"));
    }

    @Test
    void snapshotTakesCountAndTriggerFromConfigurationProperties() throws Exception {
        SnapshotAdapter snap = new SnapshotAdapter();
        Properties p = new Properties();
        p.put("name", "snapP");
        p.put("snapshotCount", "2");
        p.put("severityTrigger", "WARNING");
        snap.setProperties(p);
        snap.setChainedAdapter(fileAdapter("snapP", 100, 2));
        for (int i = 1; i <= 3; i++)
            snap.log(trace("t" + i));
        snap.log(error(WLErrorMessage.WARNING, "warn"));
        assertEquals(List.of("t3", "warn"), descriptions("snapP.log"));
    }

    @Test
    void snapshotResizeKeepsTheNewestMessagesInOrder() throws Exception {
        SnapshotAdapter snap = new SnapshotAdapter();
        Hashtable h = new Hashtable();
        h.put("name", "snapR");
        h.put("snapshotCount", "3");
        snap.setProperties(h);
        snap.setChainedAdapter(fileAdapter("snapR", 100, 2));
        for (int i = 1; i <= 5; i++)
            snap.log(trace("t" + i));
        snap.setSnapshotCount(5);
        snap.flushSnapshot();
        for (int i = 6; i <= 8; i++)
            snap.log(trace("t" + i));
        snap.setSnapshotCount(2);
        snap.flushSnapshot();
        assertEquals(List.of("t3", "t4", "t5", "t7", "t8"), descriptions("snapR.log"));
    }

    @Test
    void errorFormatCheckAcceptsTheLinesAnErrorLoggerWrites() throws Exception {
        FileAdapter f = fileAdapter("fmt", 100, 2);
        WLErrorMessage m = new WLErrorMessage();
        m.setErrorMessage((short) 7, WLErrorMessage.ERROR, this, "m", new Exception("bad input"),
            new Object[] {"a.xml"}, "Could not parse a.xml", "Common", "Could not parse %0", "ParseError");
        f.log(m);
        f.close();
        assertEquals(List.of(), TestErrorFormat.verifyLogFile(dir.resolve("fmt.log").toString()));
    }

    @Test
    void traceFilterGroupSubGroupAndVerbosity() {
        LogManager.Group cms = LogManager.getInstance().getGroup("Cms");
        LogManager.Group client = LogManager.getInstance().createSubGroup("Cms_Client", cms);
        Properties p = new Properties();
        p.put("verbosity", "CODE_BRANCH");
        p.put("filterGroup1", "Cms");
        WLTraceMessageFilter f = new WLTraceMessageFilter("f", p);
        WLTraceMessage m = new WLTraceMessage();
        m.setTraceMessage(this, client, "t", WLTraceManager.CODE_BRANCH, "x");
        assertTrue(f.passedFilters(m), "subgroups pass unless filterSubGroups=false");
        p.put("filterSubGroups", "false");
        f.resetFilters(p);
        assertFalse(f.passedFilters(m));
        m.setTraceMessage(this, cms, "t", WLTraceManager.CODE_BRANCH, "x");
        assertTrue(f.passedFilters(m));
        m.setVerbosity(WLTraceManager.METHOD_CALL);
        assertFalse(f.passedFilters(m), "METHOD_CALL is above CODE_BRANCH");
    }

    @Test
    void localFilterSetOnAnAdapterFiltersItsMessages() throws Exception {
        RingBufferAdapter r = new RingBufferAdapter();
        Properties p = new Properties();
        p.put("name", "local");
        r.setProperties(p);
        p.put("severity", "error");
        WLErrorMessageFilter errors = new WLErrorMessageFilter("errors", p);
        r.setLocalFilter(new LogMessageFilter("local", errors, null));
        r.log(error(WLErrorMessage.WARNING, "warn"));
        r.log(error(WLErrorMessage.ERROR, "err"));
        assertEquals(1, r.getLogMessagesAsVector().size());
        assertEquals("err", r.getLogMessages()[0].getDescription());
        new WLErrorMessageFilter("copy", errors).resetFilters(new Properties()); // leaves errors at ERROR
        r.log(error(WLErrorMessage.WARNING, "warn"));
        assertEquals(1, r.getLogMessagesAsVector().size());
    }

    @Test
    void streamFallsBackToFailoverAdapterWhenAllAdaptersFail() throws Exception {
        RingBufferAdapter broken = new RingBufferAdapter();
        RingBufferAdapter failover = new RingBufferAdapter();
        Properties p = new Properties();
        p.put("name", "broken");
        broken.setProperties(p);
        p.put("name", "failover");
        failover.setProperties(p);
        LogStream s = new LogStream("s", null, failover);
        s.addAdapter(broken);
        s.log(trace("a"));
        broken.setEnabled(false);
        s.log(trace("b"));
        assertEquals("a", broken.getLogMessages()[0].getDescription());
        assertEquals(1, failover.getLogMessagesAsVector().size());
        assertEquals("b", failover.getLogMessages()[0].getDescription());
    }
}
