// Stand-in for the configuration API (Cisco.ics.cms.config) that 002_ucceservice calls; written
// from its callers, only the members they use.
package Cisco.ics.cms.config;

import com.cisco.io.net.MessageListener;
import com.cisco.io.net.MessageSendFailedException;
import com.cisco.io.net.MessageTransport;
import com.cisco.io.net.ReplyTimeoutException;
import com.cisco.io.net.rmi.CmsRmiDriver;
import com.cisco.io.net.rmi.ILogger;

import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * One connection to the configuration server, over the project's CmsRmiDriver. Each request is an
 * RPC whose message is {request name, arguments...}; the reply is the result, or the CmsException
 * the server raised.
 */
public class Cms_Conapi implements MessageListener {

    private static final Logger LOG = Logger.getLogger(Cms_Conapi.class.getName());

    private final MessageTransport transport;
    private final long timeoutMs;
    private boolean linkUp;
    private String linkError;

    Cms_Conapi(Properties params) throws CmsException {
        timeoutMs = 1000L * Long.parseLong(params.getProperty("ConapiDefaultTimeOut", "10").trim());
        String host = params.getProperty("RemoteHost");
        String remoteService = params.getProperty("RemoteServiceName");
        try {
            transport = CmsRmiDriver.create(params.getProperty("LocalServiceName"),
                    Integer.parseInt(params.getProperty("LocalRegistryPort", "0").trim()),
                    remoteService, host,
                    Integer.parseInt(params.getProperty("RemoteRegistryPort", "").trim()),
                    params, this, new JdkLogger(LOG));
        } catch (IllegalArgumentException e) {
            throw new CmsNetworkException("Bad connection settings: " + e.getMessage(), e);
        }
        synchronized (this) {
            long end = System.currentTimeMillis() + timeoutMs;
            for (long left = timeoutMs; !linkUp && linkError == null && left > 0;
                    left = end - System.currentTimeMillis()) {
                try {
                    wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            if (linkUp) {
                return;
            }
        }
        ((CmsRmiDriver) transport).terminate("configuration server not reached");
        throw new CmsNetworkException("Configuration server " + remoteService + " on " + host + ":"
                + params.getProperty("RemoteRegistryPort") + " not reached"
                + (linkError != null ? ": " + linkError : ""));
    }

    /** A refused name or key also closes this connection, since it cannot be used. */
    public Cms_Status IcmAppRegister(String appName, String appKey) throws CmsException {
        try {
            return (Cms_Status) call(null, "IcmAppRegister", appName, appKey);
        } catch (CmsAppRegisterException e) {
            ShutDown();
            throw e;
        }
    }

    public Cms_BaseRecordVector IcmGetRecords(Cms_Status status, String table, String filter)
            throws CmsException {
        return (Cms_BaseRecordVector) call(status, "IcmGetRecords", table, filter);
    }

    public void IcmModify(Cms_BaseRecordVector records) throws CmsException {
        call(null, "IcmModify", records);
    }

    public void ShutDown() throws CmsException {
        ((CmsRmiDriver) transport).terminate("ShutDown");
    }

    private Object call(Cms_Status status, Object... request) throws CmsException {
        Object reply;
        try {
            reply = transport.sendRPC(request, timeoutMs);
        } catch (MessageSendFailedException | ReplyTimeoutException e) {
            throw new CmsNetworkException("Configuration server request " + request[0] + " failed: "
                    + e.getMessage(), e);
        }
        if (reply instanceof CmsException) {
            if (status != null) {
                status.setError(((CmsException) reply).getMessage());
            }
            throw (CmsException) reply;
        }
        return reply;
    }

    public synchronized void linkUp() {
        linkUp = true;
        notifyAll();
    }

    /**
     * A connection whose link went down is not used again, since its registration went with the
     * link: the driver is stopped, so every later request fails with CmsNetworkException.
     */
    public void linkDown(int reasonCode, String reason) {
        synchronized (this) {
            linkUp = false;
            linkError = reason;
            notifyAll();
        }
        if (transport != null) {
            ((CmsRmiDriver) transport).terminate(reason);
        }
    }

    public synchronized void driverTerminating(String reason) {
        linkUp = false;
        linkError = reason;
        notifyAll();
    }

    public void sendFailed(int reason, Object failedEntity) {
    }

    public void receiveMessage(Object message) {
    }

    public void receiveRPC(Object replyKey, Object message) {
    }

    /**
     * Hands the driver's log lines to a java.util.logging logger (levels 1-4 errors, 1-10
     * verbosity); the configuration server stand-in logs through it too.
     */
    public static class JdkLogger implements ILogger {

        private final Logger log;

        public JdkLogger(Logger log) {
            this.log = log;
        }

        public void logErr(int errLevel, Throwable sourceCtr, String msg) {
            log.log(errLevel >= 3 ? Level.WARNING : Level.INFO, msg, sourceCtr);
        }

        public void log(int errLevel, String subTag, String msg) {
            log.log(errLevel <= 3 ? Level.FINE : Level.FINER, subTag + ": " + msg);
        }

        public void logErr(int errLevel, Throwable sourceCtr, Object src, String subTag, String msg) {
            logErr(errLevel, sourceCtr, src + " " + subTag + ": " + msg);
        }

        public void log(int errLevel, Object src, String subTag, String msg) {
            log(errLevel, src + " " + subTag, msg);
        }
    }
}
