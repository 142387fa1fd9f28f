package com.cisco.msg;

import com.cisco.ics.util.log.trace.WLTraceManager;
import com.cisco.msg.util.Trace;

import javax.jms.JMSException;

/**
 * This class wraps the PublishCallback object supplied by an application to
 * receive responses for asynchronously published messages.
 * 
 * @see PublishCallback
 * @see MessagePublisher
 */
public class PublishCallbackWrapper implements ListenerCallback {
  /**
   * A command is treated like an ordinary reply. The MessagePublisher argument is not used.
   */
  public void onCommand(Subscription subscription, TabularMessage tm, MessagePublisher mp) {
    onMsg(subscription, tm);
  }

  /**
   * This method receives a reply message sent by a messaging agent. This method
   * wraps the PublishCallback object passed in by the application.
   */
  public void onMsg(Subscription sub, TabularMessage tm) {
    // The order is: cancel the timer, drop the reply subscription, then call the application.
    if (Trace.willTrace(this, WLTraceManager.CODE_BRANCH)) {
      Trace.Trace(this, "onMsg", WLTraceManager.CODE_BRANCH,
          "Received asynch response message " + tm);
    }
    // Cancel any pending timers
    TimerQueue.getSingleton().remove(_tqe);
    // Deletion failures are swallowed so that the application still receives its response.
    try {
      sub.deleteSubscription();
    } catch (InvalidStateException e) {
      // ignore, otherwise returning to application has priority
    } catch (JMSException jmse) {
      // must return to application has priority
    }
    // Now call back the application
    _appCallback.onResponse(_publishedMsg, tm);
  }

  /**
   * When the expiration time has been reach before receiving a response to a
   * published CommandMessage Object, this method is called.
   */
  void onExpiration(Subscription sub) {
    if (Trace.willTrace(this, WLTraceManager.EXTERNAL_EVENT)) {
      Trace.Trace(this, "onExpiration", WLTraceManager.EXTERNAL_EVENT,
          "Response to command message " + _publishedMsg + " has expired");
    }

    // As in onMsg, a failure to delete the subscription never stops the expiration callback.
    try {
      sub.deleteSubscription();
    } catch (InvalidStateException e) {
      // ignore, otherwise returning to application has priority
    } catch (JMSException jmse) {
      // must return to application has priority
    }

    _appCallback.onExpiration(_publishedMsg);
  }

  /**
   * An element from the TimerQueue is set so that it can be cancelled if a
   * response is received, so that onMsg can cancel the timer.
   * 
   * @see TimerQueueElement
   */
  void setTimerQueueElement(TimerQueueElement tqe) {
    // This is set by the TimerQueueElement constructor before the element is inserted, so onMsg
    // can cancel that exact timer.
    _tqe = tqe;
  }

  /**************************************************
   * 
   * PACKAGE PART
   * 
   **************************************************/
  /**
   * Construct a new PublishCallbackWrapper using the application provided
   * callback to process responses to a command message.
   * 
   * @param appCallback The application's callback to process the response
   * @param publishedMsg The TabularMessage object for the published
   *          CommandMessage object.
   */
  PublishCallbackWrapper(PublishCallback appCallback, TabularMessage publishedMsg) {
    Trace.assertTrue((appCallback != null) && (publishedMsg != null));
    _publishedMsg = publishedMsg;
    _appCallback = appCallback;
  }

  /**************************************************
   * 
   * PRIVATE PART
   * 
   **************************************************/
  private PublishCallback _appCallback = null;
  private TabularMessage _publishedMsg = null;
  private TimerQueueElement _tqe = null;
}

// end of file
