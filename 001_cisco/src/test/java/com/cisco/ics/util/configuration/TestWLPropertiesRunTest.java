package com.cisco.ics.util.configuration;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Properties;
import java.util.stream.Stream;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Changes on disk, run on a copy of the shipped tree (this class's JVM points WLPROPDIR at it). */
class TestWLPropertiesRunTest {
    @TempDir
    static Path root;
    static Path props;

    @BeforeAll
    static void copyTree() throws IOException {
        Path src = Paths.get(System.getProperty("WLPROPDIR"));
        props = root.resolve("properties");
        try (Stream<Path> s = Files.walk(src)) {
            for (Path f : (Iterable<Path>)s::iterator)
                Files.copy(f, props.resolve(src.relativize(f).toString()));
        }
        // a key that the 5002 names of test7 are a prefix of must survive it
        Files.writeString(props.resolve("MessageAdapter.properties"), "\nMessageAdapter.ARM.filter.5002x=keep\n",
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        System.setProperty("WLROOT", root.toString());
        System.setProperty("WLPROPDIR", props.toString());
        // never write to the shipped tree: this JVM's manager must be on the copy
        WLConfigManager.getSingleton();
        assertEquals(props.toString().replace('\\', '/'), WLConfigManager.getPropDir());
    }

    static Properties file(String name) throws IOException {
        return WLConfigManager.getWLProperties().loadPropObjFromFile(props.toString(), name);
    }

    @Test
    void test7CreatesAndRemovesEntries() throws Exception {
        TestWLProperties.main(new String[0]);
        Properties ma = file("MessageAdapter.properties");
        assertEquals("keep", ma.getProperty("MessageAdapter.ARM.filter.5002x"));
        assertNull(ma.getProperty("MessageAdapter.ARM.filter.5002"));
        assertTrue(ma.keySet().stream().noneMatch(k -> k.toString().contains(".5002.")));
        assertNull(WLConfigManager.getProperty("MessageAdapter.ARM.plugin.5002.class"));
    }

    @Test
    void savesGroupAndSingleProperties() throws Exception {
        WLConfigManager.getSingleton();
        WLConfigManager.savePropertyTable("wlServer", WLConfigManager.getPropertyTable("wlServer"), "saved", false, false);
        Properties s = file("wlServer.properties");
        // values equal to their defaults are left out unless fullNames is true
        assertEquals("500", s.getProperty("wlServer.wcServer.REMOTE_OBSERVER_TIMEOUT"));
        assertNull(s.getProperty("wlServer.wcServer.VERSION"));
        WLConfigManager.saveProperty("wlServer.wcServer.VERSION", "3.0", null, true, false);
        assertNull(file("wlServer.properties").getProperty("wlServer.wcServer.VERSION"));
        WLConfigManager.saveProperty("wlServer", "wcServer.VERSION", "4.0", null, true, false);
        assertEquals("4.0", file("wlServer.properties").getProperty("wlServer.wcServer.VERSION"));
        WLConfigManager.createOrUpdateProperty("wlServer.wcServer.VERSION", "5.0", true);
        assertEquals("5.0", file("wlServer.properties").getProperty("wlServer.wcServer.VERSION"));
        assertEquals("5.0", WLConfigManager.getProperty("wlServer.wcServer.VERSION"));
    }
}
