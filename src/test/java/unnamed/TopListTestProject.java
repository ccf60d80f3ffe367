/*
 * Builds a complete test project. It creates a temporary workspace and upgrades the app and
 * project databases there. It stores a selected server connection and inserts process-list
 * samples, snapshots and examples whose counts the tests' expected numbers are derived from. It
 * then registers the pool, settings and licence as beans, and on the event thread initializes the
 * container, shows TopListsPanel in a frame and sets the data range to W. Helpers reach the tabs,
 * search component trees, read columns, poll conditions, and run an action while answering the
 * first dialog it opens. The constructor must finish before show, table or dispose is used, since
 * they read frame and tabs.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.sql.DataSource;
import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * A project DB in a temporary workspace holding known process-list rows, and the top-list tabs
 * wired by the program's container, shown in a frame. Over the window W (60 s from T0, 1 s
 * samples) schema jptest, user alice and host 10.0.0.1 run queries 1..6 with 6, 5, 4, 3, 2 and 1
 * samples in state "Sending data"; schema crm, user bob and host 10.0.0.2 run query 7 three times
 * in state "Locked". Query 1 has an example with its text in jptest (a full scan of
 * toplists_orders) and a slow query. Table jptest.orders is open twice in 3 snapshots,
 * crm.leads once in one.
 */
class TopListTestProject extends BeanContainer {
    /**
     * Ten minutes before now, rounded down to a multiple of 5000 ms so that the snapshots at T0 +
     * 5000·s fall on 5 s boundaries; for example 1234567 becomes 1230000.
     */
    static final long T0 = (System.currentTimeMillis() - 600000) / 5000 * 5000;
    static final TimeRange W = new TimeRange(new Date(T0), new Date(T0 + 60000));
    static final String EXAMPLE = "SELECT * FROM toplists_orders WHERE note = 'x'";

    final QueryRunner db;
    final LicenseInfo license;
    JFrame frame;
    JTabbedPane tabs;

    TopListTestProject(char licenseType) throws Exception {
        // The English locale makes the Messages strings the tests compare against predictable.
        Messages.setLocale(new Locale("en", "US"));
        File dir = Files.createTempDirectory("toplists").toFile();
        // The workspace property and AppPaths both point at the new temporary directory before
        // either pool is created.
        System.setProperty("jp.workspace", dir.getPath());
        AppPaths.setBaseDir(dir.getPath());
        DataSource app = ConnectionPoolFactory.createPool("app", true);
        new DatabaseUpgrader("APP", "PUBLIC", "res/db/upgrades/app/", app).upgrade();
        ConfigurationStore settings = new ConfigurationStore();
        settings.setDataSource(app);
        settings.saveConnectionInfo(new ConnectionInfo2("test", "127.0.0.1", 3306, "jp", "jp".toCharArray()));
        settings.setSelectedConnectionName("test");
        DataSource pool = ConnectionPoolFactory.createPool("proj", true);
        new DatabaseUpgrader("PROJ", "PUBLIC", "res/db/upgrades/proj/", pool).upgrade();
        db = new QueryRunner(pool);
        // The lookup rows are expected to get ids 1 and 2 in insertion order, and logItem uses
        // those ids: 1 for alice, jptest, the first host and Sending data, and 2 for the others.
        db.update("INSERT INTO user (name) VALUES ('alice'), ('bob')");
        db.update("INSERT INTO schema_ (name) VALUES ('jptest'), ('crm')");
        db.update("INSERT INTO host (name) VALUES ('10.0.0.1'), ('10.0.0.2')");
        db.update("INSERT INTO state (name) VALUES ('Sending data'), ('Locked')");
        db.update("INSERT INTO command (name) VALUES ('Query')");
        db.update("INSERT INTO table_ (name) VALUES ('jptest.orders'), ('crm.leads')");
        for (int q = 1; q <= 7; q++) {
            db.update("INSERT INTO query (query_string, query_hash) VALUES (?, ?)", "SELECT * FROM t" + q + " WHERE id = ?", q);
        }
        int second = 0;
        // second is incremented before it is used, so the samples fall on seconds 1..21. Query q
        // gets 7 − q samples (6 for query 1 down to 1 for query 6) on thread 10 + q. Query 7 then
        // follows on seconds 22..24.
        for (int q = 1; q <= 6; q++) {
            for (int n = 0; n < 7 - q; n++) {
                logItem(10 + q, 1, 1, 1, q, T0 + 1000 * ++second);
            }
        }
        for (int n = 0; n < 3; n++) {
            logItem(20, 2, 2, 2, 7, T0 + 1000 * ++second);
        }
        // The example gets id 1 and is tied to query 1 and schema 1. The slowest-example row and
        // the slow query, on thread 11 with longest state 1, both refer to it.
        db.update("INSERT INTO query_example (query_id, query_text, schema_id, millis, execution_date) VALUES (1, ?, 1, 3000, ?)", EXAMPLE, new Timestamp(T0 + 1000));
        db.update("INSERT INTO slowest_query_example VALUES (1, 1, 3000, 1)");
        db.update("INSERT INTO slow_query (query_example_id, start_time, millis, thread_id, longest_state_id) VALUES (1, ?, 3000, 11, 1)", new Timestamp(T0 + 1000));
        // Table 1 is open 2.0 at seconds 5, 10 and 15, and table 2 is open 1.0 at second 5 only.
        for (int s = 1; s <= 3; s++) {
            db.update("INSERT INTO open_table_snapshot (table_id, open_count, created) VALUES (1, 2.0, ?)", new Timestamp(T0 + 5000 * s));
        }
        db.update("INSERT INTO open_table_snapshot (table_id, open_count, created) VALUES (2, 1.0, ?)", new Timestamp(T0 + 5000));
        license = new LicenseInfo(1, "test", licenseType, Integer.MAX_VALUE, "test", new ArrayList());
        registerBean(pool, true);
        registerBean(settings, true);
        registerBean(license, true);
        // Swing objects are created and shown on the event thread, and the data range is set only
        // after the frame and its tabs exist.
        onEdt(new Runnable() {
            public void run() {
                initialize();
                frame = new JFrame();
                frame.add((TopListsPanel) getBean(TopListsPanel.class));
                frame.setSize(1200, 500);
                frame.setVisible(true);
                tabs = (JTabbedPane) ((TopListsPanel) getBean(TopListsPanel.class)).getComponent(0);
                ((TimeRangeModel) getBean(TimeRangeModel.class)).setDataRange(W);
            }
        });
    }

    /**
     * One id serves as both schema and state, because the fixture always pairs jptest with Sending
     * data and crm with Locked. Port, command and time are fixed.
     */
    private void logItem(long thread, int user, int host, int schemaAndState, int query, long time) {
        db.update("INSERT INTO log_item (thread_id, user_id, host_id, port, schema_id, command_id, time, state_id, query_id, created) VALUES (?, ?, ?, 3306, ?, 1, 1, ?, ?, ?)",
                thread, user, host, schemaAndState, schemaAndState, query, new Timestamp(time));
    }

    @Override
    protected void configure() {
        // The bean classes the container adds, next to the three instances that the constructor
        // registers.
        Class[] beans = { StatusModel.class, TimeRangeModel.class, DataSink.class, Database.class, TableDao.class,
                QueryHashCache.class, UserDao.class, MetricsStore.class, SchemaTable.class, HostCache.class,
                QueryExampleDao.class, Repositories.class, DataCache.class, RatingCellRenderer.class,
                QueryTextDialog.class, DatabaseSession.class, ExplainDialog.class, ExplainDialogController.class,
                TopQueriesPanel.class, TopTablesPanel.class, TopSchemasPanel.class, ChartPanel2.class,
                TopIpsPanel.class, TopStatesPanel.class, SlowQueriesPanel.class, TopLockedQueriesPanel.class,
                TopListsPanel.class };
        for (Class bean : beans) {
            addBeanClass(bean);
        }
    }

    /** Selects the tab as the user does, and gives the model of its table. */
    RowTableModel show(final int tab) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                tabs.setSelectedIndex(tab);
                frame.validate();
            }
        });
        return (RowTableModel) table(tab).getModel();
    }

    ResultTable table(int tab) {
        // The tab's table is the first ResultTable found inside the tab's component.
        return (ResultTable) find((Container) tabs.getComponentAt(tab), ResultTable.class);
    }

    /**
     * Depth-first search in child order that returns the first component of the given type, or
     * null if there is none. A matching child wins over anything nested in children that come
     * after it.
     */
    static Component find(Container c, Class type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return child;
            }
            if (child instanceof Container && find((Container) child, type) != null) {
                return find((Container) child, type);
            }
        }
        return null;
    }

    /**
     * JTable.getValueAt takes view indices, so the list follows the current sort and column order.
     */
    static List column(JTable table, int column) {
        List values = new ArrayList();
        for (int row = 0; row < table.getRowCount(); row++) {
            values.add(table.getValueAt(row, column));
        }
        return values;
    }

    /** Waits until the condition holds on the event thread: a reload runs while events are still dispatched. */
    static void await(final java.util.concurrent.Callable<Boolean> condition) throws Exception {
        final boolean[] done = new boolean[1];
        while (!done[0]) {
            Thread.sleep(50);
            onEdt(new Runnable() {
                public void run() {
                    try {
                        done[0] = condition.call();
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            });
        }
    }

    /**
     * Blocks until r has run. Called from the event thread itself, invokeAndWait throws an Error
     * instead.
     */
    static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /**
     * Runs the action on the event thread and answers the first dialog it opens: gives that
     * dialog's title and text (a message or a text area), after pressing its close button or
     * closing it.
     */
    static String[] answerDialog(final Runnable action, final String button) throws Exception {
        final String[] seen = new String[2];
        final Timer timer = new Timer(100, null);
        timer.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                for (Window w : Window.getWindows()) {
                    // seen[0] stays set after the first dialog, so any later dialog is left alone.
                    if (w instanceof Dialog && w.isShowing() && seen[0] == null) {
                        timer.stop();
                        seen[0] = ((Dialog) w).getTitle();
                        JOptionPane pane = (JOptionPane) find((Container) w, JOptionPane.class);
                        // A ContextTextArea is preferred to any other JTextArea, and a
                        // JOptionPane's message is preferred to both.
                        JTextArea area = (JTextArea) find((Container) w, ContextTextArea.class);
                        area = area != null ? area : (JTextArea) find((Container) w, JTextArea.class);
                        seen[1] = pane != null ? String.valueOf(pane.getMessage()) : area != null ? area.getText() : null;
                        // The button is looked up by its label, and the window is disposed when no
                        // button carries it.
                        AbstractButton b = CoreWindowDriver.find(w, button);
                        if (b != null) {
                            b.doClick();
                        } else {
                            w.dispose();
                        }
                    }
                }
            }
        });
        onEdt(new Runnable() {
            public void run() {
                timer.start();
                action.run();
                timer.stop();
            }
        });
        return seen;
    }


    /**
     * Only the frame is disposed, on the event thread.
     */
    void dispose() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                frame.dispose();
            }
        });
    }
}
