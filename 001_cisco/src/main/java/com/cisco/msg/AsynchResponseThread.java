/*
 * Runs one shared daemon thread that fires the expiration callback of an asynchronous publish
 * whose response did not arrive in time. Callers call initialize(), which raises a reference count
 * and starts the thread if none exists, and decrementRefCount() when done; run() keeps looping
 * while the count is above zero. Each pass looks at the head of the TimerQueue singleton: an
 * expired TimerQueueElement has its PublishCallbackWrapper notified and is popped, an unexpired
 * one makes the thread wait until its expiration time, and any other element is removed. The
 * thread holds the queue's monitor throughout and releases it only while waiting.
 */
package com.cisco.msg;

import com.cisco.ics.util.log.trace.WLTraceManager;
import com.cisco.msg.util.Trace;
import com.cisco.resource.messaging.MessagingErrorManager;

/**
 * This is the Thread that actually invokes the onExpiration callback
 * in the PublishCallbackWrapper if an asynch publish times out
 *
 */
public class AsynchResponseThread extends Thread {
    /**
     * Primary thread
     */
    public void run() 
    {
        // The thread fetches the queue itself, so _queue stays null until the first thread runs.
        _queue = TimerQueue.getSingleton();

        if (Trace.willTrace(this, WLTraceManager.METHOD_CALL)) {
            String method = "run";
            String infoStr = "Started AsynchResponseThread";
            Trace.Trace(this, method, WLTraceManager.METHOD_CALL, 
                        infoStr);
        }

        // Other code that locks the queue can only proceed while this thread is inside one of its
        // wait calls.
        synchronized(_queue) {
            // The count is checked only between passes, so a thread blocked in wait() on an empty
            // queue notices a zero count only after it is woken.
            while (refCountGreaterThanZero()) {
                peekAtTimerQueue(); 
            }
        }
    }

    private void
    peekAtTimerQueue() {
            Element timerElem = _queue.peek();
            // With an empty queue the thread waits without a timeout until the queue monitor is
            // notified; an interrupt is reported and the head is read again.
            while (timerElem == null) {
                try {
                    if (Trace.willTrace(this, WLTraceManager.CODE_MARKER)) {
                        String method = "run";
                        String infoStr = "Response queue is empty, going to sleep";
                        Trace.Trace(this, method, WLTraceManager.CODE_MARKER, infoStr);
                    }
                    _queue.wait();
                } catch(InterruptedException e) {
                    MessagingErrorManager.Get().InternalError(this, "run", 
                                                              e, "Thread was interrupted");
                }
                // look again at the head of the queue after waking up
                timerElem = _queue.peek();
            }
            
            // Got the head of the queue
            
            if (Trace.willTrace(this, WLTraceManager.CODE_MARKER)) {
                String method = "run";
                String infoStr = new StringBuffer()
                    .append("Got peek at head of queue ")
                    .append(timerElem).toString();
                Trace.Trace(this, method, WLTraceManager.CODE_MARKER, infoStr);
            }
            
            if (timerElem instanceof TimerQueueElement) {
                TimerQueueElement tqe = (TimerQueueElement)timerElem;
                long expirationTime = tqe.getExpirationTime();
                long currentTime = System.currentTimeMillis();
                // Milliseconds until the head expires: an expiration of 10500 at current time
                // 10000 gives 500, while 10000 at 10500 gives -500, which counts as expired.
                long sleepTime = expirationTime - currentTime;
                
                if (Trace.willTrace(this, WLTraceManager.LOCAL_DUMP)) {
                    String method = "run";
                    String infoStr = new StringBuffer()
                        .append("TimerQueueElement=").append(tqe)
                        .append(" expirationTime=").append(expirationTime)
                        .append(" currentTime=").append(currentTime)
                        .append( " Sleep time =").append(sleepTime).toString();
                    Trace.Trace(this, method, WLTraceManager.LOCAL_DUMP, 
                                infoStr);
                }
                
                if (sleepTime <= 0) {
                    // There is something waiting, but its expired
                    if (Trace.willTrace(this, WLTraceManager.EXTERNAL_STATE)) {
                        String method = "run";
                        String infoStr = "Message response has expired";
                        Trace.Trace(this, method, WLTraceManager.EXTERNAL_STATE, infoStr);
                    }
                    PublishCallbackWrapper callbackW = tqe.getCallback();
                    Subscription sub = tqe.getSubscription();
                    
                    if (Trace.willTrace(this, WLTraceManager.LOCAL_DUMP)) {
                        String method = "run";
                        String infoStr = new StringBuffer()
                            .append(" PublishCallbackWrapper=").append(callbackW)
                            .append(" Subscription=").append(sub).toString();
                        Trace.Trace(this, method, WLTraceManager.LOCAL_DUMP, 
                                    infoStr);
                    }
                    
                    try {
                        // Runs with the queue lock held; a RuntimeException from the callback is
                        // reported, so the element is still popped and the thread keeps running.
                        callbackW.onExpiration(sub);
                    } catch (RuntimeException e) {
                        MessagingErrorManager.Get().InternalError(this, "run", 
                                                                  e, "Expiration callback failed");
                    }
                    // The element leaves the queue only after its callback has returned or failed
                    // with a RuntimeException.
                    _queue.pop();
                } else {
                    try {
                        if (Trace.willTrace(this, WLTraceManager.CODE_MARKER)) {
                            String method = "run";
                            String infoStr = new StringBuffer()
                                .append("Response expires in ").append(sleepTime).toString();
                            Trace.Trace(this, method, WLTraceManager.CODE_MARKER, infoStr);
                        }
                        // A timed wait rather than sleep releases the queue lock, and a notify
                        // ends it early; the next pass re-reads the head either way.
                        _queue.wait(sleepTime);
                    } catch(InterruptedException e) {
                        MessagingErrorManager.Get().InternalError(this, "run", 
                                                                  e, "Thread was interrupted");
                    }
                }
            } else {
                // Elements of any other type are never fired; they are traced and removed so they
                // cannot hold the head of the queue.
                if (Trace.willTrace(this, WLTraceManager.INTERNAL_STATE)) {
                    String method = "run";
                    String infoStr = new StringBuffer()
                        .append("Unknown type of Element ")
                        .append(timerElem.getClass().getName())
                        .append(" in TimerQueue").toString();
                    Trace.Trace(this, method, WLTraceManager.INTERNAL_STATE, 
                                infoStr);
                }
                // get rid of the antique
                _queue.remove(timerElem);
            }
    }

    private boolean
    refCountGreaterThanZero() {
        // Uses the class monitor, the same one held by the static synchronized count methods, so
        // this check-and-clear cannot interleave with an increment.
        synchronized (AsynchResponseThread.class) {
            if (_refCount > 0) {
                return true;
            }
            // Clearing the instance at zero lets a later initialize() start a fresh thread instead
            // of relying on the one that is about to exit.
            _instance = null;
            return false;
        }
    }


    /**
     * Static method for this singleton 'object'
     */
    public static synchronized void decrementRefCount()
    {
        // The count has no floor: extra calls drive it negative, and run() treats any value not
        // above zero as a signal to stop.
        --_refCount;
    }

    static synchronized void incrementRefCount()
    {
        ++_refCount;
    }

    /**
     * Starts the singleton thread if needed and increments the reference count
     */
    public static void initialize()
    {
        // Double-checked creation: the outer check skips locking once the thread exists, and the
        // inner one stops two callers from both creating it. The count is raised on every call,
        // including the first, before the thread starts: run() ends once it finds the count at zero.
        AsynchResponseThread.incrementRefCount();
        if (_instance == null) {
            // Class.forName through this class's own loader yields this same Class object, so the
            // creation block shares the monitor used by the count methods and
            // refCountGreaterThanZero().
            synchronized (_classLock == null ?
                          (_classLock = loadClass("com.cisco.msg.AsynchResponseThread")) :
                          _classLock) {
                if (_instance == null) {
                    _instance = new AsynchResponseThread();
                    // A daemon thread, so a timer thread that is still running does not keep the
                    // JVM alive.
                    _instance.setDaemon(true);
                    _instance.setPriority(java.lang.Thread.NORM_PRIORITY);
                    _instance.start();
                }
            }
        }
    }

    // Member data
    private static volatile AsynchResponseThread _instance = null;
    /**
     * Guarded by the class monitor and changed only through the two static synchronized methods.
     */
    private static int _refCount = 0;
    /**
     * Static and assigned in run(); its monitor is the object this thread waits on.
     */
    private static TimerQueue _queue = null;
    
    /*
     * Instances are created through initialize()
     */
    private AsynchResponseThread()
    {
        super();
    }

    /**
     * Filled lazily by initialize() with the result of loadClass.
     */
    static Class _classLock;
    static Class loadClass(String className)
    {
        Class result;
        try {
            result = Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class is turned into an Error, which initialize() does not catch.
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
        return result;
    }
}
