package com.cisco.msg;

import com.cisco.ics.util.log.trace.WLTraceManager;
import com.cisco.msg.util.Trace;

import javax.jms.Destination;
import javax.jms.JMSException;

/**
 * This object allows a caller to listen for all messages which match a
 * specified Destination object. When a message matching the subscription
 * arrives, the ListenerCallback is notified.
 * 
 * @see ListenerCallback
 */
public class Subscription {

  /**
   * Delete this Subscription.
   */
  public void deleteSubscription() throws InvalidStateException, JMSException {
    // Deleting a second time throws, because _isValid is cleared at the end of the first delete.
    if (_isValid == false) {
      throw new InvalidStateException();
    }

    if (Trace.willTrace(this, WLTraceManager.METHOD_CALL)) {
      Trace.Trace(this, "deleteSubscription", WLTraceManager.METHOD_CALL, "Deleting subscription");
    }

    // The same wrapper that was registered in the constructor is passed back, so the adapter can
    // match the entry.
    try {
      _adapter.deleteSubscription(_destination, _lcw);
    } catch (NoMatchException nme) {
      // the message adapter does not know this subscription
      if (Trace.willTrace(this, WLTraceManager.CODE_BRANCH)) {
        Trace.Trace(this, "deleteSubcription", WLTraceManager.CODE_BRANCH,
            "Message Adapter did not find destination " + _destination + " among its subscriptions");
      }
    }
    // ml is not required by the constructor, so the listener is notified only when one was given.
    if (_messageListener != null) {
      _messageListener.deleteSubscription(this);
    }

    // this subscription is invalid after deleting it once
    _destination = null;
    // After this, getDestination throws and toString shows a null destination.
    _callback = null;
    _isValid = false;
    _messageListener = null;
  }

  /**
   * Get the Destination for this Subscription.
   * 
   * @return The Destination for this Subscription.
   * @throws InvalidStateException if the Subscription is deleted.
   */
  public Destination getDestination() throws InvalidStateException {
    if (_isValid == false) {
      throw new InvalidStateException();
    }
    return _destination;
  }

  /**
   * This method overrides the toString() method of the Object class and
   * provides a String representation of this Subscription object.
   * 
   * @return a string representation of this Subscription object
   */
  public String toString() {
    // This does not check validity. A deleted subscription prints as "Subscription:{ null }".
    StringBuffer sb = new StringBuffer();
    sb.append("Subscription:{ ").append(_destination).append(" }");
    return (sb.toString());
  }

  /**************************************************
   * 
   * PACKAGE PART
   *
   **************************************************/
  /**
   * create a Subscription object and add it into the list of subscription in a
   * MessageAdapter.
   * 
   * @param tlc ListenerCallback to be associated with this subscription
   * @param dest the Destination of this subscription
   * @param ma the MessageAdapter used by this subscription for communication
   * @param ml the MessageListener creating this subscription
   */
  Subscription(ListenerCallback tlc, Destination dest, MessageAdapter ma, MessageListener ml)
      throws JMSException, SubscriptionNotCreatedException {
    // preconditions
    Trace.assertTrue((tlc != null) && (dest != null) && (ma != null));

    // initialize member variables
    _isValid = true;
    // This may be null; the precondition covers only tlc, dest and ma.
    _messageListener = ml;
    _callback = tlc;
    _adapter = ma;
    _destination = dest;
    // The adapter is handed this wrapper rather than tlc itself.
    _lcw = new ListenerCallbackWrapper(tlc, this, ma);

    // Registration comes last, after all fields are set. If it throws, the exception leaves the
    // constructor and the caller gets no object.
    _adapter.createSubscription(dest, _lcw);
  }

  /**************************************************
   * 
   * PRIVATE PART
   * 
   **************************************************/
  private ListenerCallback _callback = null;
  private Destination _destination = null;
  private MessageAdapter _adapter = null;
  private MessageListener _messageListener = null;
  private ListenerCallbackWrapper _lcw = null;
  private boolean _isValid = true;
}
