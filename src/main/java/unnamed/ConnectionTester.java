/*
 * Checks step by step that a data source can be reached and used, and turns each failure into an
 * SQLException whose text says which step failed. testConnection resolves the host (the tunnel
 * host and port when tunneling is enabled), opens and closes a plain socket, then logs in through
 * QueryRunner, reads the server version, runs several SHOW commands and finally inspects the
 * grants. The version read early decides which later commands run and how grants are fetched. The
 * result is a ViewSettings holding the version, the PROCESS and SELECT grant flags and, when
 * grants are missing, a message.
 */
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

public class ConnectionTester {

    private static final Logger log = Logger.getLogger(ConnectionTester.class);

    @SneakyThrows
    public static ViewSettings testConnection(DataSource dataSource, ConnectionSettings2 settings) throws SQLException {
        ViewSettings ret = new ViewSettings();
        QueryRunner runner = new QueryRunner(dataSource);

        // Set before each stage, so the SqlRuntimeException handler can prefix the error with the
        // stage that failed: login, the commands or the grant check.
        String errorLabel = "";
        String hostName = "";
        int port = 0;
        try {
            hostName = settings.tunnelEnabled ? settings.tunnelHost : settings.host;
            port = settings.tunnelEnabled ? settings.tunnelPort : settings.port;

            // First check that a socket connection to the host can be made
            InetAddress add = InetAddress.getByName(hostName);
            // The DNS lookup and socket check run before runner.connect, so a wrong host or a
            // closed port gets its own message instead of a driver error.
            checkConnect(add, port);

            errorLabel = Messages.getString("dlg.ConnectionTester.loginfailed") + "\n";

            runner.connect();

            errorLabel = Messages.getString("dlg.ConnectionTester.commandsfailed");

            ret.version = fetchVersion(runner);

            checkOpenTables(runner, ret.version);
            checkStatus(runner);
            checkProcessList(runner);

            errorLabel = Messages.getString("dlg.ConnectionTester.checkgrantsfailed");

            checkGrants(runner, ret);

            return ret;

            // Unknown host (DNS)
        }
        catch (UnknownHostException e) {

            // This handler has to stay before the IOException one, because UnknownHostException is
            // a subclass of IOException.
            log.debug("Error when testing datasource - " + e.getMessage(), e);

            int length = 100;
            // The message is wrapped at 100 characters per line for display.
            String text = TextUtils.wrapWords(Messages.format("dlg.ConnectionTester.hostnotfound", hostName), length);
            throw new SQLException(text);

            // Not able to make socket connection to host
        }
        catch (IOException e) {

            log.debug("Error when testing datasource - " + e.getMessage(), e);
            // With a tunnel the socket went to the tunnel endpoint, so the single SSH hint is
            // given instead of the three general ones.
            if (settings.tunnelEnabled) {
                throw new SQLException(Messages.format("dlg.ConnectionTester.connectfailed", hostName, port) + "\n" +
                        "- " + Messages.getString("dlg.ConnectionTester.connectinfossh"));
            }

            throw new SQLException(Messages.format("dlg.ConnectionTester.connectfailed", hostName, port) + "\n" +
                    "- " + Messages.getString("dlg.ConnectionTester.connectinfo1") + "\n" +
                    "- " + Messages.getString("dlg.ConnectionTester.connectinfo2") + "\n" +
                    "- " + Messages.getString("dlg.ConnectionTester.connectinfo3"));

            // Not able to connect to MySQL server
        }
        catch (SqlRuntimeException e) {
            // Typically login failure, incorrect privileges for 'show processlist' etc

            Throwable rootCause = ExceptionUtil.rootCause(e);
            log.debug("Error when testing datasource - " + rootCause.getMessage(), rootCause);

            // Only the first line of the root cause's message is shown, so a multi-line driver
            // message stays short; the full cause is still attached to the SQLException.
            String message = firstLine(rootCause.getMessage());
            int length = 100;
            String text = TextUtils.wrapWords(errorLabel + message, length);
            throw new SQLException(text, rootCause);
        }
    }

    /**
     * Run only to prove the account may execute the command; the result is ignored, and a refusal
     * surfaces as SqlRuntimeException.
     */
    private static void checkProcessList(QueryRunner runner) {
        runner.query("SHOW FULL PROCESSLIST");
    }

    private static void checkStatus(QueryRunner runner) {
        // The versioned comment makes servers from 5.0.2 on read SHOW GLOBAL STATUS, while older
        // ones skip the word.
        runner.query("SHOW /*!50002 GLOBAL */ STATUS");
    }

    // Requires 4.0.0
    private static void checkOpenTables(QueryRunner runner, Version version) {
        // compareVersion is zero or more when the server is the given version or newer; older
        // servers only log a warning and the test goes on.
        if (version.compareVersion("4.0.0") >= 0) {
            runner.query("SHOW OPEN TABLES");
        }
        else {
            log.warn("Open tables not supported before 4.0.0, current version is " + version);
        }
    }

    private static Version fetchVersion(QueryRunner runner) {
        // The VERSION() text is parsed into the Version that every later check compares against.
        String version = (String) runner.queryForObject("SELECT VERSION()");
        return new Version(version);
    }

    /**
     * Sets ret.processGranted from a global PROCESS grant and ret.selectGranted from a global SELECT
     * grant, and puts the missing grants plus the current grant text in ret.message. Below 4.0.6
     * grants are not read; both flags are set true and a warning message is used.
     */
    private static void checkGrants(QueryRunner runner, ViewSettings ret) {
        String repairText = Messages.getString("dlg.ConnectionTester.incompletegrantsinfo");

        if (ret.version.compareVersion("4.0.6") < 0) {
            String restrictions = Messages.format("dlg.ConnectionTester.grantsnotverified", ret.version);

            String text1 = restrictions + " " + repairText;
            ret.message = text1;
            ret.processGranted = true;
            ret.selectGranted = true;
            log.warn(text1);
            return;
        }

        String notEnoughGrants = Messages.getString("dlg.ConnectionTester.notenoughgrants");

        int length = 90;
        String text = notEnoughGrants + " " + repairText;
        // Wrapped at 90 characters; it is used only if a grant turns out to be missing.
        String recommendText = TextUtils.wrapWords(text, length);

        Version version = ret.version;
        List<Map<String, Object>> grants;
        // From 4.1.2 on, plain SHOW GRANTS lists the current user's grants; from 4.0.6 the user is
        // read from CURRENT_USER() and passed to SHOW GRANTS FOR.
        if (version.compareVersion("4.1.2") >= 0) {

            grants = runner.query("SHOW GRANTS");
        }
        else if (version.compareVersion("4.0.6") >= 0) {
            String currentUser = (String) runner.queryForObject("SELECT CURRENT_USER()");
            // Expects user@host: "app@%" splits into "app" and "%", while a value with no "@" or a
            // second one stops the check with a RuntimeException.
            String[] split = currentUser.split("@");
            if (split.length != 2) {
                throw new RuntimeException("Failed to check grants - unparseable CURRENT_USER(), got \"" + currentUser + "\", expected user@host");
            }

            grants = runner.query("SHOW GRANTS FOR ?@?", split[0], split[1]);
        }
        else {
            throw new RuntimeException("Version " + version + " not supported.");
        }

        boolean permProcess = false;
        boolean permSelect = false;

        // Set after the first row so the column name is written into the text only once.
        boolean grantHeader = false;

        StringBuffer sb = new StringBuffer();
        sb.append("Current ");

        for (Map<String, Object> row : grants) {

            // "Grants for 'USER'@'HOST':"
            if (!grantHeader) {
                grantHeader = true;
                Set<String> set = row.keySet();
                for (String key : set) {
                    // Appended after "Current ", the column name becomes the heading of the grant
                    // listing in the message.
                    sb.append(key).append(":\n");
                }
            }

            for (Object value : row.values()) {
                //"GRANT ALL PRIVILEGES ON *.* TO 'root'@'%' IDENTIFIED BY PASSWORD 'xxxxx'"

                String TEXT_TO_HIDE = " IDENTIFIED BY ";
                // Each row holds one grant statement, read as a String.
                String grant = (String) value;

                // Hide password in the output
                int d = grant.indexOf(TEXT_TO_HIDE);
                if (d != -1) {
                    // Everything after " IDENTIFIED BY " is replaced with "...", so the password
                    // hash is not shown in the message or the debug log.
                    grant = grant.substring(0, d) + TEXT_TO_HIDE + "...";
                }

                sb.append(grant).append("\n");

                // GRANT SELECT, PROCESS ON <object> TO <user>@<host>
                String GRANT_TEXT = "GRANT ";
                String TO_TEXT = " ON *.* TO ";

                // We are only interested in grant statements that apply to ON *.*
                int ind = grant.indexOf(TO_TEXT); // TO <user>@<host>
                if (ind == -1) {
                    log.debug("Skipping grant statement since it is not for all hosts " + grant);
                    continue;
                }

                // For "GRANT SELECT, PROCESS ON *.* TO 'u'@'%'" this takes the text between the
                // six-character "GRANT " and " ON *.* TO ", giving "SELECT, PROCESS".
                String privTexts = grant.substring(GRANT_TEXT.length(), ind); // SELECT, PROCESS

                // ALL PRIVILEGES means all privs (including select and process)
                if (privTexts.contains("ALL PRIVILEGES")) {
                    permProcess = true;
                    permSelect = true;
                }

                // The flags are only ever set to true, so one matching global grant among several
                // rows is enough.
                if (privTexts.contains("SELECT")) {
                    permSelect = true;
                }

                if (privTexts.contains("PROCESS")) {
                    permProcess = true;
                }
            }
        }

        ret.processGranted = permProcess;
        ret.selectGranted = permSelect;

        // Tell which grants are missing
        if (!permSelect && !permProcess) {
            ret.message = recommendText + "\n" +
                    Messages.format("dlg.ConnectionTester.privmissing", "GRANT SELECT, PROCESS ON *.* TO ...") + "\n" +
                    "\n" + sb.toString();
        }
        else if (!permSelect) {
            ret.message = recommendText + "\n" +
                    Messages.format("dlg.ConnectionTester.privmissing", "GRANT SELECT ON *.* TO ...") + "\n" +
                    "\n" + sb.toString();
        }
        else if (!permProcess) {
            ret.message = recommendText + "\n" +
                    Messages.format("dlg.ConnectionTester.privmissing", "GRANT PROCESS ON *.* TO ...") + "\n" +
                    "\n" + sb.toString();
        }
    }

    private static List<Map<String, Object>> fetchGrants(QueryRunner runner, Version version) {
        if (version.compareVersion("4.1.2") >= 0) {
            return runner.query("SHOW GRANTS");
        }

        if (version.compareVersion("4.0.6") >= 0) {

            String currentUser = (String) runner.queryForObject("SELECT CURRENT_USER()");
            String[] split = currentUser.split("@");
            if (split.length != 2) {
                throw new RuntimeException("Failed to check grants - unparseable CURRENT_USER(), got \"" + currentUser + "\", expected user@host");
            }

            return runner.query("SHOW GRANTS FOR ?@?", split[0], split[1]);
        }

        throw new RuntimeException("Version " + version + " not supported.");
    }

    private static void checkConnect(InetAddress add, int port) throws IOException {
        Socket s;
        // The connect gives up after 5000 ms; the socket is closed in finally whether or not it
        // connected, since only reachability matters here.
        int timeout = 5000;

        // Not able to make socket connection to host
        s = new Socket();
        try {
            s.connect(new InetSocketAddress(add, port), timeout);
        } finally {
            s.close();
        }
    }

    /**
     * Returns null for null, otherwise the text up to the first newline: "a\nb" gives "a".
     */
    private static String firstLine(String text) {
        if (text == null) {
            return text;
        }

        int d;
        if ((d = text.indexOf("\n")) == -1) {
            return text;
        }

        return text.substring(0, d);
    }
}
