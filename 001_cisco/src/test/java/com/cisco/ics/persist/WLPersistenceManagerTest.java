/*
 * Runs the persistence manager against two live database servers, one per connection identity,
 * using a private copy of the property tree. start() copies the tree, points WLPROPDIR at the
 * copy, recreates wlp_agent and only then obtains the shared manager. The order matters, since the
 * copy must be read from the old WLPROPDIR before that property is replaced. Every test writes to
 * the same wlp_agent table on each server, so each test uses its own agent ids and its own
 * username prefix (s-, a-, t-, c-, i-). create() builds the insert operation, and agentId() reads
 * a row back over a fresh handler, so async writes can be polled until they appear.
 */
package com.cisco.ics.persist;

import static org.junit.jupiter.api.Assertions.*;

import com.cisco.ics.persist.ids.WCSOpCodes;
import com.cisco.ics.persist.ids.WCSParams;
import com.cisco.ics.persist.jdbc.WLPersistenceJdbcConnection;
import com.cisco.ics.persist.jdbc.WLPersistenceJdbcStatement;
import com.cisco.ics.persist.util.*;
import com.cisco.ics.util.authenticator.NotAuthenticatedException;
import com.cisco.ics.util.authenticator.SampleAuthenticator;
import com.cisco.ics.util.authenticator.SampleCallerAuthenticator;
import com.cisco.ics.util.crypt.WLPassword;
import com.cisco.util.stemplate.STPLAccessor;
import java.io.FileReader;
import java.nio.file.*;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * The persistence jobs on the shipped settings (properties/wl*.properties, odl/agent.*), run against
 * PostgreSQL (identity DEFAULT) and MariaDB (identity MARIADB). The property tree is a temp copy,
 * since writeChanges rewrites wlConnectionIds.properties.
 */
class WLPersistenceManagerTest {
    @TempDir
    static Path tree;
    /**
     * Shared by all tests; each test hands its handlers back through deallocateHandler, so later
     * tests find the pools free.
     */
    static WLPersistenceManager pm;

    @BeforeAll
    static void start() throws Exception {
        // This reads the original WLPROPDIR, so it must run before the next line replaces that
        // property with the copy's path.
        copyTree(Paths.get(System.getProperty("WLPROPDIR")), tree);
        System.setProperty("WLPROPDIR", tree.toString());
        // The schema is created before the manager is obtained, so wlp_agent exists and is empty
        // before any handler runs.
        schema("CREATE");
        pm = WLPersistenceManager.getSingleton();
    }

    @AfterAll
    static void stop() throws Exception {
        // The tables are dropped on both servers; JUnit deletes the temp tree itself.
        schema("DROP");
    }

    /**
     * Copies each regular file under from to the same relative path under to, creating its parent
     * folders first; e.g. from/odl/agent.odl becomes to/odl/agent.odl. A folder that holds no
     * files is never created. Files.copy without options throws if the target file already exists.
     */
    static void copyTree(Path from, Path to) throws Exception {
        // try-with-resources closes the walk stream and the directory handles it keeps open.
        try (var s = Files.walk(from)) {
            // The cast turns the stream's iterator method into an Iterable, so a plain for-each
            // loop can call Files.copy, which throws a checked exception.
            for (Path p : (Iterable<Path>)s::iterator)
                if (!Files.isDirectory(p)) {
                    Files.createDirectories(to.resolve(from.relativize(p)).getParent());
                    Files.copy(p, to.resolve(from.relativize(p)));
                }
        }
    }

    /** Creates the tables of odl/agent.sql on both servers (dropping old ones), or drops them. */
    static void schema(String what) throws Exception {
        // SQL line comments from "--" to the end of the line are stripped, so the later split on
        // ';' sees only statement text.
        String sql = Files.readString(Paths.get(System.getProperty("WLROOT"), "odl/agent.sql")).replaceAll("--[^\n]*", "");
        // The same schema is applied to both servers. The user name is chosen from the URL:
        // postgres for PostgreSQL and root for MariaDB.
        for (String url : new String[] {"jdbc:postgresql://127.0.0.1:5432/test", "jdbc:mariadb://127.0.0.1:3306/test"})
            try (Connection c = DriverManager.getConnection(url, url.contains("postgresql") ? "postgres" : "root", "");
                 Statement st = c.createStatement()) {
                // The drop runs in both modes. Because of it, CREATE also starts with no table,
                // and a table left over from an aborted run can't break it.
                st.execute("DROP TABLE IF EXISTS wlp_agent");
                // Only CREATE runs the script. Blank pieces, such as the text after the final ';',
                // are skipped.
                if (what.equals("CREATE"))
                    for (String s : sql.split(";"))
                        if (!s.isBlank()) st.execute(s);
            }
    }

    /**
     * Sets the four inputs of CREATE_AGENT. The full name is the user in upper case ("c-dana"
     * gives "C-DANA", which callersThroughTheLayer checks). The password is "pw-" plus the user,
     * which the authenticator tests log in with.
     */
    static WLPersistenceOperation create(int id, String user) throws Exception {
        WLPersistenceOperation op = WLPersistenceOperation.create(WCSOpCodes.CREATE_AGENT);
        WLPersistenceParameters in = op.getInputParameters();
        in.setParam(WCSParams.AGENT_ID, id);
        in.setParam(WCSParams.AGENT_USERNAME, user);
        in.setParam(WCSParams.AGENT_FULL_NAME, user.toUpperCase());
        in.setParam(WCSParams.AGENT_PASSWORD, WLPassword.create("pw-" + user, 1));
        return op;
    }

    /** The agent id of user, or null, read over a fresh sync handler. */
    static Integer agentId(String idName, String user) throws Exception {
        // A new handler is used for each read and freed in finally, even if execute throws, so
        // polling loops that call this many times don't hold handlers.
        WLPersistenceHandler h = pm.allocateHandler(idName, "sync");
        try {
            WLPersistenceOperation op = WLPersistenceOperation.create(WCSOpCodes.GET_AGENT_ID);
            op.getFilterParameters().setParam(WCSParams.AGENT_USERNAME, user);
            WLPersistenceResult r = h.execute(op);
            // If there is no row, nextResult is false and this returns null; the polling loops
            // read null as "not written yet".
            return r.nextResult() ? r.get_Integer(WCSParams.AGENT_ID) : null;
        } finally {
            pm.deallocateHandler(h);
        }
    }

    @Test
    void startsAndLoadsOdl() throws Exception {
        // agent.param, then agent.odl: the opcodes of the shipped folder and their params
        assertEquals(4, WLPersistenceOperation.create(WCSOpCodes.CREATE_AGENT).getOpCode().getInputDefs().size());
        // Parameter definitions are looked up by their numeric id and carry the name used in the
        // param file.
        assertEquals("AGENT_PASSWORD", pm.getODLParam(WCSParams.AGENT_PASSWORD).getName());
        // The id constant exists, but no shipped ODL file defines this opcode, so create fails for
        // it.
        assertThrows(WLNoSuchOpCodeException.class, () -> WLPersistenceOperation.create(WCSOpCodes.GET_SKILL_NAMES));
        List<String> drivers = new ArrayList<>();
        // getDriverList returns a raw Enumeration, so each element is cast.
        for (Enumeration e = WLPersistenceDriverManager.getSingleton().getDriverList(); e.hasMoreElements(); )
            drivers.add(((WLPersistenceDriver)e.nextElement()).getDriverClassName());
        // containsAll lets other registered drivers pass. The list found is shown in the failure
        // message.
        assertTrue(drivers.containsAll(List.of("org.postgresql.Driver", "org.mariadb.jdbc.Driver")), drivers.toString());
        // The single-argument allocateHandler calls in these tests run on this identity;
        // asyncRollbackReleasesTheHandler reads its rows back through "DEFAULT".
        assertEquals("DEFAULT", WLPersistenceConnectionIdentityManager.getSingleton().getDefaultIdentity().getName());
    }

    @ParameterizedTest
    @ValueSource(strings = {"DEFAULT", "MARIADB"})
    void syncOpcodeRun(String idName) throws Exception {
        // On a sync handler, execute returns the result of the statement directly.
        WLPersistenceHandler h = pm.allocateHandler(idName, "sync");
        String[] users = {"s-carol", "s-alice", "s-bob"};
        // The users are inserted out of alphabetical order with ids 100, 101, 102, so s-bob gets
        // 102 and the sorted read below can't simply echo insertion order.
        for (int i = 0; i < users.length; i++)
            assertEquals(1, h.execute(create(100 + i, users[i])).getUpdateCount());

        // Input parameters carry the new values and filter parameters pick the rows, so only
        // AGENT_ID 102 (s-bob) is changed.
        WLPersistenceOperation upd = WLPersistenceOperation.create(WCSOpCodes.UPDATE_AGENT);
        upd.getInputParameters().setParam(WCSParams.AGENT_FULL_NAME, "Bob B.");
        upd.getFilterParameters().setParam(WCSParams.AGENT_ID, 102);
        assertEquals(1, h.execute(upd).getUpdateCount());

        // no ORDER BY in the SQL: the ODL sort entry orders the rows
        WLPersistenceResult r = h.execute(WCSOpCodes.GET_AGENT_USERNAMES);
        // Other tests add rows with other prefixes to the same table, so only "s-" names are
        // collected.
        List<String> names = new ArrayList<>();
        while (r.nextResult())
            if (r.get_String(WCSParams.AGENT_USERNAME).startsWith("s-")) names.add(r.get_String(WCSParams.AGENT_USERNAME));
        assertEquals(List.of("s-alice", "s-bob", "s-carol"), names);

        // positional input, two outputs
        r = h.execute(WCSOpCodes.GET_AGENT_PROPS, "s-bob");
        // Before reading the first row, nextResult must be called once.
        assertTrue(r.nextResult());
        assertEquals(102, r.get_int(WCSParams.AGENT_ID));
        assertEquals("Bob B.", r.get_String(WCSParams.AGENT_FULL_NAME));

        // a WLPassword filter is bound in its stored (MD5) form
        WLPersistenceOperation auth = WLPersistenceOperation.create(WCSOpCodes.GET_AGENT_AUTHENTICATION);
        // The same operation object is used twice, and only the password filter changes between
        // the matching and the wrong run.
        auth.getFilterParameters().setParam(WCSParams.AGENT_USERNAME, "s-alice");
        auth.getFilterParameters().setParam(WCSParams.AGENT_PASSWORD, WLPassword.create("pw-s-alice", 1));
        assertEquals(1, h.execute(auth).getNumResults());
        auth.getFilterParameters().setParam(WCSParams.AGENT_PASSWORD, WLPassword.create("wrong", 1));
        assertEquals(0, h.execute(auth).getNumResults());

        // batch size cuts the copy and marks the result truncated
        WLPersistenceOperation all = WLPersistenceOperation.create(WCSOpCodes.GET_AGENT_USERNAMES);
        // At least three s- rows exist, so a batch of 2 is cut: two rows are copied and the result
        // is marked truncated.
        all.setResultBatchSize(2);
        r = h.execute(all);
        assertTrue(r.isTruncated());
        assertEquals(2, r.getNumResults());
        // Here no failed operation is pending on the handler, and deallocation returns null.
        assertNull(pm.deallocateHandler(h));
    }

    @ParameterizedTest
    @ValueSource(strings = {"DEFAULT", "MARIADB"})
    void asyncTwiceOnOneHandler(String idName) throws Exception {
        // On an async handler, execute returns null and the insert runs later. Both inserts go
        // through this one handler.
        WLPersistenceHandler h = pm.allocateHandler(idName, "async");
        assertNull(h.execute(create(200, "a-one")));
        assertNull(h.execute(create(201, "a-two")));
        // The handler is handed back while its inserts may still be pending.
        pm.deallocateHandler(h);
        // This polls for up to 100 × 50 ms = 5 s until the later insert, a-two, is visible. a-one
        // is then checked without waiting.
        for (int i = 0; i < 100 && agentId(idName, "a-two") == null; i++)
            Thread.sleep(50);
        assertEquals(200, agentId(idName, "a-one"));
        assertEquals(201, agentId(idName, "a-two"));
    }

    @Test
    void asyncRollbackReleasesTheHandler() throws Exception {
        // With no identity given, this handler writes through DEFAULT, which is why the reads
        // below use "DEFAULT".
        WLPersistenceHandler h = pm.allocateHandler("async");
        WLPersistenceTransaction txn = pm.createTransaction();
        // After join, the handler's inserts run in txn instead of in a transaction of their own,
        // so the rollback can discard a-dropped.
        h.join(txn);
        h.execute(create(210, "a-dropped"));
        txn.rollback();
        // The rolled-back transaction is removed from the manager before the handler is used
        // again.
        WLPersistenceTransactionManager.getSingleton().deleteTransaction(txn);
        // the next async insert runs in its own embedded transaction again
        h.execute(create(211, "a-after"));
        pm.deallocateHandler(h);
        // This waits up to 200 × 50 ms = 10 s for a-after. a-dropped is checked only afterwards,
        // once the async work has visibly run.
        for (int i = 0; i < 200 && agentId("DEFAULT", "a-after") == null; i++)
            Thread.sleep(50);
        assertEquals(211, agentId("DEFAULT", "a-after"));
        assertNull(agentId("DEFAULT", "a-dropped"));
    }

    @Test
    void sampleAuthenticatorNeedsTheRightPassword() throws Exception {
        WLPersistenceHandler h = pm.allocateHandler("sync");
        // The agent is created through the persistence layer, and the authenticator is then
        // checked against that stored row.
        h.execute(create(410, "c-zoe"));
        pm.deallocateHandler(h);
        // A null return means the user is accepted.
        assertNull(new SampleAuthenticator().authenticateUser("c-zoe", "pw-c-zoe", new Properties()));
        // A wrong password and an unknown user must both be rejected.
        for (String[] bad : new String[][] {{"c-zoe", "wrong"}, {"c-nobody", "pw-c-nobody"}})
            assertThrows(NotAuthenticatedException.class,
                    () -> new SampleAuthenticator().authenticateUser(bad[0], bad[1], new Properties()));
    }

    @ParameterizedTest
    @ValueSource(strings = {"DEFAULT", "MARIADB"})
    void callerManagedTransactions(String idName) throws Exception {
        WLPersistenceTransactionManager tm = WLPersistenceTransactionManager.getSingleton();
        WLPersistenceHandler h = pm.allocateHandler(idName, "sync");
        // A named transaction; the one for txn2 is created without a name.
        WLPersistenceTransaction txn = pm.createTransaction("rollback-" + idName);
        h.join(txn);
        // Joining the same transaction a second time is refused.
        assertThrows(WLUnsupportedOperationException.class, () -> h.join(txn));
        h.execute(create(300, "t-gone"));
        txn.rollback();
        tm.deleteTransaction(txn);

        WLPersistenceTransaction txn2 = pm.createTransaction();
        // The isolation level is set before the handler joins the transaction.
        txn2.setIsolationLevel(Connection.TRANSACTION_SERIALIZABLE);
        h.join(txn2);
        // _openStatements is a static counter, so the check compares it before and after the two
        // inserts, not against zero.
        int open = WLPersistenceJdbcStatement._openStatements;
        h.execute(create(301, "t-kept"));
        h.execute(create(302, "t-kept2"));
        // each statement is closed within its execute, not at the end of the transaction
        int leftOpen = WLPersistenceJdbcStatement._openStatements - open;
        txn2.commit();
        tm.deleteTransaction(txn2);
        // The assertion comes after commit and delete, so a failure can't leave txn2 open for
        // later tests.
        assertEquals(0, leftOpen);
        pm.deallocateHandler(h);

        // t-gone was rolled back, while t-kept and t-kept2 were committed.
        assertNull(agentId(idName, "t-gone"));
        assertEquals(301, agentId(idName, "t-kept"));
        assertEquals(302, agentId(idName, "t-kept2"));
    }

    @Test
    void isolationLevelZeroCommitsEachStatement() throws Exception {
        // level 0 is auto-commit, so commitTransaction has nothing to commit
        WLPersistenceJdbcConnection c = new WLPersistenceJdbcConnection(
                WLPersistenceDriverManager.getSingleton().findDriver("postgresql"),
                WLPersistenceConnectionIdentityManager.getSingleton().lookup("DEFAULT"));
        // With level 0, each statement commits on its own.
        c.setIsolationLevel(0);
        // createNativeStatement returns the driver's statement as an Object, so it is cast to a
        // JDBC Statement.
        Statement st = (Statement) c.createNativeStatement(WLPersistenceJdbcConnection.TYPE_NORMAL_STATEMENT, null);
        try {
            st.executeUpdate("INSERT INTO wlp_agent (agent_id, username) VALUES (500, 'i-zero')");
            c.commitTransaction();
            // The row is read over a different handler and connection, so it is only seen if the
            // insert has already been committed.
            assertEquals(500, agentId("DEFAULT", "i-zero"));
        } finally {
            // The JDBC connection behind the statement is closed even if an assertion fails.
            st.getConnection().close();
        }
    }

    @Test
    void connectionIdentities() throws Exception {
        WLPersistenceConnectionIdentityManager im = WLPersistenceConnectionIdentityManager.getSingleton();
        WLPersistenceConnectionIdentity maria = im.lookup("MARIADB");
        assertEquals("jdbc:mariadb://127.0.0.1:3306/test", maria.getUrl());
        assertEquals("", maria.getPassword());  // {enc:2} of ""
        assertEquals("Sybase Adaptive Server AnyWhere", im.getDbTypeDescription(maria.getDbType()));
        // An unknown identity name throws instead of returning null.
        assertThrows(WLNoSuchConnectionIdentityException.class, () -> im.lookup("NOPE"));

        // A new identity is built in memory and becomes findable through lookup only after
        // addIdentity.
        WLPersistenceConnectionIdentity extra = WLPersistenceConnectionIdentity.create("EXTRA");
        extra.setDbType("Oracle");
        extra.setDriverName("postgresql");
        extra.setUrl("jdbc:postgresql://127.0.0.1:5432/test");
        extra.setUsername("scott");
        extra.setPassword("tiger");
        im.addIdentity(extra);
        assertEquals("tiger", im.lookup("EXTRA").getPassword());

        // setters go to the shadow; writeChanges writes the shadow values
        maria.setDescription("changed");
        // The setter marks a pending change, while the getter still returns the value that was
        // loaded.
        assertTrue(maria.changesPending());
        assertEquals("MariaDB on this machine", maria.getDescription());
        // This rewrites wlConnectionIds.properties in the temp tree, so the shipped file is left
        // as it was.
        im.writeChanges();

        Properties saved = new Properties();
        try (FileReader r = new FileReader(tree.resolve("wlConnectionIds.properties").toFile())) {
            saved.load(r);
        }
        // The password set in clear as "tiger" is saved with the {enc:2} prefix, not in clear.
        assertEquals("{enc:2}dGlnZXI=", saved.getProperty("wlConnectionIds.EXTRA.password"));
        assertEquals("changed", saved.getProperty("wlConnectionIds.MARIADB.description"));
        // Identities that were not touched, such as DEFAULT, are written back as well.
        assertEquals("{enc:2}", saved.getProperty("wlConnectionIds.DEFAULT.password"));
        assertEquals("postgresql", saved.getProperty("wlConnectionIds.DEFAULT.driver"));
    }

    @Test
    void diagnostics() throws Exception {
        WLPersistenceConnectionManager cm = WLPersistenceConnectionManager.getSingleton();
        Map<String, String> products = new HashMap<>();
        // Data source entries are keyed by pool name, which is the identity name.
        for (WLDataSourceInfo d : cm.getDataSourceInfo())
            products.put(d.getPoolName(), d.getDatabaseProductName());
        assertEquals("PostgreSQL", products.get("DEFAULT"));
        assertEquals("MariaDB", products.get("MARIADB"));
        String dump = cm.getDumpString();
        assertTrue(dump.contains("Connection Pool: DEFAULT") && dump.contains("Connection Pool: MARIADB"), dump);
        // The dump lists pool types as well as pools, so the word "report" appears in it.
        assertTrue(dump.contains("report"), dump);
        cm.dump();
        WLPersistenceDriverManager.getSingleton().dump();
        WLPersistenceConnectionIdentityManager.getSingleton().dump();
        WLPersistenceTransactionManager.getSingleton().dump();

        // the server drops a pooled connection and cannot be reached: freeing it fails, yet it goes back
        WLPersistenceConnectionIdentity id = WLPersistenceConnectionIdentity.create("DROPPED");
        id.setDriverName("postgresql");
        id.setUsername("postgres");
        id.setConnectionProperty("ApplicationName", "dropped");
        id.setUrl("jdbc:postgresql://127.0.0.1:5432/test");
        // update() applies the values set on the identity. The pool below uses them, and the later
        // URL changes only take effect through update() too.
        id.update();
        WLPersistenceConnectionPool pool = new WLPersistenceConnectionPool(id, 1);
        pool.registerPoolType("report", 0, 1);
        // This first call opens the pooled connection, which carries ApplicationName "dropped" so
        // the server can find it.
        pool.getDataSourceInfo();
        // The URL now points at a port where nothing listens, so any new connect attempt fails.
        id.setUrl("jdbc:postgresql://127.0.0.1:1/test");
        id.update();
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/test", "postgres", "")) {
            // The server ends the pooled connection's session, found by its application name.
            c.createStatement().execute("SELECT pg_terminate_backend(pid) FROM pg_stat_activity WHERE application_name = 'dropped'");
        }
        // The first call meets the dead pooled connection and fails. The connection still goes
        // back to the pool.
        assertThrows(WLPersistenceException.class, pool::getDataSourceInfo);
        // while it stays out of reach, every call reports the failed connect, not a wait for the pool
        for (int i = 0; i < 2; i++)
            assertThrows(WLUnableToCreateConnectionException.class, pool::getDataSourceInfo);
        // Once the reachable URL is restored, the same pool connects again and answers.
        id.setUrl("jdbc:postgresql://127.0.0.1:5432/test");
        id.update();
        assertEquals("PostgreSQL", pool.getDataSourceInfo().getDatabaseProductName());
    }

    @Test
    void urlHelpersBuildAndParse() {
        // Each case pairs a helper with the URL it should build from host dbhost, port 1433 and
        // database wl.
        Object[][] cases = {
            {new InetMSUrlHelper(), "jdbc:inetdae7:dbhost:1433?sql7=true&database=wl"},
            {new InetOracleUrlHelper(), "jdbc:inetora:dbhost:1433:wl"},
            {new MSMSUrlHelper(), "jdbc:microsoft:sqlserver://dbhost:1433;SelectMethod=cursor;charset=Windows-1252;DatabaseName=wl"},
            {new OracleUrlHelper(), "jdbc:oracle:thin:@dbhost:1433:wl"},
            {new WeblogicMSUrlHelper(), "jdbc:weblogic:mssqlserver4:wl@dbhost:1433"},
            {new jConnectUrlHelper(), "jdbc:sybase:Tds:dbhost:1433/wl"},
        };
        for (Object[] c : cases) {
            UrlHelper u = (UrlHelper)c[0];
            u.setHost("dbhost");
            u.setPort(1433);
            u.setDbName("wl");
            assertEquals(c[1], u.getUrl());
            // The host is changed before setUrl, so the check below shows that the host was parsed
            // from the URL and not kept from before.
            u.setHost("x");
            u.setUrl((String)c[1]);
            // On failure, the message shows the URL that was parsed.
            assertEquals("dbhost:1433:wl", u.getHost() + ":" + u.getPort() + ":" + u.getDbName(), (String)c[1]);
        }
        UrlHelper odbc = new sunBridgeUrlHelper();
        // This URL form holds only a data source name, which is read back as the database name.
        odbc.setUrl("jdbc:odbc:WebLine3Db");
        assertEquals("WebLine3Db", odbc.getDbName());
        assertEquals("jdbc:odbc:WebLine3Db", odbc.getUrl());
    }

    @Test
    void parameterAndConnectionTypeRules() throws Exception {
        WLPersistenceOperation op = WLPersistenceOperation.create(WCSOpCodes.CREATE_AGENT);
        WLPersistenceParameters in = op.getInputParameters();
        // A string for an int parameter is rejected when it is set, not when the operation is
        // executed.
        assertThrows(WLInvalidValueException.class, () -> in.setParam(WCSParams.AGENT_ID, "seven"));
        // SKILL_ID is not one of CREATE_AGENT's parameters.
        assertThrows(WLNoSuchParameterException.class, () -> in.setParam(WCSParams.SKILL_ID, 7));
        in.setParam(WCSParams.AGENT_ID, 7);
        WLPersistenceHandler h = pm.allocateHandler("sync");
        // three of the four required inputs are missing
        assertThrows(WLMissingParameterException.class, () -> h.execute(op));
        // the failed operation stays recorded on the handler until it is rolled back
        assertThrows(WLTransactionStateInvalidException.class, () -> pm.deallocateHandler(h));
        ((WLPersistenceHandlerImpl)h).rollback(null, null);
        pm.deallocateHandler(h);
        // GET_AGENT_USERNAMES takes no input, so adding any positional input fails.
        assertThrows(WLNoSuchParameterException.class,
                () -> WLPersistenceOperation.create(WCSOpCodes.GET_AGENT_USERNAMES).getInputParameters().addNextParam("x"));

        // "batch" is not a registered connection type.
        assertThrows(WLInvalidParameterException.class, () -> pm.allocateHandler("DEFAULT", "batch"));
        WLPersistenceHandler report = pm.allocateHandler("MARIADB", "report");
        assertNotNull(report.execute(WCSOpCodes.GET_AGENT_USERNAMES));
        pm.deallocateHandler(report);
    }

    @ParameterizedTest
    @ValueSource(strings = {"DEFAULT", "MARIADB"})
    void callersThroughTheLayer(String idName) throws Exception {
        WLPersistenceHandler h = pm.allocateHandler(idName, "sync");
        h.execute(create(400, "c-dana"));
        pm.deallocateHandler(h);

        // STPLAccessor, called in the order STParser uses
        STPLAccessor acc = new STPLAccessor();
        // The accessor takes the identity name as its parameter, and the opcode and parameter ids
        // as decimal strings.
        acc.setParameter(idName);
        acc.setMethod(String.valueOf(WCSOpCodes.GET_AGENT_PROPS));
        acc.setInputParameter(String.valueOf(WCSParams.AGENT_USERNAME), "c-dana");
        acc.getData();
        // The full name comes from create(), which stores the user in upper case.
        assertEquals("C-DANA", acc.getSTValue(String.valueOf(WCSParams.AGENT_FULL_NAME)));
        acc.freeResources();

        Properties caller = new Properties();
        caller.put("customerFirstName", "Dana");
        // First name alone is not enough, so the caller is rejected. With the last name added
        // below, it is accepted (null return).
        assertThrows(NotAuthenticatedException.class,
                () -> new SampleCallerAuthenticator().authenticateUser("c", null, caller));
        caller.put("customerLastName", "Doe");
        assertNull(new SampleCallerAuthenticator().authenticateUser("c", null, caller));
    }
}
