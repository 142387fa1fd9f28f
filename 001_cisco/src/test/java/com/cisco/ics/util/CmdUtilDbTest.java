package com.cisco.ics.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** CmdUtil -db, run as its own program (it ends with System.exit) against the local servers. */
class CmdUtilDbTest {

    /** Exit code, a newline, then the output of CmdUtil run with the test class path. */
    static String cmdUtil(String extraClassPath, String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", extraClassPath + File.pathSeparator + System.getProperty("java.class.path"),
                "com.cisco.ics.util.CmdUtil"));
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        return p.exitValue() + "\n" + out;
    }

    @Test
    void dbWithDriverAndUrl() throws Exception {
        // a successful test run exits with 0; {enc:2} is the empty password in its stored form
        String pg = cmdUtil("", "-db", "-d", "org.postgresql.Driver",
                "-l", "jdbc:postgresql://127.0.0.1:5432/test postgres {enc:2}", "-s", "show version");
        assertTrue(pg.startsWith("0\n") && pg.contains("Database Type:  PostgreSQL"), pg);
        String maria = cmdUtil("", "-db", "-d", "org.mariadb.jdbc.Driver",
                "-l", "jdbc:mariadb://127.0.0.1:3306/test root {enc:2}", "-s", "select 40 + 2 as answer");
        assertTrue(maria.startsWith("0\n") && maria.contains("answer\n---") && maria.contains("\n42\n"), maria);
        String bad = cmdUtil("", "-db", "-d", "org.postgresql.Driver",
                "-l", "jdbc:postgresql://127.0.0.1:5432/test postgres {enc:2}", "-s", "select x from wlp_no_such_table");
        assertTrue(bad.startsWith("255\n") && bad.contains("ERROR: "), bad);
    }

    @Test
    void dbListsShippedSettings(@TempDir Path dir) throws Exception {
        // CmdUtil finds its properties through a WebLine/servlet entry of the class path
        Path servlet = Files.createDirectories(dir.resolve("WebLine/servlet/properties")).getParent();
        Files.copy(Paths.get(System.getProperty("WLPROPDIR"), "wlConnectionIds.properties"),
                servlet.resolve("properties/wlConnectionIds.properties"));
        String out = cmdUtil(servlet.toString(), "-db", "-p");
        assertTrue(out.startsWith("0\n"), out);
        assertTrue(out.contains("Database Type = SqlAny") && out.contains("Database User = postgres")
                && out.contains("Database Password = {enc:2}"), out);
    }
}
