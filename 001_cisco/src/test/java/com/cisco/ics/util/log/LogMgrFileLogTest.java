package com.cisco.ics.util.log;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The legacy LogMgr facade writing its own file logs through WLFileLog (old logging path). */
class LogMgrFileLogTest {

    @TempDir
    Path dir;

    @Test
    void oldPathWritesLogFileAndOpensDatedErrorFile() throws Exception {
        LogMgr mgr = LogMgr.getSingleton(true);
        mgr.setLogToOldLogMgr(true);
        mgr.setDelegateToNewLogManager(false);
        mgr.openLogFile(dir + "/server.log");
        // the threshold comes from the trace filters of the tree (CODE_BRANCH at most)
        LogMgr.log(1, this, "run", "kept line");
        LogMgr.log(9, this, "run", "too verbose");
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        mgr.openErrorFile();
        WLFileLog err = mgr.getErrLog();
        mgr.close();

        String log = Files.readString(dir.resolve("server.log"));
        assertTrue(log.startsWith("WebLine log file is opened on: "));
        assertTrue(log.contains(" kept line"), log);
        assertFalse(log.contains("too verbose"));
        assertEquals(WLConfigManagerLogDir(), err.getLogFileDir());
        assertTrue(err.getLogFileName().matches("wlserver\\." + day + "\\d{6}\\.err"), err.getLogFileName());
        File errFile = new File(err.getLogFileDir(), err.getLogFileName());
        assertTrue(Files.readString(errFile.toPath()).startsWith("WebLine error log is opened on: "));
        errFile.delete();
    }

    private static String WLConfigManagerLogDir() {
        return System.getProperty("WLROOT") + "/log";
    }
}
