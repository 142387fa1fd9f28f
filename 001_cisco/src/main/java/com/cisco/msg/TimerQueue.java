package com.cisco.msg;

import com.cisco.ics.util.log.trace.WLTraceManager;
import com.cisco.msg.util.Trace;

/**
 * A TimerQueue is a Queue data structure ordered by Element.compare(): an
 * element for which e.compare(_tail) &gt; 0 is appended at the tail, others are
 * inserted before the first element they are not greater than. When the
 * elements in a particular TimerQueue are of the same type, the expiration
 * times are simply compared to determine their order in the queue.
 * 
 * @see TimerQueueElement
 */
class TimerQueue {

  /**
   * Insert an <code>Element</code> into the TimerQueue in the correct
   * position based on the contents of the <code>compare()</code> method of
   * <code>Element </code>.
   * 
   * @param e The <code>Element</code> object to insert.
   * @throws ElementComparisonException if e cannot be cast to the same type as
   *           the previously inserted elements.
   */
  synchronized void insert(Element e) throws ElementComparisonException {
    if (e == null) {
      Trace.assert_(this, "insert", "Null element cannot be inserted into TimerQueue");
    }

    // An element equal to the tail does not go in the append branch, because it needs compare()
    // greater than 0.
    if (_tail == null) {
      // empty queue
      insertIntoEmptyQueue(e);
    } else if (e.compare(_tail) > 0) {
      // e belongs at end of queue
      insertAtEndOfQueue(e);
    } else {
      // e belongs in the middle of the queue
      insertInMiddleOfQueue(e);
    }
    // This is the only place _size grows. remove lowers it only when the queue was non-empty.
    _size++;
    // notifyAll wakes any thread waiting on this queue's monitor, so it can recheck the head.
    notifyAll();
  }

  /**
   * Insert an <code>Element</code> into one that has no other elements.
   * 
   * @param e The <code>Element</code> to be inserted.
   */
  private void insertIntoEmptyQueue(Element e) {
    if (Trace.willTrace(this, WLTraceManager.CODE_MARKER)) {
      Trace.Trace(this, "insertIntoEmptyQueue", WLTraceManager.CODE_MARKER,
          "Inserting element " + e + " into empty queue");
    }
    _tail = e;
    _head = e;
    e.setNext(null);
    e.setPrevious(null);
  }

  /**
   * Insert an <code>Element</code> onto the tail of the queue.
   * 
   * @param e The <code>Element</code> to be inserted.
   */
  private void insertAtEndOfQueue(Element e) {
    if (Trace.willTrace(this, WLTraceManager.CODE_MARKER)) {
      Trace.Trace(this, "insertAtEndOfQueue", WLTraceManager.CODE_MARKER, "Element "
          + e + "is  larger than " + _tail + " inserting at the tail of queue");
    }
    _tail.setNext(e);
    e.setPrevious(_tail);
    _tail = e;
  }

  /**
   * Insert an <code>Element</code> before the tail of the queue, at its
   * ordered position.
   * 
   * @param e The <code>Element</code> to be inserted.
   * @throws ElementComparisonException if e cannot be cast to the same type as
   *           the previously inserted elements.
   */
  private void insertInMiddleOfQueue(Element e) throws ElementComparisonException {
    // The walk goes back from the tail. Among equal elements, e lands ahead of all of them:
    // inserting 20 into [10,20,20] gives [10,20new,20,20].
    Element tempPrev = _tail.getPrevious(), tempLast = _tail;

    // walk back from the tail until e fits between tempPrev and tempLast
    while (tempPrev != null) {
      if (e.compare(tempLast) <= 0) {

        if (e.compare(tempPrev) > 0) {
          // place it after tempPrev and before tempLast
          if (Trace.willTrace(this, WLTraceManager.CODE_MARKER)) {
            Trace.Trace(this, "insertInMiddleOfQueue", WLTraceManager.CODE_MARKER,
                "Inserting element e=" + e + " after " + tempLast + " and before "
                    + tempPrev);
          }
          // Both neighbours and e are relinked in both directions. _head and _tail are unchanged
          // because e sits strictly inside.
          tempLast.setPrevious(e);
          e.setNext(tempLast);
          tempPrev.setNext(e);
          e.setPrevious(tempPrev);
          return;
        }
      }
      tempLast = tempPrev;
      tempPrev = tempLast.getPrevious();
    }

    // No gap was found, so e goes before the current head. For example, inserting 5 into [10,20]
    // gives [5,10,20].
    if (tempPrev == null) {
      if (Trace.willTrace(this, WLTraceManager.CODE_MARKER)) {
        Trace.Trace(this, "insertInMiddleOfQueue", WLTraceManager.CODE_MARKER, "Element e="
            + e + " is less than " + tempLast + " inserting at the head");
      }
      // tempLast must be the head
      tempLast.setPrevious(e);
      e.setNext(tempLast);
      e.setPrevious(null);
      _head = e;
    }
  }

  /**
   * Remove the element from the list
   * 
   * @param e The Element to be removed
   */
  synchronized void remove(Element e) {
    if (e == null) {
      Trace.assert_(this, "remove", "Element cannot be null");
    }

    // Removing from an empty queue does nothing and leaves _size at 0.
    if (_size == 0) {
      // size is zero, queue is empty, just return of failure
      if (Trace.willTrace(this, WLTraceManager.METHOD_CALL)) {
        Trace.Trace(this, "remove", WLTraceManager.METHOD_CALL,
            "Cannot remove element " + e + " from empty queue");
      }
      return;
    }

    // e.remove() clears e's links, so its neighbours are read first
    Element next = e.getNext(), previous = e.getPrevious();
    int numLinks = e.remove();

    // check for endpoints: -1 head removed, 1 tail removed, 2 only element removed
    switch (numLinks) {
    case -1:
      _head = next;
      break;
    case 1:
      _tail = previous;
      break;
    case 2:
      _tail = null;
      _head = null;
      break;
    default:
      // no endpoint changes
      break;
    }
    _size--;
    notifyAll();
  }

  /**
   * Remove the head element in the list.
   * 
   * @return The head <code>Element</code> after the removal.
   */
  synchronized Element pop() {
    // This returns the element that is now first, not the one that was removed.
    remove(_head);
    return (_head);
  }

  /**
   * Retrieve the head element in the list, but do not take it off the list.
   * 
   * @return The head <code>Element</code> in the queue, or null if the queue is
   *         empty.
   */
  synchronized Element peek() {
    if (_size == 0) {
      // size is zero, queue is empty, just return of failure
      if (Trace.willTrace(this, WLTraceManager.METHOD_CALL)) {
        Trace.Trace(this, "peek", WLTraceManager.METHOD_CALL, "Peeking at empty queue");
      }
      return null;
    }

    return (_head);
  }

  synchronized int size() {
    return (_size);
  }

  // Only created once on the first access
  private static volatile TimerQueue _instance = null;

  static TimerQueue getSingleton() {
    // The second null check under the lock stops two threads that both saw null from creating two
    // queues.
    if (_instance == null) {
      // The lock is the TimerQueue Class object. It is looked up by name once and cached in
      // timerQueueClass.
      synchronized (
          timerQueueClass == null
              ? (timerQueueClass = classForName(
                  "com.cisco.msg.TimerQueue"))
              : timerQueueClass) {
        if (_instance == null) {
          if (Trace.willTrace(timerQueueClass == null
              ? (timerQueueClass = classForName("com.cisco.msg.TimerQueue"))
              : timerQueueClass, WLTraceManager.STATIC_FIELD)) {
            Trace.Trace(
                timerQueueClass == null
                    ? (timerQueueClass = classForName("com.cisco.msg.TimerQueue"))
                    : timerQueueClass,
                "<init>", WLTraceManager.STATIC_FIELD, "Creating queue for command responses");
          }
          _instance = new TimerQueue();
        }
      }
    }
    return (_instance);
  }

  /**
   * This method overrides the super-class <code>Object</code>'s
   * <code>toString</code> to return a <code>String</code> representation of
   * this class.
   */
  public String toString() {
    // For example, elements with times 100 and 200 print as "TimerQueue(2)={  [0]100 [1]200 }".
    int i = 0;
    StringBuffer sb = new StringBuffer("TimerQueue(" + _size + ")={ ");
    Element e = _head;

    while (e != null) {
      sb.append(" [").append(i).append("]").append(e.toString());
      e = e.getNext();
      i++;
    }

    sb.append(" }");

    return (sb.toString());
  }

  /**************************************************
   * 
   * PRIVATE PART
   * 
   **************************************************/
  private TimerQueue() {
  }

  /**
   * Both are null when the queue is empty, and both point to the same element when it holds one.
   */
  private Element _head = null, _tail = null;
  private int _size = 0;
  static Class timerQueueClass;

  /**
   * A missing class is rethrown as the unchecked NoClassDefFoundError, so callers can use this
   * inside expressions.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException x) {
      throw new NoClassDefFoundError(x.getMessage());
    }
  }

}

// end of file
