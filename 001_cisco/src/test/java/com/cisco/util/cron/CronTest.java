/*
 * Runs CronManager against a private copy of the shipped configuration tree so that a static job
 * can be added without touching the shipped files. jobTree runs once before any test. It copies
 * every file from the directory named by the WLPROPDIR system property into a temporary directory,
 * and it appends job settings to the copied cronManager.properties. It also writes a job file
 * naming Heartbeat, then points WLPROPDIR at the copy. One test reads the shipped settings through
 * their original path. The others drive the CronManager singleton and check its queue and the
 * order in which jobs run, with ran collecting job names across threads.
 */
package com.cisco.util.cron;

import static org.junit.jupiter.api.Assertions.*;

import com.cisco.ics.util.configuration.WLConfigManagerImpl;
import com.cisco.util.cron.job.CronJob;
import com.cisco.util.cron.job.QueueObject;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** CronManager over a copy of the shipped tree that adds the static job cron/heartbeat.job. */
@Timeout(30)
class CronTest {

    @TempDir
    static Path tree;
    /**
     * Read when the class initialises, before jobTree replaces the property, so it keeps the
     * shipped directory.
     */
    static final String shipped = System.getProperty("WLPROPDIR");

    @BeforeAll
    static void jobTree() throws Exception {
        Path from = Paths.get(shipped);
        try (var s = Files.walk(from)) {
            // The cast turns the stream's iterator method into an Iterable so the walk can drive a
            // for-each loop.
            for (Path p : (Iterable<Path>)s::iterator)
                if (!Files.isDirectory(p))
                    Files.copy(p, Files.createDirectories(tree.resolve(from.relativize(p)).getParent()).resolve(p.getFileName()));
        }
        // the shipped jobPath %WLPROPDIR%/cron is kept
        Files.writeString(tree.resolve("cronManager.properties"),
            "cronManager.jobNames=heartbeat\ncronManager.runStatic=true\n", StandardOpenOption.APPEND);
        Files.createDirectories(tree.resolve("cron"));
        // An hourly job due at minute 0, second 0, so its next run is at the next full hour.
        Files.writeString(tree.resolve("cron/heartbeat.job"), "mainClass=" + Heartbeat.class.getName()
            + "\njobFrequency=hourly\nexecuteMinute=0\nexecuteSecond=0\n");
        // From here on, lookups of WLPROPDIR find the copy.
        System.setProperty("WLPROPDIR", tree.toString());
    }

    @Test
    void shippedSettingsNameNoJob() throws Exception {
        Properties p = new Properties();
        p.setProperty("WLROOT", System.getProperty("WLROOT"));
        p.setProperty("WLPROPDIR", shipped);
        // Passes the shipped directory explicitly; the expected key is jobNames, without the
        // cronManager. prefix that the file's lines carry.
        Properties cron = (Properties)WLConfigManagerImpl.getInstance(p).getPropertyTable("cronManager").get("cronManager");
        assertEquals("", cron.getProperty("jobNames"));
    }

    /** The job class named by the test's cron/heartbeat.job. */
    public static class Heartbeat implements CronJob {
        /**
         * Left empty, since only its class is checked once the job file has been loaded.
         */
        public void execute() {
        }
    }

    /**
     * Jobs append from the executor's threads while the test thread reads, so the list must
     * tolerate concurrent access.
     */
    static final List<String> ran = new CopyOnWriteArrayList<>();

    static CronJob job(String name, CountDownLatch done) {
        // Each job records its name and then releases one count of the latch.
        return () -> { ran.add(name); done.countDown(); };
    }

    /**
     * Gives the hour, minute and second a given number of seconds from now, with Calendar carrying
     * any overflow: at 10:59:58, hms(4) yields 11, 0, 2.
     */
    static int[] hms(int secondsFromNow) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.SECOND, secondsFromNow);
        return new int[] { c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND) };
    }

    @Test
    void readsGroupAndJobFilesAndRunsJobsInTimeOrder() throws Exception {
        CronManager cm = CronManager.getSingleton();

        // the static job from heartbeat.job is queued with its class, hourly
        Field q = AsyncExecutor.class.getDeclaredField("_cronQueue");
        q.setAccessible(true);
        Field v = CronQueue.class.getDeclaredField("_queue");
        v.setAccessible(true);
        Vector queue = (Vector) v.get(q.get(AsyncExecutor.getSingleton()));
        // At this point heartbeat is the only job in the queue, since this test has cached nothing
        // yet.
        QueueObject hb = (QueueObject) queue.firstElement();
        assertEquals("heartbeat", hb.getJobName());
        assertEquals(CronProps.CRON_FREQ_HOURLY, hb.getFrequency());
        assertTrue(hb.getJob() instanceof Heartbeat);
        // The hourly run time lies in the future.
        assertTrue(hb.getRunTime().after(Calendar.getInstance()));

        // once-jobs given out of order run at their times, earliest first
        CountDownLatch done = new CountDownLatch(4);
        // The overload without a time queues the job to run at once.
        cm.cacheJob("now", job("now", done));
        // Due times are 2, 3 and 4 seconds ahead, and they are cached in the order third, first,
        // second, so only ordering by time can give the expected sequence.
        int[] t3 = hms(4), t1 = hms(2), t2 = hms(3);
        cm.cacheJob("third", job("third", done), t3[0], t3[1], t3[2]);
        cm.cacheJob("first", job("first", done), t1[0], t1[1], t1[2]);
        cm.cacheJob("second", job("second", done), t2[0], t2[1], t2[2]);
        // The ten-second wait leaves room beyond the latest due time, and on failure the message
        // lists the jobs that did run.
        assertTrue(done.await(10, TimeUnit.SECONDS), "ran only " + ran);
        assertEquals(List.of("now", "first", "second", "third"), ran);
    }

    @Test
    void onceJobInThePastIsRejected() {
        CronManager cm = CronManager.getSingleton();
        // Five seconds ago is already past today, so a once-only job at that time is refused.
        int[] past = hms(-5);
        CronException e = assertThrows(CronException.class,
            () -> cm.cacheJob("late", () -> { }, past[0], past[1], past[2]));
        assertTrue(String.valueOf(e.getMessage()).length() > 0);
    }
}
