/*
 * Keeps the most recent log messages from a named log configuration in a fixed-size ring buffer
 * and passes each one to registered listeners, so a viewer can page through, search and annotate
 * recent output. setLogConfiguration resolves the configuration, attaches to its trace and error
 * streams long enough to copy the common pre-filter, builds a local filter, then detaches and
 * leaves the adapter disabled. setEnabled attaches or detaches later. Messages are numbered by a
 * running total, and number n lives in slot n mod 1000, so only the latest 1000 numbers can be
 * read back.
 */
package com.cisco.ics.util.log.adapter;

import com.cisco.ics.util.log.LogConfiguration;
import com.cisco.ics.util.log.LogManager;
import com.cisco.ics.util.log.LogMessageFilter;
import com.cisco.ics.util.log.LogOutputFailureException;
import com.cisco.ics.util.log.LogStream;
import com.cisco.ics.util.log.LogStreamManager;
import com.cisco.ics.util.log.Logger;
import com.cisco.ics.util.log.NameInUseException;
import com.cisco.ics.util.log.WLCommentMessage;
import com.cisco.ics.util.log.WLLogMessage;
import com.cisco.ics.util.log.error.WLErrorMessageFilter;
import com.cisco.ics.util.log.events.CommentInsertedEvent;
import com.cisco.ics.util.log.events.CommentInsertedListener;
import com.cisco.ics.util.log.events.LogMessageEvent;
import com.cisco.ics.util.log.events.LogMessageListener;
import com.cisco.ics.util.log.events.MessageFilterChangeListener;
import com.cisco.ics.util.log.trace.WLTraceMessageFilter;

import java.util.Enumeration;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.Vector;

public class ConsoleAdapter extends LogOutputAdapter {

  protected boolean                      _inAppletContext = false;

  /**
   * Ring buffer capacity: once the total passes this, each new message overwrites the one stored
   * this many numbers earlier.
   */
  protected final int _maxMessageBufferDepth = 1000;

  protected WLLogMessage[]               _messageBuffer = new WLLogMessage[_maxMessageBufferDepth];

  /**
   * Count of messages and inserted comments ever stored, which is also the number the next message
   * takes. It never wraps; slots come from taking it modulo the buffer depth.
   */
  protected int                          _totalMessageCount;

  /**
   * Maps a listener-kind key string, as used by the add and remove methods, to a Vector of
   * listeners of that kind.
   */
  protected Hashtable                    _eventListeners = new Hashtable();

  protected String                       _logConfigurationName = "logManager";

  protected LogConfiguration             _logConfiguration;

  WLTraceMessageFilter _commonTraceFilter;

  WLTraceMessageFilter _localTraceFilter;

  WLErrorMessageFilter _localErrorFilter;

  WLErrorMessageFilter _commonErrorFilter ;

  /**
   * Records each stream this adapter was added to, so detachFromStreams can remove it from every
   * one.
   */
  Vector  _errorLogStreamVector = new Vector(); // a vector of logstreams for error categories
  LogStream _traceLogStream;


  public ConsoleAdapter() {
    super();
    _name = "ConsoleAdapter";
    _inAppletContext = LogManager.inAppletContext();
    setLogConfiguration( _logConfigurationName );
  }


  public void setLogConfiguration(String configurationName) {
    // Detaching first removes this adapter from the previous configuration's streams before the
    // name changes.
    detachFromStreams();
    _logConfigurationName = configurationName;
    _logConfiguration = LogManager.getInstance().getLogConfiguration(_logConfigurationName);
    if ( _logConfiguration == null ) {
      // make sure the default configuration exists...
      LogStreamManager.Get();
      _logConfiguration = LogManager.getInstance().getLogConfiguration(_logConfigurationName);
    }
    // If the name is still unknown after LogStreamManager.Get(), the registered names go to
    // standard error and the method returns without changing the filters.
    if ( _logConfiguration == null ) {
      // Report the unknown configuration name and list the registered ones.
      System.err.println("Cannot find configuration " + _logConfigurationName );
      StringBuffer sb = new StringBuffer();
      sb.append("Registered names:\n\n");
      Enumeration  configurationNames = LogManager.getInstance().getConfigurationNames();
      while (configurationNames.hasMoreElements()) {
        String cfgName = (String)configurationNames.nextElement();
        sb.append( cfgName + "\n");
      }
      System.err.println(sb);
      return;
    }
    attachToStreams();
    // The common pre-filter's trace and error parts are copied only when one exists; otherwise the
    // old common filters stay.
    if ( getCommonPreFilter() != null  ) {
      _commonTraceFilter = getCommonPreFilter().getTraceFilter();
      _commonErrorFilter = getCommonPreFilter().getErrorFilter();
    }
    // The embedded FileAdapter starts disabled, and only the local filter is used, not the common
    // pre-filter.
    _embededAdapter = new FileAdapter();
    _embededAdapter.setEnabled( false );
    _useCommonPreFilter = false;
    _useLocalFilter = true;
    configureLocalFilter();
    // The method ends detached and disabled, so no messages arrive until setEnabled(true) is
    // called.
    detachFromStreams();
    setEnabled(false);
  }

  public void configureLocalFilter() {
    // If the configuration has no filter under this name, the local filters keep their previous
    // values. Missing trace or error parts are replaced with new filters, which are written back
    // only when at least one was created.
    LogMessageFilter filter = _logConfiguration.createLogMessageFilter("consoleLocalFilter");
    if (filter != null) {
      _localTraceFilter = filter.getTraceFilter();
      _localErrorFilter = filter.getErrorFilter();
      boolean changed = false;
      if (_localTraceFilter == null) {
        _localTraceFilter = new WLTraceMessageFilter("consoleLocalTrace");
        changed = true;
      }
      if (_localErrorFilter == null) {
        _localErrorFilter = new WLErrorMessageFilter("consoleLocalError");
        changed = true;
      }
      if (changed) {
        filter.setTraceFilter(_localTraceFilter);
        filter.setErrorFilter(_localErrorFilter);
      }
      setLocalFilter(filter);
    }
  }

  public void attachToStreams() {

    _traceLogStream = _logConfiguration.getTraceLogger().getLogStream();
       // attach the adapter to the TraceLogger
    try {
      // A NameInUseException is ignored, so a stream that already holds this adapter counts as
      // attached.
      _logConfiguration.addOutputAdapterToStream(this,_traceLogStream );
    } catch ( NameInUseException e ) { }

    Enumeration errorLoggers = _logConfiguration.getAllErrorLoggers();
    while (errorLoggers.hasMoreElements()) {
      Logger logger = (Logger) errorLoggers.nextElement();
      // The stream is recorded before the add is tried, so detachFromStreams removes it even if
      // the add threw.
      _errorLogStreamVector.addElement( logger.getLogStream() );

    // attach the adapter to the error categories
        try {
          _logConfiguration.addOutputAdapterToStream( this, logger.getLogStream() );
        } catch ( NameInUseException e ) { }
    }

  }

  public void detachFromStreams() {
    // remove adapter  from LogStreams

    if ( _traceLogStream != null )
      _traceLogStream.removeAdapter(this);

    Enumeration streams = _errorLogStreamVector.elements();
    while ( streams.hasMoreElements() )
      ((LogStream)streams.nextElement()).removeAdapter( this );

    // A fresh vector stops repeated attach and detach cycles from piling up stale streams.
    _errorLogStreamVector = new Vector();
    _traceLogStream = null;
  }

  public boolean inAppletContext() {
    return _inAppletContext;
  }


  protected void logImplementation(WLLogMessage message) throws LogOutputFailureException {
    int messageCount;
    // Storing and counting happen under the lock. Notification happens outside it, so listener
    // callbacks do not hold this adapter's monitor. For example, the first message goes to slot 0
    // and listeners receive the number 1.
    synchronized (this) {
      _messageBuffer[_totalMessageCount % _maxMessageBufferDepth] = message;
      messageCount = ++_totalMessageCount;
    }
    notifyLogMessage(messageCount, message);
  }


  protected void logChainedImplementation(WLLogMessage message) throws LogOutputFailureException {
    // Forwards the message to the chained adapter without buffering or numbering it.
    _chainedAdapter.log(message);
  }

  /**
   * The comment takes messageNumber, and every later message moves up one slot as each displaced
   * entry is carried forward. For example, with total 5 and an insert at 2, the total becomes 6
   * and slots 2 to 5 hold the comment, m2, m3 and m4.
   */
  public synchronized void insertCommentAt(WLCommentMessage message, int messageNumber) {
    WLLogMessage carryComment = message;
    ++_totalMessageCount;
    for (int index = messageNumber; index < _totalMessageCount; ++index) {
      WLLogMessage savedComment = _messageBuffer[index % _maxMessageBufferDepth];
      _messageBuffer[index % _maxMessageBufferDepth] = carryComment;
      carryComment = savedComment;
    }
    notifyCommentInserted(messageNumber);
  }

  /**
   * Searches in order from numberStart to the last number, matching on the message's toString. It
   * returns the first number whose text contains findStr, or -1.
   */
  public synchronized int findMessage(int numberStart, String findStr) {
    for (int index = numberStart; index < _totalMessageCount; ++index) {
      if (_messageBuffer[index % _maxMessageBufferDepth].toString().indexOf(findStr) != -1) {
        return index;
      }
    }
    return -1;
  }

  public synchronized int getFirstMessageNumber() {
    // With a total of 1500, the oldest retained number is 500 and the last is 1499.
    if (_totalMessageCount > _maxMessageBufferDepth)
    return _totalMessageCount - _maxMessageBufferDepth;
    else
      return 0;
  }

  public synchronized int getLastMessageNumber() {
    return _totalMessageCount - 1;
  }

  public synchronized WLLogMessage getMessageNumber(int number) {
    // The number is taken modulo the buffer depth, so for example 2 and 1002 read the same slot.
    return _messageBuffer[number % _maxMessageBufferDepth];
  }

  public void setEnabled( boolean enable) {
    // The adapter acts only when the state actually changes, so repeated calls never attach to the
    // streams twice.
    if ( enable && !isEnabled() ) {
		// attach to streams
		attachToStreams();
		super.setEnabled(true);
	} else if ( !enable && isEnabled() ) {
		// detach from streams
		detachFromStreams();
		super.setEnabled( false );
	}
  }



  public WLTraceMessageFilter getLocalTraceFilter() {
    return _localTraceFilter;
  }
  public WLTraceMessageFilter getCommonTraceFilter() {
    return _commonTraceFilter;
  }
  public WLErrorMessageFilter getLocalErrorFilter() {
    return _localErrorFilter;
  }


  /**
   * The vector for a key is created on first use. Duplicates are not checked, so a listener added
   * twice is notified twice.
   */
  private void addEventListener(EventListener listener, String listenerSetKey) {
    Vector listeners = (Vector)_eventListeners.get(listenerSetKey);
    if (listeners == null ) {
      listeners = new Vector();
      listeners.addElement(listener);
      _eventListeners.put(listenerSetKey, listeners);
    } else {
      listeners.addElement(listener);
    }
  }

  /**
   * Removes one occurrence of the listener. A key that was never registered is ignored.
   */
  private void removeEventListener(EventListener listener, String listenerSetKey) {
    Vector listeners = (Vector)_eventListeners.get(listenerSetKey);
    if (listeners == null) {
      return;
    } else {
      listeners.removeElement(listener);
    }
  }

  public void addMessageFilterChangeListener(MessageFilterChangeListener listener) {
    addEventListener(listener,"messageFilterChangeListener");
  }

  public void removeMessageFilterChangeListener(MessageFilterChangeListener listener) {
    removeEventListener(listener,"messageFilterChangeListener");
  }

  public void addLogMessageListener(LogMessageListener listener) {
    addEventListener(listener,"logMessageListener");
  }

  public void removeLogMessageListener(LogMessageListener listener) {
    removeEventListener(listener,"logMessageListener");
  }
  public void notifyLogMessage( int messageNumber, WLLogMessage message) {
    Vector listeners = null ;
    try {
          listeners = (Vector)_eventListeners.get("logMessageListener");
    } catch ( Exception e ) {
          System.err.println("Could not get logMessageListener from eventListener hash: " + e );
    }
    if (listeners == null) {
      return;
    }
    Vector listeners2;
    // Listeners are called from a copy taken under the lock, so a listener can add or remove
    // listeners during dispatch without disturbing the loop. Each listener gets its own event
    // object.
    synchronized (this) {
      listeners2 = (Vector)listeners.clone();
    }
    Enumeration listenerElements = listeners2.elements();
    while (listenerElements.hasMoreElements()) {
      LogMessageListener listener = (LogMessageListener)listenerElements.nextElement();
      listener.message(new LogMessageEvent(this,messageNumber,message));
    }
  }

  public void addCommentInsertedListener(CommentInsertedListener listener) {
    addEventListener(listener,"commentInsertedListener");
  }
  public void removeCommentInsertedListener(CommentInsertedListener listener) {
    removeEventListener(listener,"commentInsertedListener");
  }
  public void notifyCommentInserted(int messageNumber) {
    Vector listeners = (Vector)_eventListeners.get("commentInsertedListener");
    if (listeners == null) {
      return;
    }
    Vector listeners2;
    // Uses the same snapshot-then-dispatch pattern as notifyLogMessage, passing the number at
    // which the comment was inserted.
    synchronized (this) {
      listeners2 = (Vector)listeners.clone();
    }
    Enumeration listenerElements = listeners2.elements();
    while (listenerElements.hasMoreElements()) {
      CommentInsertedListener listener = (CommentInsertedListener)listenerElements.nextElement();
      listener.commentInserted(new CommentInsertedEvent(this,messageNumber));
    }
  }

  public int ringBufferSize() {
    // Reports the capacity, not how many messages are currently held.
    return _maxMessageBufferDepth;
  }

  protected void finalize() throws Throwable {
    // detach from the trace and error log streams
    if ( _traceLogStream != null )
      _traceLogStream.removeAdapter( this );
    if ( _errorLogStreamVector != null ) {
      Enumeration streams = _errorLogStreamVector.elements();
      while ( streams.hasMoreElements() )
        ((LogStream)streams.nextElement()).removeAdapter( this );
    }
  }

}
