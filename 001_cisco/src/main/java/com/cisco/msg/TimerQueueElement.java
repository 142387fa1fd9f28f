package com.cisco.msg;

import com.cisco.ics.util.log.trace.WLTraceManager;
import com.cisco.msg.util.Trace;

import javax.jms.JMSException;

/**
 * A TimerQueueElement objects is put in a <code>TimerQueue</code> and holds
 * an expiration time. The information that is passed back includes the
 * <code>PublishCallbackWrapper</code>, <code>Subscription</code>, and the
 * <code>TabularMessage</code> that was originally published.
 */
public class TimerQueueElement extends Element {

  /**
   * Compare one <code>TimerQueueElement</code> with another to determine its
   * ordering in a <code>TimerQueue</code> list.
   * 
   * @param e The object to compared with this <code>TimerQueueElement</code>.
   * @return 1 if the specified object is less than this object, 0 if the are
   *         equal, -1 if the specified object is greater than this object, and
   *         10 if the two are inconisitent and cannot be compared.
   * @throws ElementComparisonException if the specified Element is not a
   *           TimerQueueElement.
   */
  protected short compare(Element e) throws ElementComparisonException {
    // 10 means "cannot be compared". It survives only when both times are negative.
    int result = 10;

    if (e instanceof TimerQueueElement) {
      TimerQueueElement tqe = (TimerQueueElement) e;

      // When both deadlines are set, the earlier deadline sorts first.
      if ((_time > 0) && (tqe._time > 0)) {
        if (_time < tqe._time) {
          result = -1;
        } else if (_time == tqe._time) {
          result = 0;
        } else {
          result = 1;
        }
      } else if (_time == 0) {
        // A time of 0 means no deadline was set. It sorts after any positive time, so such
        // elements drift to the tail, and two zeros compare equal.
        if (tqe._time == 0) {
          result = 0;
        } else {
          result = 1;
        }
      } else if (tqe._time == 0) {
        if (_time == 0) {
          result = 0;
        } else {
          // A positive deadline sorts before an element without one.
          result = -1;
        }
      } else {
        // both have negative timeouts
        Trace.assert_(this, "compare", "Comparing negative TTLs in TimerQueueElement");
      }
    } else {
      throw new ElementComparisonException("Cannot compare " + e.getClass().getName() + " to "
          + (timerQueueElementClass == null
              ? (timerQueueElementClass = classForName(
                  "com.cisco.msg.TimerQueueElement"))
              : timerQueueElementClass)
                  .getName());
    }
    return (short) result;
  }

  /**
   * This method overrides the toString() method of the Object class and
   * provides a String representation of this TimerQueueElement object.
   * 
   * @return a string representation of this TimerQueueElement object
   */
  public String toString() {
    return (String.valueOf(_time));
  }

  /**************************************************
   * 
   * PACKAGE PART
   * 
   **************************************************/
  /**
   * Gets the expiration time for this <code>TimerQueueElement</code>.
   */
  long getExpirationTime() {
    return _time;
  }

  /**
   * Get the PublishCallbackWrapper for this TimerQueueElement.
   * 
   * @return The callback to be used when the timer expires.
   */
  PublishCallbackWrapper getCallback() {
    return _pcw;
  }

  /**
   * Get the original CommandMessage the TabularMessage object for this
   * TimerQueueElement.
   * 
   * @return The CommandMessage (wrapped in a TabularMessage object) associated
   *         with this TimerQueueElement
   */
  TabularMessage getOriginalMessage() {
    return _tm;
  }

  /**
   * Get the <code>Subscription</code> associated with this
   * <code>TimerQueueElement</code>.
   * 
   * @return The associated <code>Subscription</code> object.
   */
  Subscription getSubscription() {
    return _sub;
  }

  /**
   * Construct a <code>TimerQueueElement</code> that expires the given number of
   * milliseconds from now.
   */
  TimerQueueElement(PublishCallbackWrapper pcw, TabularMessage tm, Subscription sub, long exprTime)
      throws MessageExpiredException {
    // preconditions
    Trace.assertTrue(pcw != null && tm != null && sub != null);

    try {
      long curTime = System.currentTimeMillis();

      // A negative value is rejected. Zero is accepted and gives a deadline equal to the current
      // time.
      if (exprTime < 0) {
        // (time value needs to be positive)
        String errMsg = "Expiration time of " + exprTime
            + " milliseconds is invalid, it must be greater than 0";
        if (Trace.willTrace(this, WLTraceManager.EXTERNAL_STATE)) {
          Trace.Trace(this, "init", WLTraceManager.EXTERNAL_STATE, errMsg);
        }
        throw new MessageExpiredException(errMsg);
      } else {
        // This is an absolute deadline in epoch milliseconds. For example, curTime 1000000 plus
        // exprTime 5000 gives 1005000.
        _time = curTime + exprTime;
      }
    } catch (MessageExpiredException e) {
      throw e;
    } catch (JMSException e) {
      // leaves _time at 0
    }

    // Since it's not inserted yet, track it with the PCW
    pcw.setTimerQueueElement(this);
    _pcw = pcw;
    _tm = tm;
    _sub = sub;
  }

  /**************************************************
   * 
   * PRIVATE PART
   * 
   **************************************************/

  private long _time = 0;
  private PublishCallbackWrapper _pcw = null;
  private TabularMessage _tm = null;
  private Subscription _sub = null;
  static Class timerQueueElementClass;

  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException x) {
      throw new NoClassDefFoundError(x.getMessage());
    }
  }

}

// end of file
