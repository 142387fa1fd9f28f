/*
 * A command-line tool that reads its arguments into static settings and then runs one action. The
 * actions are encoding or hashing a password, decoding an "{enc:2}" value, listing a properties
 * file, or connecting through JDBC to check the AGENT table, read metadata or run an SQL
 * statement. parseCommandLine fills class-wide fields: helpType picks the action, queryType picks
 * the database operation, and the db* fields hold connection details. execute then dispatches on
 * helpType. Since all state is static, parseSql, checkAndSetupDbType and realTestDb must run in
 * that order against the same fields; getPropObjForDB repeats that order for callers that want
 * results back in a Properties object instead of a process exit.
 */
package com.cisco.ics.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Every field is static, so values left by one parse or query stay visible to the next call in the
 * same JVM; the private constructor means only this class creates instances.
 */
public class CmdUtil
{

	private CmdUtil()
	{
	}

	/**
	 * Parsing runs first, and execute runs only if parsing did not call logError; execute's 0 or
	 * -1 becomes the exit code. Parsing can also end the process itself with code 1 through
	 * parseSql or getInfoFromDbPropertyFile.
	 */
	public static void main(String args[])
	{
		int exitCode = 0;
		CmdUtil cu = new CmdUtil();
		cu.parseCommandLine(args);

		if (cmdutilError)
			exitCode = -1;
		else
			exitCode = cu.execute();

		System.exit(exitCode);

	}

	/**
	 * Both usage text and real errors go through here, so -help and -morehelp also set
	 * cmdutilError and make main exit with -1.
	 */
	static void logError(String err)
	{
		System.out.println(err);
		cmdutilError = true;
	}

	/**
	 * Chooses helpType from the argument count and the first flag, and prints the usage text for
	 * any form it does not recognise. For -db the accepted counts are 2 (-db -p), 3 (-db -s
	 * <sql>), 5 (type or driver plus connection info) and 7 (the same plus -s <sql>).
	 */
	protected void parseCommandLine(String args[])
	{
		// Shown for -help and for every malformed command line.
		String cmdLine = "Usage: CmdUtil {-help}||\n        {-db {-t access} -o \"<ODBC_data_source> [<user> <pass>]\" [-s <sql>]}|\n        {-db {-t <type> -a \"<host> <port> <name> <user> <pass>\" [-s <sql>]}\n        {-db {-t <type>}|{-d <driver>} -l \"<url> <user> <pass>\" [-s <sql>]}|\n        {-db -s <sql>} |\n        {-db -p} \n\n" + "E.g.   CmdUtil -help \n" + "       CmdUtil -db -p \n" + "       CmdUtil -db -s \"describe AGENT\"\n" + "       CmdUtil -db -s \"select agent_log_id from agent\"\n" + "       CmdUtil -db -t access -o WebLine3Db \n" + "       CmdUtil -db -t oracle -a \"dbhost1.example 1521 ORCL webline webline\" \n" + "       CmdUtil -db -t sybase -a \"dbhost2.example 4100 WebLine201 webline webline\" \n" + "       CmdUtil -db -t mssql -a \"dbhost3.example 1433 mydb webline webline\" \n" + "       CmdUtil -db -d connect.microsoft.MicrosoftDriver -l \"jdbc:ff-microsoft://dbhost4.example:1433/wldb sa pw\"\n";

		// Shown only for -morehelp.
		String cmdLine2 = "Usage: CmdUtil {-encrypt {-b64|-md5} <password>}|{-decrypt <password>} \n\n" + "E.g.   CmdUtil -encrypt -b64 mypass \n" + "       CmdUtil -encrypt -md5 mypass \n" + "       CmdUtil -decrypt {enc:2}d2VibGluZQ== \n" + "       CmdUtil {-lk|-lc <licenseKey>} \n" + "       CmdUtil {-props {licence|log|[propSubDir/]propFileName} \n" + "       CmdUtil -db [...]  -s \"show version\" \n" + "       CmdUtil -db [...]  -s \"show tables\" \n" + "       CmdUtil -db [...]  -s \"describe wl_resource\" \n" + "       CmdUtil -db [...]  -s \"update_admin myoldpass mynewpass\" \n";

		if (args.length == 1 && args[0].equalsIgnoreCase("-help"))
		{
			logError(cmdLine);
			return;
		}
		else if (args.length == 1 && args[0].equalsIgnoreCase("-morehelp"))
		{
			logError(cmdLine2);
			return;
		}
		else if (args.length == 2 && args[0].equalsIgnoreCase("-decrypt"))
		{
			// The prefix is not checked here; decodeB64 checks it when execute runs.
			helpType = PASS_DECODE;
			inPass = args[1];
			return;
		}
		else if (args.length == 2 && (args[0].equalsIgnoreCase("-lk") || args[0].equalsIgnoreCase("-lc")))
		{
			helpType = CHECK_LICENSE;
			inKey = args[1];
			// -lc asks for detailed output, while -lk leaves detailKey false.
			if (args[0].equalsIgnoreCase("-lc"))
				detailKey = true;

			return;
		}
		else if (args.length == 3 && args[0].equalsIgnoreCase("-encrypt"))
		{
			// Valid -encrypt forms do not return early; they fall through to the end of the method
			// with helpType set.
			if (args[1].equalsIgnoreCase("-b64"))
			{
				helpType = PASS_B64;
				inPass = args[2];
			}
			else if (args[1].equalsIgnoreCase("-md5"))
			{
				helpType = PASS_MD5;
				inPass = args[2];
			}
			else
			{
				logError(cmdLine);
				return;
			}
		}
		else if (args.length == 2 && args[0].equalsIgnoreCase("-props"))
		{
			// Any second argument other than these two keywords is taken as a path relative to the
			// properties directory.
			if (args[1].equalsIgnoreCase("license"))
			{
				helpType = LIST_LICENSE_PROP;
			}
			else if (args[1].equalsIgnoreCase("log"))
			{
				helpType = LIST_LOG_PROP;
			}
			else
			{
				helpType = LIST_FILE_PROP;
				// Backslashes become slashes so execute can split on the first '/', e.g.
				// "sub\app.properties" becomes "sub/app.properties".
				inFile = args[1].replace('\\', '/');
			}
		}
		else if (args.length > 0 && args[0].equalsIgnoreCase("-db"))
		{
			// Counts of 4 or 6 are rejected, and 2 is accepted only as "-db -p".
			if (args.length != 3 && args.length != 5 && args.length != 7)
			{
				if (args.length == 2 && args[1].equalsIgnoreCase("-p"))
				{
					helpType = LIST_DB_PARAMS;
					return;
				}
				else
				{
					logError(cmdLine);
					return;
				}
			}

			// These are the defaults when no -s is given, so a bare connection test counts the
			// AGENT rows; parseSql overwrites both when SQL is supplied.
			queryType = TEST_AGENT_NUMBER;
			query = "SELECT COUNT(*) FROM AGENT";

			// In the -t form, args[2] is the type, args[3] the connection flag and args[4] the
			// quoted connection info.
			if (args[1].equalsIgnoreCase("-t"))
			{
				dbType = args[2];
				if (args.length == 3)
				{
					logError(cmdLine);
					return;
				}
				// The SQL is parsed before the connection flag is checked, so a -s value shorter
				// than two words ends the process with code 1 even if the rest of the line is
				// malformed.
				if (args.length == 7)
				{
					if (!args[5].equalsIgnoreCase("-s"))
					{
						logError(cmdLine);
						return;
					}
					dbSql = args[6];
					parseSql(dbSql, false);
				}

				// -a expects five words (host, port, name, user, password); checkAndSetupDbType
				// builds the URL from them later.
				if (args[3].equalsIgnoreCase("-a"))
				{
					helpType = DB_NO_URL;
					if (!parseInfo(5, args[4]))
					{
						logError(cmdLine);
						return;
					}
				}
				else if (args[3].equalsIgnoreCase("-l"))
				{
					// -l takes a full JDBC URL with user and password, or the URL alone.
					helpType = DB_URL;
					if (!parseInfo(3, args[4]))
					{
						logError(cmdLine);
						return;
					}
				}
				else if (args[3].equalsIgnoreCase("-o"))
				{
					// -o is accepted only together with the access type.
					if (!dbType.equalsIgnoreCase("access"))
					{
						logError(cmdLine);
						return;
					}
					helpType = DB_URL;
					if (!parseInfo(3, args[4]))
					{
						logError(cmdLine);
						return;
					}
					// The prefix is added after parsing, so a data source "MyDb" becomes
					// "jdbc:odbc:MyDb".
					dbUrl = (new StringBuffer()).append("jdbc:odbc:").append(dbUrl).toString();
				}
				else
				{
					logError(cmdLine);
					return;
				}
			}
			else if (args[1].equalsIgnoreCase("-d"))
			{
				// Naming a driver class leaves dbType null, which is why execute's DB_URL_DRIVER
				// case skips checkAndSetupDbType.
				dbDriver = args[2];
				if (args.length == 3)
				{
					logError(cmdLine);
					return;
				}
				if (args.length == 7)
				{
					if (!args[5].equalsIgnoreCase("-s"))
					{
						logError(cmdLine);
						return;
					}
					dbSql = args[6];
					parseSql(dbSql, false);
				}
				if (!args[3].equalsIgnoreCase("-l"))
				{
					logError(cmdLine);
					return;
				}
				// With a driver given, parseInfo accepts a URL on its own only for the JDBC-ODBC
				// driver name it checks.
				helpType = DB_URL_DRIVER;
				if (!parseInfo(3, args[4]))
				{
					logError(cmdLine);
					return;
				}
			}
			else if (args[1].equalsIgnoreCase("-s"))
			{
				// All connection details come from the properties file, and the process exits if
				// that file or its entries are missing. For 5 or 7 arguments starting "-db -s",
				// only args[2] is used.
				helpType = DB_URL;
				getInfoFromDbPropertyFile(false, false);
				dbSql = args[2];
				parseSql(dbSql, false);
			}
			else
			{
				logError(cmdLine);
				return;
			}
		}
		else
		{
			logError(cmdLine);
			return;
		}
	}

	/**
	 * type 5 serves -a and type 3 serves -l and -o. Both split the info on whitespace and return
	 * false when the number of words is wrong. Each value is written straight into the static db
	 * fields.
	 */
	protected boolean parseInfo(int type, String info)
	{
		if (type == 5)
		{
			StringTokenizer st = new StringTokenizer(info);
			// With exactly five words the loop assigns them in order, e.g. "h1 1521 ORCL u p" sets
			// host h1, port 1521, name ORCL, user u and password p.
			if (st.countTokens() != 5)
				return false;
			int i = 1;
			boolean parseOK = true;
			do
			{
				if (!st.hasMoreTokens())
					break;
				if (i == 1)
					dbHost = st.nextToken();
				else if (i == 2)
					dbPort = st.nextToken();
				else if (i == 3)
					dbName = st.nextToken();
				else if (i == 4)
					dbUser = st.nextToken();
				else
				if (i == 5)
				{
					dbPass = st.nextToken();
				}
				else
				{
					parseOK = false;
					break;
				}
				i++;
			} while (true);
			if (parseOK)
				return true;
			else
				return false;
		}
		else
		if (type == 3)
		{
			StringTokenizer st = new StringTokenizer(info);
			// Three words mean URL, user and password, one word means the URL alone, and any other
			// count fails.
			if (st.countTokens() != 1)
			{
				if (st.countTokens() == 3)
				{
					int i = 1;
					boolean parseOK = true;
					do
					{
						if (!st.hasMoreTokens())
							break;
						if (i == 1)
							dbUrl = st.nextToken();
						else if (i == 2)
							dbUser = st.nextToken();
						else
						if (i == 3)
						{
							dbPass = st.nextToken();
						}
						else
						{
							parseOK = false;
							break;
						}
						i++;
					} while (true);
					if (parseOK)
						return true;
					else
						return false;
				}
				else
				{
					return false;
				}
			}
			// a single token is only an ODBC data source without user and password
			dbUrl = st.nextToken();
			// In the single-word case, the -t form allows only the access type and the -d form
			// allows only that driver class. dbUser and dbPass stay as they were.
			if (dbType != null)
			{
				if (!dbType.equalsIgnoreCase("access"))
					return false;
			}
			else
			if (!dbDriver.equalsIgnoreCase("com.ms.jdbc.odbc.JdbcOdbcDriver"))
				return false;
		}
		// Type values other than 3 and 5 succeed without parsing anything.
		return true;
	}

	/**
	 * Reads the first two whitespace-separated words as a command and an argument, then sets
	 * queryType and query. When noExit is true, an error message is returned instead of printing
	 * and calling System.exit(1). null means success, including when an unknown "show" argument
	 * sets INVALID_SQL.
	 */
	protected static String parseSql(String args, boolean noExit)
	{
		StringTokenizer st = new StringTokenizer(args);
		String errMsg = null;
		int cnt = st.countTokens();
		// At least two words are needed, so "show" alone fails, while "select * from agent" has
		// four.
		if (cnt < 2)
		{
			queryType = INVALID_SQL;
			if (noExit)
			{
				errMsg = "Invalid argument numbers";
				return errMsg;
			}
			System.out.println("Invalid argument numbers");
			System.exit(1);
		}
		String cmdStr = st.nextToken();
		String argStr = st.nextToken();

		if (cmdStr.equalsIgnoreCase("UPDATE_ADMIN"))
		{
			// update_admin needs both the old and the new password, giving three words.
			if (cnt < 3)
			{
				queryType = INVALID_SQL;
				if (noExit)
				{
					errMsg = "Invalid argument numbers";
					return errMsg;
				}
				System.out.println("Invalid argument numbers");
				System.exit(1);
			}

			queryType = UPDATE_ADMIN;
			String oldpass = argStr;

			// An old password already in the "{enc:" form is refused.
			if (oldpass.startsWith("{enc:"))
			{
				if (noExit)
				{
					errMsg = "Invalid original password";
					return errMsg;
				}
				System.out.println("Invalid original password");
				System.exit(1);
			}

			// getMD5 hashes the static inPass, so inPass is set to each password in turn; it ends
			// up holding the new one.
			inPass = argStr;
			String md5old = getMD5(false);
			inPass = st.nextToken();
			String md5new = getMD5(false);

			// Matches the admin row whose stored password equals either the hash of the old
			// password or the old password as plain text, with single quotes doubled in the
			// plain-text comparison. realTestDb commits only if exactly one row changes.
			query = (new StringBuffer()).append("UPDATE AGENT SET AGENT_PASSWORD = '").append(md5new).append("' WHERE AGENT_LOG_ID = 'admin' ").append("AND (AGENT_PASSWORD = '").append(md5old).append("'").append(" OR AGENT_PASSWORD = '").append(oldpass.replace("'", "''")).append("')").toString();
		}
		else
		if (cmdStr.equalsIgnoreCase("describe"))
		{
			// Upper-cased because realTestDb passes it as the table name pattern to getColumns, so
			// "describe agent" looks up "AGENT".
			queryType = DESCRIBE_A_TABLE;
			query = argStr.toUpperCase();
		}
		else
		if (cmdStr.equalsIgnoreCase("show"))
		{
			// Any argument other than tables, version or agents sets INVALID_SQL, which matches
			// none of the branches in realTestDb.
			if (argStr.equalsIgnoreCase("tables"))
			{
				queryType = LIST_ALL_TABLES;
			}
			else
			if (argStr.equalsIgnoreCase("version"))
			{
				queryType = SHOW_DB_VERSION;
			}
			else
			if (argStr.equalsIgnoreCase("agents"))
			{
				// "show agents" keeps the AGENT count query already placed in query by the caller.
				queryType = TEST_AGENT_NUMBER;
			}
			else
			{
				queryType = INVALID_SQL;
			}
		}
		else
		if (cmdStr.equalsIgnoreCase("update") || cmdStr.equalsIgnoreCase("insert") || cmdStr.equalsIgnoreCase("delete"))
		{
			// A first word of update, insert or delete selects the executeUpdate path with commit,
			// and the whole text is kept as the statement.
			queryType = GENERAL_UPDATE_SQL;
			query = args;
		}
		else
		{
			// Everything else, such as a select, runs through executeQuery and is printed row by
			// row.
			queryType = GENERAL_SQL;
			query = args;
		}

		return null;
	}

	/**
	 * Dispatches on the helpType left by parseCommandLine and returns 0 or -1 for main to use as
	 * the exit code.
	 */
	protected int execute()
	{
		String wlPropDir = null;
		switch (helpType)
		{
		case PASS_B64:
			System.out.println(getB64(inPass));
			return 0;

		case PASS_MD5:
			getMD5(true);
			return 0;

		case PASS_DECODE:
			return decodeB64();

		case DB_NO_URL:
			// DB_NO_URL builds the URL from host, port and name, while DB_URL keeps the given URL;
			// both take the driver from dbType.
			String errMsg = checkAndSetupDbType(DB_NO_URL);
			if (errMsg == null)
				return testDb();
			logError(errMsg);
			return -1;

		case DB_URL:
			String errMsg1 = checkAndSetupDbType(DB_URL);
			if (errMsg1 == null)
				return testDb();
			logError(errMsg1);
			return -1;

		case DB_URL_DRIVER:
			// The driver class was named on the command line, so no type lookup is done.
			return testDb();

		case INVALID_SQL:
			return -1;

		case LIST_DB_PARAMS:
			return listDbParams();

		case CHECK_LICENSE:
			checkLicense(inKey, detailKey, false);
			return 0;

		case LIST_LICENSE_PROP:
			// Called with a fixed key string; checkLicense returns an empty Properties.
			checkLicense("_wcsLicenseKey_", true, false);
			return 0;

		case LIST_LOG_PROP:
			Properties logProp = getProps(LIST_LOG_PROP, false);
			if (logProp == null)
				return -1;
			logProp.list(System.out);
			return 0;

		case LIST_FILE_PROP:
			wlPropDir = getWLPropDir();
			if (wlPropDir == null)
			{
				System.out.println("Error: cannot find WL property directory.");
				return -1;
			}
			Properties prop = null;
			String fName = inFile;
			// Splits only at the first slash, e.g. "sub/app.properties" reads app.properties from
			// "<propDir>/sub".
			int index = inFile.indexOf('/');
			if (index != -1)
			{
				wlPropDir = (new StringBuffer()).append(wlPropDir).append("/").append(inFile.substring(0, index)).toString();
				fName = inFile.substring(index + 1);
				prop = getPropObjFromFile(wlPropDir, fName, false);
			}
			else
			{
				prop = getPropObjFromFile(wlPropDir, fName, false);
			}
			if (prop == null)
				return -1;
			// Printed without a newline so the header from Properties.list continues the same
			// line.
			System.out.print((new StringBuffer()).append("For '").append(fName).append("' ").toString());
			prop.list(System.out);
			return 0;

		default:
			logError("ERROR: not supported yet");
			return -1;
		}
	}

	/**
	 * Supports only LIST_LOG_PROP, which reads log.properties. It returns null for any other type
	 * or when no properties directory is found.
	 */
	public static Properties getProps(int type, boolean quiet)
	{
		Properties prop = null;
		String wlPropDir = getWLPropDir();
		if (wlPropDir == null)
		{
			if (!quiet)
				System.out.print("getWLRootDir return null: Cannot locate WLROOT");
			return null;
		}
		String fileName = null;
		switch (type)
		{
		case LIST_LOG_PROP:
			fileName = "log.properties";
			return getPropObjFromFile(wlPropDir, fileName, quiet);

		default:
			if (!quiet)
				System.out.println("Error: property type is not supported");
			return prop;
		}
	}

	/**
	 * Runs the "-db -s" flow for programmatic callers with noExit set, so each failure comes back
	 * as an "Error" entry instead of a process exit. query is reset first because the static
	 * fields may still hold a previous call's statement.
	 */
	public static Properties getPropObjForDB(String sqlStr, boolean quiet)
	{
		Properties prop = new Properties();
		query = "SELECT COUNT(*) FROM AGENT";
		if (sqlStr == null)
		{
			if (!quiet)
				System.out.println("Error: null input");
			prop.put(new String("Error"), new String("null input"));
			return prop;
		}
		// Matches the state that the command-line "-db -s" path sets.
		helpType = DB_URL;
		// With print false the returned object is empty; only its null check matters, and the call
		// loads the static connection fields.
		Properties odbcProp = getInfoFromDbPropertyFile(false, true);
		if (odbcProp == null)
		{
			if (!quiet)
				System.out.println("Failed to load system properties");
			prop.put(new String("Error"), new String("Failed to load system properties"));
			return prop;
		}
		dbSql = sqlStr;
		String errMsg = parseSql(dbSql, true);
		if (errMsg != null)
		{
			if (!quiet)
				System.out.println(errMsg);
			prop.put(new String("Error"), new String(errMsg));
			return prop;
		}

		// DB_URL keeps the URL read from the file and only selects the driver, then realTestDb
		// runs with noExit true.
		String errMsg1 = checkAndSetupDbType(DB_URL);
		if (errMsg1 == null)
		{
			return realTestDb(true, quiet);
		}
		else
		{
			if (!quiet)
				System.out.println("Failed to set up db driver");
			prop.put(new String("Error"), new String("Failed to set up db driver"));
			return prop;
		}
	}

	/**
	 * Loads dir/fname and closes the stream in the finally block. It returns null on any
	 * IOException, including a missing file.
	 */
	public static Properties getPropObjFromFile(String dir, String fname, boolean quiet)
	{
		Properties prop = new Properties();
		try
		{
			File inFile = new File(dir, fname);
			FileInputStream fis = new FileInputStream(inFile);
			try
			{
				prop.load(fis);
			}
			finally
			{
				if (fis != null)
				{
					fis.close();
					fis = null;
				}
			}
			return prop;
		}
		catch (IOException e)
		{
			if (!quiet)
				System.out.println((new StringBuffer()).append("Error to load properties form '").append(fname).append("' in '").append(dir).append("': ").append(e.getMessage()).toString());
			return null;
		}
	}

	/**
	 * Prints a fixed notice and returns an empty Properties; none of the three arguments is read.
	 */
	public static Properties checkLicense(String inLicKey, boolean details, boolean dumpSource)
	{
		Properties lickey = new Properties();
		System.out.println("This License Information is inaccurate. You will need to update com.cisco.ics.util.CmdUtil");
		return lickey;

	}

	// Derives the properties directory from the WebLine/servlet entry of the class path.
	public static String getWLPropDir()
	{
		String wlPropDir = null;
		// The class path is split on the platform separator: ';' where File.pathSeparatorChar is
		// ';', otherwise ':'.
		String tokens = ":";
		String classpath = System.getProperty("java.class.path");
		if (File.pathSeparatorChar == ';')
			tokens = ";";
		StringTokenizer st = new StringTokenizer(classpath, tokens);
		String dir = null;
		do
		{
			if (!st.hasMoreTokens())
				break;
			dir = st.nextToken();
			// The first matching entry wins. An entry ending in a separator gets "properties"
			// appended directly and any other entry gets "/properties". Backslashes then become
			// slashes, so both forms give the same directory.
			if (dir.endsWith("WebLine/servlet") || dir.endsWith("WebLine\\servlet") || dir.endsWith("WebLine/servlet/") || dir.endsWith("WebLine\\servlet\\"))
			{
				if (!dir.endsWith("/") && !dir.endsWith("\\"))
					wlPropDir = (new StringBuffer()).append(dir).append("/properties").toString();
				else
					wlPropDir = (new StringBuffer()).append(dir).append("properties").toString();
				wlPropDir = wlPropDir.replace('\\', '/');
				break;
			}
		} while (true);
		// null when no entry matches, and callers treat that as a missing properties directory.
		return wlPropDir;
	}

	/**
	 * Reads the DEFAULT entries of wlConnectionIds.properties into the static type, URL, user and
	 * password fields that realTestDb uses. When noExit is true, failures return null; otherwise
	 * they print and exit with code 1. print makes it also fill the returned Properties with the
	 * setup split out of the URL, printing it when noExit is false.
	 */
	public static Properties getInfoFromDbPropertyFile(boolean print, boolean noExit)
	{
		String wlPropDir = getWLPropDir();
		if (wlPropDir == null)
		{
			if (noExit)
			{
				return null;
			}
			else
			{
				System.out.println("Error: could not locate properties directory.");
				System.exit(1);
				return null;
			}
		}
		Properties wlDatabaseProp = new Properties();
		try
		{
			File inFile = new File(wlPropDir, "wlConnectionIds.properties");
			FileInputStream fis = new FileInputStream(inFile);
			try
			{
				wlDatabaseProp.load(fis);
			}
			finally
			{
				if (fis != null)
				{
					fis.close();
					fis = null;
				}
			}
		}
		catch (IOException e)
		{
			if (noExit)
			{
				return null;
			}
			else
			{
				System.out.println((new StringBuffer()).append("Error to load properties:").append(e.getMessage()).toString());
				System.exit(1);
				return null;
			}
		}
		dbType = wlDatabaseProp.getProperty("wlConnectionIds.DEFAULT.dbType");
		dbUrl = wlDatabaseProp.getProperty("wlConnectionIds.DEFAULT.url");
		dbUser = wlDatabaseProp.getProperty("wlConnectionIds.DEFAULT.username");
		dbPass = wlDatabaseProp.getProperty("wlConnectionIds.DEFAULT.password");
		// The "dbType" key is tried first and then "dbtype"; the URL is checked only when the
		// first spelling is missing.
		if (dbType == null)
		{
			dbType = wlDatabaseProp.getProperty("wlConnectionIds.DEFAULT.dbtype");
			if (dbType == null || dbUrl == null)
			{
				if (noExit)
				{
					return null;
				}
				else
				{
					System.out.println("Database parameters are NOT defined.");
					System.exit(1);
					return null;
				}
			}
		}
		Properties odbcProp = new Properties();
		if (print)
		{
			if (!noExit)
				System.out.println("Current Database setup:");
			if (!noExit)
				System.out.println((new StringBuffer()).append("Database Type = ").append(dbType).toString());
			odbcProp.put("DATABASE_TYPE", dbType);
			dbDes = wlDatabaseProp.getProperty("wlConnectionIds.DEFAULT.description");
			if (dbDes == null)
			{
				if (!noExit)
					System.out.println("Database Description = (none)");
				odbcProp.put("DATABASE_DESCRIPTION", "(none)");
			}
			else
			{
				if (!noExit)
					System.out.println((new StringBuffer()).append("Database Description = ").append(dbDes).toString());
				odbcProp.put("DATABASE_DESCRIPTION", dbDes);
			}
			if (dbUrl != null)
			{
				// The URL is split on ':' and tokens are counted from 1, so a part is found by its
				// position in the formats checkAndSetupDbType builds.
				StringTokenizer st = new StringTokenizer(dbUrl, ":");
				int i = 1;
				do
				{
					if (!st.hasMoreTokens())
						break;
					String token = st.nextToken();
					if (i == 3)
					{
						// For "jdbc:odbc:MySrc" the third token is the data source, and the loop
						// stops there.
						if (dbType.equalsIgnoreCase("access"))
						{
							if (!noExit)
								System.out.println((new StringBuffer()).append("ODBC Data Source = ").append(token).toString());
							odbcProp.put("DATABASE_ODBC_SOURCE", token);
							break;
						}
						// For "jdbc:inetdae:h:1433?database=db" the third token is the host.
						if (dbType.equalsIgnoreCase("mssql"))
						{
							if (!noExit)
								System.out.println((new StringBuffer()).append("Database Host = ").append(token).toString());
							odbcProp.put("DATABASE_HOST", token);
						}
					}
					else if (i == 4)
					{
						// For "jdbc:oracle:thin:@h:1521:ORCL" the fourth token is "@h", and
						// substring(1) drops the '@'.
						if (dbType.equalsIgnoreCase("oracle"))
						{
							if (!noExit)
								System.out.println((new StringBuffer()).append("Database Host = ").append(token.substring(1)).toString());
							odbcProp.put("DATABASE_HOST", token.substring(1));
						}
						else if (dbType.equalsIgnoreCase("sybase"))
						{
							if (!noExit)
								System.out.println((new StringBuffer()).append("Database Host = ").append(token).toString());
							odbcProp.put("DATABASE_HOST", token);
						}
						else if (dbType.equalsIgnoreCase("mssql"))
						{
							// For the mssql token "1433?database=db", the port is the text before
							// '?' and the name is the text after the first '='.
							int index = token.indexOf('?');
							int nameIndex = token.indexOf('=');
							if (!noExit)
								System.out.println((new StringBuffer()).append("Database Port = ").append(token.substring(0, index)).toString());
							if (!noExit)
								System.out.println((new StringBuffer()).append("Database Name = ").append(token.substring(nameIndex + 1)).toString());
							odbcProp.put("DATABASE_PORT", token.substring(0, index));
							odbcProp.put("DATABASE_NAME", token.substring(nameIndex + 1));
						}
					}
					else if (i == 5)
					{
						if (dbType.equalsIgnoreCase("oracle"))
						{
							if (!noExit)
								System.out.println((new StringBuffer()).append("Database Port = ").append(token).toString());
							odbcProp.put("DATABASE_PORT", token);
						}
						else if (dbType.equalsIgnoreCase("sybase"))
						{
							// For "jdbc:sybase:Tds:h:4100/db" the fifth token "4100/db" splits at
							// '/' into port and name.
							int index = token.indexOf('/');
							if (!noExit)
								System.out.println((new StringBuffer()).append("Database Port = ").append(token.substring(0, index)).toString());
							if (!noExit)
								System.out.println((new StringBuffer()).append("Database Name = ").append(token.substring(index + 1)).toString());
							odbcProp.put("DATABASE_PORT", token.substring(0, index));
							odbcProp.put("DATABASE_NAME", token.substring(index + 1));
						}
					}
					else if (i == 6 && dbType.equalsIgnoreCase("oracle"))
					{
						if (!noExit)
							System.out.println((new StringBuffer()).append("Database Name = ").append(token).toString());
						odbcProp.put("DATABASE_NAME", token);
					}
					i++;
				} while (true);
			}
			// The password is only reported in "{enc:2}" form: a plain value goes through getB64,
			// and an already prefixed one is used unchanged.
			String newPass = dbPass;
			if (dbPass != null && !dbPass.startsWith("{enc:"))
				newPass = getB64(dbPass);
			if (!noExit)
			{
				System.out.println((new StringBuffer()).append("Database User = ").append(dbUser).toString());
				System.out.println((new StringBuffer()).append("Database Password = ").append(newPass).toString());
			}
			odbcProp.put("DATABASE_USER", dbUser);
			// Properties is a Hashtable, which rejects null values, so the password entry is added
			// only when there is a password.
			if (newPass != null)
				odbcProp.put("DATABASE_PASS", newPass);
		}
		return odbcProp;
	}

	protected static String checkAndSetupDbType(int urlType)
	{
		if (dbType.equalsIgnoreCase("oracle"))
		{
			dbDriver = "oracle.jdbc.driver.OracleDriver";
			if (urlType == 3)
				dbUrl = (new StringBuffer()).append("jdbc:oracle:thin:@").append(dbHost).append(":").append(dbPort).append(":").append(dbName).toString();
		}
		else if (dbType.equalsIgnoreCase("sybase"))
		{
			dbDriver = "com.sybase.jdbc.SybDriver";
			if (urlType == 3)
				dbUrl = (new StringBuffer()).append("jdbc:sybase:Tds:").append(dbHost).append(":").append(dbPort).append("/").append(dbName).toString();
		}
		else if (dbType.equalsIgnoreCase("mssql"))
		{
			dbDriver = "com.inet.tds.TdsDriver";
			if (urlType == 3)
				dbUrl = (new StringBuffer()).append("jdbc:inetdae:").append(dbHost).append(":").append(dbPort).append("?database=").append(dbName).toString();
		}
		else if (dbType.equalsIgnoreCase("access"))
		{
			String os_arch = System.getProperty("os.arch");
			String os_name = System.getProperty("os.name");
			if (!os_arch.equalsIgnoreCase("x86") && !os_name.equalsIgnoreCase("Windows NT"))
				return "ERROR: Access is not supported on this platform";
			// Access needs a ready ODBC URL from the -o form, so the -a host and port form is
			// refused.
			if (urlType != DB_URL)
				return "ERROR: invalid format. \nUsage: CmdUtil -db -t access -o \"<ODBC_DATA_SOURCE> [<dbUse> <dbPass>]\"";
			dbDriver = "sun.jdbc.odbc.JdbcOdbcDriver";
		}
		else
		{
			return (new StringBuffer()).append("ERROR: Database type '").append(dbType).append("' is not supported.").toString();
		}
		return null;
	}

	/**
	 * The "{enc:2}" marker is what decodeB64 and decryptPass look for before removing its seven
	 * characters.
	 */
	protected static String getB64(String inPass)
	{
		String output = com.cisco.ics.util.crypt.Base64Helper.encode(inPass);
		return (new StringBuffer()).append("{enc:2}").append(output).toString();
	}

	/**
	 * Prints the decoded password for the -decrypt option. substring(7) removes exactly the seven
	 * characters of "{enc:2}".
	 */
	protected int decodeB64()
	{
		if (inPass != null && inPass.startsWith("{enc:2}"))
		{
			String clearPass = com.cisco.ics.util.crypt.Base64Helper.decode(inPass.substring(7));
			System.out.println(clearPass);
			return 0;
		}
		else
		{
			logError("ERROR: wrong password format, it should start with {enc:2}");
			return -1;
		}
	}

	/**
	 * Hashes the static inPass through WLPassword. On failure it logs the error, sets cmdutilError
	 * and returns null; print writes the result to standard output for -encrypt -md5.
	 */
	protected static String getMD5(boolean print)
	{
		com.cisco.ics.util.crypt.WLPassword wlp = null;
		String md5Pass = null;
		try
		{
			wlp = com.cisco.ics.util.crypt.WLPassword.create(inPass, 1);
			md5Pass = wlp.getEncrypted();
			if (print)
				System.out.println(md5Pass);
		}
		catch (com.cisco.ics.util.crypt.WLPasswordException e)
		{
			logError((new StringBuffer()).append("ERROR: ").append(e.getMessage()).append("\n").toString());
			e.printStackTrace();
			cmdutilError = true;
			return null;
		}
		return md5Pass;
	}

	/**
	 * Values without the prefix, including null, are returned unchanged.
	 */
	protected static String decryptPass(String dbPass)
	{
		if (dbPass != null && dbPass.startsWith("{enc:2}"))
			return com.cisco.ics.util.crypt.Base64Helper.decode(dbPass.substring(7));
		else
			return dbPass;
	}

	/**
	 * With print on and noExit off, this prints the current setup, or exits with code 1 when the
	 * file or its entries are missing.
	 */
	protected int listDbParams()
	{
		getInfoFromDbPropertyFile(true, false);
		return 0;
	}

	/**
	 * A null result from realTestDb, which noExit false produces on most failures, becomes -1.
	 */
	protected int testDb()
	{
		Properties result = realTestDb(false, false);
		if (result == null)
			return -1;
		else
			return 0;
	}

	/**
	 * Loads the driver by name, connects with the decoded password and runs the operation selected
	 * by queryType. If noExit is false it returns null on failure, or a Properties object, empty
	 * in most cases, on success. If noExit is true it collects SUCCESS, Error, ERROR or record-N
	 * entries. quiet suppresses printing, and the finally block closes the statement and the
	 * connection.
	 */
	protected static Properties realTestDb(boolean noExit, boolean quiet)
	{
		Properties retProp;
		Connection conn;
		Statement stmt;
		retProp = new Properties();
		conn = null;
		stmt = null;
		try
		{
			// Loading the class lets a driver that registers itself on load become available to
			// DriverManager.
			Class.forName(dbDriver);
			String pass = decryptPass(dbPass);
			conn = DriverManager.getConnection(dbUrl, dbUser, pass);
			stmt = conn.createStatement();
			if (queryType == TEST_AGENT_NUMBER)
			{
				ResultSet rs = stmt.executeQuery(query);
				if (rs != null)
				{
					if (rs.next())
					{
						// COUNT(*) is read as a string and parsed as an int.
						int agentNum = Integer.parseInt(rs.getString(1));
						if (agentNum < 0)
						{
							if (!quiet)
								logError("ERROR: agent query failed.");
							if (!noExit)
							{
								return null;
							}
							retProp.put(new String("Error"), new String("agent query failed."));
						}
						if (agentNum == 0)
						{
							if (!quiet)
								logError("ERROR: no agent defined in AGENT table.");
							if (!noExit)
							{
								return null;
							}
							retProp.put(new String("Error"), new String("no agent defined in AGENT table."));
						}
						else
						{
							if (!quiet)
								System.out.println((new StringBuffer()).append("SUCCESS: there are ").append(agentNum).append(" agents defined in AGENT table.").toString());
							if (!noExit)
							{
								return retProp;
							}
							retProp.put("SUCCESS", (new StringBuffer()).append("there are ").append(agentNum).append(" agents defined in AGENT table").toString());
						}
					}
					rs.close();
				}
				else
				{
					if (!quiet)
						logError("ERROR: agent query failed, null resultSet");
					if (!noExit)
					{
						return null;
					}
					retProp.put(new String("Error"), new String("agent query failed, null resultSet."));
				}
			}
			else
			if (queryType == UPDATE_ADMIN)
			{
				// Auto-commit is off so that the change is committed only when exactly one row
				// matched; 0 rows means neither the hashed nor the plain old password matched.
				conn.setAutoCommit(false);
				int result = stmt.executeUpdate(query);
				if (result == 1)
				{
					conn.commit();
					if (!quiet)
						System.out.println("SUCCESS: admin's password was updated.");
					if (!noExit)
					{
						return retProp;
					}
					retProp.put(new String("SUCCESS"), new String("admin's password was updated."));
				}
				else
				if (result == 0)
				{
					if (!quiet)
						System.out.println("Error: admin's original password was invalid.");
					if (!noExit)
					{
						return null;
					}
					retProp.put(new String("ERROR"), new String("admin's original password was invalid."));
				}
				else
				{
					if (!quiet)
						System.out.println((new StringBuffer()).append("Error: ").append(result).append(" records were updated!?").toString());
					// More than one changed row is rolled back instead of committed.
					conn.rollback();
					if (!noExit)
					{
						return null;
					}
					retProp.put(new String("ERROR"), new String("more than one row are updated?"));
				}
			}
			else
			if (queryType == LIST_ALL_TABLES)
			{
				DatabaseMetaData dmd = conn.getMetaData();
				String types[] = {
					"TABLE"
				};
				// Searches every catalog and schema, restricted to the TABLE type; column 3 of
				// getTables is the table name.
				ResultSet rs = dmd.getTables(null, null, null, types);
				int noTables = 0;
				while (rs.next()) 
				{
					String table_cat = rs.getString(1);
					String table_schem = rs.getString(2);
					String table_name = rs.getString(3);
					if (!quiet)
						System.out.println(table_name);
					if (noExit)
						retProp.put(new String((new StringBuffer()).append("record-").append(noTables + 1).toString()), new String(table_name));
					noTables++;
				}
				if (!quiet)
					System.out.println((new StringBuffer()).append("Total number of tables = ").append(noTables).toString());
				if (!noExit)
				{
					return retProp;
				}
			}
			else
			if (queryType == SHOW_DB_VERSION)
			{
				DatabaseMetaData dmd = conn.getMetaData();
				String dName = (new StringBuffer()).append(dmd.getDatabaseProductName()).append(" ").append(dmd.getDatabaseProductVersion()).toString();
				String tmpStr = (new StringBuffer()).append("Database Type:  ").append(dName).append("\n").toString();
				String jName = (new StringBuffer()).append(dmd.getDriverName()).append(" ").append(dmd.getDriverVersion()).toString();
				String output = (new StringBuffer()).append(tmpStr).append("JDBC   Driver:  ").append(jName).toString();
				if (!quiet)
					System.out.println(output);
				if (!noExit)
				{
					return retProp;
				}
				retProp.put(new String("Database Type"), new String(dName));
				retProp.put(new String("JDBC Driver"), new String(jName));
			}
			else
			if (queryType == DESCRIBE_A_TABLE)
			{
				DatabaseMetaData dmd = conn.getMetaData();
				String types[] = {
					"TABLE"
				};
				// query holds the upper-cased table name from parseSql. The indexes used follow
				// the getColumns layout: 4 column name, 6 type name, 7 size and 11 nullable; the
				// later columns are read only if the result has that many.
				ResultSet rs = dmd.getColumns(null, null, query, null);
				ResultSetMetaData rsmd = rs.getMetaData();
				int colNum = rsmd.getColumnCount();
				int colRec = 0;
				int columnType = -999;
				int colNullable = -999;
				String columnTypeName = null;
				while (rs.next()) 
				{
					String table_cat = null;
					String table_schem = null;
					String table_name = null;
					String column_name = null;
					table_cat = rs.getString(1);
					table_schem = rs.getString(2);
					table_name = rs.getString(3);
					column_name = rs.getString(4);
					columnType = rs.getShort(5);
					columnTypeName = rs.getString(6);
					int columnSize = rs.getInt(7);
					int colDecimalDigits = rs.getInt(9);
					int colNumPrecRadix = rs.getInt(10);
					colNullable = rs.getInt(11);
					String colRemarks = null;
					if (12 <= colNum)
						colRemarks = rs.getString(12);
					String colCOLUMN_DEF = null;
					if (13 <= colNum)
						colCOLUMN_DEF = rs.getString(13);
					int colSQL_DATA_TYPE = -999;
					if (16 <= colNum)
						colSQL_DATA_TYPE = rs.getInt(16);
					int colSQL_DATETIME_SUB = -999;
					if (17 <= colNum)
						colSQL_DATETIME_SUB = rs.getInt(17);
					String colIS_NULLABLE = null;
					if (18 <= colNum)
						colIS_NULLABLE = rs.getString(18);
					String output = (new StringBuffer()).append(column_name).append("  ").append(columnTypeName).append(" (").append(columnSize).append(")").toString();
					// 0 is DatabaseMetaData.columnNoNulls, giving lines like "ID  INTEGER (10) NOT
					// NULL".
					if (colNullable == 0)
						output = (new StringBuffer()).append(output).append(" NOT NULL").toString();
					if (!quiet)
						System.out.println(output);
					if (noExit)
						retProp.put(new String((new StringBuffer()).append("record-").append(colRec + 1).toString()), new String(output));
					colRec++;
				}
				if (!quiet)
					System.out.println((new StringBuffer()).append("Total number of columns for table '").append(query).append("' = ").append(colRec).toString());
				if (!noExit)
				{
					return retProp;
				}
			}
			else
			if (queryType == GENERAL_UPDATE_SQL)
			{
				conn.setAutoCommit(false);
				try
				{
					int ret = stmt.executeUpdate(query);
					if (ret < 0)
					{
						return retProp;
					}
					conn.commit();
					if (!quiet)
						System.out.println((new StringBuffer()).append(ret).append(" record(s) were updated.").toString());
					if (!noExit)
					{
						return retProp;
					}
					retProp.put(new String("SUCCESS"), new String((new StringBuffer()).append(ret).append(" record(s) were updated").toString()));
				}
				catch (Exception e)
				{
					// Rolls back, then rethrows so the outer catch reports the error the same way
					// as any other failure.
					conn.rollback();
					throw e;
				}
			}
			else
			if (queryType == GENERAL_SQL)
			{
				ResultSet rs = stmt.executeQuery(query);
				ResultSetMetaData rsmd = rs.getMetaData();
				int colNum = rsmd.getColumnCount();
				String label[] = new String[colNum];
				String record[] = new String[colNum];
				String recLabel = null;
				// Labels are joined with single spaces, and row values are joined the same way
				// below, e.g. "ID NAME" followed by "1 admin".
				for (int i = 0; i < colNum; i++)
				{
					label[i] = rsmd.getColumnLabel(i + 1);
					if (i == 0)
						recLabel = label[i];
					else
						recLabel = (new StringBuffer()).append(recLabel).append(" ").append(label[i]).toString();
				}

				if (!quiet)
					System.out.println(recLabel);
				if (!quiet)
					System.out.println("-----------------------------------------------------------------------------");
				if (noExit)
					retProp.put(new String("LABEL"), new String(recLabel));
				int recNum = 0;
				while (rs.next()) 
				{
					for (int i = 0; i < colNum; i++)
					{
						record[i] = rs.getString(i + 1);
						if (i == 0)
							recLabel = record[i];
						else
							recLabel = (new StringBuffer()).append(recLabel).append(" ").append(record[i]).toString();
					}

					if (!quiet)
						System.out.println(recLabel);
					if (noExit)
						retProp.put(new String((new StringBuffer()).append("record-").append(recNum + 1).toString()), new String(recLabel));
					recNum++;
				}
				if (!noExit)
				{
					return retProp;
				}
			}
		}
		catch (Exception e)
		{
			if (!quiet)
			{
				logError((new StringBuffer()).append("ERROR: ").append(e.getMessage()).append("\n").toString());
				e.printStackTrace();
			}
			if (!noExit)
			{
				return null;
			}
			// Falls back to toString when the exception carries no message.
			retProp.put(new String("ERROR"), e.getMessage() != null ? e.getMessage() : e.toString());
			return retProp;
		}
		finally
		{
			// Errors while closing are handled here. With noExit false they turn the result into
			// null, even after the operation itself succeeded.
			try
			{
				if (stmt != null)
				{
					stmt.close();
					stmt = null;
				}
				if (conn != null)
				{
					conn.close();
					conn = null;
				}
			}
			catch (Exception e)
			{
				if (!quiet)
				{
					logError((new StringBuffer()).append("ERROR: ").append(e.getMessage()).append("\n").toString());
					e.printStackTrace();
				}
				if (!noExit)
					return null;
				else
					retProp.put(new String("ERROR"), e.getMessage() != null ? e.getMessage() : e.toString());
			}
		}
		// Reached when noExit is true, or when a branch did not return early.
		return retProp;
	}

	/**
	 * Set by logError and getMD5; main checks it after parsing to decide whether to run execute.
	 */
	static boolean cmdutilError = false;
	/**
	 * Starts at -9999, which matches no case in execute.
	 */
	private static int helpType = -9999;
	private static int queryType = 0;
	private static String criptPass = null;
	private static String inPass = null;
	private static String dbType = null;
	private static String dbHost = null;
	private static String dbPort = null;
	private static String dbName = null;
	private static String dbUser = null;
	/**
	 * May hold the "{enc:2}" form; realTestDb decodes it through decryptPass before connecting.
	 */
	private static String dbPass = null;
	private static String dbUrl = null;
	private static String dbDes = null;
	private static String dbDis = null;
	private static String dbReq = null;
	private static String dbDriver = null;
	private static String dbSql = null;
	/**
	 * Holds either the SQL text, the upper-cased table name for describe, or the update statement
	 * built for update_admin.
	 */
	private static String query = null;
	private static String inKey = null;
	private static boolean detailKey = false;
	private static String inFile = null;
	/**
	 * Values 0 to 5 and 19 to 33 are helpType codes, and 11 to 18 are queryType codes.
	 * checkAndSetupDbType tests urlType against 3, the value of DB_NO_URL, and getProps reuses
	 * LIST_LOG_PROP as its file type.
	 */
	private static final int PASS_B64 = 0;
	private static final int PASS_MD5 = 1;
	private static final int PASS_DECODE = 2;
	private static final int DB_NO_URL = 3;
	private static final int DB_URL = 4;
	private static final int DB_URL_DRIVER = 5;
	private static final int TEST_AGENT_NUMBER = 11;
	private static final int UPDATE_ADMIN = 12;
	private static final int LIST_ALL_TABLES = 13;
	private static final int SHOW_DB_VERSION = 14;
	private static final int DESCRIBE_A_TABLE = 15;
	private static final int GENERAL_SQL = 16;
	private static final int GENERAL_UPDATE_SQL = 17;
	private static final int INVALID_SQL = 18;
	private static final int LIST_DB_PARAMS = 19;
	private static final int CHECK_LICENSE = 20;
	private static final int LIST_LICENSE_PROP = 31;
	private static final int LIST_LOG_PROP = 32;
	private static final int LIST_FILE_PROP = 33;
}
