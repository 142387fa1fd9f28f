// Stand-in for the configuration API (Cisco.ics.cms.config) that 002_ucceservice calls; written
// from its callers, only the members they use.
package Cisco.ics.cms.config;

import java.util.Properties;

/**
 * The settings of one API instance: the general ones (ConapiDefaultTimeOut, in seconds) and those
 * naming the server (RemoteHost, RemoteRegistryPort, RemoteServiceName, LocalServiceName,
 * LocalRegistryPort); every other key is handed to the link as it is.
 */
public class Cms_ConfigParams {

    private final Properties params = new Properties();

    public void setConapiParam(Properties conapiParams) {
        params.putAll(conapiParams);
    }

    public void addRemoteConnectionParam(Properties remoteParams) {
        params.putAll(remoteParams);
    }

    Properties getParams() {
        return params;
    }
}
