/*
 * Builds Conapi connection parameters by loading a properties file and overriding its host, port
 * and service-name entries with the caller's values, so the file supplies only the remaining
 * settings. The same Properties object is passed both as the Conapi parameters and as a remote
 * connection parameter. A missing or unreadable file fails with IOException before any parameters
 * are built, and the try-with-resources block closes the stream even when loading fails.
 */
package com.midator.ucceservice.factories;

import Cisco.ics.cms.config.Cms_ConfigParams;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CmsConfigClassFactory {

    static Logger logger = LoggerFactory.getLogger(CmsConfigClassFactory.class);

    public static Cms_ConfigParams getCmsConfig(String fileName, String host, String port, String serviceName) throws IOException {
        logger.info("@getCmsConfig(): Reading config file from {}", fileName);
        Properties conapiParams = new Properties();
        try (FileInputStream configStream = new FileInputStream(fileName)) {
            conapiParams.load(configStream);
        }
        ///Read default values for CMS param from config file, or set value here
        String conapiType = conapiParams.getProperty("ConapiType","remote");
        // Each getProperty fallback applies only when the file has no entry for that key; for
        // example, a file without ConapiDefaultTimeOut yields "100".
        String defaultTimeOut = conapiParams.getProperty("ConapiDefaultTimeOut","100");
        String retryTimes = conapiParams.getProperty("UpdateConnectionRetryTimes","1");
        String retryInterval = conapiParams.getProperty("UpdateConnectionRetryInterval","100");

        //Change CMS connection params accordingly.
        conapiParams.setProperty("RemoteHost", host);
        // One port value fills both the remote and local registry ports, and below, one service
        // name fills both the local and remote service names, so local and remote settings always
        // match.
        conapiParams.setProperty("RemoteRegistryPort",port);
        conapiParams.setProperty("LocalRegistryPort", port);
        conapiParams.setProperty("LocalServiceName", serviceName);
        conapiParams.setProperty("RemoteServiceName",serviceName);

        Cms_ConfigParams configParams = new Cms_ConfigParams();
        configParams.setConapiParam(conapiParams);
        configParams.addRemoteConnectionParam(conapiParams);
        return configParams;
    }
}
