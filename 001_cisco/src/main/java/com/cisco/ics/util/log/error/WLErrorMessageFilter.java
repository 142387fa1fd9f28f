package com.cisco.ics.util.log.error;

import com.cisco.ics.util.log.WLLogMessage;
import com.cisco.ics.util.log.WLLogMessageFilter;
import com.cisco.ics.util.log.events.MessageFilterChangeEvent;
import com.cisco.ics.util.log.events.MessageFilterChangeListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Properties;
import java.util.Vector;

/** This is a wrapping messaging filtering class.  Users can extend this to
 *  completely redefine what the message filter does by overriding the
 *  passedFilters method.
 **/
public class WLErrorMessageFilter extends Observable implements WLLogMessageFilter
{
    /** This string is the identification of this filter. */
    protected String _name;

    /** a vector of classes whose log entries are to be excluded */
    protected Vector _excludeClasses = new Vector();
    /** a vector of full error ids (module.name) whose log entries are to be excluded */
    protected Vector _excludeErrorIds = new Vector();
    /** a vector of classes that have registered to be notified when this message
     *  filter changes */
    protected Vector _messageFilterChangeListeners = new Vector();

    /** the least severe level a message may have and still pass this filter,
     *  in descending order INFO (most verbose) -> FATAL (least verbose). */
    protected WLErrorMessage.Severity _severityThreshold =
    new WLErrorMessage.Severity(WLErrorMessage.Severity.INFO);

    /** whether messages that are not error messages pass this filter */
    protected boolean _unknownClassPassThrough = true;

    /** Creates a filter with the given name. */
    public WLErrorMessageFilter(String name)
	{
	    super();
	    _name = name;
	}

    /** Creates a filter with the given name, configured from a property list. */
    public WLErrorMessageFilter(String name, Properties p)
	{
	    super();
	    _name = name;
	    resetFilters(p);
	}

    /** Creates a filter with the given name, copying the settings of another filter. */
    public WLErrorMessageFilter(String name, WLErrorMessageFilter that)
	{
	    super();
	    _name = name;
	    if (that != null)
		{
		    // The exclude lists and the threshold are copied, so resetFilters on either filter
		    // leaves the other alone. Listeners are not copied.
		    this._excludeClasses = that.getExcludeClasses();
		    this._excludeErrorIds = that.getExcludeErrorIds();
		    this._severityThreshold = new WLErrorMessage.Severity(that.getSeverityThreshold().getLevel());
		    this._unknownClassPassThrough = that.getUnknownClassPassThrough();
		}
	}

    public String getName()
	{
	    return _name;
	}

    /** this method resets the filters to those found in a property object.  We first
     *  clear all states, then apply the filters.
     *  @param p A property list which is used to configure the filters. */
    public void resetFilters(Properties p)
	{
	    // Clearing first means a null or empty property list leaves an INFO threshold,
	    // pass-through on and empty exclude lists. The threshold is changed in place with
	    // setLevel, so any other holder of that object sees the change.
	    resetFilters();

	    if(p == null)
		return;

	    for (Enumeration e = p.keys() ; e.hasMoreElements() ;)
		{
		    // Prefix matching lets many entries coexist, such as excludeCallingClass1 and
		    // excludeCallingClass2; unlike the other keys, these prefixes are case-sensitive.
		    String key = (String) e.nextElement();
		    String value = p.getProperty(key);
		    // Only "f", "false" or "no" turn pass-through off; any other value, including "0",
		    // turns it on.
		    if (key.equalsIgnoreCase("unknownClassPassThrough"))
			{
			    if (value != null &&
				(value.equalsIgnoreCase("f") ||
				 value.equalsIgnoreCase("false") ||
				 value.equalsIgnoreCase("no")))
				_unknownClassPassThrough = false;
			    else
				_unknownClassPassThrough = true;
			}
		    else if (key.equalsIgnoreCase("severity"))
			{
			    if (value != null)
				{
				    // An unlisted value such as "info" leaves the INFO threshold set by the reset.
				    if (value.equalsIgnoreCase("notice"))
					_severityThreshold.setLevel(WLErrorMessage.Severity.NOTICE);
				    else if (value.equalsIgnoreCase("warning"))
					_severityThreshold.setLevel(WLErrorMessage.Severity.WARNING);
				    else if (value.equalsIgnoreCase("error"))
					_severityThreshold.setLevel(WLErrorMessage.Severity.ERROR);
				    else if (value.equalsIgnoreCase("critical"))
					_severityThreshold.setLevel(WLErrorMessage.Severity.CRITICAL);
				    else if (value.equalsIgnoreCase("fatal"))
					_severityThreshold.setLevel(WLErrorMessage.Severity.FATAL);
				}
			}
		    else if (key.startsWith("excludeCallingClass"))
			addAnExcludeClass(value);
		    else if (key.startsWith("excludeErrorId"))
			addAnExcludeErrorId(value);
		}
	}

    /** this method prepares the filter for a new set of rules. **/
    public void resetFilters()
	{
	    // Severity is implemented to initialize the level to INFO.
	    _severityThreshold.setLevel(WLErrorMessage.Severity.INFO);

	    _unknownClassPassThrough = true;

	    _excludeClasses.removeAllElements();
	    _excludeErrorIds.removeAllElements();
	}

    /** cause any message that is not an error message to be allowed
     *  to pass through this filter to whoever else is interested.
     *  @param unknownClassPassThrough  Set to false to block log entries that
     *  are not error messages. */
    public void setUnknownClassPassThrough( boolean unknownClassPassThrough)
	{
	    _unknownClassPassThrough = unknownClassPassThrough;
	}

    public boolean getUnknownClassPassThrough() { return _unknownClassPassThrough; }

    /**
     * Subclasses may override this. Checks run cheapest first and any one match rejects the
     * message. A larger level is less severe: with a WARNING (3) threshold, NOTICE (4) and INFO
     * (5) are rejected and ERROR (2) passes.
     */
    public boolean passedFilters(WLLogMessage logMessage)
	{
	    WLErrorMessage errMessage = null;
	    try
		{
		    // A message that is not a WLErrorMessage fails the cast and is decided by
		    // _unknownClassPassThrough alone.
		    errMessage = (WLErrorMessage) logMessage; }
	    catch(java.lang.ClassCastException cce)
		{
		    // if we can't cast it, it's not an error event; let the
		    // pass-through setting decide
		    if (_unknownClassPassThrough == false)
			return false;
		    else
			return true;
		}

	    // start out with the quickest search -- to see whether the error message is
	    // less specific than the current filter specifies to allow through.
	    if(errMessage.getSeverity().getLevel() > _severityThreshold.getLevel())
		return false;

	    // next priority is to search the classes which have been listed as blocked.
	    if (!_excludeClasses.isEmpty())
		{
		    // Class names must match the stored strings exactly.
		    String className = errMessage.getClassName();
		    if (_excludeClasses.contains(className))
			return false;
		}

	    // next priority is to search the error messages which have been listed as blocked.
	    if (!_excludeErrorIds.isEmpty())
		{
		    // Ids are compared in module.name form, not as module and numeric id.
		    String errorId = errMessage.getFullName();
		    if (_excludeErrorIds.contains(errorId))
			return false;
		}

	    return true;
	}
    /** This method returns the currently set severity threshold. */
    public WLErrorMessage.Severity getSeverityThreshold()
	{ return _severityThreshold; }

    /** this method allows an external process to change the filter's severity threshold.
     *  @param severity  the verbosity setting which is the new threshold value. */
    public void setSeverityThreshold(WLErrorMessage.Severity severity)
	{ _severityThreshold = severity; }

    /** this method allows an external process to add a class to be filtered out
     *  from passing on.
     *  @param className - the class whose messages are to be excluded. */
    public void addAnExcludeClass(String className)
	{
	    // only want to add it once.
	    if (className != null && _excludeClasses.contains(className) == false)
		_excludeClasses.addElement(className);
	}

    public void removeAnExcludeClass(String className)
	{
	    if (className != null && _excludeClasses.contains(className) == true)
		_excludeClasses.removeElement(className);
	}

    public void removeAllExcludeClasses()
	{
	    _excludeClasses.removeAllElements();
	}

    /** this method allows an external process to add an error id to be filtered out
     *  from passing on.
     *  @param errorId - the full error id (module.name) to be excluded. */
    public void addAnExcludeErrorId(String errorId)
	{
	    // only want to add it once.
	    if (errorId != null && _excludeErrorIds.contains(errorId) == false)
		_excludeErrorIds.addElement(errorId);
	}

    public void removeAnExcludeErrorId(String errorId)
	{
	    if (errorId != null && _excludeErrorIds.contains(errorId) == true)
		_excludeErrorIds.removeElement(errorId);
	}

    public void removeAllExcludeErrorIds()
	{
	    _excludeErrorIds.removeAllElements();
	}


    /**
     * The name must be an exact upper-case severity string, unlike the case-insensitive property
     * values; an unknown name falls back to INFO. A new object is always made, so no other holder
     * is affected. Of the threshold setters, only this one notifies listeners.
     */
    public WLErrorMessage.Severity setSeverityThreshold(String strLevel)
	{
	    try
		{
		    _severityThreshold = new WLErrorMessage.Severity(strLevel);
		}
	    catch (InstantiationException e)
		{
		    _severityThreshold = new WLErrorMessage.Severity(WLErrorMessage.Severity.INFO);
		}
	    notifyErrorSeverityChange(WLErrorMessage.Severity.getSeverityStrings()[_severityThreshold.getLevel()]);
	    return _severityThreshold;
	}

    public Vector getExcludeErrorIds()
	{
	    // Returns a copy, so callers can change it without affecting the filter.
	    Vector vec = new Vector();
	    for (Enumeration e = _excludeErrorIds.elements() ; e.hasMoreElements() ;)
		vec.addElement((String) e.nextElement());
	    return vec;
	}

    public Vector getExcludeClasses()
	{
	    Vector vec = new Vector();
	    for (Enumeration e = _excludeClasses.elements() ; e.hasMoreElements() ;)
		vec.addElement((String) e.nextElement());
	    return vec;
	}


    /**  This method invokes the method errorSeverityChange on all registered
     *   MessageFilterChangeListeners, passing a MessageFilterChangeEvent.
     *   @param strLevel the new severity threshold, as a severity string
     *   such as NOTICE. */
    public void notifyErrorSeverityChange(String strLevel)
	{
	    // The method name is looked up by reflection, so it must match a method of
	    // MessageFilterChangeListener taking one MessageFilterChangeEvent.
	    notifyMessageFilterChange(
		new MessageFilterChangeEvent(this, MessageFilterChangeEvent.ERROR_SEVERITY_CHANGE, strLevel),
		"errorSeverityChange");
	}

    private void notifyMessageFilterChange(MessageFilterChangeEvent event,
					   String fireEvent)
	{
	    Vector targets;
	    MessageFilterChangeListener target = null;
	    Method listenerMethod = null;
	    Object params[] = { event };

	    // If there is no event set up on which anyone is listening,
	    // then there is no point in doing all this stuff.
	    if( _messageFilterChangeListeners == null)
		return;

	    // Set up reflection stuff, which consist of finding the
	    // class and method corresponding to the event being fired.
	    try
		{
		    Class listenerDef = Class.forName("com.cisco.ics.util.log.events.MessageFilterChangeListener");
		    Class param_types[] =
		    {
		    Class.forName("com.cisco.ics.util.log.events.MessageFilterChangeEvent") };
		    listenerMethod = listenerDef.getMethod(fireEvent, param_types);
		}
	    catch(ClassNotFoundException e)
		{
		    System.out.println(e);
		    e.printStackTrace();
		}
	    catch(NoSuchMethodException e)
		{
		    System.out.println(e);
		    e.printStackTrace();
		}

	    /* Synchronize the copy of the listener list so that it does not
	     * interleave with listener removal and addition.
	     */
	    synchronized( this )
		{

		    /* make a copy of the vector, so that listener removal and addition
		     * which may happen on certain events as they process our message, can
		     * take place without effecting the original vector.
		     */
		    targets = (Vector)_messageFilterChangeListeners.clone();
		    target = null;
		}

	    // for each of the listeners, we reflect through them to get the
	    // method corresponding to the event firing.  We bubble up all
	    // reflection stuff and handle it greedily
	    try
		{
		    // Listeners run outside the lock on the cloned list, so one that adds or removes
		    // listeners during its callback affects only later notifications.
		    for(Enumeration e = targets.elements() ;
			e.hasMoreElements() ; )
			{
			    // advance the iterator to get the
			    // next listener.
			    target = (MessageFilterChangeListener) e.nextElement();
			    // reflect the listener object value through the method,
			    // using the instantiated
			    // MessageFilterChangeEvent as a parameter.
			    listenerMethod.invoke(target, params);
			}
		}
	    catch(InvocationTargetException invocationException)
		{
		    // The try encloses the whole loop, so the first listener that throws stops delivery to
		    // the listeners after it.
		    System.out.println("Error Invoking " + fireEvent + " on " + "listener " + target);
		    System.out.println(
			"ACK, Invocation Target Exception: " +
			invocationException.getTargetException().getMessage());
		    System.out.println("\n================Target stack==================\n");
		    invocationException.getTargetException().printStackTrace();
		    System.out.println("\n================current stack==================\n");
		    invocationException.printStackTrace();
		}
	    catch(IllegalAccessException e)
		{e.printStackTrace();}
	}

    /** Adds a MessageFilterChangeListener to the notification list.
     *
     * @param listener  the MessageFilterChangeListener to be added.
     */
    public void addMessageFilterChangeListener(MessageFilterChangeListener listener)
	{
	    /* add the listener to the vector of items that care if the set of events
	     * happen. */
	    _messageFilterChangeListeners.addElement(listener);
	}

    /** Removes an equal MessageFilterChangeListener instance from the
     *  notification list.
     *
     * @param listener  the MessageFilterChangeListener to be removed.
     */
    public void removeMessageFilterChangeListener(MessageFilterChangeListener listener)
	{
	    /* remove the listener from the vector of items that care if the set of events
	     * happen. */
	    _messageFilterChangeListeners.removeElement(listener);
	}
}
