/*
 * Exercises the pooling, caching and tree utilities by building small instances and asserting on
 * exactly what they hand back. It covers the object pools of both packages, a keyed pool of
 * wrapped objects with a size limit, a write-back cache and a write-through cache, a keyed
 * collection, a two-thread pool with a time monitor, and two trees that file nodes by an
 * identifier path. The nested types Conn, Item, Id and Node implement the interfaces those
 * utilities take. They also record what is done to them, such as a discard or a write, so the
 * tests can check it. Each test method builds its own objects, so no state passes from one test to
 * another.
 */
package com.cisco.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Object pools, cache, collection, thread pool and object trees (both packages where there are two). */
@Timeout(30)
class PoolsCachesTreesTest {

    @Test
    void objectPoolsHandOutReuseAndTimeOut() throws Exception {
        // Counts how often the pool calls its factory, which shows when an object is reused
        // instead of made.
        AtomicInteger made = new AtomicInteger();
        // The factory numbers each new object from its counter, so the first two requests yield
        // "obj1" and "obj2"; the last argument caps the pool at 2.
        ObjectPool pool = new ObjectPool(() -> "obj" + made.incrementAndGet(), "p", 2);
        pool.setSilent(true);
        // Both requests go to the factory, in request order.
        Object a = pool.requestObject(), b = pool.requestObject();
        assertEquals(List.of("obj1", "obj2"), List.of(a, b));
        // With both objects out and a cap of 2, a request that waits 50 fails with an exception
        // whose message names the cap.
        UnableToAllocateObjectException e = assertThrows(UnableToAllocateObjectException.class,
            () -> pool.requestObject(50));
        assertTrue(e.getMessage().contains("Maximum pool size of 2"));
        // Releasing a makes it the one free object, so the next request returns that same instance
        // rather than calling the factory, and the count stays at 2.
        pool.releaseObject(a);
        assertSame(a, pool.requestObject(50));
        // getMaxAllocated reports the peak of 2 objects in use at once.
        assertEquals(2, pool.getMaxAllocated());
        assertEquals(2, made.get());

        // the older copy: instances added by hand
        com.cisco.ics.util.ObjectPool old = new com.cisco.ics.util.ObjectPool("x", "old");
        // The older pool starts with the one instance given to its constructor and grows only by
        // addObjectInstance, so it holds x and y.
        old.addObjectInstance("y");
        Object x = old.requestObject(), y = old.requestObject();
        assertEquals(List.of("x", "y"), List.of(x, y));
        assertNull(old.requestObject(50));   // all handed out: the timed request gives up
        old.releaseObject(y);
        // The released y is handed back as soon as it is free.
        assertSame(y, old.requestObject(50));
    }

    /**
     * Keyed by getHashKey; objectDiscarded sets discarded so the test can see when the pool evicts
     * this object.
     */
    static class Conn implements IHeterogeneousPoolObject {
        final String key; final int id; boolean discarded;
        Conn(String key, int id) { this.key = key; this.id = id; }
        public Object getHashKey() { return key; }
        public int getUniqueID() { return id; }
        public void objectDiscarded() { discarded = true; }
    }

    /**
     * written counts the calls to writeObject, showing when a cache writes an entry back.
     */
    static class Item implements ICacheObject {
        final String key; int written;
        Item(String key) { this.key = key; }
        public Object getHashKey() { return key; }
        public void writeObject() { written++; }
    }

    @Test
    void heterogeneousPoolAndCacheKeepTheRecentlyUsed() {
        // The limit of 1 means that releasing a second wrapper pushes out the first.
        HeterogeneousObjectPool hp = new HeterogeneousObjectPool(1);
        Conn c1 = new Conn("db1", 1), c2 = new Conn("db2", 2);
        HeterogeneousPoolObjectWrapper w1 = new HeterogeneousPoolObjectWrapper(c1);
        hp.releaseObject(w1);                      // first release puts it in the pool
        // A request by key returns the very wrapper that was released.
        assertSame(w1, hp.requestObject("db1"));
        assertNull(hp.requestObject("db1"));       // in use
        hp.releaseObject(w1);
        hp.releaseObject(new HeterogeneousPoolObjectWrapper(c2));   // over the limit: db1 goes
        // Eviction calls objectDiscarded on the wrapped object.
        assertTrue(c1.discarded);
        assertNull(hp.requestObject("db1"));
        // getObject unwraps the wrapper to the Conn it was built with.
        assertSame(c2, hp.requestObject("db2").getObject());

        // A capacity of 2 in write-back mode, so the third store has to drop an entry.
        ObjectCache cache = new ObjectCache(2, ObjectCache.CACHE_WRITEBACK);
        Item a = new Item("a"), b = new Item("b"), c = new Item("c");
        cache.storeObject(a);
        cache.storeObject(b);
        // Retrieving a counts as a use, which leaves b as the least used entry when c arrives.
        assertSame(a, cache.retrieveObject("a"));
        cache.storeObject(c);                      // b is least used: written back and dropped
        // b was written once, when it was dropped; a and c, still cached in write-back mode, have
        // not been written.
        assertEquals(List.of(0, 1, 0), List.of(a.written, b.written, c.written));
        assertNull(cache.retrieveObject("b"));
        assertSame(a, cache.retrieveObject("a"));
        assertEquals(2, cache.getActiveEntryCount());
        // In write-through mode the store writes c at once, taking its count from 0 to 1.
        ObjectCache thru = new ObjectCache(5, ObjectCache.CACHE_WRITETHRU);
        thru.storeObject(c);
        assertEquals(1, c.written);

        ObjectCollection col = new ObjectCollection();
        col.addElement("k1", "v1");
        col.addElement("k2", "v2");
        // addElement on a key that exists keeps v1, whereas put on k2 below replaces v2 with v2b.
        col.addElement("k1", "ignored");
        col.put("k3", "v3");
        col.put("k2", "v2b");
        col.remove("k1");
        // After k1 is removed, v2b is at position 0, which shows that put replaced the value in
        // place without moving it.
        assertEquals(List.of("v2b", "v3"), List.of(col.elementAt(0), col.elementAt(1)));
        // Removal by value also drops the key, so get("k3") returns null afterwards.
        col.removeElement("v3");
        assertEquals(1, col.size());
        assertNull(col.get("k3"));
    }

    @Test
    void threadPoolRunsTasksAndTellsTheListener() throws Exception {
        // A pool of two threads named after "t".
        ThreadPool tp = new ThreadPool(2, "t");
        // The monitor checks every 100 and flags any task that runs longer than 300, so the 10000
        // sleep below is cut short long before the 5-second poll gives up.
        tp.setMaxThreadTime(300);
        tp.setMonitorInterval(100);
        // Collects each task the pool reports; the capacity of 4 is enough for the three tasks
        // below.
        BlockingQueue<IThreadPoolTask> done = new ArrayBlockingQueue<>(4);
        class Task implements IThreadPoolTask {
            final Runnable r; boolean completed;
            Task(Runnable r) { this.r = r; }
            /**
             * The listener is the queue's add method, so a notification puts the finished task in
             * done.
             */
            public IThreadPoolListener getTaskListener() { return done::add; }
            public Runnable getRunnable() { return r; }
            public Object getTaskObject() { return null; }
            public boolean isCompleted() { return completed; }
            public void setCompleted(boolean c) { completed = c; }
        }
        List<String> ran = new ArrayList<>();
        // Records the name of the running thread, so the test can show the task ran off the test
        // thread.
        Task ok = new Task(() -> ran.add(Thread.currentThread().getName()));
        tp.executeTask(ok);
        assertSame(ok, done.poll(5, TimeUnit.SECONDS));
        assertTrue(ok.isCompleted());
        assertEquals(1, ran.size());
        assertNotEquals(Thread.currentThread().getName(), ran.get(0));

        // A task that throws is still reported to its listener, but it is never marked completed.
        Task fails = new Task(() -> { throw new IllegalStateException("x"); });
        tp.executeTask(fails);
        assertSame(fails, done.poll(5, TimeUnit.SECONDS));
        assertFalse(fails.isCompleted());

        // a task over its time is interrupted by the monitor
        Task slow = new Task(() -> {
            // The monitor's interrupt ends the sleep, and rethrowing makes the task end
            // abnormally, so it too is reported without being completed.
            try { Thread.sleep(10000); } catch (InterruptedException e) { throw new RuntimeException(e); }
        });
        tp.executeTask(slow);
        assertSame(slow, done.poll(5, TimeUnit.SECONDS));
        assertFalse(slow.isCompleted());
    }

    /**
     * Implements both packages' identifier interfaces so the same objects feed both trees;
     * isLessThanOrEqual compares the string ids lexically.
     */
    record Id(String id) implements ITreeNodeIdentifier, com.cisco.ics.util.ITreeNodeIdentifier {
        public Object getID() { return id; }
        public boolean isLessThanOrEqual(com.cisco.ics.util.ITreeNodeIdentifier o) { return id.compareTo((String) o.getID()) <= 0; }
    }

    /**
     * Equality and ordering look only at name, so a newly built Node("low", ...) counts as the
     * node already in the tree; the path gives the tree position.
     */
    record Node(String name, Id... path) implements ITreeNode, com.cisco.ics.util.ITreeNode {
        public Id[] getPathSequence() { return path; }
        public boolean equals(ITreeNode t) { return t instanceof Node n && n.name.equals(name); }
        public boolean equals(com.cisco.ics.util.ITreeNode t) { return t instanceof Node n && n.name.equals(name); }
        public boolean lessThan(ITreeNode t) { return name.compareTo(((Node) t).name) < 0; }
        public String toString() { return name; }
    }

    @Test
    void objectTreesFileNodesByPath() {
        Id a = new Id("a"), b = new Id("b"), c = new Id("c");
        // top sits at a, mid at a/b, low at a/b/c, and other at c.
        Node top = new Node("top", a), mid = new Node("mid", a, b), low = new Node("low", a, b, c), other = new Node("other", c);
        ObjectTree t = new ObjectTree();
        for (Node n : List.of(top, mid, low, other)) t.addNode(n);
        assertEquals(4, t.getNodeObjectCount());
        // getNodeObjects returns only the nodes filed exactly at a/b.
        assertEquals(List.of(mid), Arrays.asList(t.getNodeObjects(new Id[] { a, b })));
        // getNodesOnPath also takes in top, filed above a/b, and low, filed below it, but not
        // other; the sets make the order irrelevant.
        assertEquals(Set3.of(top, mid, low), Set3.of(t.getNodesOnPath(new Id[] { a, b })));
        assertTrue(t.isInTree(new Node("low", a, b, c)));
        t.removeNode(low);
        assertFalse(t.isInTree(low));
        assertEquals(3, t.getNodeObjectCount());
        // No node is filed at the path b alone, and the result is null rather than an empty array.
        assertNull(t.getNodeObjects(new Id[] { b }));

        com.cisco.ics.util.ObjectTree t2 = new com.cisco.ics.util.ObjectTree();
        for (Node n : List.of(top, mid, low)) t2.addNode(n);
        // The older tree accepts the same records and finds low at a/b/c.
        assertEquals(List.of(low), Arrays.asList(t2.getNodeObjects(new Id[] { a, b, c })));
        assertTrue(t2.isInTree(mid));
        t2.removeNode(mid);
        assertFalse(t2.isInTree(mid));
    }

    /** Order-free comparison of node arrays. */
    static final class Set3 {
        /**
         * Duplicates would collapse, which makes no difference here because each array holds
         * distinct nodes.
         */
        static java.util.Set<Object> of(Object... o) { return new java.util.HashSet<>(Arrays.asList(o)); }
    }
}
