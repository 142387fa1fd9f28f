/*
 * Checks that watched files reload when their modification time moves and notify their listeners.
 * It also checks that one ChangeableFile is shared per file however its path is written, and that
 * missing files are refused. A change is noticed when contents are requested, so the tests force
 * each check by reading. The manager's threads are shared by all tests and stopped once at the end
 * through destroy.
 */
package com.cisco.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EventObject;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** ChangeableFileManager / ChangeableFile / ChangeablePropertyFile notify listeners of changes. */
@Timeout(30)
class FileWatchTest {

    @TempDir
    static Path tmp;

    @AfterAll
    static void stopThreads() {
        ChangeableFileManager.destroy();
    }

    /**
     * Pushing the timestamp 2 s past its old value makes the change visible even where the file
     * system keeps coarse times or the write lands in the same tick.
     */
    static void change(File f, String text) throws Exception {
        long before = f.lastModified();
        Files.writeString(f.toPath(), text);
        assertTrue(f.setLastModified(before + 2000));
    }

    @Test
    void listenersHearOfChangesThroughTheSharedFile() throws Exception {
        File f = tmp.resolve("app.properties").toFile();
        Files.writeString(f.toPath(), "colour=blue\n");
        // a non-canonical name, as a caller may give it
        String name = tmp + File.separator + "." + File.separator + "app.properties";

        BlockingQueue<EventObject> props = new ArrayBlockingQueue<>(4), raw = new ArrayBlockingQueue<>(4);
        ChangeablePropertyFile cpf = new ChangeablePropertyFile(name, props::add);
        assertEquals("blue", cpf.getProperty("colour"));

        // a second user of the same file shares the ChangeableFile
        ChangeableFile cf = ChangeableFileManager.getChangeableFile(name, raw::add);
        assertSame(cf, ChangeableFileManager.getChangeableFile(f.getPath()));
        assertEquals("colour=blue\n", cf.getContents().toString());

        change(f, "colour=red\n");
        assertEquals("colour=red\n", cf.getContents().toString());   // reload notifies
        assertNotNull(raw.poll(5, TimeUnit.SECONDS));
        // The property file's own listener is told as well, with the property file as the event
        // source rather than the raw file.
        EventObject pe = props.poll(5, TimeUnit.SECONDS);
        assertNotNull(pe, "the property file was not told of the change");
        assertSame(cpf, pe.getSource());
        assertEquals("red", cpf.getProperty("colour"));

        // unchanged file: no reload, no event
        cf.getContents();
        // A second read with an unchanged timestamp must not fire the raw listener again.
        assertNull(raw.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    void bytesReloadRefreshesTextAndReleaseDropsMixedCasePath() throws Exception {
        File f = tmp.resolve("Mixed.txt").toFile();
        Files.writeString(f.toPath(), "old");
        ChangeableFile cf = ChangeableFileManager.getChangeableFile(f.getPath());
        assertEquals("old", cf.getContents().toString());
        change(f, "new");
        // Either accessor triggers the reload, and the other then returns the same new content.
        assertEquals("new", new String(cf.getContentBytes()));
        assertEquals("new", cf.getContents().toString());

        // with no listener left, a release drops the file: the next request makes a new one
        ChangeableFileManager.releaseChangeableFile(cf);
        // After the release of the mixed-case path, the manager holds no entry for it, so the next
        // request creates a fresh object.
        assertNotSame(cf, ChangeableFileManager.getChangeableFile(f.getPath()));
    }

    @Test
    void missingFileIsRefused() {
        assertThrows(FileNotFoundException.class,
            () -> ChangeableFileManager.getChangeableFile(tmp.toString(), "none.txt"));
        assertThrows(FileNotFoundException.class, () -> new ChangeablePropertyFile(tmp + "/none.properties"));
    }
}
