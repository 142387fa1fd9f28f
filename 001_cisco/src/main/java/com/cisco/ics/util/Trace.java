package com.cisco.ics.util;

import com.cisco.ics.resource.common.CommonErrorManager;
import com.cisco.ics.util.log.LogMgr;
import com.cisco.ics.util.log.error.AssertionFailureException;
import com.cisco.ics.util.log.trace.WLTraceManager;
import com.cisco.ics.util.log.trace.WLTraceMessage;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Enumeration;

/**
 * Class to keep a set of group filter levels and delegate tracing/logging.
 * <P>
 * Trace messages are sent to the new trace manager and/or the old
 * LogMgr, depending on the delegation flags.
 * <P>
 * It is bound to a single LogMgr.
 * <P>
 * Use <tt>getSingleton()</tt> to get a reference to the trace singleton shared
 * by all objects within the JVM
 *
 * @see LogMgr
 * @see WLGroupID
 */

public class Trace {
  // Toggle this to stop using the new logging and trace manager.
  protected static boolean _delegateToNewLogManager = true;
  /**
   * Reads the static flag shared by all Trace instances.
   */
  public boolean getDelegateToNewLogManager() {
    return _delegateToNewLogManager;
  }
  
  public void setDelegateToNewLogManager(boolean in) {
    // The flag is static, so this switches delegation for every Trace user in the JVM, not just
    // this instance.
    _delegateToNewLogManager = in;
  }

  // Toggle output to the old log manager.
  protected static boolean _logToOldLogMgr = false;
  public boolean getLogToOldLogMgr() {
    return _logToOldLogMgr;
  }
  
  public void setLogToOldLogMgr(boolean in) {
    // Static like the delegation flag, so the change applies JVM-wide.
    _logToOldLogMgr = in;
  }

  
  ////////////////////////////////////////////////////////////////////////
  // LOGGING LEVELS
  ////////////////////////////////////////////////////////////////////////

  /** Block of disabled (-1) values used to reset the group filters **/
  private static final int _resetGroupArray[] = new int[]{
    -1,-1,-1,-1,-1, //0-5
    -1,-1,-1,-1,-1, //5-10
    -1,-1,-1,-1,-1, //10-15
    -1,-1,-1,-1,-1, //15-20
    -1,-1,-1,-1,-1, //20-25
    -1,-1,-1,-1,-1, //25-30
    -1,-1,-1,-1,-1, //30-35
    -1,-1,-1,-1,-1, //35-40
    -1,-1,-1,-1,-1, //40-45
    -1,-1,-1        //45-48
  };
        
  /** Singleton reference for the instance of the Trace object **/
  private static Trace _instance = null;

  // An array that will house the group integers that we'll be filtering logs for.
  private int[] _groups;

  // Reference to our associated log manager.
  private LogMgr _logMgr;



  /////////////////////////////////////////////////////////////////////////
  // Initialization
  /////////////////////////////////////////////////////////////////////////

  /**
   * Intitializes the groups for which we're tracing as well as gets the
   * log manager singleton for us to use.
   **/
  private void initialize() {
    // Only initialize() sets _logMgr and _groups, and getSingleton() always runs it; the
    // delegating methods below rely on an instance obtained that way.
    _logMgr = LogMgr.getSingleton();

    // _groups should be the same size as the number of items in WLGroupID.
    // So we find out the number of items in WLGroupID.
    // We guess at 20 unless we know otherwise.
    Class clazz = wlGroupIDClass;
    // Fallback size, used only when reflection is refused with a SecurityException.
    int num = 20;
          
    try {
      // The loaded class is cached in the static field, so later calls skip the lookup. A missing
      // WLGroupID surfaces as NoClassDefFoundError from classForName, which the catch below does
      // not intercept.
      clazz = (clazz != null) ? clazz : (wlGroupIDClass = classForName("com.cisco.ics.util.WLGroupID"));
      Field fields[] = clazz.getDeclaredFields();
      // One filter slot per declared field. With the five constants WLGroupID holds, _groups has
      // length 5 and valid groups are 0 to 4.
      num = fields.length;
    }
    catch (SecurityException e) {}
          
    // New slots start at 0, which addGroupFilter describes as enabling everything;
    // removeAllGroupFilters sets them to -1.
    _groups = new int[num];
  }

  
  ////////////////////////////////////////////////////////////////////////////////
  
  
  /** 
   * Returns the singleton reference to the object instance for use
   * of logging, tracing or asserting
   **/
  public static synchronized Trace getSingleton() {
    if (_instance == null) {
      _instance = new Trace();
      _instance.initialize();
    }
    return _instance;
  }

  
  /////////////////////////////////////////////////////////////////////////
  // Logging/tracing related functions
  /////////////////////////////////////////////////////////////////////////
  

  /**
   * Sends the message to the trace manager (persistence group) if delegation
   * to the new log manager is on and it will trace at this level, and to the
   * old LogMgr if logging to it is on.
   */
  public void print(int group, int level, Class clazz, String verb, String text) {
    // New-manager output always goes to PersistGroup; whether it appears depends only on willTrace
    // for this class and verbosity.
    if (_delegateToNewLogManager) {
      WLTraceMessage.Verbosity verbosity = new WLTraceMessage.Verbosity(level);

      if (WLTraceManager.Get().willTrace(
              clazz, WLTraceManager.PersistGroup, verbosity)) {
        WLTraceManager.Get().Trace(
                clazz, WLTraceManager.PersistGroup, verbosity, verb, text);
      }
    } 

    // Independent of the branch above, so with both flags on a message is written once to each
    // manager.
    if (_logToOldLogMgr) {
      LogMgr.log(level, clazz, verb, text);
    }
  }

  public static void assert_(boolean cond) {
    // Order matters: with old logging on, assert__2 throws a RuntimeException first and the new
    // manager is never told. With both flags off, a false condition returns silently.
    if (cond == false) {
      if (_logToOldLogMgr) {
        assert__2(cond, "");
      }

      if (_delegateToNewLogManager) {
        CommonErrorManager.Get().Assert(null, null, "Generic assert.");
        throw new AssertionFailureException("Generic assert.");
      }
    }
  }
  
  /** 
   * Asserts on condition being false and logs the assertion message along with the current
   * stack trace.
   **/
  public static void assert__2(boolean cond, String failMsg){
    // With old logging on, the stack is dumped and the RuntimeException ends the call before the
    // new-manager branch. With both flags off, nothing happens.
    if (cond == false) {
      if (_logToOldLogMgr) {
        Thread.currentThread().dumpStack();
        throw new RuntimeException("com.cisco.ics.util.Trace assertion failure: " + failMsg);
      }

      if (_delegateToNewLogManager) {
        CommonErrorManager.Get().Assert(null, null, failMsg);
        throw new AssertionFailureException(failMsg);
      }
    }
  }


  /* Group level management and controls */

  /**
   * Sets the group filter level for the specified group so that only 
   * groups at or below the specified level will be logged when enabled
   * @param  group  group to enable
   * @param  level  lowest tracing level to enable for this group. Use a -1 to leave this
   *         disabled. Use a 0 to enable everything.
   * @throws ArrayIndexOutOfBoundsException if the group specified is not valid
   **/
  public void addGroupFilter(int group, int level) {
    // Unlike removeGroupFilter, the group is not range-checked here.
    _groups[group] = level;
  }

  /** 
   * Disable this group level.
   */
  public void removeGroupFilter(int group) {
    // Out-of-range groups are ignored silently.
    if (group >= 0 && group < _groups.length) {
      _groups[group] = -1;
    }
  }

  /**
   * Removes any and all group filters to stop all logging activity
   */
  public void removeAllGroupFilters() {
    // sets all filters to -1 (off)
    int pos = 0;
    // Fills in chunks of 48, the reset array's length. For 100 slots: 48 at 0, 48 at 48, then the
    // last 4. A length of exactly 48, or the current 5, goes straight to the else branch as a
    // single copy; a length of 0 copies nothing.
    boolean edge = false;
    // We can just move in _resetGroupArray.length increments.
    while (!edge) {
      // is the difference still positive?
      if (_groups.length - pos - _resetGroupArray.length > 0) {
        System.arraycopy(_resetGroupArray, 0, _groups, pos, _resetGroupArray.length);
        pos +=  _resetGroupArray.length;
      }
      else {
        // otherwise, we're almost to the end.
        // Set the remaining entries.
        // For example, if most recent pos was X with _groups.length == X+10 and 
        // _resetGroupArray.length == 30, then 
        // _groups.length - pos = 10  which is the number of remaining entries
        System.arraycopy(_resetGroupArray, 0, _groups, pos, _groups.length - pos); 
        edge = true;       
      }
    }
  }


  /////////////////////////////////////////////////////////////////////////
  // Methods to delegate to the underlying LogMgr.
  /////////////////////////////////////////////////////////////////////////

  public void setTraceFile(String fileName) throws IOException {
    // These methods forward to the LogMgr singleton bound in initialize().
    _logMgr.setLogFile(fileName);
  }

  public void setLevelThreshold(int newVal) {
    _logMgr.setLevelThreshold(newVal);
  }

  public int getLevelThreshold() {
    return _logMgr.getLevelThreshold();
  }

  public int addClassFilter(String filterName) throws ClassNotFoundException {
    return _logMgr.addClassFilter(filterName);
  }

  public boolean addClassFilter(Class filterName) {
    return _logMgr.addClassFilter(filterName);
  }


  public int deleteClassFilter(String filterName) throws ClassNotFoundException {
    return _logMgr.deleteClassFilter(filterName);
  }

  public boolean deleteClassFilter(Class filterName) {
    return _logMgr.deleteClassFilter(filterName);
  }

  public void deleteAllClassFilters() {
    _logMgr.deleteAllClassFilters();
  }

  public Enumeration getClassFilters() {
    return _logMgr.getClassFilters();
  }

  public void setFmtTimeStampOn(boolean newVal) {
    _logMgr.setFmtTimeStampOn(newVal);
  }

  public void setFmtTimeStampVerbose(boolean newVal) {
    _logMgr.setFmtTimeStampVerbose(newVal);
  }

  public void setFmtObjectNameOn(boolean newVal) {
    _logMgr.setFmtObjectNameOn(newVal);
  }

  public void setFmtMethodNameOn(boolean newVal) {
    _logMgr.setFmtMethodNameOn(newVal);
  }

  public void setFmtShowMethodWithColon(boolean newVal) {
    _logMgr.setFmtShowMethodWithColon(newVal);
  }

  public void setFmtThreadNameOn(boolean newVal) {
    _logMgr.setFmtThreadNameOn(newVal);
  }

  public void setFmtSeverityOn(boolean newVal)  {
    _logMgr.setFmtSeverityOn(newVal);
  }

  public void setFmtDelimiter(String newVal) {
    _logMgr.setFmtDelimiter(newVal);
  }
  
  // Cached Class object for WLGroupID.
  static Class wlGroupIDClass;
  
  // Loads a class by name, turning a missing class into NoClassDefFoundError.
  static Class classForName(String name) {
    try {
      // Converted to an Error so callers need no checked exception; it also escapes initialize(),
      // which only catches SecurityException.
      return Class.forName(name);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }    
}
