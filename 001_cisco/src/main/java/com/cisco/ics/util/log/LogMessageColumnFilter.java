package com.cisco.ics.util.log;

/**
 * Defines which columns of a log message that should be written
 * out.
 */
public class LogMessageColumnFilter
{

	/**
	 * A single shared instance with every column on. Its fields are public and mutable, so a
	 * change here affects every user.
	 */
	static public LogMessageColumnFilter FULL_PASS_FILTER =
			new LogMessageColumnFilter();

	public boolean _displayTimestamp = true;
	public boolean _displayType = true;
	public boolean _displayVerbosity = true;
	public boolean _displayGroup = true;
	public boolean _displayObject = true;
	public boolean _displayMethod = true;
	public boolean _displayThreadName = true;
	public boolean _displayException = true;
	public boolean _displayDescription = true;

	/**
	 * Static, so the setting is shared by all filters.
	 */
	static public boolean refineInformationalEvents = false;


/*** BUILDERS ***/

	/**
	 * Keeps all column defaults true
	 */
	public LogMessageColumnFilter()
	{
		return;
	}

}
