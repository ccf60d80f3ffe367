/*
 * Runs the program's connection test against live servers and checks both the successful result
 * and the wording of each failure. Each test gets its own temporary workspace, so the known_hosts
 * file written by the tunnel test starts empty. direct builds the settings; test opens a
 * single-connection data source, runs ConnectionTester.testConnection on it and closes the
 * connection in a finally block even when the test throws; failure turns the thrown SQLException
 * into its message and fails when no exception is thrown.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;

/**
 * The connection test against the real MariaDB on 127.0.0.1:3306, directly and through the SSH
 * server on 127.0.0.1:2222, with the data source built as the program builds it.
 */
public class ConnectionTesterTest {

    @Before
    public void workspace() throws Exception {
        // The known_hosts path is resolved under this directory, so no host key carries over
        // between tests.
        File ws = Files.createTempDirectory("connection-tester").toFile();
        System.setProperty("jp.workspace", ws.getPath());
        AppPaths.setBaseDir(ws.getPath());
        Messages.setLocale(new Locale("en", "US"));
    }

    static ConnectionSettings2 direct(String user, String password) {
        return new ConnectionSettings2("127.0.0.1", 3306, user, password.toCharArray());
    }

    static ViewSettings test(ConnectionSettings2 info) throws SQLException {
        SingleConnectionDataSource source = MySqlConnections.connect(info, null, null);
        try {
            return ConnectionTester.testConnection(source, info);
        } finally {
            source.closeConnection();
        }
    }

    static String failure(ConnectionSettings2 info) {
        try {
            test(info);
        } catch (SQLException e) {
            return e.getMessage();
        }
        throw new AssertionError("the test passed");
    }

    @Test
    public void directConnectionPasses() throws Exception {
        ViewSettings result = test(direct("jp", "jp"));
        // A null message means no warning; the server version must be newer than 10.0.
        assertNull(result.message);
        assertTrue(result.version.compareVersion("10.0") > 0);
    }

    @Test
    public void userWithoutProcessAndGlobalSelectGetsTheGrantHint() throws Exception {
        // A user without PROCESS and global SELECT still connects, but gets a hint that spells out
        // the grants to run.
        ViewSettings result = test(direct("jpnoproc", "jp"));
        assertTrue(result.message, result.message.contains("GRANT SELECT, PROCESS ON *.* TO ..."));
        assertTrue(result.message, result.message.contains("GRANT SELECT ON `jptest`.* TO `jpnoproc`@"));
    }

    @Test
    public void failuresNameTheStepThatFailed() {
        String login = failure(direct("jp", "wrong"));
        assertTrue(login, login.startsWith(Messages.getString("dlg.ConnectionTester.loginfailed")));
        assertTrue(login, login.contains("Access denied for user 'jp'"));

        ConnectionSettings2 closedPort = direct("jp", "jp");
        // Nothing listens on port 3307, so the failure is reported as the connect step, naming
        // host and port.
        closedPort.port = 3307;
        String connect = failure(closedPort);
        assertTrue(connect, connect.startsWith(Messages.format("dlg.ConnectionTester.connectfailed", "127.0.0.1", 3307)));
        assertTrue(connect, connect.contains(" 3307"));
        assertTrue(connect, connect.contains(Messages.getString("dlg.ConnectionTester.connectinfo1")));
    }

    @Test
    public void passwordTunnelReportsTheUnknownHostKeyAndPassesOnceItIsSaved() throws Exception {
        ConnectionSettings2 info = direct("jp", "jp");
        info.configurePassword("127.0.0.1", 2222, "jpssh", "jpssh".toCharArray());
        HostKeyException unknown = null;
        try {
            test(info);
            fail("an unknown host key was accepted");
        } catch (SQLException e) {
            // The innermost cause is expected to be the host-key exception carrying the offered
            // key.
            unknown = (HostKeyException) ExceptionUtil.lastCause(e);
        }
        assertEquals(ChangeType.NEW, unknown.reason);
        assertEquals("127.0.0.1", unknown.key.names[0]);

        // Saves the offered key to the known_hosts path the connection code reads, after which the
        // same settings pass.
        KnownHostsVerifier.saveHostKey(new File(MySqlConnections.getKnownHostsPath()), unknown.key);
        assertNull(test(info).message);

        // A wrong SSH password fails at the tunnel login with the SSH error text.
        info.configurePassword("127.0.0.1", 2222, "jpssh", "wrong".toCharArray());
        String denied = failure(info);
        assertTrue(denied, denied.contains(Messages.getString("err.sshinvalidusernamepass")));
    }
}
