package com.cisco.ics.util.log.trace;

import com.cisco.ics.util.log.LogManager;
import com.cisco.ics.util.log.LogMessageColumnFilter;
import com.cisco.ics.util.log.WLLogMessage;

import java.text.ParsePosition;
import java.util.Vector;

/**
 * <b>WLTraceMessage</b> extends <b>WLLogMessage</b> by including
 * information that is specific to log statements for tracing.  A
 * tracer message can be filtered by group and by
 * <a href=#verbosity>verbosity</a> -- the latter corresponds to the
 * concept of severity for other log messages.  Because of this
 * concept, <b>getLevel()</b> has been redefined to return the
 * verbosity of this message.
 */

public class WLTraceMessage extends WLLogMessage
{

   /**
    * The Verbosity class enumerates the level of tracing to be logged.
    * Higher verbosity numbers will log more stuff.  Set this
    * with <b>setVerbosity</b> and retrieve it with <b>getVerbosity</b>.
    */

   public static class Verbosity
   {
      /** No verbosity. */
      public static final int VERBOSITY_NONE = 0;

      /**
       * Set for major state change logging - typically reserved for
       * global events.
       */
      public static final int GLOBAL_EVENT = 1;

      /**
       * Set for major state change logging -- typically reserved for
       * interaction between objects.
       */
      public static final int EXTERNAL_EVENT = 2;

      /**
       * Set for static fields.
       */
      public static final int STATIC_FIELD = 3;

      /**
       * Set for externally visible state.
       */
      public static final int EXTERNAL_STATE = 4;

      /**
       * Set for detailed internal state change logging.
       */
      public static final int INTERNAL_STATE = 5;

      /**
       * Set for code branch logging.
       */
      public static final int CODE_BRANCH = 6;

      /**
       * Set for logging method calls.
       */
      public static final int METHOD_CALL = 7;

      /**
       * Set for markers at distinct code points.
       */
      public static final int CODE_MARKER = 8;

      /**
       * Set for dumps of object state.
       */
      public static final int CLASS_DUMP = 9;

      /**
       * Set for dumps of local values; the highest verbosity.
       */
      public static final int LOCAL_DUMP = 10;

      /**
       * The minimum is GLOBAL_EVENT (1), so the int constructor never yields NONE. For example,
       * new Verbosity(0) gives 1 and new Verbosity(15) gives 10.
       */
      public static final int VERBOSITY_MIN = GLOBAL_EVENT;
      public static final int VERBOSITY_MAX = LOCAL_DUMP;

      /**
       * The index equals the level: entry 3 is "STATIC_FIELD" and STATIC_FIELD is 3. toString()
       * and the String constructor both depend on this order.
       */
      public static final String[] _verbosityStrings = {"NONE", "GLOBAL_EVENT",
         "EXTERNAL_EVENT", "STATIC_FIELD", "EXTERNAL_STATE",
         "INTERNAL_STATE", "CODE_BRANCH", "METHOD_CALL", "CODE_MARKER",
         "CLASS_DUMP", "LOCAL_DUMP"};

      /**
       * setLevel() changes this value, so calling it on a shared constant below changes that
       * constant for every user.
       */
      protected int _level;

      /**
       * Construct a Verbosity object with the specified level.
       *
       * @param level   Sets the initial verbosity as specified
       */

      public Verbosity(int level)
      {
         if (level < VERBOSITY_MIN) {
            level = VERBOSITY_MIN;
         } else if (level > VERBOSITY_MAX) {
            level = VERBOSITY_MAX;
         }

         _level = level;
      }

      /**
       * Construct a Verbosity object from the specified string.
       *
       * @param verbosityString  one of the verbosity names.
       *
       * @exception InstantiationException Thrown when the
       * <b>verbosityString</b> doesn't match any of the
       * <b>WLTraceMessage</b> <b>String</b> <b>Verbosity</b> constants.
       */

      public Verbosity(String verbosityString)
         throws InstantiationException
      {
         // -1 marks "no match". Matching is exact and case-sensitive; "NONE" is accepted and gives
         // level 0, which the int constructor cannot produce. A null string matches nothing and
         // throws.
         _level = -1;

         // Search through all possible verbosity strings and determine if
         // we can find one that matches...
         for (int i = 0; i < _verbosityStrings.length; i++) {
            if (_verbosityStrings[i].equals(verbosityString)) {
               _level = i;
               break;
            }
         }

         if (_level == -1) {
            throw new InstantiationException(
               "WLTraceMessage.Verbosity was constructed with an "
               + "invalid verbosity string.");
         }
      }

      /**
       * @return the integer representation of this verbosity
       */

      public int getLevel()
      {
         return _level;
      }

      /**
       * When setting the level, if this range is exceeded, then it is
       * pinned to the valid range.
       *
       * @param level  the Verbosity.VERBOSITY_XXXXXX constants.
       */

      public void setLevel(int level)
      {
         // Clamps to 0..10 and, unlike the constructor, allows NONE. For example, setLevel(-3)
         // gives 0 and setLevel(12) gives 10.
         if (level <= VERBOSITY_NONE) {
            _level = VERBOSITY_NONE;
         } else if (level >= VERBOSITY_MAX) {
            _level = VERBOSITY_MAX;
         } else {
            _level = level;
         }
      }

      /**
       * @return a <b>String</b> representation of this verbosity
       */

      public String toString()
      {
         // Every constructor and setLevel() keep _level within 0..10, so this index stays inside
         // the array.
         return _verbosityStrings[_level];
      }

   } // End of Verbosity class

   ///////// Start WLTraceMessage class:

   public static final Verbosity GLOBAL_EVENT
      = new Verbosity(Verbosity.GLOBAL_EVENT);

   public static final Verbosity EXTERNAL_EVENT
      = new Verbosity(Verbosity.EXTERNAL_EVENT);

   public static final Verbosity STATIC_FIELD
      = new Verbosity(Verbosity.STATIC_FIELD);

   public static final Verbosity EXTERNAL_STATE
      = new Verbosity(Verbosity.EXTERNAL_STATE);

   public static final Verbosity INTERNAL_STATE
      = new Verbosity(Verbosity.INTERNAL_STATE);

   public static final Verbosity CODE_BRANCH
      = new Verbosity(Verbosity.CODE_BRANCH);

   public static final Verbosity METHOD_CALL
      = new Verbosity(Verbosity.METHOD_CALL);

   public static final Verbosity CODE_MARKER
      = new Verbosity(Verbosity.CODE_MARKER);

   public static final Verbosity CLASS_DUMP
      = new Verbosity(Verbosity.CLASS_DUMP);

   public static final Verbosity LOCAL_DUMP
      = new Verbosity(Verbosity.LOCAL_DUMP);

   protected Verbosity _verbosity = GLOBAL_EVENT;

   protected LogManager.Group _group;

   protected LogManager.Group[] _groupArray;



   /**
    * Default constructor that initializes the type to TRACE.
    */

   public WLTraceMessage()
   {
      _eventTypeString = "TRACE";
   }

   /**
    * Construct a <b>WLTraceMessage</b> from its parseable
    * tokenized string representation.
    *
    * @param msg             a String representing a log message
    *
    * @see #toString()
    * @see #parseMessage(String)
    */

   public WLTraceMessage(String msg)
   {
      // A line that does not split into exactly 10 tokens becomes a placeholder message instead of
      // throwing; the date and group are left unset.
      Vector parts = parseMessage(msg);

      // Make sure the log line has the expected number of tokens.

      if (parts.size() != 10) {
         _verbosity = GLOBAL_EVENT;
         _object = this;
         _method = "WLTraceMessage";
         _description = "Only " + parts.size() + " of 10 tokens in log file: "
            + msg;
         _rawDescription = _description;
         return;
      }

      // Token order: 0 date, 1 time, 2 type, 3 verbosity, 4 group, 5 object, 6 method, 7 thread, 8
      // exception, 9 description.
      String date = (String)parts.elementAt(0) + " "
         + (String)parts.elementAt(1);
      synchronized (_dateFormatter) {
         _eventDate = _dateFormatter.parse(date, new ParsePosition(0));
      }
      _eventType = 1;
      _eventTypeString = (String)parts.elementAt(2);
      try {
         _verbosity = new Verbosity((String)parts.elementAt(3));
      } catch (InstantiationException ie) {
         // This means that the string does not correspond to a verbosity
         // we know about.  Something must have been corrupted.
         // Send a message to stderr and create a verbosity of LOCAL_DUMP
         System.err.println(ie.getMessage());
         // An unknown verbosity name falls back to LOCAL_DUMP, the highest level.
         _verbosity = LOCAL_DUMP;
      }
      _group = LogManager.getInstance()
        .getGroup((String)parts.elementAt(4));
      // The object becomes the logged token string, not the original calling object.
      _object = parts.elementAt(5);
      _method = (String)parts.elementAt(6);
      _threadName = (String)parts.elementAt(7);
      // An empty token means no exception. Otherwise only the message survives, wrapped in a plain
      // Exception; the original type and stack are lost.
      if (((String)parts.elementAt(8)).equals("")) {
         _exception = null;
      } else {
         _exception = new Exception((String)parts.elementAt(8));
      }
      _description = (String)parts.elementAt(9);
      _rawDescription = _description;
   }

   /**
    * Hint whether to indent output by verbosity level.  Default is true.
    */

   public boolean _indentByLevelHint = true;

   public String toString()
   {
      // The full pass filter shows every column.
      return toString(LogMessageColumnFilter.FULL_PASS_FILTER);
   }


   public String toString(LogMessageColumnFilter colFilter)
   {
       StringBuffer sb = new StringBuffer();

       // Keep this column order in step with the token indices read by WLTraceMessage(String).
       if( colFilter._displayTimestamp )
           sb.append(super.toString());
       if( colFilter._displayType )
           insertToken(sb, _eventTypeString);
       if( colFilter._displayVerbosity )
           insertToken(sb, _verbosity);
       if(colFilter._displayGroup )
           insertToken(sb, _group);
       if( colFilter._displayObject )
           insertToken(sb, getClassName());
       if( colFilter._displayMethod )
           insertToken(sb, _method);
       if( colFilter._displayThreadName )
           insertToken(sb, _threadName);
       if( colFilter._displayException )
           insertToken(sb, _exception);

       // The " - " separator is written even when the description is null.
       if( colFilter._displayDescription ) {
           sb.append(' ');
           sb.append('-');
           sb.append(' ');
           if (_description != null) {
               sb.append(_description);
           }
       }

       // The newline is always appended, even if every column is turned off.
       sb.append(_newline);

       return sb.toString();
   }


   /**
    * Change the verbosity of this WLTraceMessage.
    */

   public void setVerbosity(Verbosity level)
   {
      _verbosity = level;
   }

   /**
    * Set all the trace fields at once.
    *
    * @param callingObject             The object logging this message
    * @param traceGroup                The group this message is assigned
    * @param methodName                The method being traced
    * @param verbosity                 The <b>Verbosity</b> of the message
    * @param customDescription         The description of the message
    */

   public void setTraceMessage(Object callingObject,
      WLTraceManager.Group traceGroup, String methodName, Verbosity verbosity,
      String customDescription)
   {
      _object = callingObject;
      // The group is resolved through the wrapper's toString(), which delegates to its linked
      // LogManager group, so traceGroup must be non-null and linked.
      _group = LogManager.getInstance().getGroup(traceGroup.toString());
      _method = methodName;
      _verbosity = verbosity;
      _description = customDescription;
   }

   public void setTraceMessage(Object callingObject, LogManager.Group traceGroup,
      String methodName, Verbosity verbosity, String customDescription)
   {
      _object = callingObject;
      _group = traceGroup;
      _method = methodName;
      _verbosity = verbosity;
      _description = customDescription;
   }

   public void setTraceMessage(Object callingObject,
      LogManager.Group[] traceGroupArray, String methodName, Verbosity verbosity,
      String customDescription)
   {
      _object = callingObject;
      // Only _groupArray is set; _group keeps its old value, and getGroup() does not report the
      // array.
      _groupArray = traceGroupArray;
      _method = methodName;
      _verbosity = verbosity;
      _description = customDescription;
   }

   /**
    * The level is the <b>Verbosity</b> mapped into integer space.
    * @return the integer representation of the current level
    */

   public int getLevel()
   {
      return _verbosity.getLevel();
   }

   public Verbosity getVerbosity()
   {
      return _verbosity;
   }

   public LogManager.Group getGroup()
   {
      return _group;
   }

}
