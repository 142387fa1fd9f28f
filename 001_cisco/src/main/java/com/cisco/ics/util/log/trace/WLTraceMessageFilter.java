package com.cisco.ics.util.log.trace;

import com.cisco.ics.util.log.LogManager;
import com.cisco.ics.util.log.WLLogMessage;
import com.cisco.ics.util.log.WLLogMessageFilter;
import com.cisco.ics.util.log.events.MessageFilterChangeEvent;
import com.cisco.ics.util.log.events.MessageFilterChangeListener;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Properties;
import java.util.Vector;

/**
 * A "clearinghouse" class for determining if a trace message passes
 * all of its applicable filters.<p>
 * 
 * This class maintains many lists of different filters and a description of
 * the different types of filters.  A WLTraceMessage for which any one of the
 * following tests is true will not pass the filter:<br>
 * <ul>
 * <li> The filter is set to not pass through unknown classes, and the
 * message is not an instance of WLTraceMessage. </li>
 * <li> The filter has thread filters and the current thread is not among them.
 * <li> The verbosity of the message is greater than the threshold.
 * <li> The originating class does not match any of the defined class filters.
 * <li> The originating class does not match any of the defined package
 * filters.
 * <li> The clearance group of the message does not match
 * any of the defined group filters.
 * <li> The current thread's group does not match any of the defined
 * thread group filters.
 * </ul>
 * <p>
 */
public class WLTraceMessageFilter extends Observable implements WLLogMessageFilter
{

  /**
   * unique name identifier for this thread filter.
   * @serial
   */
  protected String _name;

  /**
   * a flag for determining whether the filter will allow
   * messages that are not WLTraceMessage instances to pass.
   * Defaults to true.
   * @serial
   */
  protected boolean _unknownClassPassThrough = true;

  /**
   * A list of objects interested in receiving notification of
   * messageFilterChange events.
   * @serial
   */
  protected Vector _messageFilterChangeListeners = new Vector();

  /**
   * The verbosity threshold of this filter.
   * Defaults to level 10.
   * @serial
   */
  protected WLTraceMessage.Verbosity _verbosityThreshold = new WLTraceMessage.Verbosity(WLTraceMessage.Verbosity.VERBOSITY_MAX);

  /**
   * Object types to filter on.  An empty list means no class filtering.
   * @serial
   */
  protected Vector _classFilters = new Vector();

  /**
   * Should we also filter on objects that are subclasses of
   * the current class filters?  False means don't use subclasses.
   * @serial
   */
  protected boolean _filterSubClasses = false;

  /**
   * Packages to filter on.  An empty list means no package filtering.
   * @serial
   */
  protected Vector _packageFilters = new Vector();

  /**
   * Should we also filter on objects that are subpackages of
   * the current package filters?  False means don't use subpackages.
   * @serial
   */
  protected boolean _filterSubPackages = false;

  /**
   * Groups to filter on.  An empty list means no group filtering.
   * @serial
   */
  protected Vector _groupFilters = new Vector();

  /**
   * Should we also filter on objects that are subgroups of
   * the current group filters?  False means don't use subgroups.
   * @serial
   */
  protected boolean _filterSubGroups = false;

  /** 
   * Threads to filter on.  An empty table means no thread filtering.  The
   * table is indexed by Thread, and the value of each table entry
   * is the local verbosity setting for that thread.
   * @serial
   */
  protected Hashtable _threadFilters = new Hashtable();

  /** 
   * ThreadGroups to filter on.  An empty list means no thread group filtering.
   * @serial
   */
  protected Vector _threadGroupFilters = new Vector();


  /**
   * Constructs a filter with default settings.
   * Verbosity level 10 will be set, the thread, classfilter,
   * groupfilter, packagefilter and threadgroup filter lists will be
   * empty, and subclass, subpackage and subgroup filtering will be enabled.
   * @param name for identifying which filter is which
   */
  public WLTraceMessageFilter(String name)
    {
      _name = name;
      // Field initialisers have already run, so the listener list exists when resetFilters sends
      // its reset event. No listener can be registered yet, so that event reaches no one.
      resetFilters((Properties)null);
    }

  /**
   * Constructs a filter initialized to the settings in a given properties list
   * @param name for identifying which filter is which
   * @param properties defines initial trace message filter settings
   */
  public WLTraceMessageFilter(String name, Properties properties)
    {
      _name = name;
      resetFilters(properties);
    }

  /**
   * Duplication constructor
   * @param name for identifying which filter is which
   * @param filter which is to be duplicated by this one
   */
  public WLTraceMessageFilter(String name, WLTraceMessageFilter filter)
    {
      // This constructor does not call resetFilters. With a null source every field keeps its
      // initialiser value, so sub-class, sub-package and sub-group matching stay off, unlike with
      // the other constructors. With a source, the lists are new containers holding the same
      // elements, so later additions or removals on either filter do not affect the other. The
      // verbosity object is shared. Listeners are not copied, and no events are sent.
      _name = name;
      if (filter != null)
        {
          // Make a copy of the passed in filter
          _unknownClassPassThrough = filter.getUnknownClassPassThrough();
          _verbosityThreshold = filter.getVerbosityThreshold();
          _classFilters = filter.getVectorClassFilters();
          _filterSubClasses = filter.getSubClassFiltering();
          _packageFilters = filter.getVectorPackageFilters();
          _filterSubPackages = filter.getSubPackageFiltering();
          _groupFilters = filter.getVectorGroupFilters();
          _filterSubGroups = filter.getSubGroupFiltering();
          _threadFilters = filter.getHashThreadFilters();
          _threadGroupFilters = filter.getVectorThreadGroupFilters();
        }
    }

  /**
   * Gets the unique name for this filter
   * @return the name string
   */
  public String getName()
    {
      return _name;
    }

  /**
   * Clears all filter settings to defaults for all the different
   * types of filters.
   */
  public void resetFilters()
    {
      resetFilters((Properties)null);
    }

  /**
   * Clears all filter settings to defaults for all the different
   * types of filters, then defines filter settings based upon a
   * set of trace filtering properties.
   * @param properties contains filter properties values indexed by
   * their name tags.
   */
  public void resetFilters(Properties properties)
    {
      Enumeration e;

      // This filter gets fully reset here
      _unknownClassPassThrough = true;
      _verbosityThreshold = new WLTraceMessage.Verbosity(WLTraceMessage.Verbosity.VERBOSITY_MAX);

      _classFilters.removeAllElements();
      _filterSubClasses = true;
      _packageFilters.removeAllElements();
      _filterSubPackages = true;
      _groupFilters.removeAllElements();
      _filterSubGroups = true;
      // Remove all installed thread filters
      for (e = _threadFilters.keys(); e.hasMoreElements(); )
        {
          _threadFilters.remove(e.nextElement());
        }
      _threadGroupFilters.removeAllElements();

      // This single RESET_FILTERS event stands for all the direct field changes above. It is sent
      // before the properties are applied, so listeners see the reset first and then one event for
      // each property setting that produces one.
      notifyResetFilters();

      if (properties == null)
        {
          return;
        }

      // Every key must be a String, since each one is cast. Names of the fixed settings are
      // matched ignoring case, but the list prefixes filterClass, filterPackage and filterGroup
      // are case-sensitive. A Properties key is unique, so several entries for one list need
      // distinct suffixes, for example filterClass1 and filterClass2. Unrecognised keys are
      // ignored. Keys come back in no set order, so nothing may depend on the order in which
      // properties are applied.
      for (e = properties.keys(); e.hasMoreElements(); )
        {
          String propertyName = (String) e.nextElement();
          String propertyValue = properties.getProperty(propertyName);

          if (propertyName.equalsIgnoreCase("unknownClassPassThrough"))
            {
              // Only "f", "false" or "no", in any case, turn the option off. Any other value, such
              // as "0" or "off", turns it on. The reset above already set this to true and the
              // setter only acts on a change, so a true value here sends no event.
              if (propertyValue != null
                  && (propertyValue.equalsIgnoreCase("f")
                      || propertyValue.equalsIgnoreCase("false")
                      || propertyValue.equalsIgnoreCase("no")))
                {
                  setUnknownClassPassThrough(false);
                }
              else
                {
                  setUnknownClassPassThrough(true);
                }
            }
          else if (propertyName.equalsIgnoreCase("filterSubClasses"))
            {
              // Same value rule as above. setSubClassFiltering notifies even when the value is
              // unchanged, so this key always produces an event.
              if (propertyValue != null
                  && (propertyValue.equalsIgnoreCase("f")
                      || propertyValue.equalsIgnoreCase("false")
                      || propertyValue.equalsIgnoreCase("no")))
                {
                  setSubClassFiltering(false);
                }
              else
                {
                  setSubClassFiltering(true);
                }
            }
          else if (propertyName.equalsIgnoreCase("filterSubGroups"))
            {
              // Same value rule. The reset left this on and the setter only notifies on a change,
              // so only a false value produces an event. filterSubPackages below behaves the same
              // way.
              if (propertyValue != null
                  && (propertyValue.equalsIgnoreCase("f")
                      || propertyValue.equalsIgnoreCase("false")
                      || propertyValue.equalsIgnoreCase("no")))
                {
                  setSubGroupFiltering(false);
                }
              else
                {
                  setSubGroupFiltering(true);
                }
            }
          else if (propertyName.equalsIgnoreCase("filterSubPackages"))
            {
              if (propertyValue != null
                  && (propertyValue.equalsIgnoreCase("f")
                      || propertyValue.equalsIgnoreCase("false")
                      || propertyValue.equalsIgnoreCase("no")))
                {
                  setSubPackageFiltering(false);
                }
              else
                {
                  setSubPackageFiltering(true);
                }
            }
          else if (propertyName.equalsIgnoreCase("verbosity"))
            {
              // The threshold accepts a name or its number, and both are matched in the same
              // branch. Numbers are compared as exact strings, so "05" or " 5" are unrecognised.
              // Any unrecognised value sets level 0. A message then passes passedVerbosityFilter
              // only at level 0 or below.
              if (propertyValue != null)
                {
                  if (propertyValue.equalsIgnoreCase("VERBOSITY_NONE")
                      || propertyValue.equals("0"))
                    {
                      try
                        {
                          // NONE is built by name. If that construction fails, the threshold falls
                          // back to GLOBAL_EVENT rather than keeping its previous value.
                          setVerbosityThreshold(new WLTraceMessage.Verbosity("NONE"));
                        }
                      catch (InstantiationException ex)
                        {
                          setVerbosityThreshold(WLTraceMessage.GLOBAL_EVENT);
                        }
                    }
                  else if (propertyValue.equalsIgnoreCase("GLOBAL_EVENT")
                           || propertyValue.equals("1"))
                    {
                      setVerbosityThreshold(WLTraceMessage.GLOBAL_EVENT);
                    }
                  else if (propertyValue.equalsIgnoreCase("EXTERNAL_EVENT")
                           || propertyValue.equals("2"))
                    {
                      setVerbosityThreshold(WLTraceMessage.EXTERNAL_EVENT);
                    }
                  else if (propertyValue.equalsIgnoreCase("STATIC_FIELD")
                           || propertyValue.equals("3"))
                    {
                      setVerbosityThreshold(WLTraceMessage.STATIC_FIELD);
                    }
                  else if (propertyValue.equalsIgnoreCase("EXTERNAL_STATE")
                           || propertyValue.equals("4"))
                    {
                      setVerbosityThreshold(WLTraceMessage.EXTERNAL_STATE);
                    }
                  else if (propertyValue.equalsIgnoreCase("INTERNAL_STATE")
                           || propertyValue.equals("5"))
                    {
                      setVerbosityThreshold(WLTraceMessage.INTERNAL_STATE);
                    }
                  else if (propertyValue.equalsIgnoreCase("CODE_BRANCH")
                           || propertyValue.equals("6"))
                    {
                      setVerbosityThreshold(WLTraceMessage.CODE_BRANCH);
                    }
                  else if (propertyValue.equalsIgnoreCase("METHOD_CALL")
                           || propertyValue.equals("7"))
                    {
                      setVerbosityThreshold(WLTraceMessage.METHOD_CALL);
                    }
                  else if (propertyValue.equalsIgnoreCase("CODE_MARKER")
                           || propertyValue.equals("8"))
                    {
                      setVerbosityThreshold(WLTraceMessage.CODE_MARKER);
                    }
                  else if (propertyValue.equalsIgnoreCase("CLASS_DUMP")
                           || propertyValue.equals("9"))
                    {
                      setVerbosityThreshold(WLTraceMessage.CLASS_DUMP);
                    }
                  else if (propertyValue.equalsIgnoreCase("LOCAL_DUMP")
                           || propertyValue.equals("10"))
                    {
                      setVerbosityThreshold(WLTraceMessage.LOCAL_DUMP);
                    }
                  else if (propertyValue.equalsIgnoreCase("VERBOSITY_MAX")
                           || propertyValue.equals("10"))
                    {
                      setVerbosityThreshold(new WLTraceMessage.Verbosity(WLTraceMessage.Verbosity.VERBOSITY_MAX));
                    }
                  else if (propertyValue.equalsIgnoreCase("VERBOSITY_MIN"))
                    {
                      setVerbosityThreshold(new WLTraceMessage.Verbosity(WLTraceMessage.Verbosity.VERBOSITY_MIN));
                    }
                  else
                    {
                      setVerbosityThreshold(new WLTraceMessage.Verbosity(WLTraceMessage.Verbosity.VERBOSITY_NONE));
                    }
                }
            }
          else if (propertyName.startsWith("filterClass"))
            {
              // Class names that cannot be loaded are skipped. addClassFilter has already printed
              // the failure.
              try { addClassFilter(propertyValue); } catch (ClassNotFoundException err) {}
            }
          else if (propertyName.startsWith("filterPackage"))
            {
              addPackageFilter(propertyValue);
            }
          else if (propertyName.startsWith("filterGroup"))
            {
              // addGroupFilter(String) ignores null, and prints and skips names that LogManager
              // does not know.
              addGroupFilter(propertyValue);
            }
        }
    }

  // unknownClassPassThrough
  /**
   * Enable or disable passing messages that are not WLTraceMessage
   * instances through the filter.
   * @param passThrough if true, trace message from sources other than
   * WLTraceMessage objects will be passed through by the filter.
   */
  public void setUnknownClassPassThrough(boolean passThrough)
    {
      if (passThrough != _unknownClassPassThrough)
        {
          _unknownClassPassThrough = passThrough;
          notifyUnknownClassPassThroughChange(passThrough);
        }
    }

  /**
   * Accessor method for unknown class passthrough filtering.
   * @see #setUnknownClassPassThrough(boolean)
   * @return true if trace message from sources other than
   * WLTraceMessage objects will be passed through by the filter.
   */
  public boolean getUnknownClassPassThrough()
    {
      return _unknownClassPassThrough;
    }


  /**
   * Application method of this interface class.
   * This method applies any and all relevant filters to a
   * trace message and returns a true if the message has
   * satisfied all filtering criteria.
   * @param msg being filtered by this instance
   * @return true if the message has passed all filter criteria.
   */
  public boolean passedFilters(WLLogMessage msg)
    {
      WLTraceMessage tmsg;

      try
        {
          // Messages that are not WLTraceMessage instances are recognised by the failed cast. For
          // them _unknownClassPassThrough alone decides, and none of the list filters apply.
          tmsg = (WLTraceMessage) msg;
        }
      catch (java.lang.ClassCastException e)
        {
          // message came from an unknown source
          return _unknownClassPassThrough;
        }

      // passedThreadFilter also applies the verbosity threshold, so there is no separate verbosity
      // step here. Every check must pass, so their order does not change the result, but the first
      // failure returns without running the later checks.
      if (!passedThreadFilter(tmsg.getVerbosity()))
        {
          return false;
        }

      if (!passedClassFilter(tmsg.getObject()))
        {
          return false;
        }

      if (!passedPackageFilter(tmsg.getObject()))
        {
          return false;
        }

      if (!passedGroupFilter(tmsg.getGroup()))
        {
          return false;
        }

      if (!passedThreadGroupFilter())
        {
          return false;
        }

      // Everything passed, so we're outta here.
      return true;
    }


  /**
   * Tests to see if a trace message with a verbosity level
   * exceeding the global filter threshold.
   * @param verbosity being tested against this filter's verbosity
   * @return true if the specified verbosity <i>has</i> passed the filter.
   */
  public boolean passedVerbosityFilter(WLTraceMessage.Verbosity verbosity)
    {
      // A message passes when its level is at most the threshold. With a threshold of 5, a level-5
      // message passes and a level-6 message fails. Both objects must be non-null.
      if (verbosity.getLevel() > _verbosityThreshold.getLevel())
        {
          return false;
        }
      else
        {
          return true;
        }
    }

  /**
   * List based filtering, checks to see if a trace message source matches
   * any of the original set of TRACE groups.
   * @param group to be compared to filters.
   * @return true if the listed TRACE group has passed against the filter
   * criteria.
   */
  public boolean passedGroupFilter(WLTraceManager.Group group)
    {
      Enumeration en;

      // An empty group list passes everything, including a null group. Once any group filter is
      // set, a null group fails.
      if (_groupFilters.size() > 0)
        {
          if (group == null)
            {
              return false;
            }

          // Do the group comparisons
          for (en = _groupFilters.elements(); en.hasMoreElements(); )
            {
              WLTraceManager.Group fgroup = (WLTraceManager.Group) en.nextElement();
              if (group.equals(fgroup))
                {
                  return true;
                }
              else if (_filterSubGroups && fgroup.isSubGroup(group))
                {
                  return true;
                }
            }
          return false;
        }
      return true;
    }

  /**
   * List based filtering, checks to see if a log message source matches
   * any of the standard LogManager groups.
   * @param group to be compared to filters.
   * @return true if the listed group has passed against the filter
   * criteria.
   */
  public boolean passedGroupFilter(LogManager.Group group)
    {
      Enumeration en;

      if (_groupFilters.size() > 0)
        {
          if (group == null)
            {
              return false;
            }

          // Do the group comparisons
          for (en = _groupFilters.elements(); en.hasMoreElements(); )
            {
              // Elements are cast to LogManager.Group here and to WLTraceManager.Group in the
              // other overload. The list must hold only the type that matches the overload being
              // called, or the cast throws ClassCastException.
              LogManager.Group fgroup = (LogManager.Group) en.nextElement();
              if (group.equals(fgroup))
                {
                  return true;
                }
              else if (_filterSubGroups && fgroup.isSubGroup(group))
                {
                  return true;
                }
            }
          return false;
        }
      return true;
    }

  /**
   * List based filtering, checks to see if a set of trace message
   * source group matches any of the defined filters.  Use this
   * method for when you have multiple list of groups (like
   * places you log messages to).
   * @param group array to be compared to filters.
   * @return true if the one or more of the listed groups has passed against the filter
   * criteria.
   */
  public boolean passedGroupArrayFilter(LogManager.Group [] group)
    {
      // Passes if any one group passes. An empty array returns false even when no group filters
      // are set, because the loop never runs.
      int count = Array.getLength(group);
      for (int i = 0; i < count; i++)
        {
          if (passedGroupFilter(group[i]))
            {
              return true;
            }
        }
      return false;
    }

  /**
   * List based filtering, checks to see if a trace message source matches
   * any of the set of filter classes
   * @param object to be compared to filters.
   * @return true if the listed object has passed against class filter
   * criteria.
   */
  public boolean passedClassFilter(Object object)
    {
      Enumeration en;
      Class oclass = null;

      // An empty class list passes everything. With filters set, a null source fails. A Class
      // object given as the source is matched as that class, not as an instance of
      // java.lang.Class.
      if (_classFilters.size() > 0)
        {
          if (object == null)
            {
              return false;
            }

          // Do the class comparisons
          if (object instanceof Class)
            {
              oclass = (Class) object;
            }
          else
            {
              oclass = object.getClass();
            }

          for (en = _classFilters.elements(); en.hasMoreElements(); )
            {
              Class fclass = (Class) en.nextElement();
              if (oclass.equals(fclass))
                {
                  return true;
                }
              else if (_filterSubClasses)
                {
                  if (object instanceof Class)
                    {
                      // Lets not try super class comparisons for class objects.
                      continue;
                    }
                  else if (fclass.isInstance(object))
                    {
                      // If the supplied object is an instance of the filter class,
                      // it passes the filter.  *** Note that this will permit
                      // any descendant of the filter class to be passed through.
                      return true;
                    }
                }
            }
          return false;
        }
      return true;
    }

  /**
   * List based filtering, checks to see if a trace message source matches
   * any of the set of filter packages
   * @param object to be compared to filters.
   * @return true if the listed object has passed against package filter
   * criteria.
   */
  public boolean passedPackageFilter(Object object)
    {
      Enumeration en;
      String oname = null;

      // An empty package list passes everything. With filters set, a null source fails. The name
      // tested is the fully qualified class name; a Class source supplies its own name.
      if (_packageFilters.size() > 0)
        {
          if (object == null)
            {
              return false;
            }

          // Do the package comparisons
          if (object instanceof Class)
            {
              oname = ((Class) object).getName();
            }
          else
            {
              oname = object.getClass().getName();
            }

          for (en = _packageFilters.elements(); en.hasMoreElements(); )
            {
              String fpackage = (String) en.nextElement();
              // Do we match a enclosing class package?
              int classdel = oname.lastIndexOf('.');
              if (classdel == fpackage.length() && fpackage.regionMatches(false, 0, oname, 0, classdel))
                {
                  return true;
                }
              // Try a subpackage filter match?
              else if (_filterSubPackages)
                {
                  // With subpackage matching on, the filter only has to match the start of the
                  // class name for its own length. For "com.a.b.Foo", the filter "com.a" (length
                  // 5) fails the check above, because the package part of the class name is
                  // longer than the filter. It passes here.
                  if (fpackage.regionMatches(false, 0, oname, 0, fpackage.length()))
                    {
                      return true;
                    }
                }
            }
          return false;
        }
      return true;
    }

  /**
   * List based filtering, checks to see if a trace message source matches
   * any of the set of filter threads.
   * @param verbosity to be compared to filters.
   * @return true if the currently running thread has passed against the filter
   * criteria.
   */
  public boolean passedThreadFilter(WLTraceMessage.Verbosity verbosity)
    {
      // When any thread filter exists, the per-thread table replaces the global threshold rather
      // than adding to it. An unregistered thread fails outright. A registered thread with level 0
      // falls back to the global threshold. Any other level is compared instead of the global one.
      // With a global threshold of 10 and a thread level of 3, a level-5 message from that thread
      // fails; with a global threshold of 2 and a thread level of 5, a level-4 message passes.
      if (_threadFilters.size() > 0)
        {
          // Get current thread
          Thread thread = Thread.currentThread();
          // Get this threads local verbosity setting..
          WLTraceMessage.Verbosity mySetting = (WLTraceMessage.Verbosity) _threadFilters.get(thread);
          if (mySetting == null)
            {
              // Thread not registered, fails the filter
              return false;
            }
          else if (mySetting.getLevel() == WLTraceMessage.Verbosity.VERBOSITY_NONE)
            {
              // No local trace filtering for this thread, so fallback to global filtering
              return passedVerbosityFilter(verbosity);
            }
          else
            {
              // Thread setting verbosity checking.
              if (verbosity.getLevel() > mySetting.getLevel())
                {
                  // message failed thread verbosity
                  return false;
                }
              else
                {
                  // Must have been OK
                  return true;
                }
            }
        }
      return passedVerbosityFilter(verbosity);
    }

  /**
   * List based filtering, checks to see if a trace message source matches
   * any of the set of filter thread groups.
   * @return true if passed filter
   */
  public boolean passedThreadGroupFilter()
    {
      // Do the threadgroup comparisons
      if (_threadGroupFilters.size() > 0)
        {
          // ThreadGroup is compared with equals, which is identity for ThreadGroup. Only the
          // current thread's own group can match, so a thread in a child group of a listed group
          // fails.
          ThreadGroup thgroup = Thread.currentThread().getThreadGroup();

          for (int i = 0; i < _threadGroupFilters.size(); i++)
            {
              if (((ThreadGroup) _threadGroupFilters.elementAt(i)).equals(thgroup))
                {
                  return true;
                }
            }
          return false;
        }
      return true;
    }


  // Important note:  the class, package and group filter
  // manipulation methods are all public.
  // They *are* permitted to modify published data members.
  /**
   * Adds a new group filter to the list.
   * @param group for the new group filter
   */
  public void addGroupFilter(LogManager.Group group)
    {
      if (group != null)
        {
          // Only groups that LogManager reports as valid are added. A group already listed returns
          // before any event is sent.
          if (LogManager.getInstance().isValidGroup(group))
            {
              if (_groupFilters.contains(group))
                {
                  return;
                }
              _groupFilters.addElement(group);
              notifyGroupFilterAdd(group);
            }
          else
            {
              System.out.println("Adding to filter failed: '" + group + "' is invalid group");
            }
        }
      else
        {
          System.out.println("Adding group to filter failed: null group");
        }
    }

  /**
   * Convenience function for adding a group filter to the
   * installed list.
   * @param sgroup the name of the group to add to the
   * filter list.
   */
  public void addGroupFilter(String sgroup)
    {
      if (sgroup == null)
        {
          return;
        }

      LogManager.Group group = LogManager.getInstance().getGroup(sgroup);
      if (group != null)
        {
          addGroupFilter(group);
        }
      else
        {
          System.out.println("Adding Group '" + sgroup + "' to filter failed: invalid Group.");
        }
    }

  /**
   * Removes an group from the filter list.
   * @param group to remove from the filter list.
   * @return false if the group could not be removed from the filter
   * list.  This usually means it wasn't in the filter list to
   * begin with.
   */
  public boolean removeGroupFilter(LogManager.Group group)
    {
      if (group == null)
        {
          return false;
        }

      boolean removed = _groupFilters.removeElement(group);
      if (removed)
        {
          notifyGroupFilterRemove(group);
        }
      return removed;
    }

  /**
   * Convenience method for removing a group from the
   * filter list.
   * @param sgroup name of group to remove
   * @return false if the group could not be removed from the filter
   * list.  This usually means it wasn't in the filter list to
   * begin with.
   */
  public boolean removeGroupFilter(String sgroup)
    {
      if (sgroup == null)
        {
          return false;
        }

      return removeGroupFilter(LogManager.getInstance().getGroup(sgroup));
    }

  /**
   * Returns an enumerator for iterating through the set of
   * group filters.
   * @return an enumeration for all the current group filters.
   * @see #getVectorGroupFilters()
   */
  public Enumeration getGroupFilters()
    {
      // The enumeration reads the live list, not a copy. Use getVectorGroupFilters for a snapshot.
      return _groupFilters.elements();
    }

  /**
   * Returns a vector of all of the group filters applied by
   * this filter.  This is a convenience method for
   * resetting another filter to behave like this one.
   * @return a vector of LogManager.Group objects each one representing
   * one of this filter's group filters.
   * @see #getGroupFilters()
   */
  public Vector getVectorGroupFilters()
    {
      Enumeration e;
      // A new Vector holding the same Group objects, so the caller may change the vector without
      // affecting this filter.
      Vector newlist = new Vector();

      for (e = _groupFilters.elements(); e.hasMoreElements(); )
        {
          LogManager.Group group = (LogManager.Group) e.nextElement();
          newlist.addElement(group);
        }

      return newlist;
    }

  /**
   * Adds a Class to the list of filter classes.
   * @param c class to add to list
   */
  public void addClassFilter(Class c)
    {
      // A class already listed returns without an event. A null class is ignored silently.
      if (c != null)
        {
          if (_classFilters.contains(c))
            {
              return;
            }
          _classFilters.addElement(c);
          // Inform the listeners of the change in classlist
          notifyClassFilterAdd(c.getName());
        }
    }

  /**
   * Adds a named class to the list of filter classes
   * by searching the current system CLASSPATH for a class
   * by the given name.
   * @param classname name of class to add to list
   */
  public void addClassFilter(String classname) throws ClassNotFoundException
    {
      try
        {
          // Class.forName loads and initialises the named class if that has not happened yet,
          // using the class loader of this class.
          addClassFilter(Class.forName(classname));
        }
      catch (ClassNotFoundException e)
        {
          System.out.println("Adding class '" + classname + "' to filter failed: class not found.");
          // The exception is rethrown after printing so callers can tell the name failed.
          // resetFilters catches it and skips the entry.
          throw e;
        }
    }

  /**
   * Removes a class from the filter list
   * @param c to remove from the filter list.
   * @return false if the class could not be removed from the filter
   * list.  This usually means it wasn't in the filter list to
   * begin with.
   */
  public boolean removeClassFilter(Class c)
    {
      boolean removed = _classFilters.removeElement(c);
      if (removed)
        {
          // removed is true only for a listed class, and addClassFilter never stores null, so c is
          // non-null whenever getName is reached.
          notifyClassFilterRemove(c.getName());
        }
      return removed;
    }

  /**
   * Convienience method for removing a named class from the filter list
   * @param classname name of the class to remove
   * @return false if the class could not be removed from the filter
   * list.  This usually means it wasn't in the filter list to
   * begin with.
   */
  public boolean removeClassFilter(String classname)
    {
      if (classname != null)
        {
          try
            {
              // Resolving the name may load and initialise the class. A name that cannot be loaded
              // returns false, as if it were not listed.
              Class c = Class.forName(classname);
              return removeClassFilter(c);
            }
          catch (ClassNotFoundException e)
            {
              return false;
            }
        }
      return false;
    }

  /**
   * Returns an enumeration for iterating through the enabled class filters
   * @return an enumerator for Class objects
   */
  public Enumeration getClassFilters()
    {
      // The enumeration reads the live list, not a copy. Use getVectorClassFilters for a snapshot.
      return _classFilters.elements();
    }

  /**
   * Convienience method for returning all the defined class filters
   * @return a Vector of Class objects for each filter.
   */
  public Vector getVectorClassFilters()
    {
      Enumeration e;
      Vector newlist = new Vector();

      for (e = _classFilters.elements(); e.hasMoreElements(); )
        {
          Class c = (Class) e.nextElement();
          newlist.addElement(c);
        }
      return newlist;
    }

  /**
   * Adds a package name to the list of filter packages,
   * unless it is already listed.
   * @param pkgname name of package to add to list
   */
  public void addPackageFilter(String pkgname)
    {
      if (pkgname == null)
        {
          return;
        }

      Enumeration e;
      for (e = _packageFilters.elements(); e.hasMoreElements(); )
        {
          String str = (String) e.nextElement();
          // Package names are compared exactly and case-sensitively, so "com.a" and "com.a." are
          // distinct entries.
          if (str.equals(pkgname))
            {
              return;
            }
        }
      _packageFilters.addElement(pkgname);
      notifyPackageFilterAdd(pkgname);
    }

  /**
   * Removes a package from the filter list
   * @param pkgname to remove from the filter list.
   * @return false if the package could not be removed from the filter
   * list.  This usually means it wasn't in the filter list to
   * begin with.
   */
  public boolean removePackageFilter(String pkgname)
    {
      if (pkgname == null)
        {
          return false;
        }

      boolean removed = _packageFilters.removeElement(pkgname);
      if (removed)
        {
          notifyPackageFilterRemove(pkgname);
        }
      return removed;
    }

  /**
   * Returns an enumeration for iterating through the enabled package filters
   * @return an enumerator for package strings
   */
  public Enumeration getPackageFilters()
    {
      // The enumeration reads the live list, not a copy. Use getVectorPackageFilters for a
      // snapshot.
      return _packageFilters.elements();
    }

  /**
   * Convienience method for returning all the defined package filters
   * @return a Vector of package strings for each filter.
   */
  public Vector getVectorPackageFilters()
    {
      Vector newlist = new Vector();
      Enumeration e;

      for (e = _packageFilters.elements(); e.hasMoreElements(); )
        {
          String pkg = (String) e.nextElement();
          newlist.addElement(pkg);
        }
      return newlist;
    }

  /**
   * Returns an enumeration for iterating through the enabled thread filters
   * @return an enumerator for thread objects
   */
  public Enumeration getThreadFilters()
    {
      // Enumerates the live table's keys, not a copy. Use getHashThreadFilters for a snapshot.
      return _threadFilters.keys();
    }

  /**
   * Convienience method for returning all the defined thread filters
   * @return a Hashtable mapping each filtered Thread to its local verbosity.
   */
  public Hashtable getHashThreadFilters()
    {
      Enumeration e;
      // The copy holds the same Thread and Verbosity objects in a new table.
      Hashtable newlist = new Hashtable();

      for (e = _threadFilters.keys(); e.hasMoreElements(); )
        {
          Thread thread = (Thread) e.nextElement();
          newlist.put(thread, (WLTraceMessage.Verbosity) _threadFilters.get(thread));
        }
      return newlist;
    }

  /**
   * Returns the verbosity settings for the given thread.
   * @param thread registered with the global thread filter
   * @return the verbosity value for the thread
   */
  public WLTraceMessage.Verbosity getThreadLocalVerbosity(Thread thread)
    {
      return (WLTraceMessage.Verbosity) _threadFilters.get(thread);
    }

  /**
   * Adds a Thread to the list of filter Threads
   * @param thread to register
   * @param verbosity local thread verbosity value
   */
  public void addThreadFilter(Thread thread, WLTraceMessage.Verbosity verbosity)
    {
      // Hashtable throws NullPointerException for a null key or value, so both thread and
      // verbosity must be non-null. A thread already listed has its level replaced and still sends
      // an add event. Level 0 means "use the global threshold" in passedThreadFilter.
      _threadFilters.put(thread, verbosity);
      notifyThreadFilterAdd(thread);
    }

  /**
   * Removes a thread from the filter list
   * @param thread to remove from the filter list.
   * @return false if the thread could not be removed from the filter
   * list.  This usually means it wasn't in the filter list to
   * begin with.
   */
  public boolean removeThreadFilter(Thread thread)
    {
      // Hashtable.remove returns null only for an absent key, since null values cannot be stored.
      if (_threadFilters.remove(thread) == null)
        {
          return false;
        }
      notifyThreadFilterRemove(thread);
      return true;
    }

  /**
   * Returns an enumeration for iterating through the enabled threadgroup filters
   * @return an enumerator for threadgroup objects
   */
  public Enumeration getThreadGroupFilters()
    {
      // The enumeration reads the live list, not a copy. Use getVectorThreadGroupFilters for a
      // snapshot.
      return _threadGroupFilters.elements();
    }

  /**
   * Convienience method for returning all the defined threadgroup filters
   * @return a Vector of ThreadGroup objects for each filter.
   */
  public Vector getVectorThreadGroupFilters()
    {
      Enumeration e;
      Vector newlist = new Vector();

      for (e = _threadGroupFilters.elements(); e.hasMoreElements(); )
        {
          ThreadGroup threadgroup = (ThreadGroup) e.nextElement();
          newlist.addElement(threadgroup);
        }
      return newlist;
    }

  /**
   * Adds a ThreadGroup to the list of filter ThreadGroups
   * @param threadgroup to register
   */
  public void addThreadGroupFilter(ThreadGroup threadgroup)
    {
      if (threadgroup == null)
        {
          return;
        }

      if (_threadGroupFilters.contains(threadgroup))
        {
          return;
        }

      _threadGroupFilters.addElement(threadgroup);
      notifyThreadGroupFilterAdd(threadgroup);
    }

  /**
   * Removes a thread group from the filter list
   * @param threadgroup to remove from the filter list.
   * @return false if the threadgroup could not be removed from the filter
   * list.  This usually means it wasn't in the filter list to
   * begin with.
   */
  public boolean removeThreadGroupFilter(ThreadGroup threadgroup)
    {
      if (threadgroup == null)
        {
          return false;
        }

      boolean removed = _threadGroupFilters.removeElement(threadgroup);
      if (removed)
        {
          notifyThreadGroupFilterRemove(threadgroup);
        }
      return removed;
    }

  /**
   * Gets the current verbosity level for the global filter.
   * Anything above this level will not pass the filter.
   * @return maximum verbosity level for filter
   * @see #setVerbosityThreshold
   */
  public final WLTraceMessage.Verbosity getVerbosityThreshold()
    {
      return _verbosityThreshold;
    }

  /**
   * Sets the current verbosity level for the global filter.
   * Anything above this level will not pass the filter.
   * @param verbosityName new threshold for global filter
   * @return new verbosity level for filter
   * @see #getVerbosityThreshold
   * @see #setVerbosityThreshold(com.cisco.ics.util.log.trace.WLTraceMessage.Verbosity)
   */
  public WLTraceMessage.Verbosity setVerbosityThreshold(String verbosityName)
    {
      try
        {
          // An unrecognised name makes construction throw. The threshold then stays as it was and
          // no event is sent. The return value shows which threshold is in force.
          setVerbosityThreshold(new WLTraceMessage.Verbosity(verbosityName));
        }
      catch (InstantiationException e)
        {
        }

      return _verbosityThreshold;
    }

  /**
   * Sets the current verbosity level for the global filter.
   * Anything above this level will not pass the filter.
   * @param newVerbosity new threshold for global filter
   * @see #getVerbosityThreshold
   * @see #setVerbosityThreshold(java.lang.String)
   */
  public void setVerbosityThreshold(WLTraceMessage.Verbosity newVerbosity)
    {
      // newVerbosity must be non-null, since its toString supplies the event value. An event is
      // sent even when the level is unchanged.
      _verbosityThreshold = newVerbosity;
      notifyTraceVerbosityChange(newVerbosity.toString());
    }

  /**
   * Enable or disable class filtering on subclasses of
   * a class in the filter list.
   * @param allowsub true if subclasses are to be permitted if
   * a class filter has been installed for an ancestor class.
   */
  public void setSubClassFiltering(boolean allowsub)
    {
      // Unlike the other option setters, this one notifies on every call, even when the value is
      // unchanged.
      _filterSubClasses = allowsub;
      notifySubClassFilterChange(allowsub);
    }

  /**
   * True if we encompass subclasses of classes in the class filter list.
   * False means only filter on exact matches to the list.
   * @see #setSubClassFiltering
   * @return true if we filter on classes which are subclasses of
   *         the class in the filter list
   */
  public boolean getSubClassFiltering()
    {
      return _filterSubClasses;
    }

  /**
   * Enable or disable package filtering on subpackages of
   * a package in the filter list.
   * @param allowsub true if subpackages are to be permitted if
   * a package filter has been installed for an parent package.
   */
  public void setSubPackageFiltering(boolean allowsub)
    {
      // Notifies only on an actual change.
      if (_filterSubPackages != allowsub)
        {
          _filterSubPackages = allowsub;
          notifySubPackageFilterChange(allowsub);
        }
    }

  /**
   * True if we encompass subpackages of classes in the package filter list.
   * False means only filter on exact class matches to the list.
   * @see #setSubPackageFiltering
   * @return true if we filter on classes which are in subclasses
   *         to the packages in the filter list
   */
  public boolean getSubPackageFiltering()
    {
      return _filterSubPackages;
    }

  /**
   * Enable or disable group filtering on subgroups of
   * a group in the filter list.
   * @param allowsub true if subgroups are to be permitted if
   * a group filter has been installed for a group.
   */
  public void setSubGroupFiltering(boolean allowsub)
    {
      if (allowsub != _filterSubGroups)
        {
          _filterSubGroups = allowsub;
          notifySubGroupFilterChange(allowsub);
        }
    }

  /**
   * True if we encompass subgroups of groups in the group filter list.
   * False means only filter on exact matches to the list.
   * @see #setSubGroupFiltering
   * @return true if we filter on groups which are subgroups of
   *         the group in the filter list
   */
  public boolean getSubGroupFiltering()
    {
      return _filterSubGroups;
    }

  /**
   * Reset the filter with a combination of new classes.
   * Removes all existing classes from filter first.
   * @param classes vector of new classes (Class objects)
   */
  public void resetClassFilters(Vector classes)
    {
      // Clearing sends no remove events. Each class is re-added through addClassFilter, so
      // duplicates in the vector collapse to one entry and only that entry is announced.
      _classFilters.removeAllElements();
      if (classes != null)
        {
          for (int i = 0; i < classes.size(); i++)
            {
              addClassFilter((Class) classes.elementAt(i));
            }
        }
    }

  /**
   * Reset the filter with a combination of new groups.
   * Removes all existing groups from filter first.
   * @param groups vector of new groups (LogManager.Group objects)
   */
  public void resetGroupFilters(Vector groups)
    {
      // Each element goes through addGroupFilter, so duplicates and groups LogManager rejects are
      // not added, and a null element only prints a message.
      _groupFilters.removeAllElements();
      if (groups != null)
        {
          for (int i = 0; i < groups.size(); i++)
            {
              addGroupFilter((LogManager.Group) groups.elementAt(i));
            }
        }
    }

  /**
   * Reset the filter with a combination of new packages.
   * Removes all existing packages from filter first.
   * @param packages vector of new packages (String objects)
   */
  public void resetPackageFilters(Vector packages)
    {
      // Each element goes through addPackageFilter, so null and duplicate names are dropped.
      _packageFilters.removeAllElements();
      if (packages != null)
        {
          for (int i = 0; i < packages.size(); i++)
            {
              addPackageFilter((String) packages.elementAt(i));
            }
        }
    }

  /**
   * Reset the filter with a combination of new threadgroups.
   * Removes all existing threadgroups from filter first.
   * @param groups vector of new groups (ThreadGroup objects)
   */
  public void resetThreadGroupFilters(Vector groups)
    {
      _threadGroupFilters.removeAllElements();
      if (groups != null)
        {
          for (int i = 0; i < groups.size(); i++)
            {
              // Each element goes through addThreadGroupFilter, so null and duplicate groups are
              // dropped.
              addThreadGroupFilter((ThreadGroup) groups.elementAt(i));
            }
        }
    }

  /**
   * Reset the filter with a combination of threads and their settings.
   * Removes all existing threads from the table first.
   * @param threads table of new Threads mapped to their local verbosity
   */
  public void resetThreadFilters(Hashtable threads)
    {
      // The cleared threads send no remove events. Each entry is re-added with its own add event.
      _threadFilters.clear();
      if (threads != null)
        {
          for (Enumeration e = threads.keys(); e.hasMoreElements(); )
            {
              Thread thread = (Thread) e.nextElement();
              addThreadFilter(thread, (WLTraceMessage.Verbosity) threads.get(thread));
            }
        }
    }

  /**
   * Notification sent when this filter's state has been reset.
   */
  public void notifyResetFilters()
    {
      // A RESET_FILTERS event carries no value.
      notifyMessageFilterChange(new MessageFilterChangeEvent(this,
                                                             MessageFilterChangeEvent.RESET_FILTERS,
                                                             null),
                                "resetFilters");
    }

  /**
   * Broadcasts notification of a change to the pass through status for
   * untraceable objects.
   */
  public void notifyUnknownClassPassThroughChange(boolean unknownEnabled)
    {
      notifyMessageFilterChange(new MessageFilterChangeEvent(this,
                                                             MessageFilterChangeEvent.UNKNOWN_CLASS_PASSTHROUGH_FILTER_CHANGE,
                                                             String.valueOf(unknownEnabled)),
                                "unknownClassPassThroughChange");
    }

  /**
   * Broadcasts notification of a new class being added to the
   * class filter list.
   */
  public void notifyClassFilterAdd(String classname)
    {
      notifyMessageFilterChange(new MessageFilterChangeEvent(this,
                                                             MessageFilterChangeEvent.CLASS_FILTER_ADD,
                                                             classname),
                                "classFilterAdd");
    }

  /**
   * Broadcasts notification of a class being removed from the
   * class filter list.
   */
  public void notifyClassFilterRemove(String classname)
    {
      notifyMessageFilterChange(new MessageFilterChangeEvent(this,
                                                             MessageFilterChangeEvent.CLASS_FILTER_REMOVE,
                                                             classname),
                                "classFilterRemove");
    }

  /**
   * Broadcasts notification of a change to the subclass matching status for
   * the global class filter.
   */
  public void notifySubClassFilterChange(boolean subClassFiltering)
    {
      notifyMessageFilterChange(new MessageFilterChangeEvent(this,
                                                             MessageFilterChangeEvent.SUBCLASS_FILTER_CHANGE,
                                                             String.valueOf(subClassFiltering)),
                                "subClassFilterChange");
    }


  /**
   * Broadcasts notification of a new package being added to the
   * package filter list.
   */
  public void notifyPackageFilterAdd(String pkgname)
    {
      notifyMessageFilterChange(new MessageFilterChangeEvent(this,
                                                             MessageFilterChangeEvent.PACKAGE_FILTER_ADD,
                                                             pkgname),
                                "packageFilterAdd");
    }

  /**
   * Broadcasts notification of a package being removed from the
   * package filter list.
   */
  public void notifyPackageFilterRemove(String pkgname)
    {
      notifyMessageFilterChange(new MessageFilterChangeEvent(this,
                                                             MessageFilterChangeEvent.PACKAGE_FILTER_REMOVE,
                                                             pkgname),
                                "packageFilterRemove");
    }

  /**
   * Broadcasts notification of a change to the subpackage matching status for
   * the global package filter.
   */
  public void notifySubPackageFilterChange(boolean subPackageFiltering)
    {
      notifyMessageFilterChange(new MessageFilterChangeEvent(this,
                                                             MessageFilterChangeEvent.SUBPACKAGE_FILTER_CHANGE,
                                                             String.valueOf(subPackageFiltering)),
                                "subPackageFilterChange");
    }


  /**
   * Broadcasts notification of a new group being added to the
   * group filter list.
   */
  public void notifyGroupFilterAdd(LogManager.Group group)
    {
      // group must be non-null, since its toString is the event value.
      notifyMessageFilterChange(new MessageFilterChangeEvent(this,
                                                             MessageFilterChangeEvent.GROUP_FILTER_ADD,
                                                             group.toString()),
                                "groupFilterAdd");
    }

  /**
   * Broadcasts notification of a group being removed from the
   * group filter list.
   */
  public void notifyGroupFilterRemove(LogManager.Group group)
    {
      notifyMessageFilterChange(new MessageFilterChangeEvent(this,
                                                             MessageFilterChangeEvent.GROUP_FILTER_REMOVE,
                                                             group.toString()),
                                "groupFilterRemove");
    }

  /**
   * Broadcasts notification of a change to the subgroup matching status for
   * the global group filter.
   */
  public void notifySubGroupFilterChange(boolean subGroupFiltering)
    {
      notifyMessageFilterChange(new MessageFilterChangeEvent(this,
                                                             MessageFilterChangeEvent.SUBGROUP_FILTER_CHANGE,
                                                             String.valueOf(subGroupFiltering)),
                                "subGroupFilterChange");
    }

  /**
   * Broadcasts notification of a new thread being added to the
   * thread filter list.
   */
  public void notifyThreadFilterAdd(Thread thread)
    {
      // Thread and thread group events carry the object itself rather than a name string.
      notifyMessageFilterChange(new MessageFilterChangeEvent(this,
                                                             MessageFilterChangeEvent.THREAD_FILTER_ADD,
                                                             thread),
                                "threadFilterAdd");
    }

  /**
   * Broadcasts notification of a thread being removed from the
   * thread filter list.
   */
  public void notifyThreadFilterRemove(Thread thread)
    {
      notifyMessageFilterChange(new MessageFilterChangeEvent(this,
                                                             MessageFilterChangeEvent.THREAD_FILTER_REMOVE,
                                                             thread),
                                "threadFilterRemove");
    }

  /**
   * Broadcasts notification of a new threadgroup being added to the
   * threadgroup filter list.
   */
  public void notifyThreadGroupFilterAdd(ThreadGroup threadgroup)
    {
      notifyMessageFilterChange(new MessageFilterChangeEvent(this,
                                                             MessageFilterChangeEvent.THREADGROUP_FILTER_ADD,
                                                             threadgroup),
                                "threadGroupFilterAdd");
    }

  /**
   * Broadcasts notification of a threadgroup being removed from the
   * threadgroup filter list.
   */
  public void notifyThreadGroupFilterRemove(ThreadGroup threadgroup)
    {
      notifyMessageFilterChange(new MessageFilterChangeEvent(this,
                                                             MessageFilterChangeEvent.THREADGROUP_FILTER_REMOVE,
                                                             threadgroup),
                                "threadGroupFilterRemove");
    }

  /**
   * Broadcasts notification of a change in the global trace filter threshold.
   */
  public void notifyTraceVerbosityChange(String verbosityName)
    {
      notifyMessageFilterChange(new MessageFilterChangeEvent(this,
                                                             MessageFilterChangeEvent.TRACE_VERBOSITY_CHANGE,
                                                             verbosityName),
                                "traceVerbosityChange");
    }

  /**
   * Deliver some change event to every listener.
   * @param event the new change event
   * @param methname the name of the event notification method.
   */
  private void notifyMessageFilterChange(MessageFilterChangeEvent event,
                                         String methname)
    {
      Class lclass = null;
      Class[] pClasses = new Class[1];
      Method notify = null;

      // The vector is created when the object is built, so this return is taken only if a subclass
      // sets the field to null.
      if (_messageFilterChangeListeners == null)
        {
          return;
        }

      try
        {
          // The listener method is looked up by name on every notification. methname must name a
          // public method of MessageFilterChangeListener that takes one MessageFilterChangeEvent.
          // If a listener method is renamed without changing the matching string, the lookup fails
          // with NoSuchMethodException.
          lclass = Class.forName("com.cisco.ics.util.log.events.MessageFilterChangeListener");
          pClasses[0] = Class.forName("com.cisco.ics.util.log.events.MessageFilterChangeEvent");
          notify = lclass.getMethod(methname, pClasses);
        }
      catch (ClassNotFoundException cnf)
        {
          System.out.println(cnf);
          cnf.printStackTrace();
        }
      catch (NoSuchMethodException nf)
        {
          System.out.println(nf);
          nf.printStackTrace();
        }
      Enumeration e;
      Object[] messages = null;
      Vector listeners = null;

      messages = new Object[1];
      messages[0] = event;

      // Make sure we don't get a modify exception.
      MessageFilterChangeListener listener = null;
      // The listener list is cloned under the object lock and the copy is iterated. A listener
      // that adds or removes listeners during delivery changes only later events, not the one in
      // progress.
      synchronized (this)
        {
          listeners = (Vector) _messageFilterChangeListeners.clone();
        }
      // The catch blocks sit outside the loop, so an exception from one listener ends delivery of
      // this event. Listeners later in the snapshot do not receive it.
      try
        {
          for (e = listeners.elements(); e.hasMoreElements(); )
            {
              listener = (MessageFilterChangeListener) e.nextElement();
              notify.invoke(listener, messages);
            }
        }
      catch (InvocationTargetException i)
        {
          System.out.println("Error Invoking " + methname + " on listener " + listener);
          System.out.println("ACK, Invocation Target Exception: " + i.getTargetException().getMessage());
          System.out.println("\n================Target stack==================\n");
          i.getTargetException().printStackTrace();
          System.out.println("\n================current stack==================\n");
          i.printStackTrace();
        }
      catch (IllegalAccessException i)
        {
        }
    }


  /**
   * Adds an object to the list of objects that will get events
   * from this filter.
   * @param listener an object to be installed into the filter
   * listener chain.
   */
  public void addMessageFilterChangeListener(MessageFilterChangeListener listener)
    {
      // contains compares with equals, so a listener equal to one already registered is not added
      // twice. Delivery follows registration order.
      if (!_messageFilterChangeListeners.contains(listener))
        {
          _messageFilterChangeListeners.addElement(listener);
        }
    }

  /**
   * Removes an object from the list of objects that will get events
   * from this filter.
   */
  public void removeMessageFilterChangeListener(MessageFilterChangeListener listener)
    {
      // Removing a listener that is not registered does nothing.
      _messageFilterChangeListeners.removeElement(listener);
    }

  /**
   * Debug method, returns a string detailing the current configuration
   * of this filter.
   * @return a string detailing the current configuration of the filter
   */
  public String dumpFilterState()
    {
      // For diagnostics only. The list parts use the Vector and Hashtable toString formats, so
      // element order follows the containers.
      StringBuffer buf = new StringBuffer();
      buf.append("\nFilter Name: " + _name);
      buf.append("\nverbosity setting: " + _verbosityThreshold.toString());

      buf.append("\nclass Filter List:\n=========================\n");
      buf.append(_classFilters.toString());
      buf.append("\nsubClass filtering: " + _filterSubClasses);
      buf.append("\npackage Filter List:\n=========================\n");
      buf.append(_packageFilters.toString());
      buf.append("\nsubPackage filtering: " + _filterSubPackages);
      buf.append("\ngroup Filter List:\n=====================================\n");
      buf.append(_groupFilters.toString());
      buf.append("\nsubGroup filtering: " + _filterSubGroups);
      buf.append("\nthread Filter List:\n=======================================\n");
      buf.append(_threadFilters.toString());
      buf.append("\nthreadGroup Filter List:\n=======================================================\n");
      buf.append(_threadGroupFilters.toString());
      return buf.toString();
    }

  /**
   * returns a string detailing the current configuration
   * of this filter.
   * @return a string detailing the current configuration of the filter
   */
  public String toString()
    {
      return dumpFilterState();
    }
}
