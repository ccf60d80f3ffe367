/*
 * Integration tests that record the local MariaDB through the recorder's beans and check the rows
 * written to an in-memory project database. workspace sets up a temp workspace and seeds the test
 * table once. Each Recorder wires the recording beans over its own H2 databases and a saved
 * connection to the given port. In these tests a published StopEvent is followed by RECORDING, and
 * a plain Event by IDLE. Other tests drive MySqlMonitor directly, through GatedServer and the
 * start and awaitState helpers, to cancel it mid-connect. The last test feeds StatusVarRowHandler
 * one row to check how a falling counter is counted.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.h2.jdbcx.JdbcConnectionPool;
import org.junit.BeforeClass;
import org.junit.Test;

import com.mysql.jdbc.jdbc2.optional.MysqlDataSource;

/**
 * Records the local MariaDB (jp/jp on 127.0.0.1:3306) through the program's own start and stop
 * events, with the recorder's and the storage beans wired by the program's container over an
 * in-memory project DB. The window's beans are left out.
 */
public class RecordingTest {
    private static final String URL = "jdbc:mysql://127.0.0.1:3306/jptest";
    /**
     * Gives each Recorder unique H2 names; DB_CLOSE_DELAY=-1 would otherwise let two Recorders
     * share a database.
     */
    private static final AtomicInteger dbs = new AtomicInteger();

    @BeforeClass
    public static void workspace() throws Exception {
        File dir = File.createTempFile("recording", "");
        dir.delete();
        dir.mkdirs();
        System.setProperty("jp.workspace", dir.getPath());
        AppPaths.setBaseDir(dir.getPath());
        Connection c = DriverManager.getConnection(URL, "jp", "jp");
        Statement s = c.createStatement();
        // IF NOT EXISTS and INSERT IGNORE let the setup rerun against a server that already has
        // the table and its row.
        s.execute("CREATE TABLE IF NOT EXISTS recording_t (id INT PRIMARY KEY) ENGINE=InnoDB");
        s.execute("INSERT IGNORE INTO recording_t VALUES (1)");
        c.close();
    }

    /** The recorder with its storage, recording the server on the given port. */
    static final class Recorder extends BeanContainer {
        /**
         * Runs the tests' checking queries against the project database.
         */
        final QueryRunner db;

        Recorder(int port) {
            String name = "recording" + dbs.incrementAndGet();
            JdbcConnectionPool project = JdbcConnectionPool.create("jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1", "sa", "");
            new DatabaseUpgrader("PROJ", "PUBLIC", "res/db/upgrades/proj/", project).upgrade();
            db = new QueryRunner(project);
            JdbcConnectionPool app = JdbcConnectionPool.create("jdbc:h2:mem:app" + name + ";DB_CLOSE_DELAY=-1", "sa", "");
            new DatabaseUpgrader("APP", "PUBLIC", "res/db/upgrades/app/", app).upgrade();
            ConfigurationStore store = new ConfigurationStore();
            store.setDataSource(app);
            // The recorder reaches the server through this saved and selected connection, so the
            // port given here decides which server is tried.
            store.saveConnectionInfo(new ConnectionInfo2("local", "127.0.0.1", port, "jp", "jp".toCharArray()));
            store.setSelectedConnectionName("local");
            registerBean(project, true);
            registerBean(store, true);
            initialize();
            // The container is initialized before getBean. A 1000 ms slow threshold makes the 2 s
            // and 3 s queries in these tests count as slow.
            DataSink settings = (DataSink) getBean(DataSink.class);
            settings.setSampleInterval(250);
            settings.setSnapshotInterval(1000);
            settings.setSlowQueryThreshold(1000);
        }

        @Override
        protected void configure() {
            Class[] beans = { ConfigHolder.class, WorkerStatus.class, SampleBuffer.class, SampleRecorder.class,
                    MySqlMonitor.class, StatusVarEnabledDao.class, StatusVariableTable.class, MonitorDataStore.class,
                    DataSink.class, Database.class, TableDao.class, QueryHashCache.class, UserDao.class, MetricsStore.class,
                    SchemaTable.class, HostCache.class, CommandTableDefinition.class, QueryExampleDao.class,
                    SlowQueryDao.class, SlowQueryTracker.class, LogItemWriter.class, OpenTableSnapshotDao.class,
                    ServiceComponent.class, ComponentHolder.class };
            for (Class bean : beans) {
                addBeanClass(bean);
            }
        }

        ConfigHolder bus() {
            return (ConfigHolder) getBean(ConfigHolder.class);
        }

        WorkerStatus status() {
            return (WorkerStatus) getBean(WorkerStatus.class);
        }

        /**
         * Polls every 50 ms until the deadline. The final assertEquals reports the state reached
         * when the wait ran out.
         */
        void awaitState(RecordingState state, long millis) throws InterruptedException {
            long end = System.currentTimeMillis() + millis;
            while (!state.equals(status().getState()) && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertEquals(state, status().getState());
        }

        int count(String sql) {
            return db.queryForInt(sql);
        }
    }

    @Test(timeout = 30000)
    public void recordsProcessesOpenTablesAndCountersUntilStopped() throws Exception {
        Recorder r = new Recorder(3306);
        r.bus().publish(new StopEvent());
        r.awaitState(RecordingState.RECORDING, 10000);

        Connection c = DriverManager.getConnection(URL, "jp", "jp");
        // The query blocks the test thread for 3 s. With 250 ms samples it can show up in about
        // 3000 / 250 = 12 samples, and the check below asks for at least 8.
        c.createStatement().executeQuery("SELECT SLEEP(3), COUNT(*) FROM recording_t").close();
        // The connection stays open (sleeping), so the samples after the query still list it.
        Thread.sleep(2500);
        assertFalse(r.status().getDataRange().isEmpty());

        r.bus().publish(new Event());
        r.awaitState(RecordingState.IDLE, 5000);
        c.close();

        assertTrue(r.count("SELECT COUNT(*) FROM custom_item_value v JOIN custom_item i ON i.custom_item_id = v.custom_item_id"
                + " WHERE i.name = 'Questions' AND v.value > 0") > 0);
        assertTrue(r.count("SELECT COUNT(*) FROM log_item l JOIN query q ON q.query_id = l.query_id"
                + " JOIN user u ON u.user_id = l.user_id WHERE q.query_string LIKE '%SLEEP%recording_t%' AND u.name = 'jp'") >= 8);
        assertTrue(r.count("SELECT COUNT(*) FROM open_table_snapshot s JOIN table_ t ON t.table_id = s.table_id"
                + " WHERE t.name = 'jptest.recording_t' AND s.open_count > 0") > 0);
        // Exactly one slow-query row is expected, with a duration between 2000 and 4000 ms around
        // the 3 s sleep.
        assertEquals(1, r.count("SELECT COUNT(*) FROM slow_query s JOIN query_example e ON e.query_example_id = s.query_example_id"
                + " WHERE e.query_text = 'SELECT SLEEP(3), COUNT(*) FROM recording_t' AND s.millis BETWEEN 2000 AND 4000"));
        // The recorder's own connection is not recorded.
        long own = ((MySqlMonitor) r.getBean(MySqlMonitor.class)).ownConnectionId;
        assertTrue(own > 0);
        // The recorder's connection id must not appear as a thread id in any process-list row.
        assertEquals(0, r.db.queryForInt("SELECT COUNT(*) FROM log_item WHERE thread_id = ?", Long.valueOf(own)));
    }

    @Test(timeout = 30000)
    public void timeWaitingForATableLockIsLeftOutOfTheQueryTime() throws Exception {
        Recorder r = new Recorder(3306);
        r.bus().publish(new StopEvent());
        r.awaitState(RecordingState.RECORDING, 10000);

        Connection lock = DriverManager.getConnection(URL, "jp", "jp");
        // A write lock held by another connection makes the query below wait before it can run.
        lock.createStatement().execute("LOCK TABLES recording_t WRITE");
        final Connection c = DriverManager.getConnection(URL, "jp", "jp");
        // The query connection's id is what log_item and slow_query store as thread_id.
        ResultSet id = c.createStatement().executeQuery("SELECT CONNECTION_ID()");
        id.next();
        Long thread = Long.valueOf(id.getLong(1));
        // The query runs on its own thread because it blocks until the lock is released.
        Thread query = new Thread() {
            public void run() {
                try {
                    c.createStatement().executeQuery("SELECT SLEEP(2), COUNT(id) FROM recording_t").close();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };
        query.start();
        // The query waits in "Waiting for table metadata lock" until the lock is released.
        Thread.sleep(1500);
        lock.createStatement().execute("UNLOCK TABLES");
        query.join();
        // The ended query is stored with a later sample; stop only once it is.
        long end = System.currentTimeMillis() + 5000;
        // Waits up to 5 s for the slow-query row, so that stopping cannot drop it.
        while (r.count("SELECT COUNT(*) FROM slow_query WHERE thread_id = " + thread) == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        r.bus().publish(new Event());
        r.awaitState(RecordingState.IDLE, 5000);
        lock.close();
        c.close();

        // Each sample counts one sample interval, except those waiting for the lock.
        List<Map<String, Object>> samples = r.db.query("SELECT l.created, s.name FROM log_item l JOIN state s ON s.state_id = l.state_id"
                + " JOIN query q ON q.query_id = l.query_id WHERE l.thread_id = ? AND q.query_string LIKE '%SLEEP%recording_t%' ORDER BY l.created", thread);
        int running = 0;
        for (Map<String, Object> sample : samples) {
            // H2 returns the column labels in upper case, so the rows are read by NAME and
            // CREATED.
            running += "Waiting for table metadata lock".equals(sample.get("NAME")) ? 0 : 1;
        }
        // At least one sample must have caught the query waiting for the lock.
        assertTrue(running < samples.size());
        // The mean spacing of the samples, for example 12 samples over 2750 ms giving 250 ms.
        double interval = (((Date) samples.get(samples.size() - 1).get("CREATED")).getTime() - ((Date) samples.get(0).get("CREATED")).getTime())
                / (samples.size() - 1.0);
        // The stored time must equal the running samples times the interval, within 1 ms. With 8
        // running samples of 250 ms that is 2000 ms.
        assertEquals(running * interval, r.db.queryForInt("SELECT millis FROM slow_query WHERE thread_id = ?", thread), 1);
    }

    @Test(timeout = 30000)
    public void stopEndsRecordingAfterTheSamplingThreadFailed() throws Exception {
        Recorder r = new Recorder(3306);
        // A counter whose value is no number ends the sampling thread on the first status read.
        r.db.update("INSERT INTO status_var VALUES (100, 'Compression', 'INT', 'INCREMENTAL')");
        // Enabling status variable 100 makes the monitor read it with the other status counters.
        r.db.update("INSERT INTO status_var_enabled VALUES (100)");
        r.bus().publish(new StopEvent());
        r.awaitState(RecordingState.RECORDING, 10000);
        MySqlMonitor monitor = (MySqlMonitor) r.getBean(MySqlMonitor.class);
        long end = System.currentTimeMillis() + 5000;
        // Waits up to 5 s for the monitor's own state to reach IDLE, which shows its thread has
        // ended.
        while (!RunState.IDLE.equals(monitor.state) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(RunState.IDLE, monitor.state);

        // A stop must still bring the recorder to IDLE after its sampling thread has ended.
        r.bus().publish(new Event());
        r.awaitState(RecordingState.IDLE, 5000);
    }

    @Test(timeout = 30000)
    public void unreachableServerOffersTheConnectionSettings() throws Exception {
        // Port 1 is used as a port with no server behind it.
        Recorder r = new Recorder(1);
        final AtomicInteger shown = new AtomicInteger();
        // Counts each ShowEvent, which is what clicking the dialog's view-settings button should
        // publish.
        r.bus().subscribeStrongly(ShowEvent.class, new org.bushe.swing.event.EventSubscriber() {
            public void onEvent(Object event) {
                shown.incrementAndGet();
            }
        });
        r.bus().publish(new StopEvent());

        String title = Messages.getString("dlg.connecterror.title");
        final AbstractButton[] viewSettings = new AbstractButton[1];
        // Polls the open windows with no deadline of its own, until the error dialog and its
        // button are found.
        while (viewSettings[0] == null) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())) {
                    viewSettings[0] = CoreWindowDriver.find((Dialog) w, Messages.getString("dlg.connecterror.viewsettings"));
                }
            }
        }
        // A failed start must leave the recorder IDLE.
        assertEquals(RecordingState.IDLE, r.status().getState());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                viewSettings[0].doClick();
            }
        });
        while (shown.get() == 0) {
            Thread.sleep(50);
        }
    }

    /** The server behind a gate that fails, or signals and holds, each new connection. */
    static final class GatedServer extends MysqlDataSource {
        /**
         * While set, every connection attempt fails at once, without releasing a permit.
         */
        volatile boolean failing;
        /**
         * Delay in milliseconds before each real connection, which leaves time to cancel during a
         * connect.
         */
        volatile long hold;
        /**
         * Gains one permit for each connection attempt that gets past the failing check, so a test
         * can wait for attempts.
         */
        final Semaphore entered = new Semaphore(0);

        GatedServer() {
            setUrl(URL);
            setUser("jp");
            setPassword("jp");
        }

        public Connection getConnection() throws SQLException {
            if (failing) {
                throw new SQLException("server gone");
            }
            entered.release();
            try {
                Thread.sleep(hold);
            } catch (InterruptedException e) {
                throw new SQLException(e);
            }
            return super.getConnection();
        }
    }

    private static void start(MySqlMonitor monitor) throws InterruptedException {
        // A CountDownLatch cannot be reset, so each run gets fresh latches before its thread
        // starts.
        monitor.startLatch = new CountDownLatch(1);
        monitor.stopLatch = new CountDownLatch(1);
        new Thread(monitor).start();
        // Blocks until startLatch is counted down.
        monitor.startLatch.await();
    }

    private static void awaitState(MySqlMonitor monitor, RunState state) throws InterruptedException {
        // No deadline of its own; the test's timeout bounds the wait.
        while (!state.equals(monitor.state)) {
            Thread.sleep(20);
        }
    }

    @Test(timeout = 30000)
    public void cancelWhileStartingOrReconnectingStopsTheMonitor() throws Exception {
        Recorder r = new Recorder(3306);
        MySqlMonitor monitor = (MySqlMonitor) r.getBean(MySqlMonitor.class);
        GatedServer server = new GatedServer();
        monitor.setDataSource(server);
        monitor.setSampleInterval(250);
        monitor.setSnapshotInterval(1000);

        // The 300 ms hold keeps the first connect in progress while cancel is called.
        server.hold = 300;
        start(monitor);
        server.entered.acquire();
        monitor.cancel();
        assertTrue(monitor.stopLatch.await(5, TimeUnit.SECONDS));

        // The second run connects at once, then loses the server to reach RECOVERING.
        server.hold = 0;
        start(monitor);
        awaitState(monitor, RunState.RUNNING);
        server.failing = true;
        awaitState(monitor, RunState.RECOVERING);
        server.hold = 300;
        // Removes the permits left by earlier connections, so acquire(2) counts only attempts made
        // after the server returns.
        server.entered.drainPermits();
        server.failing = false;
        // The ping that reconnects, then initialize's first connection.
        server.entered.acquire(2);
        monitor.cancel();
        assertTrue(monitor.stopLatch.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void counterThatFallsIsCountedFromItsResetUnlessItWrapped() throws Exception {
        MySqlMonitor monitor = new MySqlMonitor();
        monitor.statusVars.put("Questions", new NamedEntry(null, "Questions", null, UpdateMode.INCREMENTAL));
        // H2 serves only to produce a ResultSet with the Variable_name and Value columns the
        // handler reads.
        Connection c = DriverManager.getConnection("jdbc:h2:mem:");
        ResultSet rs = c.createStatement().executeQuery("SELECT 'Questions' AS Variable_name, '5' AS Value");
        rs.next();
        StatusVarRowHandler handler = new StatusVarRowHandler(monitor, new Date(), 1.0);
        // The last value of 1000 is above the new 5 and far from the 32-bit limit, so the counter
        // counts as reset and adds 5.
        monitor.lastIncrementalValues.put("Questions", Long.valueOf(1000));
        handler.mapRow(rs, 0);
        assertEquals(5.0, monitor.statusCounters.getValue("Questions"), 0.0);
        // The last value is 4294967290 and the new one is 5, so the counter wrapped at 2^32 =
        // 4294967296. The difference is 4294967296 - 4294967290 + 5 = 11, added to the earlier 5.
        monitor.lastIncrementalValues.put("Questions", Long.valueOf(4294967290L));
        handler.mapRow(rs, 0);
        assertEquals(5.0 + 11.0, monitor.statusCounters.getValue("Questions"), 0.0);
        c.close();
    }

}
