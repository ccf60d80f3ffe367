/*
 * Runs the local H2 databases in a new temporary workspace for each test. DatabaseUpgrader creates
 * the app database and brings it up to date, ConfigurationStore reads and writes settings and
 * connection details in it, and QueryRunner works on the project database that ProjectManager
 * opens. Every pool a test opens is recorded so the @After method can dispose it before the
 * workspace is deleted. The last test needs a reachable MySQL server as given in its URL.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.h2.jdbcx.JdbcConnectionPool;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The local H2 databases: the upgrader, the settings store and the query runner.
 */
public class ProjectDatabaseTest {

    private File workspace;
    private List<JdbcConnectionPool> pools = new ArrayList<JdbcConnectionPool>();

    @Before
    public void createWorkspace() throws Exception {
        workspace = Files.createTempDirectory("project-db").toFile();
        // The system property and AppPaths both point at this test's directory, so code that reads
        // either one uses it.
        System.setProperty("jp.workspace", workspace.getAbsolutePath());
        AppPaths.setBaseDir(workspace.getAbsolutePath());
    }

    @After
    public void deleteWorkspace() throws Exception {
        for (JdbcConnectionPool pool : pools) {
            pool.dispose();
        }
        // The files are deleted only after every pool has been disposed.
        org.h2.store.fs.FileUtils.deleteRecursive(workspace.getAbsolutePath(), false);
    }

    private JdbcConnectionPool openApp() {
        JdbcConnectionPool pool = ConnectionPoolFactory.createPool("app", true);
        pools.add(pool);
        return pool;
    }

    private ConfigurationStore appStore() {
        JdbcConnectionPool pool = openApp();
        // The app schema is upgraded before the store uses it, so its tables exist.
        new DatabaseUpgrader("APP", "PUBLIC", "res/db/upgrades/app/", pool).upgrade();
        ConfigurationStore store = new ConfigurationStore();
        store.setDataSource(pool);
        return store;
    }

    private JdbcConnectionPool openProject() {
        // A fully upgraded app store is built first and handed to initLocalDataSource. Its pool is
        // also added to pools, as the first entry.
        JdbcConnectionPool pool = (JdbcConnectionPool) ProjectManager.initLocalDataSource(appStore(), false);
        pools.add(pool);
        return pool;
    }

    @Test
    public void freshAppDatabaseIsCreatedAndOpensAgainAtTheSameVersion() {
        JdbcConnectionPool pool = openApp();
        DatabaseUpgrader upgrader = new DatabaseUpgrader("APP", "PUBLIC", "res/db/upgrades/app/", pool);
        // A new database reports version 0 before any script has run.
        assertEquals(0, upgrader.getVersion());
        upgrader.upgrade();
        int version = upgrader.getVersion();
        assertTrue(version > 0);
        ConfigurationStore store = new ConfigurationStore();
        store.setDataSource(pool);
        // A setting written before closing shows below that the data survives a reopen.
        store.setSetting("locale", "de_DE");
        pool.dispose();

        pool = openApp();
        upgrader = new DatabaseUpgrader("APP", "PUBLIC", "res/db/upgrades/app/", pool);
        assertEquals(version, upgrader.getVersion());
        // Nothing is run again: running the first script twice would fail on its CREATE TABLE.
        upgrader.upgrade();
        assertEquals(version, upgrader.getVersion());
        store = new ConfigurationStore();
        store.setDataSource(pool);
        assertEquals("de_DE", store.getSetting("locale"));
    }

    @Test
    public void settingsRoundTripAndSecretsAreNotStoredAsGiven() {
        // appStore opened the first entry in pools, which reopened uses below as the same
        // database.
        ConfigurationStore store = appStore();
        store.setSetting("file_chooser_dir", "/tmp/projects");
        ConnectionInfo2 info = new ConnectionInfo2("prod", "db.example", 3307, "monitor", "s3cret-pw".toCharArray());
        store.saveConnectionInfo(info);

        ConfigurationStore reopened = new ConfigurationStore();
        reopened.setDataSource(pools.get(0));
        assertEquals("/tmp/projects", reopened.getSetting("file_chooser_dir"));
        // Reading the connection back gives the original password.
        assertEquals("s3cret-pw", new String(reopened.getConnectionInfo("prod").password));
        String stored = reopened.getSetting("target_passwordprod");
        // The stored form may contain neither the password itself nor its plain hex encoding.
        assertFalse(stored.contains("s3cret-pw"));
        assertFalse(stored.contains(HexUtil.toHex("s3cret-pw".getBytes())));
    }

    @Test
    public void queryRunnerQueriesUpdatesAndReturnsGeneratedKeys() {
        JdbcConnectionPool pool = openProject();
        QueryRunner runner = new QueryRunner(pool);

        // The project database comes with status_var rows. H2 reports unquoted column names in
        // upper case, hence the key SNAPSHOT_TYPE.
        List<Map<String, Object>> rows = runner.query("SELECT name, snapshot_type FROM status_var WHERE name = ?", "Threads_connected");
        assertEquals(1, rows.size());
        assertEquals("ABSOLUTE", rows.get(0).get("SNAPSHOT_TYPE"));
        // queryForObject gives null when no row matches, rather than throwing.
        assertNull(runner.queryForObject("SELECT name FROM status_var WHERE name = ?", "no such variable"));
        // update returns the number of changed rows; three rows in the project database have the
        // ABSOLUTE snapshot type.
        assertEquals(3, runner.update("UPDATE status_var SET data_type = ? WHERE snapshot_type = ?", "INT", "ABSOLUTE"));

        String sql = "INSERT INTO query_example (query_id, query_text, millis) VALUES (?, ?, ?)";
        ArrayList keys = new ArrayList();
        for (int i = 0; i < 2; i++) {
            Object[] args = { 7, "SELECT " + i, 10L + i };
            // Each insert passes an InsertKeysCallback that collects the generated key into keys.
            // The second row has millis 10 + 1 = 11 and is found by the second key.
            runner.query(sql, args, new InsertKeysCallback(runner, sql, args, keys));
        }
        assertEquals(2, keys.size());
        assertEquals(11L, runner.queryForObject("SELECT millis FROM query_example WHERE query_example_id = ?", keys.get(1)));
    }

    @Test
    public void queryRunnerFailuresAreUncheckedAndGiveTheConnectionBack() {
        JdbcConnectionPool pool = openProject();
        QueryRunner runner = new QueryRunner(pool);
        try {
            runner.update("SELECT * FROM status_var");
            fail("an update that returns rows must fail");
        } catch (SqlRuntimeException expected) {
        }
        try {
            runner.query("SELECT * FROM no_such_table");
            fail("bad SQL must fail");
        } catch (SqlRuntimeException expected) {
            // The unchecked SqlRuntimeException carries the underlying SQLException.
            assertTrue(expected.getSqlException() != null);
        }
        // No connection stays checked out after either failure, so failing calls give their
        // connections back to the pool.
        assertEquals(0, pool.getActiveConnections());
    }

    @Test
    public void queryRunnerPingsMysqlAndKeepsTheSharedConnectionOpen() {
        SingleConnectionDataSource mysql = new SingleConnectionDataSource("com.mysql.jdbc.Driver",
                "jdbc:mysql://127.0.0.1:3306/jptest", "jp", "jp".toCharArray());
        try {
            new QueryRunner(mysql).connect();
            // findConnectionId asks the server for the id of the current session.
            Long id = new ConnectionIdFinder().findConnectionId(mysql);
            assertTrue(id != null);
            // Each call closes its connection; the shared one must stay the same session.
            assertEquals(id, new ConnectionIdFinder().findConnectionId(mysql));
        } finally {
            // closeConnection ends the shared session, which the per-call closes do not.
            mysql.closeConnection();
        }
        SingleConnectionDataSource wrong = new SingleConnectionDataSource("com.mysql.jdbc.Driver",
                "jdbc:mysql://127.0.0.1:3306/jptest", "jp", "wrong".toCharArray());
        try {
            // A wrong password makes connect fail with the same unchecked SqlRuntimeException.
            new QueryRunner(wrong).connect();
            fail("a refused login must fail");
        } catch (SqlRuntimeException expected) {
        }
    }
}
