package com.cisco.io.net.rmi;

import com.cisco.io.net.MessageListener;
import com.cisco.io.net.MessageTransport;

import java.util.Properties;

/**
 * The CmsRmiDriver class is the actual implementation object of the MessageTransport
 * interface.  It uses RmiDriverBase to provide most of the infrastructure.  This file just
 * customized the RmiDriverBase for this particular NOC object.
 *
 */
public final class CmsRmiDriver extends RmiDriverBase {

    /**
     * The constructor.  It simply calls the base constructor and ancilliary setup routines.
     *
     * @param localServiceName The service connecting
     * @param reportingInterval
     * @param remoteServiceName The remote service being connected
     * @param remoteHost The host being connected
     * @param port
     * @param properties
     * @param messageListener The MessageListener object requesting the connection
     * @param logger
     */
    private CmsRmiDriver(
            String localServiceName,
            int reportingInterval,
            String remoteServiceName,
            String remoteHost,
            int port,
            Properties properties,
            MessageListener messageListener,
            ILogger logger) {

        super(
                new ThreadGroup(
                        "RMI Driver Thread Group: rmi://" + remoteHost
                                + ":" + Integer.toString(port)
                                + "/" + remoteServiceName),
                "RMI Driver");

        // Assigned before setup so that any logging during setup already finds the logger in
        // place.
        _logger = logger;

        setup(
                localServiceName,
                reportingInterval,
                remoteServiceName,
                remoteHost,
                port,
                properties,
                messageListener);
    }

    /**
     * The factory method to create a network driver to connect to the specified remote object.
     * It does no internal caching or tracking of classes.
     *
     * @param localServiceName The service connecting
     * @param reportingInterval
     * @param remoteServiceName The service to connect to on the remote host
     * @param remoteHost The host to connect to
     * @param port
     * @param properties
     * @param messageListener The MessageListener registering to receive events
     * @param logger A implementation of iLogger interface
     */
    public static MessageTransport create(
            String localServiceName,
            int reportingInterval,
            String remoteServiceName,
            String remoteHost,
            int port,
            Properties properties,
            MessageListener messageListener,
            ILogger logger)
            throws IllegalArgumentException {
        // Every check runs and each overwrites errorStr, so with several bad arguments only the
        // last failing check is reported; a null listener wins over an empty host.
        String errorStr = null;

        if (localServiceName == null || localServiceName.equals("")) {
            errorStr = "localServerName cannot be null or empty";
        }
        if (remoteHost == null || remoteHost.equals("")) {
            errorStr = "remoteHost cannot be null or empty";
        }
        if (remoteServiceName == null || remoteServiceName.equals("")) {
            errorStr = "remoteServerName cannot be null or empty";
        }
        if (messageListener == null) {
            errorStr = "A messageListener must be specified";
        }
        if (errorStr != null) {
            throw new IllegalArgumentException(errorStr);
        }
        // Port, reporting interval, properties and logger are passed on without checks.
        MessageTransport driver = new CmsRmiDriver(
                localServiceName,
                reportingInterval,
                remoteServiceName,
                remoteHost,
                port,
                properties,
                messageListener,
                logger);
        return driver;
    }

    protected void logErr(int level, Throwable sourceCtr, String msg) {
        // The driver's current state string is passed as the subtag, so error entries record the
        // state at the time of failure.
        _logger.logErr(level, sourceCtr, this, stateToString(), msg);
    }

    protected void log(int level, String subTag, String msg) {
        _logger.log(level, this, subTag, msg);
    }


    protected void logErr(int level, Throwable sourceCtr, Object obj, String subTag, String msg) {
        _logger.logErr(level, sourceCtr, obj, subTag, msg);
    }

    protected void log(int level, Object obj, String subtag, String msg) {
        _logger.log(level, obj, subtag, msg);
    }

    private ILogger _logger = null;
    private ThreadGroup _rmiDriverThreadGroup = null;

}
