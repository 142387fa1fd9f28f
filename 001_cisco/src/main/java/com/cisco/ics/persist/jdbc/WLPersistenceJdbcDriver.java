/*
 * Makes connection wrappers and opens the native JDBC connections behind them through
 * DriverManager. createConnection refuses identities disabled in configuration and otherwise
 * returns a WLPersistenceJdbcConnection, which opens its native connection later.
 * createNativeConnection loads the driver class on first use, builds connection properties from
 * the identity, adds credentials and connects to the identity's URL.
 */
package com.cisco.ics.persist.jdbc;

import com.cisco.ics.persist.WLInvalidArgumentException;
import com.cisco.ics.persist.WLPersistenceConnection;
import com.cisco.ics.persist.WLPersistenceConnectionIdentity;
import com.cisco.ics.persist.WLPersistenceDriver;
import com.cisco.ics.persist.WLUnableToCreateConnectionException;
import com.cisco.ics.util.Trace;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Properties;

public final class WLPersistenceJdbcDriver extends WLPersistenceDriver
{
    public WLPersistenceConnection createConnection(WLPersistenceConnectionIdentity connId)
            throws WLInvalidArgumentException, WLUnableToCreateConnectionException {
        if (connId.isDisabled()) {
            throw new WLUnableToCreateConnectionException(
                "Unable to create connection '" + connId.getName() +
                "' because connection is disabled in configuration");
        } else {
            return new WLPersistenceJdbcConnection(this, connId);
        }
    }

    public Object createNativeConnection(WLPersistenceConnectionIdentity identity)
            throws WLUnableToCreateConnectionException {
        // The driver class is loaded once, the first time a native connection is requested.
        if (!_isLoaded) loadDriver();
        Hashtable url_properties = identity.getConnectionProperties();
        Properties connProps = null;
        if(url_properties == null) {
            connProps = new Properties();
        } else {
            // Copied so that adding user and password does not change the identity's own table.
            // The stored table must be a Properties.
            connProps = (Properties)url_properties.clone();
        }
        String url = identity.getUrl();
        final String username = identity.getUsername();
        final String password = identity.getPassword();

        // Credentials are added only when a username exists, and a null password is sent as an
        // empty string. Without a username, the properties are passed as configured.
        if ((username != null)) {
            connProps.put("user", username);
            connProps.put("password", password != null ? password : "");
        }
        Connection nativeConnection = null;
        try {
            nativeConnection = DriverManager.getConnection(url, connProps);
        } catch (SQLException e) {
            // The message names the URL and login name but not the password, and the SQLException
            // is kept as the cause.
            throw new WLUnableToCreateConnectionException(
                "Attempt to connect to database using URL " + url +
                " and login name '" + username + "' failed. ", e);
        }
        return nativeConnection;
    }

    public void unloadDriver() {
    	Trace.assert__2(false, "Not implemented");
    }

    public WLPersistenceJdbcDriver(String classname, Properties props) {
        super(classname, props);
    } 
}
