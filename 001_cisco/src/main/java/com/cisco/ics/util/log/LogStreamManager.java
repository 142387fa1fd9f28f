package com.cisco.ics.util.log;

import com.cisco.ics.util.HashtableUtils;
import com.cisco.ics.util.configuration.WLConfigManagerImpl;
import com.cisco.ics.util.log.adapter.SystemErrAdapter;
import com.cisco.ics.util.log.adapter.SystemOutAdapter;
import com.cisco.ics.util.log.error.ServerErrorLogger;
import com.cisco.ics.util.log.error.WLErrorManagerBase;
import com.cisco.ics.util.log.trace.TraceLogger;
import com.cisco.ics.util.log.trace.WLTraceManager;

import java.util.Hashtable;
import java.util.Properties;

/**
 * This singleton manages a set of named LogStreams.
 */
public class LogStreamManager {

	/**
	 * Sets a static indicator that this LogStreamManager, the WLTraceManager
	 * and the WLErrorManagerBase will be used in an applet context.
	 */
	public static void setAppletContext() {
		// Each of the three classes keeps its own applet flag, so all of them are set here.
		setAppletContext(true);
		WLTraceManager.setAppletContext(true);

		WLErrorManagerBase.setAppletContext(true);
	}

	/**
	 * Allows the caller to set the LogStreamManager in an applet context or in
	 * non-applet context.
	 */
	public static void setAppletContext(boolean inAppletContext) {
		_inAppletContext = inAppletContext;
	}

	/**
	 * Returns the singleton.
	 */
	synchronized public static LogStreamManager Get() {
		// Get is synchronized, so the legacy manager is registered with LogManager at most once,
		// before the instance exists.
		if (_instance == null) {
			LogManager.getInstance().registerLegacyLogManager();
			_instance = new LogStreamManager();
		}
		return _instance;

	}

	/**
	 * Only used by the singleton.
	 */
	protected LogStreamManager() {
	}

	/** The singleton instance */
	protected static LogStreamManager _instance = null;

	/**
	 * Both configureLogStreams and constructDefaultLogStreams reassign this field after
	 * registering their configuration.
	 */
	private LogConfiguration _logConfiguration = LogManager.getInstance().getLogConfiguration("logManager");
	/**
	 * If true, assumes the caller is in an applet context.
	 */
	protected static boolean _inAppletContext;

	/** The WLConfigManagerImpl from which this LogStreamManager might load
	   LogStream configuration information */
	protected static WLConfigManagerImpl _configManager;

	/**
	 * Looks up a LogStream by its name in the "logManager" configuration.
	 */
	public LogStream findNamedStream(String name) throws LogStreamNotFoundException {
		// Only the "logManager" configuration is searched, and a null result becomes
		// LogStreamNotFoundException.
		LogStream stream = _logConfiguration.getLogStreamByName(name);
		if (stream == null)
			throw (new LogStreamNotFoundException());
		return stream;
	}

	/**
	 * Reads from the configuration manager all the sections containing configuration
	 * information for defining LogStreams for this LogStreamManager and registers them
	 * for logging under "logManager".
	 * Sections that are read are:
	 * <p><ul>
	 * <li>logManager.Logger
	 * <li>logManager.LogStream
	 * <li>logOutputAdapter
	 * <li>logManager.LogMessageFilter
	 * <li>logManager.<WLErrorMessageFilter/WLTraceMessageFilter/LogFilter/TraceFilter/ErrorFilter>
	 * </ul> <p>
	 * If it is in an applet context, it just creates a new LogConfiguration and registers it for logging.
	 */
	synchronized protected void configureLogStreams() {

		Hashtable logManagerMessageTable = new Hashtable();

		// This tests LogManager's applet flag, not this class's _inAppletContext.
		if (LogManager.inAppletContext()) {
			try {
				// In an applet no configuration sections are read; an empty LogConfiguration is
				// registered instead.
				LogManager.getInstance().registerForLogging("logManager", new LogConfiguration());
				_logConfiguration = LogManager.getInstance().getLogConfiguration("logManager");

			} catch (NameInUseException nameInUse) {
				System.err.println("Error registering legacy logManager.");
				nameInUse.printStackTrace();
			}
			return;
		}

		// _configManager is static and must be non-null here. All sections are merged into one
		// table in the order listed.
		logManagerMessageTable =
			HashtableUtils.addHashToHashtable(
				logManagerMessageTable,
				_configManager.getPropertyTable("logManager.Logger"));
		logManagerMessageTable =
			HashtableUtils.addHashToHashtable(
				logManagerMessageTable,
				_configManager.getPropertyTable("logManager.LogStream"));
		logManagerMessageTable =
			HashtableUtils.addHashToHashtable(
				logManagerMessageTable,
				_configManager.getPropertyTable("logOutputAdapter"));
		logManagerMessageTable =
			HashtableUtils.addHashToHashtable(
				logManagerMessageTable,
				_configManager.getPropertyTable("logManager.LogMessageFilter"));
		logManagerMessageTable =
			HashtableUtils.addHashToHashtable(
				logManagerMessageTable,
				_configManager.getPropertyTable("logManager.WLErrorMessageFilter"));
		logManagerMessageTable =
			HashtableUtils.addHashToHashtable(
				logManagerMessageTable,
				_configManager.getPropertyTable("logManager.WLTraceMessageFilter"));
		logManagerMessageTable =
			HashtableUtils.addHashToHashtable(
				logManagerMessageTable,
				_configManager.getPropertyTable("logManager.LogFilter"));
		logManagerMessageTable =
			HashtableUtils.addHashToHashtable(
				logManagerMessageTable,
				_configManager.getPropertyTable("logManager.TraceFilter"));
		logManagerMessageTable =
			HashtableUtils.addHashToHashtable(
				logManagerMessageTable,
				_configManager.getPropertyTable("logManager.ErrorFilter"));

		try {
			// If "logManager" is already registered, the exception skips the next line and
			// _logConfiguration keeps its earlier value.
			LogManager.getInstance().registerForLogging("logManager", logManagerMessageTable);
			_logConfiguration = LogManager.getInstance().getLogConfiguration("logManager");
		} catch (NameInUseException nameInUse) {
			System.err.println("Error registering legacy logManager.");
			nameInUse.printStackTrace();
		}
		return;
	}
	/**
	 * Constructs two default LogStreams.  The first is called
	 * &quot;Trace&quot; and sends to a SystemOutAdapter with a SystemErrAdapter
	 * as its failover output.  The second is called &quot;Error&quot; and sends
	 * to a SystemErrAdapter with a SystemOutAdapter as its failover output.
	 * A TraceLogger and a ServerErrorLogger are attached and the configuration
	 * is registered for logging under "logManager".
	 */
	synchronized protected void constructDefaultLogStreams() {
		String systemOutName;
		SystemOutAdapter systemOutAdapter = new SystemOutAdapter();
		Properties SystemOutProperties = new Properties();
		systemOutName = "systemOutAdapter";
		SystemOutProperties.put("name", systemOutName);
		try {
			systemOutAdapter.setProperties(SystemOutProperties);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String systemErrName;
		SystemErrAdapter systemErrAdapter = new SystemErrAdapter();
		Properties systemErrProperties = new Properties();
		systemErrName = "systemErrAdapter";
		systemErrProperties.put("name", systemErrName);
		try {
			systemErrAdapter.setProperties(systemErrProperties);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Each adapter is keyed by the same name given in its properties, so removeAdapter by name
		// finds it.
		Hashtable traceLogStreamHashtable = new Hashtable();
		traceLogStreamHashtable.put(systemOutName, systemOutAdapter);

		// Trace LogStream configured with SystemOutAdapter, failing over to SystemErrAdapter
		LogStream traceStream = new LogStream("Trace", traceLogStreamHashtable, systemErrAdapter);

		Hashtable errorLogStreamHashtable = new Hashtable();
		errorLogStreamHashtable.put(systemErrName, systemErrAdapter);

		// Error LogStream configured with SystemErrAdapter, failing over to SystemOutAdapter
		LogStream errorStream = new LogStream("Error", errorLogStreamHashtable, systemOutAdapter);

		// An existing configuration is reused, so the defaults join any configured streams.
		LogConfiguration logManagerConfiguration = LogManager.getInstance().getLogConfiguration("logManager");

		if (logManagerConfiguration == null) {
			logManagerConfiguration = new LogConfiguration();
		}

		// If a stream with this name is already present, the existing one stays and the default is
		// dropped.
		try {
			logManagerConfiguration.addLogStream(errorStream);
		} catch (NameInUseException e) {
			/* ignore: log stream has already been added to configuration */
		}
		try {
			logManagerConfiguration.addLogStream(traceStream);
		} catch (NameInUseException e) {
			/* ignore: log stream has already been added to configuration */
		}
		// Both logger attachments look up their stream by name, so they must come after the
		// addLogStream calls.
		try {
			logManagerConfiguration.setTraceLogger(new TraceLogger(), "Trace");
		} catch (TraceLoggerInUseException e) {
			System.err.println(
				"Warning: Could not attach default Trace "
					+ "logger.  One was already attached to configuration.");
		} catch (NamedObjectNotFoundException e) {
			e.printStackTrace(System.err);
		}
		try {
			if (!_inAppletContext) {
				logManagerConfiguration.addErrorLogger(new ServerErrorLogger(), "Error");
			} else {
				logManagerConfiguration.addErrorLogger(new ServerErrorLogger(), "Error");
			}
		} catch (NamedObjectNotFoundException ne) {
			ne.printStackTrace(System.err);
		}

		// If "logManager" is already registered, the exception is ignored.
		try {
			LogManager.getInstance().registerForLogging("logManager", logManagerConfiguration);
		} catch (NameInUseException nameInUse) {
			/* ignore: already registered */
		}
		_logConfiguration = LogManager.getInstance().getLogConfiguration("logManager");

	}
}
