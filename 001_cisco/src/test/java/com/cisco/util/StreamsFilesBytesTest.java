/*
 * Checks round trips and exact outputs for serialisation helpers, zip archiving, directory and
 * file copying, file reading, property-file tokenising, a growable byte buffer, a stream that
 * replays marked bytes, byte-array search and small formatting and table helpers. Each method
 * builds its own input, often under the per-test temporary directory in tmp. It then asserts on
 * results and on failures such as an existing target, a missing file, a second open archive or a
 * second close. Doc and trickle are inputs shaped to reach particular paths: strings too large for
 * a plain writeUTF, and reads that return only a few bytes at a time.
 */
package com.cisco.util;

import static org.junit.jupiter.api.Assertions.*;

import com.cisco.ics.util.Compress;
import com.cisco.ics.util.FileCopy;
import com.cisco.ics.util.HashtableUtils;
import com.cisco.ics.util.PrettyPrint;
import com.cisco.ics.util.Util;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Serialisation with the big object streams, files, property files, byte buffers and small helpers. */
class StreamsFilesBytesTest {

    /**
     * JUnit injects a new empty directory for each test and deletes it afterwards.
     */
    @TempDir
    Path tmp;

    /** Writes its text with writeUTF, as the big object streams are meant for. */
    static class Doc implements Serializable {
        /**
         * transient keeps default serialisation from writing the field, so only the custom
         * writeObject carries the text.
         */
        transient String text;
        Doc(String text) { this.text = text; }
        /**
         * A standard ObjectOutputStream.writeUTF rejects strings that encode to more than 65535
         * bytes, so the large strings below round-trip only if SerializeUtil's streams remove that
         * limit.
         */
        private void writeObject(ObjectOutputStream out) throws IOException { out.writeUTF(text); }
        private void readObject(ObjectInputStream in) throws IOException { text = in.readUTF(); }
    }

    @Test
    void serializeUtilsRoundTripBigText() throws Exception {
        // The ASCII string encodes to 140000 bytes; the accented one repeats a two-byte and a
        // three-byte character 40000 times, giving 200000 bytes; the empty string covers the lower
        // edge.
        String ascii = "x".repeat(140000), accented = "\u00e9\u65e5".repeat(40000);
        for (String s : List.of(ascii, accented, "")) {
            Doc back = (Doc) SerializeUtil.objectFromBytes(SerializeUtil.objectToBytes(new Doc(s)));
            assertEquals(s, back.text);
        }
        // A null byte array gives back null instead of an exception.
        assertNull(SerializeUtil.objectFromBytes(null));
        Hashtable h = new Hashtable(Map.of("k", List.of(1, 2)));
        // The older helper round-trips a Hashtable whose value is a List; equality compares
        // contents.
        assertEquals(h, com.cisco.ics.util.SerializeUtil.objectFromBytes(com.cisco.ics.util.SerializeUtil.objectToBytes(h)));
        assertNull(com.cisco.ics.util.SerializeUtil.objectFromBytes(new byte[] { 1, 2 }));   // not a stream: null
    }

    @Test
    void filesAreZippedCopiedAndRead() throws Exception {
        // src is tmp/src/sub; a.txt goes there and b.properties goes one level up, in tmp/src.
        Path src = Files.createDirectories(tmp.resolve("src/sub"));
        Files.writeString(src.resolve("a.txt"), "alpha");
        Files.writeString(src.getParent().resolve("b.properties"), "list=x, y,z\nname=n\n");

        Compress zip = new Compress();
        // Creates out.zip inside tmp with the best compression level.
        zip.openArchive(tmp.toFile(), "out.zip", Compress.BEST_COMPRESSION);
        // Adds the whole tmp/src tree, subdirectory included.
        zip.addDirectory(src.getParent().toString());
        // Opening a second archive while one is open fails.
        assertThrows(IOException.class, () -> zip.openArchive(tmp.toFile(), "again.zip", 1));
        zip.closeArchive();
        // Closing twice fails, so closeArchive is not a no-op on a closed archive.
        assertThrows(IOException.class, zip::closeArchive);
        try (ZipFile zf = new ZipFile(tmp.resolve("out.zip").toFile())) {
            List<String> names = new ArrayList<>();
            Collections.list(zf.entries()).forEach(e -> names.add(e.getName()));
            Collections.sort(names);
            // Entries are named by the files' real paths, with links such as the temporary root
            // resolved. Sorted, ".../src/b.properties" precedes ".../src/sub/a.txt" because 'b'
            // sorts before 's'.
            assertEquals(List.of(src.getParent().toRealPath() + "/b.properties", src.toRealPath() + "/a.txt"), names);
        }

        FileCopy fc = new FileCopy();
        // copyDir returns 2, one for each file copied, and rebuilds the sub directory under dst.
        assertEquals(2, fc.copyDir(src.getParent().toString(), tmp.resolve("dst").toString(), false));
        assertEquals("alpha", Files.readString(tmp.resolve("dst/sub/a.txt")));
        IOException e = assertThrows(IOException.class,
            () -> fc.copyFile(src.resolve("a.txt").toString(), tmp.resolve("dst/sub").toString(), false));
        assertTrue(e.getMessage().contains("already exists"));
        // A missing source fails even with true as the last argument.
        assertThrows(IOException.class, () -> fc.copyFile(tmp.resolve("none").toString(), tmp.toString(), true));
        assertEquals("alpha", FileContentReader.getFileContents(tmp.resolve("dst/sub/a.txt").toString()).toString());

        PropertyFile pf = new PropertyFile(tmp.resolve("dst/b.properties").toString());
        // Both the comma and the space act as delimiters, so "x, y,z" splits cleanly into x, y and
        // z.
        assertEquals(List.of("x", "y", "z"), Arrays.asList(pf.tokenizeProperty("list", ", ")));
        // A key that is absent gives null rather than an empty array.
        assertNull(pf.tokenizeProperty("none", ","));
        assertEquals(List.of("a", "b"), Arrays.asList(PropertyFile.tokenizeString("a;b", ";")));
        // The newer class throws on a missing file, while the older one below yields an empty
        // table.
        assertThrows(IOException.class, () -> new PropertyFile(tmp.resolve("none").toString()));
        com.cisco.ics.util.PropertyFile old = new com.cisco.ics.util.PropertyFile(tmp.resolve("dst/b.properties").toString());
        // The older class splits on the comma alone and does not trim, so the space before y
        // remains.
        assertEquals(List.of("x", " y", "z"), Arrays.asList(old.tokenizeProperty("list", ",")));
        assertNull(old.tokenizeProperty("none", ","));
        assertTrue(new com.cisco.ics.util.PropertyFile(tmp.resolve("none").toString()).isEmpty());
    }

    /** Hands out at most 3 bytes a read, as sockets and pipes may. */
    static InputStream trickle(byte[] b) {
        return new FilterInputStream(new ByteArrayInputStream(b)) {
            // Caps each bulk read at 3 bytes, so code that asks for more must keep reading to get
            // it all.
            public int read(byte[] buf, int off, int len) throws IOException { return super.read(buf, off, Math.min(3, len)); }
        };
    }

    @Test
    void buffersAndMarkedStreamsReplayMarkedBytes() throws Exception {
        DataBuffer db = new DataBuffer();
        // The string, char and byte-range forms of append together build the 11 bytes "hello
        // world".
        db.append("hello ");
        db.append('w');
        db.append("orld".getBytes(), 0, 4);
        assertEquals("hello world", new String(db.getBytes()));
        byte[] buf = new byte[5];
        // Reading consumes bytes: the first 5, "hello", are gone after this call.
        assertEquals(5, db.read(buf, 0, 5));
        db.mark(100);
        // Reads " wo" after the mark; reset then rewinds to the mark, so the next read returns the
        // 6 bytes " world".
        assertEquals(3, db.read(buf, 0, 3));
        assertEquals(" wo", new String(buf, 0, 3));
        db.reset();
        assertEquals(6, db.read(buf = new byte[10], 0, 10));
        assertEquals(" world", new String(buf, 0, 6));
        // length counts unread bytes, and every byte has now been read.
        assertEquals(0, db.length());

        MarkedInputStream in = new MarkedInputStream(trickle("abcdefghij".getBytes()));
        in.mark(100);
        byte[] b = new byte[4];
        // Asks for 4 bytes but gets only 3, since trickle caps each read; the single-byte read
        // then returns 'd'.
        assertEquals(3, in.read(b));
        assertEquals('d', in.read());
        // Rewinds to the start, so readAllBytes returns all 10 bytes, the first 4 replayed and the
        // rest newly read.
        in.reset();
        assertEquals("abcdefghij", new String(in.readAllBytes()));
        assertEquals(-1, in.read());

        byte[] data = "GET /x HTTP/1.0\r\n\r\nbody".getBytes(StandardCharsets.US_ASCII);
        // "GET /x HTTP/1.0" is 15 bytes long, so the blank-line separator starts at index 15.
        assertEquals(15, ByteArrayUtils.indexOf(data, "\r\n\r\n"));
        // "HTTP" occupies indexes 7 to 10, so a search limited to the first 10 bytes misses it.
        assertEquals(-1, ByteArrayUtils.indexOf(data, 0, 10, "HTTP"));
        // The partial match "aa" at index 0 must not make the search skip index 1, where "ab"
        // actually begins.
        assertEquals(1, ByteArrayUtils.indexOf("aab".getBytes(), "ab"));
    }

    @Test
    void markedStreamReplaysMoreThanOneChunk() throws Exception {
        // Each byte holds its index modulo 256, so any shifted or dropped byte shows up in the
        // array comparison.
        byte[] data = new byte[10000];
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        MarkedInputStream in = new MarkedInputStream(new ByteArrayInputStream(data));
        // The mark limit equals the data length, so all 10000 bytes must be kept for the replay.
        in.mark(data.length);
        assertArrayEquals(data, in.readAllBytes());
        in.reset();
        assertArrayEquals(data, in.readAllBytes());
    }

    @Test
    void smallHelpers() {
        // Despite its name, padLeft left-aligns: "ab" is padded with three trailing spaces to a
        // width of 5.
        assertEquals("ab   |", PrettyPrint.padLeft("ab", 5) + "|");
        // padRight right-aligns, with leading spaces.
        assertEquals("   42", PrettyPrint.padRight(42, 5));
        // A value wider than the requested width is returned whole, not cut.
        assertEquals("123456", PrettyPrint.padRight(123456L, 3));
        Hashtable dst = new Hashtable(Map.of("a", "1"));
        // The source's entries overwrite the destination's ("a" becomes "2"), and the destination
        // table itself is returned.
        assertSame(dst, HashtableUtils.addHashToHashtable(dst, new Hashtable(Map.of("a", "2", "b", "3"))));
        assertEquals(Map.of("a", "2", "b", "3"), dst);
        // With a null destination, a table holding the source entries is returned.
        assertEquals(Map.of("b", "3"), HashtableUtils.addHashToHashtable(null, new Hashtable(Map.of("b", "3"))));
        // The four flags fill the high four bits, the first flag in the top bit:
        // true,false,true,false gives 1010 0000, or 0xA0, and the reverse pattern gives 0x50.
        assertEquals((byte) 0xA0, Util.toSendMask(true, false, true, false));
        assertEquals((byte) 0x50, Util.toSendMask(false, true, false, true));
    }
}
