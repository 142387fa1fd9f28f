package com.midator.ucceservice.factories;

import Cisco.ics.cms.config.CmsException;
import Cisco.ics.cms.config.Cms_Conapi;

import com.midator.ucceservice.exceptions.ConnectionException;
import com.midator.ucceservice.models.Connection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.annotation.PropertySources;
import org.springframework.stereotype.Component;

import java.util.concurrent.locks.ReentrantLock;

@Component
@PropertySources({
        @PropertySource("classpath:application.properties"),
        @PropertySource("classpath:client.properties")
})
public class ConnectionManager {

    Logger logger = LoggerFactory.getLogger(ConnectionManager.class);

    Connection connection;

    /**
     * Held by a request from choosing its connection until it completes, so that no other
     * request swaps or shuts down the connection while it is in use.
     */
    public final ReentrantLock inUse = new ReentrantLock();

    Integer chosen;

    @Value("${environment}")
    String env;

    @Value("${conapi.retries}")
    String retries;

    /**
     * Shuts down and removes the current connection, if any.
     */
    public void removeChosenConn() throws ConnectionException {
        if (connection != null) {
            Cms_Conapi api = connection.getApi();
            if (api != null) {
                try {
                    api.ShutDown();
                } catch (CmsException e) {
                    logger.trace("Conapi shutdown cause a problem", e);
                    connection = null;
                    throw new ConnectionException("Conapi shutdown cause a problem", e);
                }
            }
            connection = null;
        }
    }

    public Cms_Conapi getChosen() {
        return (connection != null)? connection.getApi() : null;
    }

    /**
     * Reuses the current connection if it matches the given parameters
     * and is open; otherwise shuts it down and starts a new one.
     * @param host is the address of the server
     * @param serviceName is the name of the ucce service
     * @param appName is the app username
     * @param appKey is the password of app username
     * @param port is the port of the ucce service
     */
    public void setConnection(String host, String serviceName, String appName, String appKey, String port) throws ConnectionException {
        logger.debug("Choosing connection for \n{\n host: {},\n serviceName: {},\n appName: {},\n port: {}\n}",
                host, serviceName, appName, port);
        Connection conn = new Connection(host, serviceName, appName, appKey, port);
        if (!conn.equalsTo(connection) || connection.getApi() == null) {
            if (connection != null) {
                Connection old = connection;
                connection = null;
                old.shutdown();
            }
            connection = conn;
            connection.start(this.env, this.retries);
        }
        logger.info("There is a existing connection for your request");
    }
}
