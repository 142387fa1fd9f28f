package com.cisco.ics.util.log.error;

import com.cisco.ics.util.log.LogMessageColumnFilter;
import com.cisco.ics.util.log.WLLogMessage;

import java.text.ParsePosition;
import java.util.Vector;

public class WLErrorMessage extends WLLogMessage
{
    /** The severity of an error message, from FATAL (0) to INFO (5). */
    public static class Severity
    {
	public static final int INFO = 5;
	public static final int NOTICE = 4;
	public static final int WARNING = 3;
	public static final int ERROR = 2;
	public static final int CRITICAL = 1;
	public static final int FATAL = 0;

	/**
	 * The names follow severity, not number: SEVERITY_MIN is INFO (5) and SEVERITY_MAX is FATAL
	 * (0), so a more severe level has a smaller value.
	 */
	public static final int SEVERITY_MIN = INFO;
	public static final int SEVERITY_MAX = FATAL;

	/**
	 * Indexed by level, so the entries must stay in the order of the constants above; index 3, for
	 * example, is "WARNING".
	 */
	protected static final String _severityStrings[] =
	{"FATAL", "CRITICAL", "ERROR", "WARNING", "NOTICE", "INFO"};
	private int _level = Severity.INFO;

	/**
	 * Set the level, bounded by the FATAL and INFO constants.
	 * @param level The desired severity level.
	 */
        public Severity(int level)
	{
	    // Out-of-range levels are clamped to the nearest end: 9 becomes INFO and -2 becomes FATAL.
	    if (level > INFO)
		_level = INFO;
	    else if (level < FATAL)
		_level = FATAL;
	    else
		_level = level;
	}

	/**
	 * Matching is exact and case-sensitive, so "warning" or null throws; -1 marks "not found"
	 * because every valid level is 0 or more.
	 */
	public Severity (String levelName) throws InstantiationException
	{
	    // initialize to an illegal value
	    _level = -1;
	    for (int i=0; i<_severityStrings.length; i++)
	        {
		    if (_severityStrings[i].equals(levelName))
			{
			    _level = i;
			    break;
			}
		}
	    if(_level == -1)
		throw new InstantiationException("WLErrorMessage.Severity was constructed with an invalid verbosity string.");
	    else
		return;
	}

	public void setLevel(int level)
        {
	    // Unlike the constructor, any out-of-range level resets to INFO here, so -2 becomes INFO
	    // rather than FATAL.
	    if (level > INFO || level < FATAL)
		_level = INFO;
	    else
		_level = level;
	}

	public int getLevel() { return _level; }
	public static String[] getSeverityStrings() { return _severityStrings; }

	public String toString()
 		{ return _severityStrings[_level]; }
    }

    /**
     * These instances are shared by every message that refers to them, so setLevel on one changes
     * them all.
     */
    public static final Severity INFO = new Severity(Severity.INFO);
    public static final Severity NOTICE = new Severity(Severity.NOTICE);
    public static final Severity WARNING = new Severity(Severity.WARNING);
    public static final Severity ERROR = new Severity(Severity.ERROR);
    public static final Severity CRITICAL = new Severity(Severity.CRITICAL);
    public static final Severity FATAL = new Severity(Severity.FATAL);

    protected Severity _severity = INFO;

    protected String _module;
    protected short _id;
    protected String _name;
    protected String _fullName;

    LogMessageColumnFilter columnFilter;

    /**
     * This is a simple constructor that initializes _eventTypeString
     * to the fixed and known value of "ERROR".
     *
     */
    public WLErrorMessage()
	{
	    super();
	    this._eventTypeString = "ERROR";
	}

    public WLErrorMessage(String rawMessage)
    {
	// parseMessage must yield at least eleven strings in this order: date, time, type, severity,
	// id, name, object, method, thread, exception, description.
	Vector messageElements = parseMessage(rawMessage);
	// synthesize the date string from the time and date internal elements
	StringBuffer dateBuf = new StringBuffer(String.valueOf((String) messageElements.elementAt(0)));
	dateBuf.append(" ").append((String) messageElements.elementAt(1));
	// Date and time are joined with one space for _dateFormatter; parsing from a ParsePosition
	// returns null rather than throwing when the text does not match.
	synchronized (_dateFormatter) {
	    _eventDate = _dateFormatter.parse(dateBuf.toString(), new ParsePosition(0));
	}

	// this is an error message -- type is not used for these
	_eventType = 0;
	// ERROR is used to initialize _eventTypeString in the empty
	// (no parameter) constructor.  This value was parsed for type already.
	_eventTypeString = (String) messageElements.elementAt(2);

	// parse 'severity' into _severity.
	try
	    {
		_severity = new Severity((String) messageElements.elementAt(3));
	    }
	catch (InstantiationException e)
	    {
		// An unrecognised severity string is reported on stderr and the message is kept as a
		// WARNING.
		System.err.println(e.getMessage());
		_severity = WARNING;
	    }

	// store message id string to _module and _id.
	String idStr = (String) messageElements.elementAt(4);
	// The id must look like module.number: "net.42" gives module "net" and id 42. Without a dot,
	// substring throws; a number outside -32768..32767 makes parseShort throw.
	int dotIndex = idStr.indexOf( '.' );
	_module = idStr.substring(0, dotIndex);
	_id = Short.parseShort(idStr.substring(dotIndex+1));

	_name = (String) messageElements.elementAt(5);

	// stuff relating to object, method, and description of where the error occurred
	_object = messageElements.elementAt(6);
	_method = (String) messageElements.elementAt(7);
	_threadName = (String) messageElements.elementAt(8);
	// An empty exception column means no exception; other text survives only as the message of a
	// new Exception.
	if (((String) messageElements.elementAt(9)).equals(""))
	    _exception = null;
	else
	    _exception = new Exception((String) messageElements.elementAt(9));
	_description = (String) messageElements.elementAt(10);
	// Setting both keeps toString from running substitution again on a description already
	// expanded in the log text.
	_rawDescription = _description;
    }

    public String getName() { return _name; }
    public int getId() { return _id; }
    public String getModule() { return _module; }
    public String getFullName()
	{
	    // Built once and cached; setErrorMessage rebuilds it, but other changes to _module or
	    // _name are not reflected.
	    if (_fullName == null)
		_fullName = new StringBuffer(String.valueOf(_module)).append(".").append(_name).toString();
	    return _fullName;
	}

    public Severity getSeverity() { return _severity; }

    public int getLevel() { return _severity.getLevel(); }

    public String getSeverityString() { return Severity._severityStrings[_severity.getLevel()]; }

    public String toString()
	    { return toString(LogMessageColumnFilter.FULL_PASS_FILTER); }

    public String toString(LogMessageColumnFilter columnFilter)
	{
	    StringBuffer msgBuffer = new StringBuffer();

	    // With refineInformationalEvents set, severity shows for all but INFO, and the id, name,
	    // object, method, thread and exception columns only for WARNING and more severe.
	    String severityString = Severity._severityStrings[_severity.getLevel()];

	    if (columnFilter._displayTimestamp)
		msgBuffer.append(super.toString());

	    /** if we are refining the output of informational messages, we get rid
	     *  of this column.
	     */
	    if (columnFilter._displayType &&
		!(LogMessageColumnFilter.refineInformationalEvents))
		insertToken(msgBuffer, _eventTypeString);

	    /** if we are refining the output of informational messages, we only display
	     *  the severity if it is important.  This cleans up the console log out. */
	    if (columnFilter._displayVerbosity &&
		(!(LogMessageColumnFilter.refineInformationalEvents) ||
		// show it if it is critical,
		severityString.equals("NOTICE") || severityString.equals("WARNING")
		|| severityString.equals("ERROR") || severityString.equals("CRITICAL")
		|| severityString.equals("FATAL")) )
		insertToken(msgBuffer, Severity._severityStrings[_severity.getLevel()]);

	    /** we don't display the message id for informational messages unless
	     *  the message is a warning, error, critical, or fatal. */
	    if (columnFilter._displayGroup &&
		(!(LogMessageColumnFilter.refineInformationalEvents) ||
		severityString.equals("WARNING") || severityString.equals("ERROR")
		|| severityString.equals("CRITICAL") || severityString.equals("FATAL")) )
		{
		    insertToken(msgBuffer, new StringBuffer().append(_module).append('.').append(Short.toString(_id)).toString());
		    insertToken(msgBuffer, _name);
		}

	    if (columnFilter._displayObject &&
		(!(LogMessageColumnFilter.refineInformationalEvents) ||
		severityString.equals("WARNING") || severityString.equals("ERROR")
		|| severityString.equals("CRITICAL") || severityString.equals("FATAL")) )
		insertToken(msgBuffer, getClassName());
	    if (columnFilter._displayMethod &&
		(!(LogMessageColumnFilter.refineInformationalEvents) ||
		severityString.equals("WARNING") || severityString.equals("ERROR")
		|| severityString.equals("CRITICAL") || severityString.equals("FATAL")) )
		insertToken(msgBuffer, _method);
	    if (columnFilter._displayThreadName &&
		(!(LogMessageColumnFilter.refineInformationalEvents) ||
		severityString.equals("WARNING") || severityString.equals("ERROR")
		|| severityString.equals("CRITICAL") || severityString.equals("FATAL")) )
		insertToken(msgBuffer, _threadName);
	    if (columnFilter._displayException  &&
		(!(LogMessageColumnFilter.refineInformationalEvents) ||
		severityString.equals("WARNING") || severityString.equals("ERROR")
		|| severityString.equals("CRITICAL") || severityString.equals("FATAL")) )
		insertToken(msgBuffer, _exception);

	    // because I want the optional content/ description separated
	    // from the event header by a hyphen, not a comma, I can't use
	    // insertToken for this column
	    if(columnFilter._displayDescription)
		{
		    msgBuffer.append(' ');
		    msgBuffer.append('-');
		    msgBuffer.append(' ');
		    // The description is expanded from _rawDescription on the first render and then cached
		    // in _description.
		    if (_description == null)
			_description = substituteRuntimeParameters(_rawDescription,
								   _substitutionArray);
		    msgBuffer.append(_description);
		}

	    msgBuffer.append(_newline);
	    return msgBuffer.toString();
	}



    public void setErrorMessage(
	short id,
	Severity severity,
	Object object,
	String method,
	Throwable exception,
	Object substitutionArray[],
	String description,
	String module,
	String rawDescription,
	String name)
	{
	    _id = id;
	    _severity = severity;
	    _object = object;
	    _method = method;
	    _exception = exception;
	    _substitutionArray = substitutionArray;
	    _description = description;
	    _module = module;
	    _rawDescription = rawDescription;
	    _name = name;
	    _fullName = new StringBuffer(String.valueOf(_module)).append(".").append(_name).toString();
	}

    public void setSeverity(Severity severity)
	{
	    _severity = severity;
	}
}
