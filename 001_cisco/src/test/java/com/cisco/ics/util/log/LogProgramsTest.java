package com.cisco.ics.util.log;

import static org.junit.jupiter.api.Assertions.*;

import com.cisco.ics.resource.common.Common;
import com.cisco.ics.util.log.test.LogStreamTest;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The programs of the logging area, run as their main methods. */
class LogProgramsTest {

    @TempDir
    Path dir;

    /** Runs main of cls in a child JVM in dir (these mains exit or write to the working directory). */
    private String run(Class<?> cls, String... args) throws Exception {
        String[] cmd = new String[6 + args.length];
        cmd[0] = System.getProperty("java.home") + "/bin/java";
        cmd[1] = "-cp";
        cmd[2] = System.getProperty("java.class.path");
        cmd[3] = "-DWLROOT=" + new File(System.getProperty("WLROOT")).getAbsolutePath();
        cmd[4] = "-DWLPROPDIR=" + new File(System.getProperty("WLPROPDIR")).getAbsolutePath();
        cmd[5] = cls.getName();
        System.arraycopy(args, 0, cmd, 6, args.length);
        Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, p.exitValue(), out);
        return out;
    }

    @Test
    void generateErrorBundleNumbersNewEntriesAndWritesTheInterface() throws Exception {
        Path pkg = Files.createDirectories(dir.resolve("src/com/cisco/ics/resource/common"));
        Path bundle = pkg.resolve("Common_en_US.properties");
        try (InputStream in = Common.class.getResourceAsStream("Common_en_US.properties")) {
            Files.copy(in, bundle, StandardCopyOption.REPLACE_EXISTING);
        }
        Files.writeString(bundle, Files.readString(bundle) + "NewWarning=Something new: %0\n");
        Files.writeString(pkg.resolve("Common_de_DE.properties"), "NewWarning=Etwas Neues: %0\n");

        run(GenerateErrorBundle.class, pkg.toString());

        Properties en = new Properties();
        en.load(Files.newInputStream(bundle));
        assertEquals("NewWarning", en.getProperty("ERROR_25"));
        Properties de = new Properties();
        de.load(Files.newInputStream(pkg.resolve("Common_de_DE.properties")));
        assertEquals("NewWarning", de.getProperty("ERROR_25"));
        assertEquals("Etwas Neues: %0", de.getProperty("NewWarning"));
        assertEquals("", de.getProperty("LegacyError"));

        // The generated interface has the codes of the shipped one, plus the new entry.
        String java = Files.readString(pkg.resolve("Common.java"));
        assertTrue(java.contains("package com.cisco.ics.resource.common;"));
        assertTrue(java.contains("_resourceName = \"Common\""));
        Matcher m = Pattern.compile("short (\\w+) = (\\d+);").matcher(java);
        int n = 0;
        while (m.find()) {
            n++;
            if (m.group(1).equals("NewWarning"))
                assertEquals("25", m.group(2));
            else
                assertEquals(Common.class.getField(m.group(1)).getShort(null), Short.parseShort(m.group(2)), m.group(1));
        }
        assertEquals(17, n);
    }

    @Test
    void generateErrorBundleTakesADirectoryWithTrailingSeparatorAndSkipsComments() throws Exception {
        Path pkg = Files.createDirectories(dir.resolve("src/com/cisco/ics/resource/common"));
        Path bundle = pkg.resolve("Common_en_US.properties");
        try (InputStream in = Common.class.getResourceAsStream("Common_en_US.properties")) {
            Files.writeString(bundle, "# Common errors\n" + new String(in.readAllBytes()));
        }

        run(GenerateErrorBundle.class, pkg + File.separator);

        Properties en = new Properties();
        en.load(Files.newInputStream(bundle));
        assertNull(en.getProperty("ERROR_25"), "a comment is no entry");
        assertTrue(Files.readString(pkg.resolve("Common.java")).contains("package com.cisco.ics.resource.common;"));
    }

    @Test
    void logOutputAdapterTestPassesItsSnapshotTest() throws Exception {
        String out = run(com.cisco.ics.util.log.test.LogOutputAdapterTest.class);
        assertEquals("[]", out.trim());
        assertEquals(401, Files.readAllLines(dir.resolve("testSnapshotAdapter.log")).size());
    }

    @Test
    void logStreamTestAndLogManagerMainRun() throws Exception {
        // The bare trace message passes the trace adapter's filter (no exception) and is written.
        String out = run(LogStreamTest.class);
        assertTrue(out.contains(" TRACE GLOBAL_EVENT ") && !out.contains("Exception"), out);
        LogManager.main(new String[0]);
        assertNotNull(LogStreamManager.Get().findNamedStream("Out"));
    }
}
