package com.cisco.ics.util.crypt;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

/** CmdUtil's password commands and the WLPassword round trip of the persistence layer. */
class PasswordTest {

    /** Runs CmdUtil as a program; returns its exit code and first output line. */
    static String[] cmdUtil(String... args) throws Exception {
        String[] cmd = new String[4 + args.length];
        cmd[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        cmd[1] = "-cp";
        cmd[2] = System.getProperty("java.class.path");
        cmd[3] = "com.cisco.ics.util.CmdUtil";
        System.arraycopy(args, 0, cmd, 4, args.length);
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new String[] { String.valueOf(p.waitFor()), out.split("\\R")[0] };
    }

    @Test
    void cmdUtilEncryptsAndDecrypts() throws Exception {
        String[] b64 = cmdUtil("-encrypt", "-b64", "s3cret");
        assertEquals("0", b64[0]);
        assertTrue(b64[1].startsWith("{enc:2}"));
        assertArrayEquals(new String[] { "0", "s3cret" }, cmdUtil("-decrypt", b64[1]));
        String[] md5 = cmdUtil("-encrypt", "-md5", "s3cret");
        assertEquals(WLPassword.create("s3cret", 1).getEncrypted(), md5[1]);
        // a password not in the {enc:2} form is refused
        String[] wrong = cmdUtil("-decrypt", "czNjcmV0");
        assertNotEquals("0", wrong[0]);
        assertTrue(wrong[1].startsWith("ERROR: wrong password format"));
    }

    @Test
    void storedFormsRoundTrip() throws Exception {
        String stored = WLPassword.create("pä ss", 2).getEncrypted();
        assertEquals("pä ss", WLPassword.create(stored).getDecrypted());
        String md5 = WLPassword.create("pw", 1).getEncrypted();
        assertTrue(md5.startsWith("{enc:1}"));
        assertEquals(md5, WLPassword.create("pw", 1).getEncrypted());
        assertNotEquals(md5, WLPassword.create("pw2", 1).getEncrypted());
        // one-way and plain stored forms cannot be decrypted; unknown types are refused
        assertThrows(WLPasswordException.class, () -> WLPassword.create(md5).getDecrypted());
        assertThrows(WLPasswordException.class, () -> WLPassword.create("plain").getDecrypted());
        assertThrows(WLPasswordException.class, () -> WLPassword.create("pw", 3));
    }
}
