/*
 * Opens the recording settings dialog inside a container that this test configures itself, and
 * drives it on the event thread. open makes a temp workspace and two in-memory H2 databases
 * upgraded to the project and app schemas. It registers them with a ConfigurationStore and a
 * ProjectManager, initializes on the event thread, and publishes a LoadEvent. It then waits up to
 * 10 s for the dialog to show. fill sets the fields, ok presses OK and answers the dialog that
 * follows, and assertRejected checks that a rejection left the sink untouched. One test walks each
 * validation rule and then accepts; the other answers no to the prompt about existing data.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.h2.jdbcx.JdbcConnectionPool;
import org.junit.Before;
import org.junit.Test;

/**
 * The recording settings dialog, opened by LoadEvent in the program's container over an in-memory
 * project DB, filled and confirmed on the event thread as a user would.
 */
public class RecordingSettingsTest extends BeanContainer {
    /**
     * Gives each test its own database names. DB_CLOSE_DELAY=-1 keeps an H2 in-memory database
     * alive after its last connection closes, so a reused name would reuse an earlier test's data.
     */
    private static int dbs;
    private ConfigurationStore store;
    private RecordingSettingsDialog dialog;
    private DataSink sink;

    @Override
    protected void configure() {
        // Classes the container creates itself; the pools, the store and ProjectManager are
        // registered as ready-made instances in open.
        Class[] beans = { ConfigHolder.class, DataSink.class, TimeRangeModel.class, RecordingSettingsDialog.class };
        for (Class bean : beans) {
            addBeanClass(bean);
        }
    }

    @Before
    public void open() throws Exception {
        // createTempFile reserves a unique name, and delete plus mkdirs turn it into a directory.
        File dir = File.createTempFile("recsettings", "");
        dir.delete();
        dir.mkdirs();
        System.setProperty("jp.workspace", dir.getPath());
        AppPaths.setBaseDir(dir.getPath());
        String name = "recsettings" + ++dbs;
        JdbcConnectionPool project = JdbcConnectionPool.create("jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1", "sa", "");
        // Each pool gets its schema from the upgrade scripts before any bean uses it.
        new DatabaseUpgrader("PROJ", "PUBLIC", "res/db/upgrades/proj/", project).upgrade();
        JdbcConnectionPool app = JdbcConnectionPool.create("jdbc:h2:mem:app" + name + ";DB_CLOSE_DELAY=-1", "sa", "");
        new DatabaseUpgrader("APP", "PUBLIC", "res/db/upgrades/app/", app).upgrade();
        store = new ConfigurationStore();
        store.setDataSource(app);
        registerBean(project, true);
        registerBean(store, true);
        registerBean(new ProjectManager(), true);
        // initialize builds the dialog, a Swing component, so it runs on the event thread and
        // completes before getBean.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                initialize();
            }
        });
        dialog = (RecordingSettingsDialog) getBean(RecordingSettingsDialog.class);
        sink = (DataSink) getBean(DataSink.class);
        ((ConfigHolder) getBean(ConfigHolder.class)).publish(new LoadEvent());
        long end = System.currentTimeMillis() + 10000;
        while (!dialog.isShowing() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(dialog.isShowing());
    }

    /** Sets the dialog's fields; poll and store are what a choice of preset writes into them. */
    private void fill(final int preset, final String poll, final String store, final String slow, final String retention)
            throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The popup is opened, a preset is selected and the popup is closed, as a user
                // would.
                dialog.pollIntervalBox.showPopup();
                dialog.pollIntervalBox.setSelectedIndex(preset);
                dialog.pollIntervalBox.hidePopup();
                // The texts are set after the preset, so they replace whatever the preset wrote.
                dialog.pollIntervalField.setText(poll);
                dialog.storeIntervalField.setText(store);
                dialog.slowQueryField.setText(slow);
                dialog.dataRetentionField.setText(retention);
                // The test later expects a retention of 2 to be stored as 2 * 3600000 ms, so index
                // 1 picks hours.
                dialog.dataRetentionUnitBox.setSelectedIndex(1);
            }
        });
    }

    /** Presses OK; returns the message of the dialog that follows, which is closed with "answer". */
    private String ok(final String title, final Object answer) throws Exception {
        // invokeLater is used because the click opens a modal dialog, and invokeAndWait would not
        // return until that dialog closed.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                CoreWindowDriver.find(dialog, Messages.getString("general.ok")).doClick();
            }
        });
        // Polls with no deadline of its own; the test's timeout ends it if no dialog with the
        // title appears.
        while (true) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())) {
                    final JOptionPane pane = pane(w);
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            // Setting a value on a JOptionPane shown in a dialog closes that
                            // dialog, which unblocks the click on the event thread.
                            pane.setValue(answer);
                        }
                    });
                    // The cast assumes the follow-up dialog's message is a String.
                    return (String) pane.getMessage();
                }
            }
        }
    }

    private void assertRejected(String message) throws Exception {
        assertEquals(message, ok(Messages.getString("general.error"), Integer.valueOf(JOptionPane.OK_OPTION)));
        assertTrue(dialog.isShowing());
        // A rejected OK must leave the sink's poll interval at 1000, the value it has before any
        // accepted OK.
        assertEquals(1000, sink.getPollInterval());
    }

    @Test(timeout = 30000)
    public void everyRuleRejectsAndTheAcceptedValuesBecomeProjectSettingsAndDefaults() throws Exception {
        // The test expects preset 0 to fail with the empty-poll message, although 250 is typed
        // into the field.
        fill(0, "250", "1000", "500", "2");
        assertRejected(Messages.getString("field.pollinterval.error.empty"));
        fill(2, "50", "1000", "500", "2");
        // 50 is below the 100 ms minimum named in the message.
        assertRejected(Messages.format("field.pollinterval.error.toolow", 100L));
        fill(2, "250", "900", "500", "2");
        // 900 is not a whole multiple of 250.
        assertRejected("The store interval must be a multiple of the poll interval (e.g.1000).");
        fill(2, "250", "1000", "400", "2");
        // A slow-query threshold of 400 is below the 500 ms minimum.
        assertRejected(Messages.format("field.slowquerythreshold.error.toolow", 500L));
        fill(2, "250", "1000", "x", "2");
        assertRejected(Messages.getString("field.slowquerythreshold.error.notnumeric"));
        fill(2, "250", "1000", "500", "0");
        // A retention of 0 is below the minimum of 1.
        assertRejected(Messages.format("field.dataretentiontimeframe.error.toolow", 1L));
        fill(2, "250", "1000", "500", "");
        assertRejected(Messages.getString("field.dataretentiontimeframe.error.empty"));

        fill(2, "250", "1000", "500", "2");
        // No data range is set in this test, so no confirmation follows and the click can run
        // synchronously.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                CoreWindowDriver.find(dialog, Messages.getString("general.ok")).doClick();
            }
        });
        assertTrue(!dialog.isShowing());
        sink.flush();
        assertEquals(250, sink.getPollInterval());
        assertEquals(1000, sink.getStoreInterval());
        assertEquals(500, sink.getSlowQueryThreshold());
        // 2 hours is 2 * 3600000 = 7200000 ms, which is also the text stored as the default below.
        assertEquals(2 * 3600000L, sink.getDataRetentionTime());
        // Accepted values are also saved in the app store as defaults.
        assertEquals("250", store.getSetting("default_sample_interval_millis"));
        assertEquals("1000", store.getSetting("default_snapshot_interval_millis"));
        assertEquals("500", store.getSetting("default_slow_query_threshold_millis"));
        assertEquals("7200000", store.getSetting("data_retention_timeframe"));
    }

    @Test(timeout = 30000)
    public void newIntervalsForRecordedDataAskFirstAndNoKeepsEverything() throws Exception {
        ((TimeRangeModel) getBean(TimeRangeModel.class)).setDataRange(new TimeRange(new Date(0), new Date(60000)));
        // The preset the user chose fills the interval fields.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                dialog.pollIntervalBox.showPopup();
                dialog.pollIntervalBox.setSelectedIndex(2);
                dialog.pollIntervalBox.hidePopup();
            }
        });
        assertEquals("250", dialog.pollIntervalField.getText());
        assertEquals("1000", dialog.storeIntervalField.getText());
        // Answering no to the delete prompt must leave the settings as they were.
        assertEquals(Messages.getString("dlg.recsetdelete.text"), ok(Messages.getString("dlg.recsetdelete.title"),
                Messages.getString("dlg.recsetdelete.no")));
        // The empty task waits until the event thread has finished handling the answer, so the
        // checks below see its effects.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        assertTrue(dialog.isShowing());
        sink.flush();
        // The sink still holds the earlier intervals of 1000 and 5000 ms, not the preset's 250 and
        // 1000 ms.
        assertEquals(1000, sink.getPollInterval());
        assertEquals(5000, sink.getStoreInterval());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                CoreWindowDriver.find(dialog, Messages.getString("general.cancel")).doClick();
            }
        });
        assertTrue(!dialog.isShowing());
    }


    /**
     * Depth-first search of the component tree; returns the first JOptionPane found, or null when
     * there is none.
     */
    static JOptionPane pane(Container c) {
        for (Component child : c.getComponents()) {
            JOptionPane p = child instanceof JOptionPane ? (JOptionPane) child
                    : child instanceof Container ? pane((Container) child) : null;
            if (p != null) {
                return p;
            }
        }
        return null;
    }
}
