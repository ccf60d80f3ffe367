/*
 * Builds the main window's beans on the event thread in a fresh workspace and drives the File menu
 * the way a user would. Each menu click runs on the event thread through a FutureTask, while the
 * test thread finds the option pane or file chooser it opens and answers it; only then does the
 * test wait for the click to finish. Tests follow the order begin or start, record values, click,
 * answer dialogs, then check StatusModel, the menu items and the row count of custom_item_value.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.sql.DataSource;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.h2.jdbcx.JdbcConnectionPool;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Project files through the File menu, with the beans joined as the program joins them. Modal
 * dialogs are answered from the test thread.
 */
public class ProjectFileTest {

    /**
     * JUnit builds a new instance for each test, so these fields start empty each time and are
     * filled by createWorkspace and started.
     */
    private File workspace;
    private JdbcConnectionPool appPool;
    private ConfigurationStore store;
    /**
     * Written on the event thread inside begin and read on the test thread only after the task's
     * get, which makes the write visible.
     */
    private ServiceRegistry services;
    private ProjectManager projects;
    private StatusModel project;
    private MainMenuBar menu;

    @Before
    public void createWorkspace() throws Exception {
        workspace = Files.createTempDirectory("project-file").toFile();
        System.setProperty("jp.workspace", workspace.getAbsolutePath());
        AppPaths.setBaseDir(workspace.getAbsolutePath());
        // The app database is opened and upgraded directly, without the program's start. Its
        // locale is loaded into Messages so the texts compared below come from the same bundle.
        appPool = ConnectionPoolFactory.createPool("app", true);
        new DatabaseUpgrader("APP", "PUBLIC", "res/db/upgrades/app/", appPool).upgrade();
        store = new ConfigurationStore();
        store.setDataSource(appPool);
        Messages.setLocale(store.getLocale(true));
    }

    /**
     * Starts the beans of the main window the way AppInitializer does, with the given licence;
     * the caller answers the dialogs of the start and then calls started().
     */
    private FutureTask<Object> begin(char licenceType) {
        // isNotFree picks the project source. A paid licence goes through recoverProject, which
        // can ask about leftover working files, and the free one gets a new data source.
        final LicenseInfo licence = new LicenseInfo(1, "Test", licenceType, 1893456000, "test", new ArrayList());
        // The task is not waited for here, because recoverProject can open modal dialogs that the
        // caller has to answer first.
        return onEdt(new Callable<Object>() {
            public Object call() throws Exception {
                services = CoreWindowDriver.startWindow(store, licence, licence.isNotFree()
                        ? ProjectManager.recoverProject(store) : ProjectManager.createNewDataSource(store));
                return null;
            }
        });
    }

    private void started(FutureTask<Object> begun) throws Exception {
        // Waits at most 30 seconds for the beans, then takes the ones the tests use from the
        // registry.
        begun.get(30, TimeUnit.SECONDS);
        projects = (ProjectManager) services.getBean(ProjectManager.class);
        project = (StatusModel) services.getBean(StatusModel.class);
        menu = (MainMenuBar) services.getBean(MainMenuBar.class);
    }

    private void start(char licenceType) throws Exception {
        // For starts that show no dialog.
        started(begin(licenceType));
    }

    @After
    public void stop() throws Exception {
        // Runs only when a start finished. The project database is closed on the event thread
        // before the app pool is disposed, and both before the workspace is deleted.
        if (projects != null) {
            onEdt(new Callable<Object>() {
                public Object call() {
                    projects.closeProjectDb();
                    return null;
                }
            }).get(30, TimeUnit.SECONDS);
        }
        if (appPool != null) {
            appPool.dispose();
        }
        org.h2.store.fs.FileUtils.deleteRecursive(workspace.getAbsolutePath(), false);
    }

    private static FutureTask<Object> onEdt(Callable<Object> call) {
        // invokeLater returns at once, so the caller is free to answer the dialogs the call opens.
        // get on the task waits for its end and rethrows any failure.
        FutureTask<Object> task = new FutureTask<Object>(call);
        SwingUtilities.invokeLater(task);
        return task;
    }

    /** Clicks the menu item on the event thread; the click returns once its dialogs are answered. */
    private static FutureTask<Object> click(final javax.swing.JMenuItem item) {
        return onEdt(new Callable<Object>() {
            public Object call() {
                // doClick(0) clicks without a visible press delay. The action's modal dialogs keep
                // it inside this task until they are answered.
                item.doClick(0);
                return null;
            }
        });
    }

    /**
     * Depth first, a component before its children; gives the first match or null.
     */
    private static <T extends Component> T find(Container root, Class<T> type) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T extends Component> T waitForDialog(Class<T> type) throws InterruptedException {
        // Up to 400 tries 25 ms apart, about ten seconds, looking inside every showing JDialog for
        // a component of the type.
        for (int i = 0; i < 400; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    T found = find((JDialog) w, type);
                    if (found != null) {
                        return found;
                    }
                }
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no dialog with a " + type.getSimpleName() + " appeared");
    }

    /** Answers the next message or question with the given option and returns its text. */
    private static String answer(final Object option) throws Exception {
        final JOptionPane pane = waitForDialog(JOptionPane.class);
        // The message is read on the test thread before the answer is set.
        String text = String.valueOf(pane.getMessage());
        onEdt(new Callable<Object>() {
            public Object call() {
                // Setting the value closes the dialog that JOptionPane created, and the call that
                // showed it returns this option.
                pane.setValue(option);
                return null;
            }
        }).get(10, TimeUnit.SECONDS);
        return text;
    }

    /** Chooses the file in the next file chooser. */
    private static void choose(final File file) throws Exception {
        final JFileChooser chooser = waitForDialog(JFileChooser.class);
        onEdt(new Callable<Object>() {
            public Object call() {
                chooser.setSelectedFile(file);
                // approveSelection closes the chooser as if its approve button were pressed. The
                // file need not exist yet, as with save as.
                chooser.approveSelection();
                return null;
            }
        }).get(10, TimeUnit.SECONDS);
    }

    private DataSource projectDb() {
        // Looked up on each call, so rows() counts in whichever project database the registry
        // holds at that moment.
        return (DataSource) services.getBean(DataSource.class);
    }

    private int rows() {
        // Counts the values written by store(): two recorded values give 2.
        return new QueryRunner(projectDb()).queryForInt("SELECT COUNT(*) FROM custom_item_value");
    }

    private static void store(Database metrics, double value) {
        // Every value is stored under the same metric name.
        Metric metric = (Metric) metrics.getOrCreate("Questions");
        metrics.storeAll(Arrays.asList(new DataPoint2(metric.item, value, new Date())));
    }

    /** Records one value as the recorder stores it, and marks the project changed. */
    private void record(double value) throws Exception {
        // The value is stored from the test thread, while the dirty flag is set on the event
        // thread, where the model's listeners run.
        store((Database) services.getBean(Database.class), value);
        onEdt(new Callable<Object>() {
            public Object call() {
                project.setDirty(true);
                return null;
            }
        }).get(10, TimeUnit.SECONDS);
    }

    @Test
    public void savedProjectOpensWithItsRowsAndNewEmptiesIt() throws Exception {
        // A paid licence, since the free one refuses to save.
        start('P');
        record(42.0);
        File file = new File(workspace, "trace");

        // The chosen name has no extension, and the saved file gets .jpp added, as the check below
        // shows.
        FutureTask<Object> saveAs = click(menu.saveAsItem);
        choose(file);
        saveAs.get(30, TimeUnit.SECONDS);
        File saved = new File(workspace, "trace.jpp");
        assertTrue(saved.isFile());
        // After saving, the model points at the new file and is no longer marked changed.
        assertEquals(saved, project.getProjectFile());
        assertFalse(project.isDirty());
        record(43.0);
        // Save on a project with a known file writes without a chooser, so the click ends on its
        // own.
        click(menu.saveItem).get(30, TimeUnit.SECONDS);
        assertFalse(project.isDirty());

        // New on a saved project asks nothing and leaves an empty, untitled project.
        click(menu.newItem).get(30, TimeUnit.SECONDS);
        assertNull(project.getProjectFile());
        assertEquals(0, rows());

        FutureTask<Object> open = click(menu.openItem);
        choose(saved);
        open.get(30, TimeUnit.SECONDS);
        assertEquals(saved, project.getProjectFile());
        // Both recorded values come back: 42 + 43 = 85.
        assertEquals(2, rows());
        assertEquals(85.0, ((Number) new QueryRunner(projectDb()).queryForObject("SELECT SUM(value) FROM custom_item_value")).doubleValue(), 0);
    }

    @Test
    public void openingAFileThatIsNoProjectShowsTheErrorAndLeavesAnEmptyProject() throws Exception {
        start('F');
        record(1.0);
        File notes = new File(workspace, "notes.jpp");
        FileOutputStream out = new FileOutputStream(notes);
        out.write("not a project".getBytes());
        out.close();

        FutureTask<Object> open = click(menu.openItem);
        choose(notes);
        // The only dialog after the chooser is the error, answered with OK; its text holds the
        // invalid-file message.
        String error = answer(Integer.valueOf(JOptionPane.OK_OPTION));
        open.get(30, TimeUnit.SECONDS);
        assertTrue(error, error.contains(Messages.getString("err.fileinvalid.text")));
        // No file is set and the recorded row is gone, so the failed open still left an empty
        // project.
        assertNull(project.getProjectFile());
        assertEquals(0, rows());
    }

    @Test
    public void freeLicenceRefusesToSave() throws Exception {
        start('F');
        record(1.0);
        FutureTask<Object> saveAs = click(menu.saveAsItem);
        // With the free licence, save as shows the refusal instead of a file chooser.
        assertEquals(Messages.getString("err.savenotsupported.text"), answer(Integer.valueOf(JOptionPane.OK_OPTION)));
        saveAs.get(30, TimeUnit.SECONDS);
        assertTrue(project.isDirty());
        // The workspace still holds a single entry, so no project file was added.
        assertEquals(1, workspace.listFiles().length);
    }

    @Test
    public void menuStatesFollowIdleChangedAndFile() throws Exception {
        start('P');
        final WorkerStatus recorder = (WorkerStatus) services.getBean(WorkerStatus.class);
        // The arguments are new, open, save, save as and close. A new untitled project offers
        // everything except save and close.
        assertMenu(true, true, false, true, false);
        setOnEdt(null, true, RecordingState.IDLE, recorder);
        assertMenu(true, true, false, true, false);
        // With a file and no changes, close is offered and save stays off.
        setOnEdt(new File(workspace, "a.jpp"), false, RecordingState.IDLE, recorder);
        assertMenu(true, true, false, true, true);
        // A file with changes also enables save.
        setOnEdt(new File(workspace, "a.jpp"), true, RecordingState.IDLE, recorder);
        assertMenu(true, true, true, true, true);
        // While recording, every File item is disabled.
        setOnEdt(new File(workspace, "a.jpp"), true, RecordingState.RECORDING, recorder);
        assertMenu(false, false, false, false, false);
    }

    private void setOnEdt(final File file, final boolean dirty, final RecordingState state, final WorkerStatus recorder)
            throws Exception {
        onEdt(new Callable<Object>() {
            public Object call() {
                // All three values are set in one event-thread task, so the menu is checked only
                // after all of them are applied.
                project.setProjectFile(file);
                project.setDirty(dirty);
                recorder.setState(state);
                return null;
            }
        }).get(10, TimeUnit.SECONDS);
    }

    private void assertMenu(boolean newOn, boolean openOn, boolean saveOn, boolean saveAsOn, boolean closeOn) {
        assertEquals("new", newOn, menu.newItem.isEnabled());
        assertEquals("open", openOn, menu.openItem.isEnabled());
        assertEquals("save", saveOn, menu.saveItem.isEnabled());
        assertEquals("save as", saveAsOn, menu.saveAsItem.isEnabled());
        assertEquals("close", closeOn, menu.closeItem.isEnabled());
    }

    @Test
    public void exitWithAChangedPaidProjectAndCancelKeepsTheProgramRunning() throws Exception {
        start('P');
        record(7.0);
        ((ConfigHolder) services.getBean(ConfigHolder.class)).publish(new ExitEvent());
        // Cancel keeps the program running with its changes.
        String question = answer(Integer.valueOf(JOptionPane.CANCEL_OPTION));
        assertEquals(Messages.format("dlg.saveload.savechanges.text", Messages.getString("general.untitled")), question);
        onEdt(new Callable<Object>() {
            public Object call() {
                // The empty task waits until the event thread has run everything queued before it,
                // including the rest of the exit handling.
                return null;
            }
        }).get(10, TimeUnit.SECONDS);
        assertTrue(project.isDirty());
        assertEquals(1, rows());
    }

    @Test
    public void closingTheSaveChangesQuestionKeepsTheChangedProject() throws Exception {
        start('P');
        record(7.0);
        FutureTask<Object> newProject = click(menu.newItem);
        // The question's window is closed through its close box instead of a button.
        final Window question = SwingUtilities.getWindowAncestor(waitForDialog(JOptionPane.class));
        onEdt(new Callable<Object>() {
            public Object call() {
                // Dispatching WINDOW_CLOSING acts like the user closing the window. As with
                // cancel, the changed project stays.
                question.dispatchEvent(new WindowEvent(question, WindowEvent.WINDOW_CLOSING));
                return null;
            }
        }).get(10, TimeUnit.SECONDS);
        newProject.get(30, TimeUnit.SECONDS);
        assertTrue(project.isDirty());
        assertEquals(1, rows());
    }

    /** Leaves the working files of a project with one row, as a crash does. */
    private void leaveWorkingFiles() {
        // Opens the project working database directly, writes one value and disposes the pool
        // without saving, which leaves the working files behind.
        JdbcConnectionPool pool = (JdbcConnectionPool) ProjectManager.initLocalDataSource(store, false);
        Database metrics = new Database();
        metrics.setDataSource(pool);
        store(metrics, 5.0);
        pool.dispose();
    }

    @Test
    public void workingFilesLeftByACrashAreRecoveredWithAPaidLicence() throws Exception {
        leaveWorkingFiles();
        FutureTask<Object> begun = begin('P');
        // The first question, whether to recover, gets YES; the second dialog is the message that
        // recovery succeeded.
        answer(Integer.valueOf(JOptionPane.YES_OPTION));
        assertEquals(Messages.getString("dlg.saveload.recoveryok.text"), answer(Integer.valueOf(JOptionPane.OK_OPTION)));
        started(begun);
        // The recovered project holds the one row left behind.
        assertEquals(1, rows());
    }

    @Test
    public void theFreeLicenceAlwaysStartsAFreshProject() throws Exception {
        leaveWorkingFiles();
        start('F');
        // With the free licence the start uses a new data source, so no recovery question stops it
        // and the leftover row is not seen.
        assertEquals(0, rows());
    }
}
