/*
 * Adapts an application ListenerCallback to the adapter's AdapterListenerCallback, keeping the
 * Subscription and MessageAdapter it was built with so every delivery can be passed on with that
 * context. onMsg splits traffic on the JMSReplyTo header: plain messages go to the application's
 * onMsg, and messages with a reply destination go to onCommand. Equality and hashing depend only
 * on the wrapped callback, so two wrappers around one callback match whatever subscription or
 * adapter they hold.
 */
package com.cisco.msg;

import com.cisco.ics.util.log.trace.WLTraceManager;
import com.cisco.msg.util.Trace;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;

/**
 * Wraps an application <code>ListenerCallback</code> and dispatches
 * incoming messages to <code>onMsg</code> or, when the message has a
 * reply destination, to <code>onCommand</code>.
 *
 */

class ListenerCallbackWrapper implements AdapterListenerCallback {
    
    public void onMsg(TabularMessage msg) {
        
        try {
            // CommandPublisher sets JMSReplyTo on every request, so its requests reach the
            // application through onCommand here.
            Destination reply = ((Message)msg).getJMSReplyTo();
            
            if (null == reply) {
                if (Trace.willTrace(this,
                    WLTraceManager.EXTERNAL_STATE)) {
                    Trace.Trace(this, "onMsg",
                    WLTraceManager.EXTERNAL_STATE,
                    "Incoming regular message, delegating to application ListenerCallback.onMsg()");
                }

                _appCallback.onMsg(_subscription, msg);

            } else {
                if (Trace.willTrace(this,
                    WLTraceManager.EXTERNAL_STATE)) {
                    Trace.Trace(this, "onMsg",
                    WLTraceManager.EXTERNAL_STATE,
                    "Incoming command message, delegating to application ListenerCallback.onCommand()");
                }

                // Each command gets a new MessagePublisher on the same adapter, giving the
                // callback a way to send its response.
                _appCallback.onCommand(_subscription, msg,
                                       new MessagePublisher(_adapter));
            }
        } catch (JMSException jmsEx) {
            // The reply destination could not be read; the message is dropped
        }
    }

    public boolean equals(Object other) {
        boolean ret = false;

        if (other instanceof ListenerCallbackWrapper) {
            ListenerCallbackWrapper otherListener = (ListenerCallbackWrapper)other;

            // A wrapper with no callback equals any other wrapper; otherwise the callbacks must be
            // the same reference, not merely equal().
            ret = true;

            if (_appCallback != null) {
                ret = _appCallback == otherListener._appCallback;
            }
            
        }

        return ret;

    }

    public int hashCode() {
        int code = 0;
        
        // Yields 0 without a callback, so wrappers around the same callback always share a hash.
        if (_appCallback != null) {
            code = _appCallback.hashCode();
        }

        return code;
    }

    ListenerCallbackWrapper(ListenerCallback appCallback,
                            Subscription subscription, MessageAdapter adapter) {
        _appCallback = appCallback;
        _subscription = subscription;
        _adapter = adapter;
    }

    public String toString() {
        if (_appCallback != null) {
            return _appCallback.toString();
        }

        return super.toString();
    }

    private ListenerCallback _appCallback = null;
    private MessageAdapter _adapter = null;
    private Subscription _subscription = null;
}
