// Stand-in for the configuration server that the configuration API (Cisco.ics.cms.config) talks
// to: serves one service name on a registry port over the project's CmsRmiDriver, accepts one
// application name and key, and answers from ConfigTables.
package configserver;

import Cisco.ics.cms.config.CmsAppRegisterException;
import Cisco.ics.cms.config.CmsException;
import Cisco.ics.cms.config.Cms_BaseRecordVector;
import Cisco.ics.cms.config.Cms_Conapi;
import Cisco.ics.cms.config.Cms_Status;

import com.cisco.io.net.MessageListener;
import com.cisco.io.net.MessageSendFailedException;
import com.cisco.io.net.rmi.CmsRmiDriver;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Settings (file configserver.properties beside the program, or the file named as the first
 * argument; any key=value argument overrides): ServiceName, RegistryPort, AppName, AppKey,
 * DataFile (beside the settings file), Host (the address published to clients); every other key
 * is handed to the driver.
 */
public class ConfigServer implements MessageListener {

    private static final Logger LOG = Logger.getLogger(ConfigServer.class.getName());

    private final Properties settings;
    private final ConfigTables tables;
    private CmsRmiDriver driver;
    /** Whether the client now linked has registered; a new client must register again. */
    private volatile boolean registered;

    public ConfigServer(Properties settings, ConfigTables tables) {
        this.settings = settings;
        this.tables = tables;
    }

    public static void main(String[] args) throws IOException, CmsException, InterruptedException {
        Path file = Paths.get(args.length > 0 && !args[0].contains("=") ? args[0] : "configserver.properties");
        Properties settings = new Properties();
        if (Files.exists(file)) {
            try (InputStream in = Files.newInputStream(file)) {
                settings.load(in);
            }
        }
        for (String arg : args) {
            if (arg.contains("=")) {
                settings.setProperty(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
            }
        }
        // The RMI objects are published under the address clients are to use.
        if (System.getProperty("java.rmi.server.hostname") == null) {
            System.setProperty("java.rmi.server.hostname", settings.getProperty("Host", "127.0.0.1"));
        }
        ConfigTables tables = new ConfigTables();
        Path dir = file.toAbsolutePath().getParent();
        tables.load(dir.resolve(settings.getProperty("DataFile", "configserver.data")));
        new ConfigServer(settings, tables).start();
        LOG.info("Serving " + settings.getProperty("ServiceName") + " on registry port "
                + settings.getProperty("RegistryPort"));
        Thread.currentThread().join();
    }

    /**
     * Binds the service name on the registry port. The driver serves one client at a time; a
     * client that links up replaces the one before.
     */
    public synchronized void start() {
        String service = settings.getProperty("ServiceName");
        int port = Integer.parseInt(settings.getProperty("RegistryPort").trim());
        Properties props = new Properties();
        props.putAll(settings);
        props.setProperty("DisableAutoConnect", "true");
        driver = (CmsRmiDriver) CmsRmiDriver.create(service, port, service,
                settings.getProperty("Host", "127.0.0.1"), port, props, this, new Cms_Conapi.JdkLogger(LOG));
    }

    public synchronized void stop() {
        if (driver != null) {
            driver.terminate("configuration server stopping");
            driver = null;
        }
    }

    /** Answers {name, arguments...} requests; a failure is answered with its CmsException. */
    Object handle(Object[] request) {
        try {
            if ("IcmAppRegister".equals(request[0])) {
                if (!settings.getProperty("AppName").equals(request[1])
                        || !settings.getProperty("AppKey").equals(request[2])) {
                    return new CmsAppRegisterException("Application name or key not accepted");
                }
                registered = true;
                return new Cms_Status();
            }
            if (!registered) {
                return new CmsException("Application not registered");
            }
            if ("IcmGetRecords".equals(request[0])) {
                return tables.getRecords((String) request[1], (String) request[2]);
            }
            if ("IcmModify".equals(request[0])) {
                tables.modify((Cms_BaseRecordVector) request[1]);
                return new Cms_Status();
            }
            return new CmsException("Unknown request " + request[0]);
        } catch (CmsException e) {
            return e;
        } catch (RuntimeException e) {
            return new CmsException("Request " + request[0] + " failed: " + e);
        }
    }

    public void receiveRPC(Object replyKey, Object message) {
        Object reply = message instanceof Object[] ? handle((Object[]) message)
                : new CmsException("Unknown request " + message);
        CmsRmiDriver current = driver;
        try {
            if (current != null) {
                current.sendReply(replyKey, reply);
            }
        } catch (MessageSendFailedException e) {
            LOG.log(Level.WARNING, "Reply not sent", e);
        }
    }

    public void linkUp() {
        registered = false;
    }

    public void linkDown(int reasonCode, String reason) {
        registered = false;
    }

    public void driverTerminating(String reason) {
    }

    public void sendFailed(int reason, Object failedEntity) {
    }

    public void receiveMessage(Object message) {
    }
}
