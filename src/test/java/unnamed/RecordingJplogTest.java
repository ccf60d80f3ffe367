package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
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
        Process jplog = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), "unnamed.JplogMain", "-ujp", "-pjp", "-h127.0.0.1", "-P3306",
                "--sample-interval=250", "--snapshot-interval=1000", out.getPath()).redirectErrorStream(true)
                .redirectOutput(File.createTempFile("jplog", ".log")).start();
        try {
            // The writer flushes after every pass, so a line in the file means recording has begun.
            while (out.length() == 0 && jplog.isAlive()) {
                Thread.sleep(100);
            }
            c.createStatement().executeQuery("SELECT SLEEP(2), COUNT(*) FROM recording_t").close();
            Thread.sleep(2500);
            assertTrue("still recording", jplog.isAlive());
        } finally {
            jplog.destroy();
            jplog.waitFor();
            c.close();
        }

        int iv = 0, ot = 0, pl = 0;
        boolean questions = false, table = false, query = false;
        for (String line : Files.readAllLines(out.toPath(), Charset.defaultCharset())) {
            String record = line.substring(3);
            if (line.startsWith("IV\t")) {
                iv++;
                questions |= names(new ItemValueLineCodec().parse(record).rateValues).contains("Questions");
            } else if (line.startsWith("OT\t")) {
                ot++;
                table |= names(new QueryStatsLineCodec().parse(record).entries).contains("jptest.recording_t");
            } else {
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

    private static List names(List values) {
        List names = new ArrayList();
        for (Iterator i = values.iterator(); i.hasNext();) {
            names.add(((NamedValue) i.next()).name);
        }
        return names;
    }
}
