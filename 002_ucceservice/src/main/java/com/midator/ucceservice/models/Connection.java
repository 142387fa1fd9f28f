/*
 * Manages one registration with Cisco's configuration API for a given host, port, service and
 * application credentials. start builds the client configuration from a properties file, then
 * repeatedly creates an API object and registers the application, keeping the first one whose
 * status has no error. getApi returns null until that succeeds. shutdown closes the stored API and
 * does nothing if start never succeeded.
 */
package com.midator.ucceservice.models;

import Cisco.ics.cms.config.CmsAppRegisterException;
import Cisco.ics.cms.config.CmsException;
import Cisco.ics.cms.config.CmsNetworkException;
import Cisco.ics.cms.config.Cms_Conapi;
import Cisco.ics.cms.config.Cms_ConfigParams;
import Cisco.ics.cms.config.Cms_Status;
import Cisco.ics.cms.config.ConApiClassFactory;

import com.midator.ucceservice.exceptions.ConnectionException;
import com.midator.ucceservice.factories.CmsConfigClassFactory;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Connection {

	private Cms_Conapi _API;
	private final String host;
	private final String serviceName;
	private final String appName;
	private final String appKey;
	private final String port;

	private final Logger logger = LoggerFactory.getLogger(Connection.class);

	public Connection(final String host, final String serviceName,
			final String appName, final String appKey, final String port) {
		this.host = host;
		this.serviceName = serviceName;
		this.appName = appName;
		this.appKey = appKey;
		this.port = port;
	}

	public String getHost() {
		return this.host;
	}

	public String getServiceName() {
		return this.serviceName;
	}

	public String getAppName() {
		return this.appName;
	}

	public String getAppKey() {
		return this.appKey;
	}

	public String getPort() {
		return this.port;
	}

	public Cms_Conapi getApi() {
		return this._API;
	}

	/**
	 * Compares all five settings with equals. It does not override Object.equals, so hash-based
	 * collections ignore it, and a null field on this side throws NullPointerException.
	 */
	public Boolean equalsTo(Connection c) {
		return ((c != null) && this.host.equals(c.getHost()) && this.serviceName
				.equals(c.getServiceName()) && this.appName.equals(c.getAppName()) && this.appKey
				.equals(c.getAppKey())) && this.port.equals(c.getPort());
	}

	/**
	 * retries is parsed on every loop check, so a non-numeric value throws NumberFormatException.
	 * A value of 0 or less skips registration and goes straight to the time-out exception. With
	 * "3", up to three attempts run.
	 */
	public void start(final String env, final String retries)
			throws ConnectionException {
		int tries = 1;
		Cms_ConfigParams config;
		try {
			logger.info("@conapiClient(): Instantiating Cms_configParams");
			String configPath;
			// Only an env of exactly "dev" picks the source-tree path; both paths are relative to
			// the working directory, and a null env throws NullPointerException.
			configPath = (env.equals("dev")) ? "./src/main/resources/client.properties" : "./client.properties";
			config = CmsConfigClassFactory.getCmsConfig(configPath, this.host, this.port,
                this.serviceName);
		} catch (IOException e) {
			logger.error("@conapiClient(): Error with configuration file:", e);
			throw new ConnectionException(e.getMessage(), e);
		}
		// Registration is retried only while it returns an error status
		while (tries <= Integer.parseInt(retries)) {
			Cms_Conapi api;
			Cms_Status status;
			try {
				logger.info("@conapiClient(): Instantiating conapi");
				api = ConApiClassFactory.getCmsConapi(config);
				logger.info(
						"@conapiClient(): App registration with: {'appName': {}}",
						this.appName);
				status = api.IcmAppRegister(this.appName, this.appKey);
			} catch (CmsNetworkException e1) {
				logger.error(
						"@conapiClient(): Error instantiating conapi. {'try': {}}",
						tries, e1);
				throw new ConnectionException(
						"Invalid credentials or unreachable network: problem while establish the connection",
						e1);
			} catch (CmsAppRegisterException e2) {
				logger.error(
						"@conapiClient(): Error on  app registration. {'try': {}}",
						tries, e2);
				throw new ConnectionException(
						"Invalid Credentials: for AppName and AppKey fields", e2);
			} catch (CmsException e) {
				logger.error(
						"@conapiClient(): Error instantiating conapi. {'try': {}}",
						tries, e);
				throw new ConnectionException("Internal Server Error", e);
			}
			if (!status.hasError()) {
				logger.info("@conapiClient(): Conapi instantiated successfully");
				this._API = api;
				return;
			}
			tries++;
		}
		logger.error("@conapiClient(): Time out instantiating conapi");
		throw new ConnectionException("Time out instantiating conapi");
	}

	/**
	 * Failures are rethrown as ConnectionException without the original exception attached as the
	 * cause.
	 */
	public void shutdown() throws ConnectionException {
		if (getApi() != null)

			try {
				getApi().ShutDown();
			} catch (CmsException e) {
				logger.trace("Error while connection shut down.");
				throw new ConnectionException("Error while connection shut down");
			}
	}
}
