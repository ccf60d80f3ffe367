package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

/**
 * The command-line recorder, started as its own process against the local MariaDB, writes lines
 * that the program's codecs read back.
 */
public class RecordingJplogTest {

    @Test(timeout = 60000)
    public void recordsUntilStoppedWritingIvOtAndPlLines() throws Exception {
        File out = File.createTempFile("jplog", ".txt");
        Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/jptest", "jp", "jp");
        c.createStatement().execute("CREATE TABLE IF NOT EXISTS recording_t (id INT PRIMARY KEY) ENGINE=InnoDB");
        // The child's stdout and stderr, merged by jplog, go to a temp file, so the child cannot
        // block on an unread pipe.
        Process jplog = jplog("-pjp", "--sample-interval=250", "--snapshot-interval=1000", out.getPath())
                .redirectOutput(File.createTempFile("jplog", ".log")).start();
        try {
            // The writer flushes after every pass, so a line in the file means recording has begun.
            while (out.length() == 0 && jplog.isAlive()) {
                Thread.sleep(100);
            }
            // The query holds its connection for 2 s, so several 250 ms samples see it in the
            // process list; the 2.5 s wait after it lets further samples and snapshots run before
            // the stop.
            c.createStatement().executeQuery("SELECT SLEEP(2), COUNT(*) FROM recording_t").close();
            Thread.sleep(2500);
            assertTrue("still recording", jplog.isAlive());
        } finally {
            // waitFor after destroy makes sure the child has stopped writing before the file is
            // read.
            jplog.destroy();
            jplog.waitFor();
            c.close();
        }

        int iv = 0, ot = 0, pl = 0;
        boolean questions = false, table = false, query = false;
        for (String line : Files.readAllLines(out.toPath(), Charset.defaultCharset())) {
            // Every line is a two-letter tag plus a tab, and substring(3) drops both; a line
            // shorter than three characters would throw here.
            String record = line.substring(3);
            if (line.startsWith("IV\t")) {
                iv++;
                // The |= keeps each flag true once any line of its kind has matched.
                questions |= names(new ItemValueLineCodec().parse(record).rateValues).contains("Questions");
            } else if (line.startsWith("OT\t")) {
                ot++;
                table |= names(new QueryStatsLineCodec().parse(record).entries).contains("jptest.recording_t");
            } else {
                // Any line that is neither IV nor OT must be PL, or the test fails.
                assertEquals("PL\t", line.substring(0, 3));
                pl++;
                ProcessListItem item = new TsvLogLineCodec().parse(record);
                query |= "SELECT SLEEP(2), COUNT(*) FROM recording_t".equals(item.getInfo()) && "jp".equals(item.getUser());
            }
        }
        assertTrue(iv >= 2 && ot >= 2 && pl >= 4);
        assertTrue(questions);
        assertTrue(table);
        assertTrue(query);
    }

    @Test(timeout = 60000)
    public void aFailedConnectionEndsWithTheReasonAndANonZeroExit() throws Exception {
        File out = File.createTempFile("jplog", ".txt");
        // No -p and no console: the password is empty, and jp's login fails.
        Process jplog = jplog(out.getPath()).start();
        // readAllBytes returns only when the child closes its output, so waitFor only collects the
        // exit status.
        String output = new String(jplog.getInputStream().readAllBytes());
        assertEquals(255, jplog.waitFor());
        Messages.loadBundle();
        assertTrue(output, output.contains("Could not connect to the MySQL server at 127.0.0.1:3306."));
        assertTrue(output, output.contains(Messages.getString("dlg.ConnectionTester.loginfailed")));
        // Because stderr is merged into stdout, an uncaught stack trace would show up in this
        // output.
        assertFalse(output, output.contains("Exception in thread"));
        assertEquals(0, out.length());
    }

    /** The recorder as its own process, logging in as jp to the local server. */
    private static ProcessBuilder jplog(String... args) {
        // The child uses the test's own JVM and class path, and the fixed user, host and port come
        // before the caller's arguments.
        List<String> command = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), "unnamed.JplogMain", "-ujp", "-h127.0.0.1", "-P3306"));
        command.addAll(Arrays.asList(args));
        return new ProcessBuilder(command).redirectErrorStream(true);
    }

    /**
     * The lists are raw; an element that is not a NamedValue throws ClassCastException.
     */
    private static List names(List values) {
        List names = new ArrayList();
        for (Iterator i = values.iterator(); i.hasNext();) {
            names.add(((NamedValue) i.next()).name);
        }
        return names;
    }
}
