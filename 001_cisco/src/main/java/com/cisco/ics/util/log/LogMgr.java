package com.cisco.ics.util.log;

import com.cisco.ics.resource.common.CommonErrorManager;
import com.cisco.ics.util.configuration.WLConfigManager;
import com.cisco.ics.util.log.error.WLErrorMessage;
import com.cisco.ics.util.log.trace.WLTraceManager;
import com.cisco.ics.util.log.trace.WLTraceMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

/**
 *
 *
 * <P>
 * <B>This class is a observable which can be monitored by observers to get
 * notified of log messages which it writes using the log or logErr methods. The
 * update() method of the Observer interface gets called for every message
 * that is logged.  An atribut "fullMsg" of the Hashtable can be retrived
 * using the get method.</B>
 */
public class LogMgr extends Observable {
  //***********************_delegateToNewLogman***************************//
  //-------------
  //Description:
  //-------------
  // Set this to true when you want to turn on the WLTraceManager
  // implementation. It is set to true by default.
  //*****************************************************//
  protected static boolean _delegateToNewLogManager = true;
  //**********************_logToOldLogMgr********************************//
  // Set this to true when you want this class to format the messages itself
  // and notify its observers.
  //********************************************************//
  protected static boolean _logToOldLogMgr = false;

  /**
   *
   *
   * <P>
   * <B>Sets the switch for delegating the trace messages to the new LogMgr i.e
   * TraceManager</B>
   *
   * If this is true, the legacy logging infrastructure will automatically
   * delegate all tracing calls to make the corresponding calls to the new
   * WLTraceMgr/WLErrorMgr service via the respective Trace() and Error() APIs.
   * <br>
   * If this is set to false, no calls are delegated to the new services.
   *
   *
   * @param delegate : true - to turn on the delegation false - to use
   * the old logging infrastructure.
   */
  public void setDelegateToNewLogManager(boolean delegate) {
    // The flag is static, so this instance setter changes behaviour for every caller.
    _delegateToNewLogManager = delegate;
  }

  /**
   *
   *
   * <p>
   * <b> Retrieves the option set for delegation of trace messages to the new
   * LogMgr i.e TraceManager </b>
   *
   *
   * @return boolean
   */
  public boolean getDelegateToNewLogManager() {
    return _delegateToNewLogManager;
  }

  /**
   *
   *
   * <P>
   * <B> Sets the switch for Log Notification </B>
   *
   * If this is set to true, the observers of this class are notified of
   * the logged messages. <br>
   * If this is set to false, they are not notified.
   *
   *
   * @param logToOld boolean - sets the switch
   */
  public void setLogToOldLogMgr(boolean logToOld) {
    // The flag is static and shared. It also decides whether observers are notified at all.
    _logToOldLogMgr = logToOld;
  }

  /**
   *
   *
   * <P>
   * <B>Returns the status of Log Notification </B>
   *
   * @return boolean
   */
  public boolean getLogToOldLogMgr() {
    return _logToOldLogMgr;
  }
  private WLFileLog fileLog;
  private WLFileLog errLog;
  private boolean serverLog = false;

  public boolean isServerLog() {
    return serverLog;
  }

  //**************************************************
  // register class cannot be created outside.
  // hence the constructor is protected.
  //**************************************************
  protected LogMgr() {
  }
  //**************************************************************
  // Begin support for Singleton Design Pattern                  *
  //**************************************************************
  protected static LogMgr _instance = null;
  protected static WLConfigManager _confMgr = null;
  private static boolean dbErrLoggable = true;

  /**
   *
   *
   * <P>
   * <B>Returns a Singleton instance of the LogMgr object </B>
   *
   * @return LogMgr
   */
  public static LogMgr getSingleton() {
    if (_instance == null) {
      synchronized (LogMgr.class) {
        if (_instance != null) {
          return _instance;
        }
        _instance = new LogMgr();
        _instance.setLogParameters();
      }
    }
    return _instance;
  }

  /**
   *
   *
   * <P>
   * <B>Returns a Singleton instance of the LogMgr object </B>
   *
   * @param serverLog A flag to specify true/false for server related logging.
   * @return LogMgr
   */
  public static LogMgr getSingleton(boolean serverLog) {
    // serverLog takes effect only when this call creates the instance. Later calls return the
    // existing instance whatever flag they pass.
    if (_instance == null) {
      synchronized (LogMgr.class) {
        if (_instance != null) {
          return _instance;
        }
        _instance = new LogMgr();
        _instance.serverLog = serverLog;
        // Servers also get the configuration manager
        if (serverLog == true) {
          // If the config manager fails to load, the error is printed and creation goes on.
          // _confMgr then stays null, which makes getDbErrLoggable return false. ThreadDeath is
          // rethrown so that a stopped thread still terminates.
          try {
            _confMgr = WLConfigManager.getSingleton();
          } catch (Throwable t) {
            if (t instanceof java.lang.ThreadDeath) {
              throw (java.lang.ThreadDeath) t;
            }
            System.out.println(t.getMessage());
          }
        }
        // This must run after _instance is assigned, because setLogParameters reads the static
        // _instance.
        _instance.setLogParameters();
      }
    }
    return _instance;
  }

  /**
   * Switches an existing or newly created instance to server mode and re-syncs the threshold.
   * openLogFile calls it for any path that contains a directory.
   */
  public static void setServerLog() {
    getSingleton();
    if (_instance != null) {
      _instance.serverLog = true;
      _instance.setLogParameters();
    }
  }

  /**
   * Copies the trace manager's verbosity threshold into the singleton. If _instance is still null,
   * this throws NullPointerException.
   */
  public static void setLogParameters(){
    LogMgr instance = _instance;
    WLTraceMessage.Verbosity vt = WLTraceManager.Get().getSmartTraceFilter().getVerbosityThreshold();
    
    instance.setLevelThreshold(vt.getLevel());
  }

  /* Constants for logging level verbosity, i.e, severity */
  public static final String DEBUG_FACILITY = new String("debugFacility");
  public static final int LOG_MAX_WIDTH = 132;
  public static final int LOG_MAX_RING_BUFF_SIZE = 1000;
  public static final int ERR_INFO = 1;
  public static final int ERR_WARN = 2;
  public static final int ERR_ERROR = 3;
  public static final int ERR_FATAL = 4;
  public static final int VERBOSE_MAX = 10; // nothing has higher verbosity!
  public static final int SEVERITY_URGENT = 2;
  public static final int SEVERITY_CRITICAL = 3;
  public static final int SEVERITY_IMPORTANT = 4;
  public static final int SEVERITY_INFORMATION = 5;
  public static final int SEVERITY_DEBUG = 6;
  public static final int SEVERITY_DEBUGDEEP = 7;
  public static final int SEVERITY_DEBUGDEEEP = 8;
  public static final int VERBOSE_MIN = 1;
  public static final int VERBOSE_NONE = 0;
  // Threshold from which stack traces are added to error messages
  private static final int STACK_TRACE_LEVEL = 5;
  /*
   * level --- entries in table to determine the set of classes for
   * which logging is enabled.
   */
  private Hashtable classTbl = new Hashtable();
  private boolean isClassFilterOn = false;
  private ClassnameFilter classnameFilter = new ClassnameFilter();
  protected OutputStream ostream;
  private boolean fmtTimeStampIsOn = true;
  private boolean fmtTimeStampIsVerbose = false;
  private boolean fmtObjectNameIsOn = false;
  private boolean fmtMethodNameIsOn = false;
  private boolean fmtShowMethodWithColon = false;
  private boolean fmtThreadNameIsOn = false;
  private boolean fmtSeverityIsOn = false;
  private boolean standardOutIsOn = true;
  protected boolean fileOutIsOn = false;
  protected boolean errorFileOutIsOn = false;
  private boolean ringBufferModeIsOn = false;
  /*
   * For the ringBufferMode, this defines the next position in the buffer that
   * we are going to point. If the buffer is not full, it is also the end of
   * the Vector of messages. Keep in mind that a Vector object is never
   * reallocated for smaller size unless the trimToSize method is called.
   * Once it gets to some limit, allocations are done in increments, and once
   * it hits this limit, it is not "deallocated".
   */
  private int ringBufferPointer;
  // The delimiter that is/could be used to seperate fields in the log msg
  private String delimiter = " ";
  /**
   * Overwritten from the trace manager as soon as the singleton is created.
   */
  private int maxLevelThreshold = VERBOSE_MIN;

  /* Fill in the following for temp. storage during "ringBuffer mode" */
  protected Vector errorMessages = new Vector();
  protected int maxLogMessages = LOG_MAX_RING_BUFF_SIZE;

  /***************************************************
   *
   * Static log interfaces
   *
   ***************************************************/
  public static SimpleDateFormat _sdf = new SimpleDateFormat("yyyyMMddHHmmss");

  static {
    _sdf.setTimeZone(TimeZone.getDefault());
  }

  public static void log(String text) {
    logIt(VERBOSE_MAX, null, null, text, false, 0, false, null);
  }

  public static void log(Object obj, String text) {
    logIt(VERBOSE_MAX, obj, null, text, false, 0, false, null);
  }

  public static void log(Object obj, String meth, String text) {
    logIt(VERBOSE_MAX, obj, meth, text, false, 0, false, null);
  }

  public static void log(int verbosityLevel, Object obj, String meth, String text) {
    logIt(verbosityLevel, obj, meth, text, false, 0, false, null);
  }

  public static void log(int verbosityLevel, Class cls, String meth, String text) {
    logIt(verbosityLevel, cls, meth, text, false, 0, false, null);
  }

  /*
   * By default, logErr is called with logging to the database turned on.
   */
  public static void logErr(int errLevel, Throwable throwable, Object obj, String meth, String text) {
    logErr(errLevel, throwable, obj, meth, text, true);
  }

  public static void logErr(int errLevel, Throwable throwable, Object obj, String meth, String text, boolean logToDb) {
    WLErrorMessage.Severity severity = null;

    // Any errLevel outside ERR_INFO..ERR_FATAL, including 0 or negative values, is reported as
    // INFO.
    switch (errLevel) {
      case ERR_INFO:
        severity = WLErrorMessage.INFO;
        break;
      case ERR_WARN:
        severity = WLErrorMessage.WARNING;
        break;
      case ERR_ERROR:
        severity = WLErrorMessage.ERROR;
        break;
      case ERR_FATAL:
        severity = WLErrorMessage.FATAL;
        break;
      default:
        severity = WLErrorMessage.INFO;
    }
    // This goes straight to the error manager and never passes through logIt, so observers and the
    // ring buffer do not see it.
    CommonErrorManager.Get().LegacyError(obj, throwable, meth, severity, text);
  }

  /////////////////////////////////////////
  //Setters and Getters for the VARIABLES
  /////////////////////////////////////////
  public void setStandardOutOn(boolean truth) {
    standardOutIsOn = truth;
  }

  /**
   * Unlike the int overload, this neither resets nor clears the buffer. Turning it off keeps the
   * stored messages readable through getMessages.
   */
  public synchronized void setRingBuffOn(boolean truth) {
    ringBufferModeIsOn = truth;
  }

  /**
   * The size is capped at LOG_MAX_RING_BUFF_SIZE, so a request for 5000 gives 1000. Both the
   * pointer and the Vector are replaced, so any buffered messages are discarded. The lock is held
   * on the old Vector while it is swapped out.
   */
  public synchronized void setRingBuffOn(int maxLogMessages) {
    synchronized (errorMessages) {
      ringBufferModeIsOn = true;
      if (maxLogMessages < LogMgr.LOG_MAX_RING_BUFF_SIZE) {
        this.maxLogMessages = maxLogMessages;
      } else {
        this.maxLogMessages = LogMgr.LOG_MAX_RING_BUFF_SIZE;
      }
      this.ringBufferPointer = 0;
      this.errorMessages = new Vector();
    }
  }

  /**
   * Clamps the level to VERBOSE_NONE..VERBOSE_MAX, so 15 becomes 10 and -3 becomes 0.
   */
  public void setLevelThreshold(int logLevel) {
    if (logLevel > VERBOSE_MAX) {
      logLevel = VERBOSE_MAX;
    } else if (logLevel < VERBOSE_NONE) {
      logLevel = VERBOSE_NONE;
    }
    maxLevelThreshold = logLevel;
  }

  /**
   * Each read resyncs from the trace manager. A value set with setLevelThreshold lasts only until
   * the next call here or to setLogParameters.
   */
  public int getLevelThreshold() {
      WLTraceMessage.Verbosity vt = WLTraceManager.Get().getSmartTraceFilter().getVerbosityThreshold();
      setLevelThreshold(vt.getLevel());
    return maxLevelThreshold;
  }

  public void setLinesInFile(int inLines){
      if (fileLog != null){
          fileLog.setMaxLinesInFile(inLines);
      }
  }
  
  /**
   * -9999 means no log file has been opened.
   */
  public int getLinesInFile(){
      if (fileLog != null){
          return fileLog.getMaxLinesInFile();
      }
      return -9999;
  }
  
  public void setNumberOfFiles(int inFilesCount){
      if (fileLog != null){
          fileLog.setMaxNumOfFiles(inFilesCount);
      }
  }
  
  public int getNumberOfFiles(){
      if (fileLog != null){
          return fileLog.getMaxNumOfFiles();
      }
      return -9999;
  }

  
  public static int sGetLevelThreshold() {
    LogMgr instance = LogMgr.getSingleton();
    return instance.getLevelThreshold();
  }

  // A classname ending in ".*" matches all class files under the
  // corresponding path.  Returns the number of classes added.
  public int addClassFilter(String classname) throws ClassNotFoundException {
    int pathLen = classname.length();

    if (pathLen >= 2 && classname.substring(pathLen - 2, pathLen).equals(".*")) {
      return getClassFile(classnameToPath(classname.substring(0, pathLen - 2)), true);
    } else if (addClassFilter(Class.forName(classname))) {
      return 1;
    }
    return 0;
  }

  /**
   * Any call turns filtering on. Returns false when the class was already in the table.
   */
  public boolean addClassFilter(Class cls) {
    isClassFilterOn = true;
    if (classTbl.put(cls, cls) != null) {
      return false;
    }
    return true;
  }

  // A classname ending in ".*" matches all class files under the
  // corresponding path.  Returns the number of classes removed.
  public int deleteClassFilter(String classname) throws ClassNotFoundException {
    int pathLen = classname.length();

    if (pathLen >= 2 && classname.substring(pathLen - 2, pathLen).equals(".*")) {
      return getClassFile(classnameToPath(classname.substring(0, pathLen - 2)), false);
    } else if (deleteClassFilter(Class.forName(classname))) {
      return 1;
    }
    return 0;
  }

  public boolean deleteClassFilter(Class cls) {
    Object obj = classTbl.remove(cls);

    // Filtering turns off whenever the table is empty after the call, even if cls was not present.
    if (classTbl.isEmpty()) {
      /* Turn off filtering when no entries are left */
      isClassFilterOn = false;
    }
    if (obj != null) {
      return true;
    } else {
      return false;
    }
  }

  public void deleteAllClassFilters() {
    classTbl.clear();
    isClassFilterOn = false;
  }

  public Enumeration getClassFilters() {
    return classTbl.elements();
  }

  /*
   * Recurse through all .class files when path is to directory
   */
  private int getClassFile(String path, boolean addClass)
          throws ClassNotFoundException {

    File cFile;
    String[] children;
    int cnt = 0, i;

    cFile = new File(path);
    if (cFile.exists()) {
      if (cFile.isFile()) {
        String localDir = "";
        String className;
        String fullPath = cFile.getPath();
        String fileName = cFile.getName();

        // "com/foo/Bar.class" becomes local dir "com.foo." plus "Bar.class", which stripClassExt
        // turns into "com.foo.Bar".
        if (!fullPath.equals(fileName)) {
          localDir = pathToClassname(fullPath.substring(0,
                  fullPath.length() - fileName.length() - 1)) + '.';
        }
        className = stripClassExt(localDir + fileName);
        // strip extention, change path to Java- classname format
        try {
          Class cls = Class.forName(className);

          if (addClass) {
            if (addClassFilter(cls)) {
              cnt = 1;
            }
          } else {
            if (deleteClassFilter(cls)) {
              cnt = 1;
            }
          }
        } catch (ClassNotFoundException e) {
          throw new ClassNotFoundException(className + ": " + e.toString());
        } catch (java.lang.Throwable t) {
          if (t instanceof java.lang.ThreadDeath) {
            throw (java.lang.ThreadDeath) t;
          }
          throw new ClassNotFoundException(className + ": " + t.toString());
        }
      } else {
        children = cFile.list(classnameFilter);
        // list returns null on an I/O error, and that directory then counts as 0.
        if (children != null) {
          for (i = 0; i < children.length; i++) {
            String name = children[i];
            File child = new File(path + File.separator + name);

            try {
              cnt += getClassFile(child.getPath(), addClass);
            } catch (ClassNotFoundException e) {
              // classes that cannot be loaded are skipped
            }
          }
        }
      }
    } else {
      throw new ClassNotFoundException('\"' + path + "\" does not exist");
    }
    return cnt;
  }

  // Strip the ".class" extension if it appears to exist.
  private String stripClassExt(String classname) {
    int len = classname.length();

    if (len < ClassnameFilter.CLASS_EXT_LEN) {
      return classname;
    }
    return classname.substring(0, len - ClassnameFilter.CLASS_EXT_LEN);
  }

  /*
   * Convert class name to path format.
   */
  private String classnameToPath(String classname) {
    return classname.replace('.', File.separatorChar);
  }

  /*
   * Convert path to class name format.
   */
  private String pathToClassname(String classname) {
    return classname.replace(File.separatorChar, '.');
  }

  /* Specify the format of log message */
  public void setTimeStampOn(boolean truth) {
    setFmtTimeStampOn(truth);
  }

  /**
   * setFmtTimeStampOn turns the time stamp on or off.
   *
   * @param truth
   */
  public void setFmtTimeStampOn(boolean truth) {
    fmtTimeStampIsOn = truth;
  }

  public void setFmtTimeStampVerbose(boolean truth) {
    fmtTimeStampIsVerbose = truth;
  }

  public void setFmtObjectNameOn(boolean truth) {
    fmtObjectNameIsOn = truth;
  }

  public void setFmtMethodNameOn(boolean truth) {
    fmtMethodNameIsOn = truth;
  }

  public void setFmtShowMethodWithColon(boolean truth) {
    fmtShowMethodWithColon = truth;
  }

  public void setFmtThreadNameOn(boolean truth) {
    fmtThreadNameIsOn = truth;
  }

  public void setFmtSeverityOn(boolean truth) {
    fmtSeverityIsOn = truth;
  }

  public void setFmtDelimiter(String delim) {
    delimiter = delim;
  }

  public boolean isRingBuffOn() {
    return ringBufferModeIsOn;
  }

  public boolean isStdOutOn() {
    return standardOutIsOn;
  }

  public boolean isFileOutOn() {
    return fileOutIsOn;
  }

  public boolean isErrorFileOutOn() {
    return errorFileOutIsOn;
  }

  public boolean isClassFilteringOn() {
    return isClassFilterOn;
  }

  public String getLogFileName() {
    if (fileLog != null) {
      return fileLog.getLogFileName();
    }
    return null;
  }

  public String getLogFileDir() {
    if (fileLog != null) {
      return fileLog.getLogFileDir();
    }
    return null;
  }

  public boolean isFmtTimeStampOn() {
    return fmtTimeStampIsOn;
  }

  public boolean isFmtTimeStampVerbose() {
    return fmtTimeStampIsVerbose;
  }

  public boolean isFmtObjectNameOn() {
    return fmtObjectNameIsOn;
  }

  public boolean isFmtMethodNameOn() {
    return fmtMethodNameIsOn;
  }

  public boolean isFmtShowMethodWithColon() {
    return fmtShowMethodWithColon;
  }

  public boolean isFmtThreadNameOn() {
    return fmtThreadNameIsOn;
  }

  public boolean isFmtSeverityOn() {
    return fmtSeverityIsOn;
  }

  /* Get what's presently in the ring buffer */
  public Vector getMessages() {
    // Returns messages oldest first. The slots from the pointer to the end hold the oldest
    // entries. Before the buffer fills, the pointer equals size(), so the first loop adds nothing
    // and the order is simply insertion order.
    synchronized (errorMessages) {
      Vector orderedMessages = new Vector(errorMessages.size());
      // Pick up the back of the ring along with the front
      for (int i = this.ringBufferPointer; i < errorMessages.size(); i++) {
        orderedMessages.addElement(errorMessages.elementAt(i));
      }
      for (int i=0; i < this.ringBufferPointer; i++) {
        orderedMessages.addElement(errorMessages.elementAt(i));
      }
      return orderedMessages;
    }
  }

  public void clearMessages() {
    synchronized (errorMessages) {
      errorMessages.removeAllElements();
      this.ringBufferPointer = 0;
    }
  }

  public int getMaxLogMessages() {
    return maxLogMessages;
  }

  public int getStackTraceLevel() {
    return STACK_TRACE_LEVEL;
  }

  /**
   * Two independent paths run here. The formatting, buffering and observer path runs only when
   * _logToOldLogMgr is set, and the delegation path runs after it when _delegateToNewLogManager is
   * set. With both flags on, one call is handled by both.
   */
  private static void logIt(int verbosityLevel, Object obj, String meth, String text, boolean isError, int severityLevel, boolean logToDb, Throwable throwable) {
    if (_logToOldLogMgr == true) {
      // A null text is dropped only for trace messages. Errors go on with a null text and simply
      // get no errorText field.
      if (text == null && isError == false) {
        return;
      }

      LogMgr inst = getSingleton();
      Hashtable notifHash = new Properties();
      String exceptionClass = null;
      String exceptionText = null;
      String errText = null;

      /*
       * Return immediately if verbosity level is below what the logger is set to
       * provide.  Recall that the verbosity levels grow in value as you
       * get more verbose, and falls in value as you decrease the verbosity.
       */
      if (isError == false) {
        // Higher numbers mean more verbose. With a threshold of 5, a level 6 message is dropped
        // and a level 5 one is kept. VERBOSE_NONE silences all trace output. This reads the last
        // synced threshold and does not refresh it from the trace manager.
        if (inst.maxLevelThreshold == VERBOSE_NONE || verbosityLevel > inst.maxLevelThreshold) {
          return;
        }
        // While class filtering is on, trace messages with a null obj are always dropped. Errors
        // skip both the threshold and the class filter.
        if (inst.isClassFilterOn) {
          if (obj == null) {

            return;
          }
          Class cls;

          // A Class argument is looked up as itself, so the static log(int, Class, ...) overload
          // can match. The lookup is by exact class, so an instance of a subclass of a filtered
          // class does not match.
          if (obj instanceof Class) {
            cls = (Class) obj;
          } else {
            cls = obj.getClass();
          }
          if (inst.classTbl.get(cls) == null) {

            return;
          }
        }
      }

      // Form up the complete logger statement.
      String fullMsg = new String();
      StringBuffer sBuf = new StringBuffer();
      boolean wroteWord = false;
      Date theDate = new Date();

      if (inst.fmtTimeStampIsOn) {
        // A new formatter is created per message because SimpleDateFormat is not thread-safe. The
        // verbose pattern gives a weekday and month name; the short one gives month/day then hour
        // and minute, seconds and millis.
        SimpleDateFormat sdf = new SimpleDateFormat();
        sdf.setTimeZone(TimeZone.getDefault());
        if (inst.fmtTimeStampIsVerbose) {
          sdf.applyPattern("EEE MMM dd HH:mm:ss.SSS");
          sBuf.append(sdf.format(theDate));
        } else {
          sdf.applyPattern("MM/dd-HHmm:ss.SSS");
          sBuf.append(sdf.format(theDate));
        }
        sBuf.append(inst.delimiter);
      }
      if (inst.fmtSeverityIsOn) {
        if (isError) {
          sBuf.append(severityLevel);
        } else {
          sBuf.append(verbosityLevel);
        }
        sBuf.append(inst.delimiter);
      }
      if (inst.fmtThreadNameIsOn) {
        sBuf.append(Thread.currentThread().getName());
        sBuf.append(inst.delimiter);
      }
      // Object and method names are joined into one word. With object WLSession, method "open" and
      // delimiter " ", the result is "WLSession.open() ". With the colon option it is
      // "WLSession:open ".
      if (obj != null && inst.fmtObjectNameIsOn) {
        sBuf.append(LogMgr.getShortClassName(obj));
        wroteWord = true;
        if (inst.fmtMethodNameIsOn) {
            //DO NOTHING
        } else {
          sBuf.append(inst.delimiter);
        }
      }
      // The delimiter is appended even when meth is null, so the field position stays the same.
      if (inst.fmtMethodNameIsOn) {
        if (meth != null) {
          if (wroteWord) {
            if (inst.fmtShowMethodWithColon) {
              sBuf.append(":");
            } else {
              sBuf.append(".");
            }
          }
          sBuf.append(meth);
          if (inst.fmtShowMethodWithColon == false) {
            sBuf.append("()");
          }
        }
        sBuf.append(inst.delimiter);
      }
      if (isError) {
        if (throwable != null) {
          exceptionClass = throwable.getClass().getName();
          exceptionText = throwable.getMessage();
          // Hashtable rejects null values, and exceptionText is later put into notifHash, so a
          // null message becomes "".
          if (exceptionText == null) {
            exceptionText = "";
          }

          if (text != null) {
            errText = text;
          }
          // Stack traces are attached only when the synced threshold is at least
          // STACK_TRACE_LEVEL. sGetLevelThreshold refreshes maxLevelThreshold from the trace
          // manager as a side effect.
          if (sGetLevelThreshold() >= STACK_TRACE_LEVEL) {
            if (errText == null) {
              errText = " --> StackTrace=(" + LogMgr.getStackTrace(throwable) + ")";
            } else {
              errText += " --> StackTrace=(" + LogMgr.getStackTrace(throwable) + ")";
            }
          }
          fullMsg = sBuf.toString() + " | " +
                  "exceptionClass="+ exceptionClass +
                  " | exceptionText=" + exceptionText;

          if (errText != null) {
            fullMsg += " | errorText="+ errText;
          }
        } else {
          exceptionClass = new String();
          exceptionText = new String();
          if (text != null) {
            errText = text;
          }
          fullMsg = sBuf.toString();
          if (errText != null) {
            fullMsg += " | errorText="+ errText;
          }
        }
      } else {
        fullMsg = sBuf.toString() + text;
      }

      //A ring buffer contains the error messages.  It gets dumped when an error occurs.
      if (inst.ringBufferModeIsOn) {
        synchronized (inst.errorMessages) {
          if (inst.errorMessages.size() < inst.maxLogMessages) {
            inst.errorMessages.addElement(fullMsg);
            inst.ringBufferPointer++;
          } else {
            if (inst.ringBufferPointer >= inst.maxLogMessages) {
              inst.ringBufferPointer = 0;
            }
            inst.errorMessages.setElementAt(fullMsg, inst.ringBufferPointer++);
          }
        }
      } else {
        // Write the log message

        if (inst.standardOutIsOn) {
          System.out.println(fullMsg);
        }
      }

      // Write to the error and log file if we use the errorFile
      if (isError) {
        StringBuffer errBuffer = new StringBuffer();

        //Create error stream if not already available
        if (inst.isErrorFileOutOn() == false || inst.getErrLog() == null) {
          if (inst.isServerLog() == true) {
            try {
              inst.openErrorFile();
            } catch (IOException e) {
              System.err.println(e.getMessage());
            }
          }
        }

        // If an error file is open...
        // Write the full error message to the user error log.
        if (inst.getErrLog() != null) {
          errBuffer.append("Date=" + theDate.toString() + " | Level=");
          if (severityLevel == ERR_INFO) {
            errBuffer.append("Info    | Thread=");
          } else if (severityLevel == ERR_WARN) {
            errBuffer.append("Warning | Thread=");
          } else if (severityLevel == ERR_ERROR) {
            errBuffer.append("Error   | Thread=");
          } else if (severityLevel == ERR_FATAL) {
            errBuffer.append("Fatal   | Thread=");
          }
          errBuffer.append(Thread.currentThread().getName() + " | Class=");
          if (obj != null) {
            errBuffer.append(LogMgr.getShortClassName(obj) + " | Method=");
          } else {
            errBuffer.append("(Unspecified) | Method=");
          }
          if (meth != null) {
            errBuffer.append(meth + "()");
          } else {
            errBuffer.append("(Unspecified) ");
          }
          if (throwable != null) {
            errBuffer.append(" | ExceptionClass=" + exceptionClass);
            errBuffer.append(" | ExceptionText=" + exceptionText);
          }
          if (errText != null) {
            errBuffer.append(" | Error=" + errText);
          }
          inst.getErrLog().write(errBuffer.toString());
        }

        // Every DB field is filled, with "" for missing parts, so observers can read all keys
        // without null checks. logToDB is "true" only when both the caller and getDbErrLoggable
        // allow it.
        if (logToDb && getDbErrLoggable()) {
          String err = new String();
          notifHash.put("logToDB", "true");
          notifHash.put("Date", Long.toString(theDate.getTime()));
          if (severityLevel == ERR_INFO) {
            notifHash.put("Level", "Info");
          } else if (severityLevel == ERR_WARN) {
            notifHash.put("Level", "Warning");
          } else if (severityLevel == ERR_ERROR) {
            notifHash.put("Level", "Error");
          } else if (severityLevel == ERR_FATAL) {
            notifHash.put("Level", "Fatal");
          }
          if (obj != null) {
            notifHash.put("Class", LogMgr.getShortClassName(obj));
          } else {
            notifHash.put("Class", err);
          }
          if (meth != null) {
            notifHash.put("Method", meth + "()");
          } else {
            notifHash.put("Method", err);
          }
          if (throwable != null) {
            notifHash.put("ExceptionClass", exceptionClass);
            notifHash.put("ExceptionText", exceptionText);
          } else {
            notifHash.put("ExceptionClass", err);
            notifHash.put("ExceptionText", err);
          }
          if (errText != null) {
            notifHash.put("Error", errText);
          } else {
            notifHash.put("Error", new String());
          }
        } else {
          notifHash.put("logToDB", "false");
        }
        //the log message is also sent to the error stream
        System.err.println(fullMsg);
      } else {
        notifHash.put("logToDB", "false");
      }
      // File output does not depend on ring buffer mode or stdout settings.
      if (inst.fileOutIsOn) {
        inst.writeToLogStream(fullMsg);
      }
      // Observers get every message that passed the filters, under the key "fullMsg", whatever
      // output targets are on.
      notifHash.put("fullMsg", fullMsg);
      inst.setChanged();
      inst.notifyObservers(notifHash);
    }
    // Errors are remapped through logErr to the error manager's severities. willTrace is checked
    // first so that Trace is only called for messages the trace manager will keep.
    if (_delegateToNewLogManager == true) {
      //NEW LOG MANAGER
      if (isError) {
        logErr(severityLevel, throwable, obj, meth, text);
      } else {
        WLTraceMessage.Verbosity verbosity = new WLTraceMessage.Verbosity(verbosityLevel);
        if (WLTraceManager.Get().willTrace(obj, (WLTraceManager.Group)null, verbosity)) {
          WLTraceManager.Get().Trace(obj, WLTraceManager.OtherGroup, verbosity, meth, text);
        }
      }
    }
  }

  protected void writeToLogStream(String theText) {
    if (fileOutIsOn && fileLog != null) {
      fileLog.write(theText);
    }
  }

  /**
   * getShortClassName is used to determine a class's name, without the
   * structure, e.g., WLSession is returned instead of com.cisco.ics.session.WLSession
   *
   * @param obj
   *
   * @return String
   */
  protected static String getShortClassName(Object obj) {
    String name;
    int idx;

    // A Class argument gives that class's own name, not "Class". Nested classes keep the '$', so
    // "a.b.Outer$Inner" gives "Outer$Inner".
    if (obj instanceof Class) {
      name = ((Class) obj).getName();
    } else {
      name = obj.getClass().getName();
    }
    idx = name.lastIndexOf('.');
    if (idx != -1) {
      return name.substring(idx + 1);
    }
    return name;
  }

  /**
   * getStackTrace is used to form up a stack trace frame with a dummy exception.
   *
   * @return String
   */
  public static String getStackTrace() {
    return getStackTrace(new Throwable());
  }

  /**
   * @return com.cisco.ics.util.log.WLFileLog
   */
  public WLFileLog getErrLog() {
    return errLog;
  }

  /**
   *
   *
   * <P>
   * <B>Returns the stack trace from the specified exception </B>
   *
   * @param throwable, java.lang.Throwable
   * @return String
   */
  public static String getStackTrace(Throwable throwable) {

    // With a null argument, the trace shows this method's own call stack instead.
    if (throwable == null) {
      throwable = new Throwable();
    }

    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    throwable.printStackTrace(new PrintStream(baos));

    return baos.toString();
  }

  public static void setDbErrLoggable(boolean truth) {
dbErrLoggable = truth;
  }

  public static boolean getDbErrLoggable() {
	  if (dbErrLoggable == false){
		  return false;
	  }

	  // DB logging needs the flag, a loaded config manager, and WLSession.DB_SERVICE_REDUCED not
	  // set to true. The config manager is only loaded by getSingleton(true).
	  if (_confMgr != null) {
	    
	    if (WLConfigManager.getBoolProperty("WLSession.DB_SERVICE_REDUCED", false)) {
	      return false;
	    } else {
	      return true;
	    }
	  } else {
	    return false;
	  }
  }

  /**
   * setLogFile allows the caller to set the log file.
   *
   * @param filename
   *
   * @exception IOException
   */
  public void setLogFile(String filename) throws IOException {
    openLogFile(filename);
  }

  public void openLocalLogFile(String filename)
          throws IOException {
    // Create log stream if not already available
    if (fileLog == null) {
      fileLog = new WLFileLog();
      fileLog.setLogFileParameters();
    }

    if (!fileLog.setupLocalLogFile(filename)) {
      throw new IOException("open Log File (" + filename + ") failed.");
    }
    fileOutIsOn = true;
  }

  /**
   * openLogFile allows the caller to open a log file.
   *
   * @param filename
   *
   * @exception IOException
   */
  public void openLogFile(String filename)
          throws IOException {
    String dir = null;
    String file = null;

    // Create log stream if not already available
    if (fileLog == null) {
      fileLog = new WLFileLog();
      fileLog.setLogFileParameters();
    }

    // Backslashes are normalized and the path is split at the last slash. "logs\app.log" becomes
    // dir "logs" and file "app.log". A path with a directory also switches the singleton to server
    // mode.
    String path = new String(filename.replace('\\', '/'));
    if (path.indexOf('/') != -1) {
      int idx = path.lastIndexOf('/');

      dir = new String(path.substring(0, idx));
      file = new String(path.substring(idx + 1));
      setServerLog();
      // On failure IOException is thrown and fileOutIsOn keeps its previous value.
      if (!fileLog.setupLogFile(dir, file, false)) {
        throw new IOException("open Log File (" + filename + ") failed.");
      }
    } else {
      if (!fileLog.setupLogFile(filename)) {
        throw new IOException("open Log File (" + filename + ") failed.");
      }
    }
    fileOutIsOn = true;
  }

  /**
   * openErrorFile allows the caller to open an error file.
   *
   * @exception IOException
   */
  public void openErrorFile()
          throws IOException {
    // Create error stream if not already available
    if (errLog == null) {
      errLog = new WLFileLog("err");
    }
    // On failure the errLog object is kept and errorFileOutIsOn is cleared, so the next server
    // error tries to open the file again.
    if (errLog.setupErrorFile()) {
      errorFileOutIsOn = true;
    } else {
      errorFileOutIsOn = false;
      throw new IOException("open Error File failed.");
    }
  }

  /** This allows the caller to close the error file. */
  public void closeErrFile() {
    if (errLog != null) {
      errLog.close();
    }
    // Clearing the reference lets the next server error reopen the file.
    errLog = null;
    errorFileOutIsOn = false;
  }

  /** This allows the caller to close the log file. */
  public void closeLogFile() {
    closeLogStream();
    fileOutIsOn = false;
  }

  /**
   * This allows the caller to close the log stream.
   *
   */
  public void closeLogStream() {
    if (fileLog != null) {
      fileLog.close();
    }
    fileLog = null;
  }

  /**
   *
   *
   * <P>
   * <B>Closes both the log and error streams</B>
   *
   */
  public void close() {
    closeLogFile();
    closeErrFile();
  }

  /**
   *
   *
   * <P>
   * <B>Returns the underlying output stream for this object </B>
   *
   * @return OutputStream
   */
  protected OutputStream getFileStream() {
    if (fileLog != null) {
      return fileLog.getOutputStream();
    }
    return null;
  }

  /**
   *
   *
   * <P>
   * <B>Formats the given date with the class's date format </B>
   *
   * @param date, java.util.Date
   * @return String
   */
  public static String getDateString(Date date) {
    synchronized (_sdf) {
      return (_sdf.format(date));
    }
  }
}
