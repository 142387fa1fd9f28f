package com.cisco.ics.persist;

/** Properties used for PersistenceManager ... etc */
public interface WLPersistenceProps {
	/* Needed by the properties reader component to detect specific section */
	/** Name of the persistance manager in the property file */
	public static final String PM_PERSISTANCE_NAME = "wlPersistMgr";
	/** section name for drivers property collection */
	public static final String PM_DRIVER_PROPS = "wlDrivers";
	/** Name of the connection section in the property file */
	public static final String PM_CONN_PROPS = "wlConnectionIds";
	/** Default used if specified connection id not found */
	public static final String PM_DEFAULT_CONN = "defaultDatabase";
	/**
	* Should the input parameters be validated when calling
	* execute() on a statement.
	*/
	public static final String PM_VALIDATE = "validateInputParams";
	/** path to the ODL database */
	public static final String PM_ODL_PATH = "odlPath";
	/** Pattern for backup directories */
	public static final String PM_ODL_BACKUP_DIR_PATTERN = "odlBackupDirPattern";
	/** Is sql anywhere supported */
	public static final String PM_SQLANY_SUPPORTED = "sqlAnywhereSupported";
	/** Maximum wait time for a persistence connection */
	public static final String PM_MAX_WAIT_TIME_PERSIST_CON = "maxWaitTimePersistCon";

	/**
	 * The Keys used in the Driver Properties File are:
	 * class
	 * disabled
	 * description
	 * type
	 * supportedDb
	 * urlHelper
	 */

	/** The class name for specified Database Type */
	public static final String DRIVER_CLASS = "class";
	/** Flag determining active or disabled connection */
	public static final String DRIVER_DISABLED = "disabled";
	/** The Descriptive name for specified Database Type */
	public static final String DRIVER_DESCRIPTION = "description";
	/** Driver type key */
	public static final String DRIVER_TYPE = "type";
	/** What type of database are we supporting */
	public static final String DRIVER_SUPPORT_DB = "supportedDb";
	/** Class derived from UrlHelper */
	public static final String DRIVER_URL_HELPER = "urlHelper";
	/** String used for passing Vendor specific features for connections */
	public static final String DRIVER_ARGUMENT = "driver.";
	/** JDBC driver type */
	public static final String DRIVER_TYPE_JDBC = "Jdbc";

	/**
 	* The Keys used in the configuration file are:
 	*
 	* maxConnections
 	* username
 	* password
 	* url
 	* dbType
 	* disabled
 	* required
 	* driver
 	* description
 	*/

	/**
	* Maximum number of JDBC connections that a PersistenceConnectionGroup
	* can create.
	*/
	public static final String ID_MAX_CONNECTIONS = "maxConnections";
	/** Database connection username. */
	public static final String ID_USERNAME = "username";
	/** Password for the user. */
	public static final String ID_PASSWORD = "password";
	/** String overriding the default jdbc url. */
	public static final String ID_URL = "url";
	/**
	* Database type being used on this connection.
	* See the DBTYPE_ constants for the known values.
	*/
	public static final String ID_DB_TYPE = "dbType";
	/**
	* Classname of the JDBC driver to use when making WLPersistenceConnections.
	*/
	public static final String ID_DRIVER_NAME = "driver";
	/** When set, disables this connection. */
	public static final String ID_DISABLED = "disabled";
	/** When present, this connection is marked as required to be working. */
	public static final String ID_REQUIRED = "required";
	/** A descriptive string to show human users. */
	public static final String ID_DESCRIPTION = "description";
	/** String used for passing Vendor specific features for connections */
	public static final String ID_ARGUMENT = "connection.";

	/** Pool with a synchronous operation */
	public static final String POOL_TYPE_SYNC = "sync";
	/** Pool with an asynchronous operation */
	public static final String POOL_TYPE_ASYNC = "async";
	/** Pool to perform db reporting */
	public static final String POOL_TYPE_REPORT = "report";

	/** Generic access to all other databases */
	public static final String DBTYPE_GENERIC = "Generic";

	/** MSAccess database type code. */
	public static final String DBTYPE_ACCESS = "Access";
	/** Oracle database type code. */
	public static final String DBTYPE_ORACLE = "Oracle";
	/** SQL server database type code. */
	public static final String DBTYPE_MSSQL = "MsSql";
	/** Sybase database type code. */
	public static final String DBTYPE_SYBASE = "Sybase";
	/** Sybase SqlAnywhere type code. */
	public static final String DBTYPE_SQLANYWHERE = "SqlAny";

	/** Descriptive string indicating the DB type for end-users */
	public static final String DBDESC_ACCESS = "Microsoft Access";
	/** Descriptive string indicating the DB type for end-users */
	public static final String DBDESC_ORACLE = "Oracle";
	/** Descriptive string indicating the DB type for end-users */
	public static final String DBDESC_MSSQL = "Microsoft SQL Server";
	/** Descriptive string indicating the DB type for end-users */
	public static final String DBDESC_SYBASE = "Sybase Adaptive Server Enterprise";
	/** Descriptive string indicating the DB type for end-users */
	public static final String DBDESC_SQLANYWHERE = "Sybase Adaptive Server AnyWhere";
}
