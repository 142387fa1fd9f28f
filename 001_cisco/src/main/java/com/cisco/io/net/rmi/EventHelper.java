package com.cisco.io.net.rmi;

import com.cisco.io.net.MessageListener;

import java.util.Vector;

/**
 * EventHelper processes events in a separate thread,
 * independent of the main RMIDriver linkage code.  This is done recognizing that only one event
 * callback can be outstanding to any listener (in a Java RMI architecture) at a time.
 * <p>
 *
 * If a callback needs to be made while another callback is outstanding (from another transport)
 * the calling thread needs to block until the other thread has finished.  In order to keep
 * RMI drivers from hurting each other, this class was written to give them independence
 * and isolation of callbacks.
 */

public final class EventHelper extends Thread {

    public void signalEvent(int event, int reason_code, Object reason_obj) {
        // Written before the lock is taken; run reads them only after it sees _eventAvailable, and
        // it dispatches a single event before the thread ends.
        _event = event;
        _reason_code = reason_code;
        _reason = reason_obj;

        synchronized (this) {
            _eventAvailable = true;
            notifyAll();
        }
    }

    public void terminate() {
        synchronized (this) {
            // Clearing _eventAvailable makes a still-waiting run exit without dispatching; once
            // dispatch has begun, terminate has no effect.
            _terminate = true;
            _eventAvailable = false;
            notifyAll();
        }
    }

    public void run() {

        int i;

        // wait for an event to come in; exit if terminated first.
        // -----------------------------------------------------------
        synchronized (this) {
            // Loop guards against spurious wakeups; terminate is checked only while no event is
            // pending, so an event signalled first is still delivered.
            while (_eventAvailable == false) {
                if (_terminate) {
                    return;
                }
                // Interrupts are ignored; only an event or terminate ends the wait.
                try {
                    wait();
                } catch (InterruptedException e) {
                }
            }
        }

        // handle the event by calling all registered listeners, then exit.
        // -----------------------------------------------------------
        for (i = 0; i < _registeredListeners.size(); i++) {
            MessageListener ml = null;
            // Any Throwable from one listener is discarded so the remaining listeners still
            // receive the event.
            try {
                // The vector is shared with the driver and its size re-read each pass, so
                // listeners added during dispatch are also called.
                ml = (MessageListener) _registeredListeners.elementAt(i);
                switch (_event) {
                    // Event codes are 0x10000 plus 1 to 6; any other value calls no listener.
                    case RmiDriverBase.EVENT_LINK_UP: // link up
                        ml.linkUp();
                        break;

                    case RmiDriverBase.EVENT_LINK_DOWN: // link down
                        // Link down needs a String reason and RPC a MessageWrapper; another type
                        // throws and is swallowed for that listener.
                        ml.linkDown(_reason_code, (String) _reason);
                        break;

                    case RmiDriverBase.EVENT_MESSAGE: // message received
                            ml.receiveMessage(_reason);
                        break;

                    case RmiDriverBase.EVENT_TERMINATING: // driver terminating
                        ml.driverTerminating(_reason.toString());
                        break;

                    case RmiDriverBase.EVENT_SEND_FAILED: // send failed
                        ml.sendFailed(_reason_code, _reason);
                        break;

                    case RmiDriverBase.EVENT_RPC: // RPC received
                        MessageWrapper mw = (MessageWrapper) _reason;
                        ml.receiveRPC(mw.getReplyKey(), mw.getMessage());
                        break;
                }
            } catch (Throwable ex) {
            }

        }
    }

    public EventHelper(Vector registeredListeners, ThreadGroup threadGroup) {
        super(threadGroup, "EventHelper");                // call base class's constructor
        _registeredListeners = registeredListeners;

        // Daemon, so a helper still waiting does not keep the JVM alive.
        setDaemon(true);
        setName("EventHelper #" + getNewId());

        // Started in the constructor, so the thread is already running when the caller gets the
        // object.
        start();
    }

    private synchronized String getNewId() {
        // IDs start at 1 and rise by one for each helper created in this JVM.
        synchronized (EventHelper.class) {
            return Integer.toString(++_eventHandlerId);
        }
    }

    // A reference to the RmiDriver's list of listeners.
    private Vector _registeredListeners = null;

    // The terminate flag is set when the driver wants this thread to
    // exit.
    private boolean _terminate = false;

    // The eventAvailable flag is set when the driver creates an event
    // but not yet handled.
    private boolean _eventAvailable = false;

    // The event, reason_code and reason obj are only valid when
    // eventAvailable is set.
    private int _event = 0;
    private int _reason_code = 0;
    private Object _reason = null;

    static private int _eventHandlerId = 0;        // static shared counter for ID
}
