/*
 * Runs the program in a child JVM whose main installs a CoreWindowDriver that answers dialogs by
 * title: it picks the language, declines the agreement and confirms the warning. The test starts
 * the child with the same class path and a temporary workspace, waits for it to end, and then
 * checks the child's output and the configuration rows in the app database it left in that
 * workspace. The child prints the titles it saw from a shutdown hook, because the program ends the
 * JVM itself.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * A new user who declines the licence agreement: the program warns and ends. It runs in a child
 * JVM, since declining ends the JVM.
 */
public class CoreDeclineTest {

    /** The child: answers the dialogs a new user sees, then starts the program. */
    public static void main(String[] args) {
        // Keeps the original stdout for the hook, in case the program later replaces System.out.
        final PrintStream out = System.out;
        final CoreWindowDriver driver = new CoreWindowDriver().answer("Language", "OK")
                .answer("License agreement", "Decline").answer("License agreement declined", "OK");
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                out.println("SEEN " + driver.titlesSeen);
                out.flush();
            }
        });
        driver.start();
        com.pelvebex.jetprof.app.Application.main(args);
    }

    @Test(timeout = 90000)
    public void decliningTheAgreementEndsTheProgram() throws Exception {
        File ws = Files.createTempDirectory("core-decline").toFile();
        File log = new File(ws, "child.out");
        // Uses the java binary of the running JDK; the add-opens and add-exports flags open the
        // AWT internals to unnamed modules; the class path is the surefire test class path when
        // set, otherwise java.class.path.
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "--add-opens", "java.desktop/java.awt=ALL-UNNAMED", "--add-exports", "java.desktop/sun.awt=ALL-UNNAMED",
                "-Djp.workspace=" + ws.getPath(), "-cp",
                System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
                CoreDeclineTest.class.getName());
        // Merges stderr into the log so that every assertion message shows all of the child's
        // output.
        pb.redirectErrorStream(true).redirectOutput(log);
        Process p = pb.start();
        // The 80-second wait stays under the 90-second JUnit timeout, so a hung child is killed
        // and its output still reported.
        boolean ended = p.waitFor(80, TimeUnit.SECONDS);
        if (!ended) {
            p.destroyForcibly();
        }
        String output = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(output, ended);
        assertEquals(output, 0, p.exitValue());
        assertTrue(output, output.contains("License agreement declined"));
        // The main window's title never appears, so declining ends the program before the window
        // opens.
        assertFalse("no main window", output.contains("Connection settings"));

        Connection c = DriverManager.getConnection("jdbc:h2:" + new File(ws, "db/app").getAbsolutePath(), "sa", "magic");
        try {
            ResultSet rs = c.createStatement().executeQuery("SELECT name, value FROM configuration");
            boolean localeStored = false;
            while (rs.next()) {
                // No row may mark the agreement as accepted, while the language prompt must have
                // stored en_US.
                assertFalse("the agreement is not stored", "license_agreed".equals(rs.getString(1)) && "1".equals(rs.getString(2)));
                localeStored |= "locale".equals(rs.getString(1)) && "en_US".equals(rs.getString(2));
            }
            assertTrue("the language prompt stores the choice", localeStored);
        } finally {
            c.close();
        }
    }
}
