package com.cisco.ics.util.configuration;

import static org.junit.jupiter.api.Assertions.*;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.Properties;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The layered configuration read over the shipped tree (WLROOT/WLPROPDIR set by surefire). */
class WLConfigManagerTest {

    @Test
    void readsShippedTree() throws Exception {
        WLConfigManager.getSingleton();
        String root = System.getProperty("WLROOT");
        // default/wlServer.default gives 600, wlServer.properties sets 500 over it
        assertEquals(500, WLConfigManager.getIntProperty("wlServer.wcServer.REMOTE_OBSERVER_TIMEOUT", 0));
        assertEquals("600", WLConfigManager.getWLProperties().getDefaultProperty("wlServer.wcServer.REMOTE_OBSERVER_TIMEOUT"));
        Properties wc = (Properties)WLConfigManager.getPropertyTable("wlServer").get("wcServer");
        assertEquals("3.0", wc.getProperty("VERSION"));
        assertEquals("20", WLConfigManager.getPropertyObject("wlServer.wcServer").getProperty("LONG_POLL_TIMEOUT_THRESHOLD"));
        assertEquals(root.replace('\\', '/'), WLConfigManager.getProperty("wlServer.WebLine.INSTALL_ROOT_DIR"));
        assertFalse(WLConfigManager.getBoolProperty("wlConfigMgr.ListProperties"));
        assertTrue(WLConfigManager.getBoolProperty("no.such.flag", true));
        assertEquals(System.getProperty("WLPROPDIR").replace('\\', '/'), WLConfigManager.getPropDir());
        assertEquals(WLConfigManager.getProperty("wlServer.wlLog.LOG_DIR_NAME") == null ? root.replace('\\', '/') + "/log"
                : WLConfigManager.getProperty("wlServer.wlLog.LOG_DIR_NAME"), WLConfigManager.getLogFileDir());
    }

    @Test
    void layersExpansionAndMissingFiles(@TempDir Path dir) throws Exception {
        Files.createDirectories(dir.resolve("default"));
        Files.writeString(dir.resolve("default/wlConfigMgr.default"),
                "wlConfigMgr.loadDefaultFile.1=d.default\nwlConfigMgr.loadFile.1=gone.properties\n"
                + "wlConfigMgr.loadFile.2=g.properties\n");
        Files.writeString(dir.resolve("default/d.default"), "g.a.x=1\ng.a.y=$PRODROOTDIR/y\n");
        Files.writeString(dir.resolve("g.properties"), "g.a.x=2\ng.top=t\n");
        Properties p = new Properties();
        p.setProperty("WLROOT", "/r");
        p.setProperty("WLPROPDIR", dir.toString());
        // the missing gone.properties is reported and skipped
        WLConfigManagerImpl cm = WLConfigManagerImpl.getInstance(p);
        Hashtable t = cm.getPropertyTable("g");
        assertEquals("2", ((Properties)t.get("a")).getProperty("x"));
        assertEquals("/r/y", ((Properties)t.get("a")).getProperty("y"));
        assertEquals("t", ((Properties)t.get("g")).getProperty("top"));
        assertEquals("/r/log", cm.getLogFileDir());

        assertThrows(FileNotFoundException.class, () -> new WLProperties().load(dir.toString(), "gone.properties"));
        p.setProperty("WLPROPDIR", dir.resolve("default").toString());
        assertThrows(IOException.class, () -> WLConfigManagerImpl.getInstance(p));
        assertThrows(IOException.class, () -> WLConfigManagerImpl.getInstance(new Properties()));
    }
}
