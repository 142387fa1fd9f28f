package com.cisco.ics.util.log;

import com.cisco.ics.util.HashtableUtils;
import com.cisco.ics.util.log.adapter.LogOutputAdapter;
import com.cisco.ics.util.log.adapter.SystemErrAdapter;
import com.cisco.ics.util.log.adapter.SystemOutAdapter;
import com.cisco.ics.util.log.error.ErrorLogger;
import com.cisco.ics.util.log.error.ServerErrorLogger;
import com.cisco.ics.util.log.error.WLErrorMessageFilter;
import com.cisco.ics.util.log.events.LogConfigurationChangeEvent;
import com.cisco.ics.util.log.events.LogConfigurationChangeListener;
import com.cisco.ics.util.log.events.LogConfigurationChangeNotifier;
import com.cisco.ics.util.log.trace.TraceLogger;
import com.cisco.ics.util.log.trace.WLTraceMessageFilter;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
* The LogConfiguration class is how the Logging fields interact with each other.  It contains
* the collection of ErrorLoggers, adapters, error and trace filters and provides an
* interface for the components to be attached to the trace and error loggers.
*
*/
public class LogConfiguration implements LogConfigurationChangeListener {

    /**
     * Error loggers keyed by logger name; getErrorLogger() looks up only the name "Error".
     */
    protected Hashtable _errorLoggerHash;
    protected TraceLogger _traceLogger;
    /**
     * Adapters keyed by getName(); local filters are attached by looking up this name.
     */
    protected Hashtable _adaptersHash;
    protected Hashtable _streamHash;
    /**
     * Cache of filters by name, so every request for a name returns the same shared instance.
     */
    protected Hashtable _logMessageFilterHash;
    /**
     * Raw configuration; stays null with the default constructor, so name lookups against it are
     * skipped or unavailable.
     */
    protected Hashtable _configPropsHash;
    /**
     * Set true at the end of both constructors, so a later initializeConfiguration call always
     * throws.
     */
    protected boolean _initialized;
    protected boolean _inAppletContext;
    protected LogMessageFilter _commonPreFilter;
    protected LogConfigurationChangeNotifier _logConfigChangeNotifier;

    /**
     * Config entry names read by constructCommonPreFilter.
     */
    protected static final String DEFAULT_COMMON_FILTER_NAME = "commonLogFilter";
    protected static final String DEFAULT_COMMON_TRACE_FILTER_NAME = "commonTraceFilter";
    protected static final String DEFAULT_COMMON_ERROR_FILTER_NAME = "commonErrorFilter";

    /**
     * Member method toString
     *
     *
     * @return String representing this LogConfiguration.
     */
    @Override
	public String toString() {
        StringBuffer sb = new StringBuffer("LogConfiguration dump:\n=============\n");

        if (_errorLoggerHash != null)
            sb.append(new StringBuffer("ErrorLoggerHash:\n===========\n").append(_errorLoggerHash).toString());
        if (_traceLogger != null)
            sb.append(new StringBuffer("\n\nTraceLogger: ").append(_traceLogger.toString()).toString());
        else
            sb.append("\n\nTraceLogger: NULL");
        sb.append(new StringBuffer("\n\nadapterHash:\n============\n").append(_adaptersHash.toString()).toString());
        sb.append(new StringBuffer("\n\nstreamHash:\n=============\n").append(_streamHash.toString()).toString());

        return sb.toString();
    }

    /**
     * Default Constructor
     */
    public LogConfiguration() {
        _errorLoggerHash = new Hashtable();
        _adaptersHash = new Hashtable();
        _streamHash = new Hashtable();
        _logMessageFilterHash = new Hashtable();
        _configPropsHash = null;
        _initialized = false;
        _inAppletContext = false;
        _logConfigChangeNotifier = new LogConfigurationChangeNotifier();
        // With no configuration, everything comes from the defaults: "Trace" and "Error" streams,
        // a "Trace" TraceLogger and an "Error" ServerErrorLogger.
        configureDefaults();
        _initialized = true;
    }

    /**
    * Constructor
    *
    * @param configHash Hashtable of Hashtables that contains the configuration for this class.
    */
    public LogConfiguration(Hashtable configHash) {
        _errorLoggerHash = new Hashtable();
        _adaptersHash = new Hashtable();
        _streamHash = new Hashtable();
        _logMessageFilterHash = new Hashtable();
        _configPropsHash = null;
        _initialized = false;
        _inAppletContext = false;
        _logConfigChangeNotifier = new LogConfigurationChangeNotifier();

        // An initialization failure is ignored here; whatever was set up before it stays, and
        // configureDefaults fills in the rest.
        try {
            initializeConfiguration(configHash);
        } catch (InitializationException e) {}
        // Must run after initializeConfiguration: the defaults only fill gaps (null trace logger,
        // no error loggers, missing streams), so configured parts take precedence.
        configureDefaults();
        _initialized = true;
    }

    /**
     * Member method configureDefaults
     *
     *
     */
    protected void configureDefaults() {
        // Build the common filter for this configuration
        constructCommonPreFilter();
        // Build the default LogStreams
        constructDefaultLogStreams();

        // Create default TraceLogger and ErrorLogger if none have been attached
        try {
            // Only when configuration did not attach a trace logger.
            if (_traceLogger == null) {
                TraceLogger defaultTraceLogger = new TraceLogger("Trace");

                try {
                    if (defaultTraceLogger != null)
                        defaultTraceLogger.setCommonFilter(_commonPreFilter);
                } catch (FilterAlreadyAttachedException fae) {
                    // A freshly built logger has no common filter yet; the failure is only
                    // reported.
                    System.err.println("Should not be here.");
                    fae.printStackTrace();
                }

                // Cannot miss the stream, since constructDefaultLogStreams has just ensured
                // "Trace".
                setTraceLogger(defaultTraceLogger, "Trace");
            }

            // Added only when no error logger exists at all; if configuration supplied loggers
            // under other names, none is named "Error" and getErrorLogger() returns null.
            if (_errorLoggerHash.isEmpty()) {
                ErrorLogger defaultErrorLogger = new ServerErrorLogger("Error");

                addErrorLogger(defaultErrorLogger, "Error");
            }
        } catch (NamedObjectNotFoundException e) {
            System.err.println(e.getMessage());
        } catch (TraceLoggerInUseException e) {
            System.err.println("Trace Logger Already attached.");
        }
    }

    /**
    * Inititalize and then start the appropriate pieces of the configuration specified.
    *
    * @param configHash Hashtable of Hashtables of the configuration.
    * @exception InitializationException if the LogConfiguration has already been initialized.
    */
    public void initializeConfiguration(Hashtable configHash) throws InitializationException {
        // Both constructors set _initialized, so this only succeeds when called from the Hashtable
        // constructor before that flag is set.
        if (_initialized)
            throw new AlreadyInitializedException("This configuration has already been initialized.");

        // Kept so attachFilters, createLogMessageFilter and getLogStreamByName can resolve names
        // later.
        _configPropsHash = configHash;

        Hashtable loggerHash = new Hashtable();
        Hashtable adapterHash = new Hashtable();
        Hashtable streamHash = new Hashtable();

        Object errorLoggerKey = null;
        Object traceLoggerKey = null;
        Object stream = null;

        try {
            // Streams created here; lets loggers share a stream and drives the adapter pass below.
            Vector knownStreams = new Vector();

            // The trace section is optional: a missing "TraceLogger" entry, referenced logger
            // entry or property ends in NullPointerException and skips trace setup.
            try {
                Properties traceInfo = (Properties) configHash.get("TraceLogger");
                String traceLoggerName = traceInfo.getProperty("traceLogger");
                Properties loggerInfo = (Properties) configHash.get(traceLoggerName);
                String streamName = loggerInfo.getProperty("LogStream");

                knownStreams.addElement(streamName);

                // Created empty; its adapters are attached in the pass below from the config entry
                // with the stream's name.
                LogStream logStream = new LogStream(streamName, null, null);

                addLogStream(logStream);

                // className must name a TraceLogger with an accessible no-argument constructor.
                TraceLogger tLogger = (TraceLogger) Class.forName((String) loggerInfo.get("className")).newInstance();

                tLogger.setName((String) loggerInfo.get("name"));
                setTraceLogger(tLogger, logStream.getName());
            } catch (NullPointerException npe) {}

            // Only keys starting with "logger" are used; each value names an entry holding
            // LogStream, className and name. Unlike the trace section, a missing entry here is not
            // caught.
            Properties errorLoggers = (Properties) configHash.get("ErrorLogger");

            if (errorLoggers != null) {
                for (Enumeration e = errorLoggers.propertyNames(); e.hasMoreElements(); ) {
                    final String key = (String) e.nextElement();
                    ErrorLogger logger = null;

                    if (key.startsWith("logger")) {
                        Properties loggerInfo = (Properties) configHash.get(errorLoggers.getProperty(key));
                        String streamName = loggerInfo.getProperty("LogStream");
                        LogStream logStream;

                        // The first logger naming a stream creates it; later ones reuse the same
                        // instance.
                        if (!knownStreams.contains(streamName)) {
                            knownStreams.addElement(streamName);
                            logStream = new LogStream(streamName, null, null);
                            addLogStream(logStream);
                        } else
                            logStream = getLogStreamByName(streamName);

                        logger = (ErrorLogger) Class.forName((String) loggerInfo.get("className")).newInstance();
                        logger.setName((String) loggerInfo.get("name"));
                        // A second logger with an already used name is reported by addErrorLogger
                        // and the first one stays registered.
                        addErrorLogger(logger, logStream.getName());
                    }
                }
            }

            // Optional; a missing "CommonFilter" entry is skipped via the NullPointerException
            // catch.
            try {
                Properties commonFilterInfo = (Properties) configHash.get("CommonFilter");

                _commonPreFilter = createLogMessageFilter(commonFilterInfo.getProperty("commonFilter"));

                // Only the trace logger receives the common filter here.
                if (_traceLogger != null)
                    _traceLogger.setCommonFilter(_commonPreFilter);
            } catch (FilterAlreadyAttachedException fae) {
                System.err.println("Should not be here.");
                fae.printStackTrace();
            } catch (NullPointerException npe) {}

            Properties p = null;
            Vector streamAdapters = new Vector();

            // Runs after all loggers so each stream is known and its adapters are attached once.
            for (Enumeration e = knownStreams.elements(); e.hasMoreElements(); ) {
                String streamName = (String) e.nextElement();
                Properties streamInfo = (Properties) configHash.get(streamName);

                if (streamInfo == null)
                    continue;
                // Each key of a stream entry is an adapter role and its value names the adapter's
                // config entry.
                for (Enumeration ee = streamInfo.propertyNames(); ee.hasMoreElements(); ) {
                    String adapterType = (String) ee.nextElement();
                    String adapter = streamInfo.getProperty(adapterType);
                    Properties adapterInfo = (Properties) configHash.get(adapter);

                    if (adapterInfo == null) {
                        System.err.println(new StringBuffer("Adapter ").append(adapter).append(" not defined.").toString());
                    } else {
                        // "failoverAdapter" is matched ignoring case; output adapters need keys
                        // starting exactly with "LogOutputAdapter", e.g. "LogOutputAdapter1".
                        // Other keys add no adapter but still get filters attached.
                        if (adapterType.equalsIgnoreCase("failoverAdapter"))
                            addFailoverAdapterToStream(adapterInfo, streamName);
                        if (adapterType.startsWith("LogOutputAdapter"))
                            addOutputAdapterToStream(adapterInfo, streamName);
                        // Must follow registration: addLocalFilter finds the adapter by this key,
                        // so the adapter's getName() must equal its config entry name.
                        attachFilters(adapter);
                    }
                }
            }
        } catch (NameInUseException nie) {
            nie.printStackTrace();
        } catch (TraceLoggerInUseException tliue) {
            tliue.printStackTrace();
        } catch (ClassNotFoundException cnfe) {
            cnfe.printStackTrace();
        } catch (InstantiationException ie) {
            ie.printStackTrace();
        } catch (NamedObjectNotFoundException noe) {
            noe.printStackTrace();
        } catch (IllegalAccessException iae) {
            iae.printStackTrace();
        }
    }

    /**
     * Member method attachFilters
     *
     *
     * @param propertiesName
     */
    private void attachFilters(String propertiesName) {
        // Callers pass only names whose config entry exists, so props is non-null.
        Properties props = (Properties) _configPropsHash.get(propertiesName);

        for (Enumeration ee = props.propertyNames(); ee.hasMoreElements(); ) {
            String filterType = (String) ee.nextElement();
            String filterName = props.getProperty(filterType);

            if (filterType.equalsIgnoreCase("localFilter")) {
                // Skipped when the adapter already has a filter, e.g. an adapter shared by two
                // streams whose filters were attached on the first stream.
                if (!_adaptersHash.containsKey(propertiesName) || (((LogOutputAdapter) _adaptersHash.get(propertiesName)).getLocalFilter() == null)) {
                    LogMessageFilter filter = createLogMessageFilter(filterName);

                    try {
                        addLocalFilter(filter, propertiesName);
                    } catch (FilterAlreadyAttachedException fae) {
                        fae.printStackTrace(System.err);
                    } catch (NamedObjectNotFoundException noe) {
                        noe.printStackTrace(System.err);
                    }
                }
            }
        }
    }

    /**
     * Get a LogMessageFilter from the LogConfiguration with the specified name.
     * If there was a properties object from creation, it will attempt to
     * construct the LogMessageFilter from that; otherwise one is created.
     *
     * @param filterName
     *            Name of the filter (required).  Should not be null..
     *
     * @return LogMessageFilter
     *
     */
    public LogMessageFilter createLogMessageFilter(String filterName) {
        // Null name yields null rather than a filter.
        if (filterName == null)
            return null;

        // Same name always returns the cached instance, even if the configuration changed.
        if (_logMessageFilterHash.containsKey(filterName))
            return (LogMessageFilter) _logMessageFilterHash.get(filterName);

        Properties filterProperties;

        // The entry may hold traceFilter/traceMessageFilter and errorFilter/errorMessageFilter
        // keys, each naming another entry with that filter's settings; if both spellings appear,
        // the one enumerated last wins.
        if ((_configPropsHash != null) && ((filterProperties = (Properties) _configPropsHash.get(filterName)) != null)) {
            WLTraceMessageFilter traceFilter = null;
            WLErrorMessageFilter errorFilter = null;

            for (Enumeration ee = filterProperties.propertyNames(); ee.hasMoreElements(); ) {
                String filterType = (String) ee.nextElement();
                String filterPropertyName = filterProperties.getProperty(filterType);

                if (filterType.equalsIgnoreCase("traceFilter") || filterType.equalsIgnoreCase("traceMessageFilter")) {
                    Properties typeFilterProperties = (Properties) _configPropsHash.get(filterPropertyName);

                    // The named entry may be missing, in which case null properties are passed.
                    traceFilter = new WLTraceMessageFilter(filterPropertyName, typeFilterProperties);
                }
                if (filterType.equalsIgnoreCase("errorFilter") || filterType.equalsIgnoreCase("errorMessageFilter")) {
                    Properties typeFilterProperties = (Properties) _configPropsHash.get(filterPropertyName);

                    errorFilter = new WLErrorMessageFilter(filterPropertyName, typeFilterProperties);
                }
            }

            LogMessageFilter filter = new LogMessageFilter(filterName, errorFilter, traceFilter);

            filter.resetFilters(filterProperties);
            _logMessageFilterHash.put(filterName, filter);

            return filter;
        }

        // Without a config entry the filter has no trace or error part, but is still cached.
        LogMessageFilter filter = new LogMessageFilter(filterName);

        _logMessageFilterHash.put(filterName, filter);

        return filter;
    }

    /**
     * Member method setTraceLogger
     *
     *
     * @param t
     * @param streamName
     *
     * @exception TraceLoggerInUseException
     * @exception NamedObjectNotFoundException
     */
    public void setTraceLogger(TraceLogger t, String streamName) throws TraceLoggerInUseException, NamedObjectNotFoundException {
        // The stream must already be registered under this name.
        if (!_streamHash.containsKey(streamName))
            throw new NamedObjectNotFoundException("LogStream", streamName);
        // Set before setTraceLogger(t) so its addLogStream sees the registered instance and cannot
        // raise NameInUseException.
        t.setLogStream((LogStream) _streamHash.get(streamName));
        try {
            setTraceLogger(t);
        } catch (NameInUseException nie) {
            System.err.println("should not be here.");
            nie.printStackTrace();
        }
    }

    /**
     * Add the specifed TraceLogger to the configuration.
     *
     * @param t TraceLogger to add to the configuration.
     * @exception NameInUseException A different LogStream with the same name as the logger's stream is already attached.
     * @exception TraceLoggerInUseException A different TraceLogger has already been added to the configuration.
     */
    public void setTraceLogger(TraceLogger t) throws NameInUseException, TraceLoggerInUseException {
        // The logger's stream and its output adapters are registered even if the logger is then
        // rejected below.
        LogStream stream = t.getLogStream();

        if (stream != null)
            addLogStream(stream);

        // Only one trace logger; passing the same instance again is allowed and repeats listener
        // registration and the added notification.
        if ((_traceLogger != null) && (t != _traceLogger))
            throw new TraceLoggerInUseException();

        _traceLogger = t;
        // Events raised by the logger reach this object and are forwarded to its listeners.
        _traceLogger.addLogConfigurationChangeListener(this);
        _logConfigChangeNotifier.notifyLoggerAdded(new LogConfigurationChangeEvent(this, _traceLogger));
    }

    /**
     * Member method addErrorLogger
     *
     *
     * @param e
     * @param streamName
     *
     * @exception NamedObjectNotFoundException
     */
    public void addErrorLogger(ErrorLogger e, String streamName) throws NamedObjectNotFoundException {
        // The stream must already be registered under this name.
        if (!_streamHash.containsKey(streamName))
            throw new NamedObjectNotFoundException("LogStream", streamName);
        e.setLogStream((LogStream) _streamHash.get(streamName));
        try {
            addErrorLogger(e);
        } catch (NameInUseException nie) {
            System.err.println("Should never get here.");
            nie.printStackTrace();
        }
    }

    /**
     * Add the specified ErrorLogger to this configuration.
     *
     * @param e ErrorLogger to add.
     */
    public void addErrorLogger(ErrorLogger e) throws NameInUseException {
        LogStream stream = e.getLogStream();

        if (stream != null)
            addLogStream(stream);

        // Same instance twice is a no-op; another instance with the same name throws. A null name
        // fails in Hashtable with NullPointerException.
        if (_errorLoggerHash.containsKey(e.getName())) {
            if (e != (ErrorLogger) _errorLoggerHash.get(e.getName()))
                throw new NameInUseException("ErrorLogger", new StringBuffer(String.valueOf(e.getName())).append(" already attached.").toString());
        } else {
            _errorLoggerHash.put(e.getName(), e);
            e.addLogConfigurationChangeListener(this);
            _logConfigChangeNotifier.notifyLoggerAdded(new LogConfigurationChangeEvent(this, e));
        }
    }

    /**
     * Adds a new LogStream definition to the configuration.
     *
     * @param s LogStream to add.
     * @exception NameInUseException Thrown if a stream with the same name is attached to this configuration.
     */
    public void addLogStream(LogStream s) throws NameInUseException {
        String streamName = s.getName();

        // Same rule as loggers: one instance per stream name.
        if (_streamHash.containsKey(streamName)) {
            if (s != (LogStream) _streamHash.get(streamName))
                throw new NameInUseException("LogStream", streamName);
        } else {
            _streamHash.put(streamName, s);

            // A new stream's output adapters are registered by name; a clash throws with the
            // stream already recorded.
            for (Enumeration e = s.getAdapters(); e.hasMoreElements(); ) {
                addOutputAdapterToHash((LogOutputAdapter) e.nextElement());
            }
        }
    }

    /**
     * Member method addOutputAdapterToStream
     *
     *
     * @param adapter
     * @param stream
     *
     * @exception NameInUseException
     */
    public void addOutputAdapterToStream(LogOutputAdapter adapter, LogStream stream) throws NameInUseException {
        // Registering first means a name clash throws before the stream is changed.
        addOutputAdapterToHash(adapter);
        stream.addAdapter(adapter);
    }

    /**
     * Member method addOutputAdapterToStream
     *
     *
     * @param adapter
     * @param streamName
     *
     * @exception NameInUseException
     * @exception NamedObjectNotFoundException
     */
    public void addOutputAdapterToStream(LogOutputAdapter adapter, String streamName) throws NameInUseException, NamedObjectNotFoundException {
        if (!_streamHash.containsKey(streamName))
            throw new NamedObjectNotFoundException("LogStream", streamName);
        addOutputAdapterToStream(adapter, (LogStream) _streamHash.get(streamName));
    }

    /**
     * Member method addOutputAdapterToStream
     *
     *
     * @param props
     * @param streamName
     *
     * @exception NameInUseException
     * @exception NamedObjectNotFoundException
     */
    public void addOutputAdapterToStream(Properties props, String streamName) throws NameInUseException, NamedObjectNotFoundException {
        LogOutputAdapter adapter = null;

        try {
            // An adapter already registered under this "name" is reused as is, without applying
            // these properties, so several streams can share one adapter.
            adapter = (LogOutputAdapter) _adaptersHash.get(props.getProperty("name"));
            if (adapter == null) {
                adapter = (LogOutputAdapter) Class.forName((String) props.get("className")).newInstance();
                adapter.setProperties(props);
            }
        } catch (Exception ex) {
            System.err.println("Could not create adapter.");
            ex.printStackTrace(System.err);
        }

        addOutputAdapterToStream(adapter, streamName);
    }

    /**
     * Member method addFailoverAdapterToStream
     *
     *
     * @param adapter
     * @param streamName
     *
     * @exception NameInUseException
     * @exception NamedObjectNotFoundException
     */
    public void addFailoverAdapterToStream(LogOutputAdapter adapter, String streamName) throws NameInUseException, NamedObjectNotFoundException {
        if (!_streamHash.containsKey(streamName))
            throw new NamedObjectNotFoundException("LogStream", streamName);
        addFailoverAdapterToStream(adapter, (LogStream) _streamHash.get(streamName));
    }

    /**
     * Member method addFailoverAdapterToStream
     *
     *
     * @param adapter
     * @param stream
     *
     * @exception NameInUseException
     */
    public void addFailoverAdapterToStream(LogOutputAdapter adapter, LogStream stream) throws NameInUseException {
        // Registering first means a name clash throws before the stream is changed.
        addOutputAdapterToHash(adapter);
        stream.setFailoverAdapter(adapter);
    }

    /**
     * Member method addFailoverAdapterToStream
     *
     *
     * @param props
     * @param streamName
     *
     * @exception NameInUseException
     * @exception NamedObjectNotFoundException
     */
    public void addFailoverAdapterToStream(Properties props, String streamName) throws NameInUseException, NamedObjectNotFoundException {
        LogOutputAdapter adapter = null;

        try {
            // Same reuse rule as addOutputAdapterToStream(Properties, String).
            adapter = (LogOutputAdapter) _adaptersHash.get(props.getProperty("name"));
            if (adapter == null) {
                adapter = (LogOutputAdapter) Class.forName((String) props.get("className")).newInstance();
                adapter.setProperties(props);
            }
        } catch (Exception ex) {
            System.err.println("Could not create adapter.");
            ex.printStackTrace(System.err);
        }

        addFailoverAdapterToStream(adapter, streamName);
    }

    /**
     * Attach a filter to a LogOutputAdapter.
     *
     * @param filter
     * @param adapterName
     *
     * @exception FilterAlreadyAttachedException
     */
    public void addLocalFilter(LogMessageFilter filter, String adapterName) throws FilterAlreadyAttachedException, NamedObjectNotFoundException {
        // The adapter must be registered; each adapter takes at most one local filter.
        if (!_adaptersHash.containsKey(adapterName))
            throw new NamedObjectNotFoundException("LogOutputAdapter", adapterName);

        LogOutputAdapter adapter = (LogOutputAdapter) _adaptersHash.get(adapterName);

        if (adapter.getLocalFilter() != null)
            throw new FilterAlreadyAttachedException();
        adapter.setLocalFilter(filter);
    }

    /**
     * Accessor method
     *
     * @return LogMessageFilter that is used as a pre-filter for all incoming messages.
     */
    public LogMessageFilter getCommonPreFilter() {
        return _commonPreFilter;
    }

    /**
     * Member method addCommonPreFilter
     *
     *
     * @param filter
     *
     * @exception FilterAlreadyAttachedException
     */
    public void addCommonPreFilter(LogMessageFilter filter) throws FilterAlreadyAttachedException {
        // Both constructors build a common filter, so after construction this always throws. It
        // also does not pass the filter to the trace logger.
        if (_commonPreFilter != null)
            throw new FilterAlreadyAttachedException();
        _commonPreFilter = filter;
    }

    /**
     * Member method removeErrorLogger
     *
     *
     * @param e
     */
    public void removeErrorLogger(ErrorLogger e) {}

    /**
     * Member method removeTraceLogger
     *
     *
     */
    public void removeTraceLogger() {}

    public void removeLogStream(String streamName) {}

    public void removeLogStream(LogStream stream) {}

    /**
     * Not implemented; only prints a stub message.
     *
     * @param adapter Adapter to remove from this configuration.
     */
    public void removeAdapter(LogOutputAdapter adapter, String streamName) {
        System.out.println("removeAdapter: Stub for removeAdapter method");
    }

    /**
     * Not implemented.
     *
     * @param adapter Adapter that the filter would be removed from.
     * @exception NoFilterAttachedException declared for a locally attached filter that is missing.
     */
    public void removeFilter(LogOutputAdapter adapter) throws NoFilterAttachedException {}

    /**
     * Not implemented.
     *
     * @param adapter Adapter to be destroyed.
     */
    public void destroyAdapter(LogOutputAdapter adapter) {}

    /**
     * Accessor method
     *
     * @return Hashtable of Hashtables representing the configuration for this LogConfiguration.
     */
    public Hashtable getConfigurationHash() {
        return HashtableUtils.addHashToHashtable(null, _configPropsHash);
    }

    /**
     * Get the ErrorLogger attached in this configuration with the given name.
     *
     * @param loggerName
     *
     * @return ErrorLogger
     */
    public ErrorLogger getErrorLogger(String loggerName) {
        return (ErrorLogger) _errorLoggerHash.get(loggerName);
    }

    /**
     * Member method getAllErrorLoggers
     *
     *
     * @return Enumeration
     */
    public Enumeration getAllErrorLoggers() {
        return _errorLoggerHash.elements();
    }

    /**
     * Retrieves the ErrorLogger named "Error".  This may be null.
     * Calling this method will not configure empty defaults.
     *
     * @return ErrorLogger
     */
    public ErrorLogger getErrorLogger() {
        // Only the logger named exactly "Error".
        return (ErrorLogger) _errorLoggerHash.get("Error");
    }

    /**
     * Retrieves the TraceLogger configuration.  This may be null.
     * Calling this method will not configure empty defaults.
     *
     * @return TraceLogger
     */
    public TraceLogger getTraceLogger() {
        return _traceLogger;
    }

    /**
     * Retrieves the LogStream with the given name.
     *
     * @param streamName
     *
     * @return LogStream
     */
    public LogStream getLogStreamByName(String streamName) {
        LogStream stream = null;

        // An unregistered stream is built from its config entry on first request; this path
        // requires a configuration hash. Returns null when the stream is neither registered nor
        // configured.
        if (!_streamHash.containsKey(streamName)) {
            Properties streamProps = (Properties) _configPropsHash.get(streamName);

            if (streamProps != null) {
                stream = new LogStream(streamName, null, null);
                try {
                    // Registered before its adapters so the name lookups in
                    // addFailoverAdapterToStream and addOutputAdapterToStream find it.
                    addLogStream(stream);
                } catch (NameInUseException nie) {
                    nie.printStackTrace(System.err);
                }

                // Same adapter-role rules as the stream pass in initializeConfiguration.
                for (Enumeration ee = streamProps.propertyNames(); ee.hasMoreElements(); ) {
                    String adapterType = (String) ee.nextElement();
                    String adapter = streamProps.getProperty(adapterType);
                    Properties adapterInfo = (Properties) _configPropsHash.get(adapter);

                    if (adapterInfo == null) {
                        System.err.println(new StringBuffer("Adapter ").append(adapter).append(" not defined.").toString());
                    } else {
                        try {
                            if (adapterType.equalsIgnoreCase("failoverAdapter"))
                                addFailoverAdapterToStream(adapterInfo, streamName);
                            if (adapterType.startsWith("LogOutputAdapter"))
                                addOutputAdapterToStream(adapterInfo, streamName);
                        } catch (NamedObjectNotFoundException noe) {
                            noe.printStackTrace(System.err);
                        } catch (NameInUseException nie) {
                            nie.printStackTrace(System.err);
                        }

                        attachFilters(adapter);
                    }
                }
            }
        } else
            stream = (LogStream) _streamHash.get(streamName);

        return stream;
    }

    /**
     * Member method getLogStreams
     *
     *
     * @return Hashtable
     */
    public Hashtable getLogStreams() {
        // The live table, so changes made through it bypass the name checks above.
        return _streamHash;
    }

    /**
     * Member method getAdapters
     *
     *
     * @param stream
     *
     * @return Vector
     */
    public Vector getAdapters(LogStream stream) {
        // Fresh Vector of the output adapters only; the failover adapter is not included.
        Vector returnAdapters = new Vector();

        for (Enumeration e = stream.getAdapters(); e.hasMoreElements(); )
            returnAdapters.addElement((LogOutputAdapter) e.nextElement());
        return returnAdapters;
    }

    public boolean inAppletContext() {
        return _inAppletContext;
    }

    /**
     * Member method addOutputAdapterToHash
     *
     *
     * @param adapter
     *
     * @exception NameInUseException
     */
    protected void addOutputAdapterToHash(LogOutputAdapter adapter) throws NameInUseException {
        // Same instance twice is a no-op; a different adapter under a used name throws.
        if (_adaptersHash.containsKey(adapter.getName())) {
            LogOutputAdapter tempAdapter = (LogOutputAdapter) _adaptersHash.get(adapter.getName());

            if (tempAdapter != adapter)
                throw new NameInUseException("LogOutputAdapter", adapter.getName());
        } else
            _adaptersHash.put(adapter.getName(), adapter);
    }

    /**
     * Member method constructCommonPreFilter
     *
     *
     */
    protected synchronized void constructCommonPreFilter() {
        // Keeps a filter set by configuration or addCommonPreFilter.
        if (_commonPreFilter != null)
            return;
        // Uses a "commonLogFilter" config entry when present, otherwise a bare filter.
        _commonPreFilter = createLogMessageFilter(DEFAULT_COMMON_FILTER_NAME);
        // A configured trace or error part is kept as it is.
        if ((_commonPreFilter.getTraceFilter() != null) || (_commonPreFilter.getErrorFilter() != null))
            return;

        Properties commonTraceProps = null;
        Properties commonErrorProps = null;

        if (_configPropsHash != null) {
            commonTraceProps = (Properties) _configPropsHash.get(DEFAULT_COMMON_TRACE_FILTER_NAME);
            commonErrorProps = (Properties) _configPropsHash.get(DEFAULT_COMMON_ERROR_FILTER_NAME);
        }

        // Without a "commonTraceFilter" entry the trace part defaults to verbosity
        // "VERBOSITY_NONE".
        if (commonTraceProps == null) {
            commonTraceProps = new Properties();

            commonTraceProps.put("verbosity", "VERBOSITY_NONE");
        }

        _commonPreFilter.setTraceFilter(new WLTraceMessageFilter(DEFAULT_COMMON_TRACE_FILTER_NAME, commonTraceProps));
        // An error part is set only when "commonErrorFilter" is configured.
        if (commonErrorProps != null)
            _commonPreFilter.setErrorFilter(new WLErrorMessageFilter(DEFAULT_COMMON_ERROR_FILTER_NAME, commonErrorProps));
    }

    /**
     * Member method constructDefaultLogStreams
     *
     *
     */
    protected synchronized void constructDefaultLogStreams() {
        String adapterName = "systemOutAdapter";
        // Reuses an adapter already registered under this name; a new one is registered only when
        // a stream carrying it is added.
        LogOutputAdapter systemOutAdapter = (LogOutputAdapter) _adaptersHash.get(adapterName);

        if (systemOutAdapter == null) {
            systemOutAdapter = new SystemOutAdapter();

            Properties p = new Properties();

            p.put("name", adapterName);
            try {
                systemOutAdapter.setProperties(p);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        adapterName = "systemErrAdapter";

        LogOutputAdapter systemErrAdapter = (LogOutputAdapter) _adaptersHash.get(adapterName);

        if (systemErrAdapter == null) {
            systemErrAdapter = new SystemErrAdapter();

            Properties p = new Properties();

            p.put("name", adapterName);
            try {
                systemErrAdapter.setProperties(p);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A missing "Trace" stream gets systemOutAdapter as output and systemErrAdapter as
        // failover.
        LogStream traceLoggerStream = (LogStream) _streamHash.get("Trace");

        if (traceLoggerStream == null) {
            Hashtable adapters = new Hashtable();

            adapters.put("systemOutAdapter", systemOutAdapter);
            traceLoggerStream = new LogStream("Trace", adapters, systemErrAdapter);
            try {
                addLogStream(traceLoggerStream);
            } catch (NameInUseException e) {}
        }

        try {
            // A configured "Trace" stream without a failover gets systemOutAdapter.
            if (traceLoggerStream.getFailoverAdapter() == null)
                addFailoverAdapterToStream(systemOutAdapter, traceLoggerStream);
        } catch (NameInUseException nie) {
            nie.printStackTrace(System.err);
        }

        try {
            // A configured "Trace" stream without output adapters gets systemOutAdapter.
            if (!traceLoggerStream.getAdapters().hasMoreElements())
                addOutputAdapterToStream(systemOutAdapter, traceLoggerStream);
        } catch (NameInUseException e) {}

        // "Error" mirrors "Trace" with the roles swapped: systemErrAdapter as output,
        // systemOutAdapter as failover.
        LogStream errorLoggerStream = (LogStream) _streamHash.get("Error");

        if (errorLoggerStream == null) {
            Hashtable adapters = new Hashtable();

            adapters.put("systemErrAdapter", systemErrAdapter);
            errorLoggerStream = new LogStream("Error", adapters, systemOutAdapter);

            try {
                addLogStream(errorLoggerStream);
            } catch (NameInUseException e) {}
        }

        try {
            // A configured "Error" stream without a failover gets systemOutAdapter.
            if (errorLoggerStream.getFailoverAdapter() == null)
                addFailoverAdapterToStream(systemOutAdapter, errorLoggerStream);
        } catch (NameInUseException nie) {
            nie.printStackTrace(System.err);
        }

        try {
            // A configured "Error" stream with output adapters is left as it is.
            if (errorLoggerStream.getAdapters().hasMoreElements())
                return;
            addOutputAdapterToStream(systemErrAdapter, errorLoggerStream);
        } catch (NameInUseException e) {}
    }

    /**
     * Member method loggerAdded
     *
     *
     * @param evt
     */
    public void loggerAdded(LogConfigurationChangeEvent evt) {
        // These callbacks relay events from attached loggers to this configuration's own
        // listeners.
        _logConfigChangeNotifier.notifyLoggerAdded(evt);
    }

    /**
     * Member method loggerRemoved
     *
     *
     * @param evt
     */
    public void loggerRemoved(LogConfigurationChangeEvent evt) {
        _logConfigChangeNotifier.notifyLoggerRemoved(evt);
    }

    /**
     * Member method logStreamAdded
     *
     *
     * @param evt
     */
    public void logStreamAdded(LogConfigurationChangeEvent evt) {
        _logConfigChangeNotifier.notifyLogStreamAdded(evt);
    }

    /**
     * Member method logStreamRemoved
     *
     *
     * @param evt
     */
    public void logStreamRemoved(LogConfigurationChangeEvent evt) {
        _logConfigChangeNotifier.notifyLogStreamAdded(evt);
    }

    /**
     * Member method outputAdapterAdded
     *
     *
     * @param evt
     */
    public void outputAdapterAdded(LogConfigurationChangeEvent evt) {
        _logConfigChangeNotifier.notifyOutputAdapterAdded(evt);
    }

    /**
     * Member method outputAdapterRemoved
     *
     *
     * @param evt
     */
    public void outputAdapterRemoved(LogConfigurationChangeEvent evt) {
        _logConfigChangeNotifier.notifyOutputAdapterRemoved(evt);
    }

    /**
     * Member method logMessageFilterAdded
     *
     *
     * @param evt
     */
    public void logMessageFilterAdded(LogConfigurationChangeEvent evt) {
        _logConfigChangeNotifier.notifyLogMessageFilterAdded(evt);
    }

    /**
     * Member method logMessageFilterRemoved
     *
     *
     * @param evt
     */
    public void logMessageFilterRemoved(LogConfigurationChangeEvent evt) {
        _logConfigChangeNotifier.notifyLogMessageFilterRemoved(evt);
    }

    /**
     * Member method addLogConfigurationChangeListener
     *
     *
     * @param listener
     */
    public void addLogConfigurationChangeListener(LogConfigurationChangeListener listener) {
        _logConfigChangeNotifier.addLogConfigurationChangeListener(listener);
    }

    /**
     * Member method removeLogConfigurationChangeListener
     *
     *
     * @param listener
     */
    public void removeLogConfigurationChangeListener(LogConfigurationChangeListener listener) {
        _logConfigChangeNotifier.removeLogConfigurationChangeListener(listener);
    }
}
