/*
 * Launches the whole program once for the class through AppInitializer on the event thread, while
 * a CoreWindowDriver thread clicks through the dialogs it expects. The tests then check the main
 * window: its tabs and which of them the free licence enables, the chart's starting preset, and
 * that choosing German from the Help menu stores the locale. The start waits until the connection
 * dialog appears. The teardown stops the driver, resets the language and disposes every window so
 * that none is left for later test classes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.h2.jdbcx.JdbcConnectionPool;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the program as Application.main does, on a fresh workspace whose licence agreement and
 * language are already stored; it skips the free licence's upgrade reminder and any update offer.
 */
public class CoreStartTest {
    /**
     * Shared by all tests; they read the dialog titles it recorded during the start and
     * afterwards.
     */
    private static CoreWindowDriver driver;
    /**
     * Set on whichever thread throws an uncaught exception during the start; volatile so the
     * polling loop on the test thread sees the write.
     */
    private static volatile Throwable failure;

    @BeforeClass
    public static void start() throws Exception {
        JdbcConnectionPool pool = CoreWindowDriver.workspace("core-start");
        ConfigurationStore store = new ConfigurationStore();
        store.setDataSource(pool);
        store.setLicenseAgreed();
        store.setLocale(new Locale("en", "US"));
        // The pool is closed again before the program starts, so the start opens the workspace's
        // configuration database itself.
        pool.dispose();

        // The answers are registered before start(), so the driver never sees an expected dialog
        // without its button. The German title belongs to the confirmation that
        // helpLanguageStoresTheLocale triggers.
        driver = new CoreWindowDriver().answer("Upgrade", "Skip").answer("Updates", "Cancel")
                .answer("Sprache geändert", "OK");
        driver.start();
        // Exceptions thrown on the event thread during the start would otherwise only be printed;
        // recording them lets the wait below stop and fail at once.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                failure = e;
            }
        });
        SwingUtilities.invokeLater(new AppInitializer());

        // Polls in 200 ms steps for at most 60 seconds. The connection dialog's title is taken as
        // the sign that the start has finished.
        long end = System.currentTimeMillis() + 60000;
        while (!driver.titlesSeen.contains("Connection settings") && failure == null
                && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        if (failure != null) {
            throw new AssertionError("start failed", failure);
        }
        assertTrue("dialogs seen: " + driver.titlesSeen, driver.titlesSeen.contains("Connection settings"));
    }

    @AfterClass
    public static void stop() throws Exception {
        // Interrupting makes the driver's sleep or invokeAndWait throw, which ends its loop.
        driver.interrupt();
        Thread.setDefaultUncaughtExceptionHandler(null);
        // Puts the language back to English, since helpLanguageStoresTheLocale switches it to
        // German.
        Messages.setLocale(new Locale("en", "US"));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                java.awt.Window[] windows = java.awt.Window.getWindows();
                for (int i = 0; i < windows.length; i++) {
                    windows[i].dispose();
                }
            }
        });
    }

    @Test
    public void showsTheMainWindowWithItsTabsAndTheConnectionDialog() {
        assertTrue("the free licence's upgrade reminder", driver.titlesSeen.contains("Upgrade"));
        assertFalse("no language prompt when a language is stored", driver.titlesSeen.contains("Language"));
        MainFrame frame = (MainFrame) AppFrame.frame;
        assertNotNull(frame);
        assertTrue(frame.isShowing());

        JTabbedPane tabs = (JTabbedPane) find(frame.getContentPane(), JTabbedPane.class);
        assertEquals(8, tabs.getTabCount());
        assertEquals("Top queries", tabs.getTitleAt(0));
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // With the free licence the expected value is true for indexes 0 to 2 and false for 3
            // to 7.
            assertEquals("the free licence disables the paid tabs: " + tabs.getTitleAt(i), i < 3, tabs.isEnabledAt(i));
        }
    }

    @Test
    public void theChartStartsWithTheThreadsPreset() {
        // find walks the tree depth first, so this is the first ChartController2 under the content
        // pane.
        ChartController2 view = (ChartController2) find(AppFrame.frame.getContentPane(), ChartController2.class);
        assertEquals("Threads", view.chartPanel.getChart().getTitle().getText());
        // The first button in the group's order must be the Threads preset, and it must be
        // selected, with three items in the selection model.
        AbstractButton threads = view.buttonGroup.getElements().nextElement();
        assertEquals("Threads", threads.getText());
        assertTrue(threads.isSelected());
        assertEquals(3, view.controller.getSelectedItemsModel().size());
    }

    @Test
    public void helpLanguageStoresTheLocale() throws Exception {
        // The menu bar is taken from the frame itself, so the click goes to the menu the user
        // sees.
        final MainMenuBar menu = (MainMenuBar) AppFrame.frame.getJMenuBar();
        assertEquals(new Locale("en", "US"), menu.localeHandler.getLocale(false));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The language menu is the first item of the last menu, and German is its second
                // entry.
                JMenu help = menu.getMenu(menu.getMenuCount() - 1);
                JMenu language = (JMenu) help.getItem(0);
                JMenuItem german = language.getItem(1);
                assertEquals("Deutsch", german.getText());
                // invokeAndWait returns only after the click's handler has finished, including the
                // confirmation the driver answers with OK, so its title is already recorded when
                // the next assert runs.
                german.doClick();
            }
        });
        // The confirmation already comes from the German bundle.
        assertTrue(driver.titlesSeen.contains("Sprache geändert"));
        assertEquals(new Locale("de", "DE"), menu.localeHandler.getLocale(false));
        // The menu is read again after the click to check the item's selected state, not only the
        // stored locale.
        assertTrue(((JMenu) menu.getMenu(menu.getMenuCount() - 1).getItem(0)).getItem(1).isSelected());
    }

    /**
     * Depth-first search that tests a child before its own children. Returns the first component
     * that is an instance of type, or null when none matches.
     */
    static Component find(Container c, Class type) {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (type.isInstance(children[i])) {
                return children[i];
            }
            if (children[i] instanceof Container) {
                Component found = find((Container) children[i], type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
