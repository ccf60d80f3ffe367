/*
 * Drives the connection settings dialog of a fully started main window through its real Swing
 * components, and checks the results both on screen and in the configuration store. Set-up runs
 * once for the class: it creates a temporary workspace, an upgraded app database and the window's
 * bean registry. Each test then starts with no stored profiles and ends with the dialog disposed.
 * The helpers post clicks and typing to the event thread and poll with waitFor, so a test keeps
 * running while a modal message box or file chooser is open and can answer it through answer or
 * waitForDialog.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.bushe.swing.event.EventSubscriber;
import org.h2.jdbcx.JdbcConnectionPool;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The connection dialog with the beans of the main window joined as the program joins them, on the
 * free licence, opened from the File menu and used as a user would (needs DISPLAY, e.g. Xvfb :99).
 */
public class ConnectionDialogTest {
    /**
     * Pool of the app database that backs the configuration store; stop disposes it only after the
     * project database is closed.
     */
    private static JdbcConnectionPool appPool;
    private static ServiceRegistry services;
    private static ConfigurationStore store;
    /**
     * The dialog and the menu bar are beans of the registry, so every test reopens the same dialog
     * instance.
     */
    private static ConnectionSettings dialog;
    private static MainMenuBar menu;
    private static File workspace;
    /**
     * Title of the last dialog matched by waitForDialog, so that after answer returns a test can
     * check which message box it answered.
     */
    private static String lastTitle;

    @BeforeClass
    public static void start() throws Exception {
        // A fresh temporary directory keeps files such as known_hosts out of any real workspace;
        // the system property and AppPaths both point at it.
        workspace = Files.createTempDirectory("connection-dialog").toFile();
        System.setProperty("jp.workspace", workspace.getPath());
        AppPaths.setBaseDir(workspace.getPath());
        // A fixed locale makes the Messages strings equal the labels the tests search for by text.
        Messages.setLocale(new Locale("en", "US"));
        appPool = ConnectionPoolFactory.createPool("app", true);
        // The schema upgrade must run before the store reads or writes its settings.
        new DatabaseUpgrader("APP", "PUBLIC", "res/db/upgrades/app/", appPool).upgrade();
        store = new ConfigurationStore();
        store.setDataSource(appPool);
        final LicenseInfo licence = new LicenseInfo(1, "Test", 'F', 1893456000, "test", new ArrayList());
        // The window builds Swing components, so it starts on the event thread, and invokeAndWait
        // guarantees services is set before the next line reads it.
        SwingUtilities.invokeAndWait(() -> services = CoreWindowDriver.startWindow(store, licence,
                ProjectManager.createNewDataSource(store)));
        dialog = (ConnectionSettings) services.getBean(ConnectionSettings.class);
        menu = (MainMenuBar) services.getBean(MainMenuBar.class);
    }

    @AfterClass
    public static void stop() throws Exception {
        // Closes the project database on the event thread before the app pool is disposed.
        SwingUtilities.invokeAndWait(() -> ((ProjectManager) services.getBean(ProjectManager.class)).closeProjectDb());
        appPool.dispose();
    }

    @Before
    public void noStoredProfiles() {
        // Every test expects an empty profile list on open, which the dialog shows as a single
        // "(no name)" entry.
        store.removeAllConnections();
        store.removeSetting("selected_connection_info_name");
    }

    @After
    public void closeDialog() throws Exception {
        // Disposing hides the dialog, so the waitFor in the next open() sees it appear again
        // instead of passing at once.
        SwingUtilities.invokeAndWait(() -> dialog.dispose());
    }

    /**
     * Because invokeAndWait runs after every event queued before it, edt(() -> { }) serves as a
     * barrier that waits until earlier posted work has been handled.
     */
    private static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Clicks on the event thread and returns once the click is done or has opened a modal dialog. */
    private static void click(AbstractButton b) throws Exception {
        // invokeAndWait would block the test thread until a modal box opened by the click was
        // closed; invokeLater followed by the empty barrier returns as soon as the click's event
        // has run or its modal loop has started pumping events.
        SwingUtilities.invokeLater(b::doClick);
        edt(() -> { });
    }

    private static void click(String text) throws Exception {
        // Looks the button up by its visible text anywhere in the dialog's component tree.
        click(find(dialog, AbstractButton.class, text));
    }

    /** File > Edit connection settings, as the user opens the dialog. */
    private static void open() throws Exception {
        // Scans every item of every menu for the localized label; null items, such as separators,
        // are skipped, and the outer loop stops after the menu in which the item was found.
        JMenuItem item = null;
        for (int i = 0; i < menu.getMenuCount() && item == null; i++) {
            JMenu m = menu.getMenu(i);
            for (int j = 0; j < m.getItemCount(); j++) {
                if (m.getItem(j) != null && Messages.getString("menu.editconnectionsettings").equals(m.getItem(j).getText())) {
                    item = m.getItem(j);
                }
            }
        }
        // A disabled item would ignore doClick, and the waitFor below would then time out.
        assertTrue(item.isEnabled());
        click(item);
        // The dialog appears from the posted click, so the test waits until it is actually on
        // screen.
        waitFor(() -> dialog.isShowing());
    }

    /**
     * Unlike a plain boolean supplier, a check may throw checked exceptions; waitFor wraps them.
     */
    interface Condition {
        boolean holds() throws Exception;
    }

    private static void waitFor(Condition c) throws Exception {
        // Up to 600 polls with 50 ms sleeps, about 30 seconds in all; each check runs on the event
        // thread, so it reads Swing state between events.
        for (int i = 0; i < 600; i++) {
            // One-element array that carries the result out of the lambda, since captured locals
            // must be effectively final.
            final boolean[] ok = new boolean[1];
            edt(() -> {
                try {
                    ok[0] = c.holds();
                } catch (Exception e) {
                    // invokeAndWait hands this to the test thread as an InvocationTargetException,
                    // which ends the wait with that failure.
                    throw new RuntimeException(e);
                }
            });
            if (ok[0]) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Depth-first search over the children of root, in component order. With a null text it
     * returns the first component of the type; otherwise only an AbstractButton whose text equals
     * the given one matches. It returns null when nothing matches.
     */
    private static <T extends Component> T find(Container root, Class<T> type, String text) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && (text == null || (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T extends Component> T waitForDialog(Class<T> type) throws Exception {
        // A list carries the component out of the lambda, since a local variable could not be
        // assigned inside it.
        final List<T> found = new ArrayList<T>();
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                // Takes the first showing JDialog, other than the settings dialog itself, that
                // contains a component of the wanted type.
                if (w instanceof JDialog && w != dialog && w.isShowing() && find((JDialog) w, type, null) != null) {
                    lastTitle = ((JDialog) w).getTitle();
                    found.add(find((JDialog) w, type, null));
                    return true;
                }
            }
            return false;
        });
        return found.get(0);
    }

    /** Answers the next message box with the button of that text and returns the message. */
    private static String answer(String button) throws Exception {
        // A message box is a JDialog that holds a JOptionPane, so it is found like any other
        // dialog.
        JOptionPane pane = waitForDialog(JOptionPane.class);
        String message = String.valueOf(pane.getMessage());
        click(find(pane, AbstractButton.class, button));
        // Waits for the box to close before the barrier below.
        waitFor(() -> !pane.isShowing());
        // lets the code that showed the box run on
        edt(() -> { });
        return message;
    }

    private static String ok() {
        return Messages.getString("general.ok");
    }

    /** The connection name is the first validating field of the dialog. */
    private static ValidatingTextField nameField() {
        return find(dialog, ValidatingTextField.class, null);
    }

    /** Types into a validating field the way focus in and out of it commits the text. */
    private static void type(ValidatingTextField field, String text) throws Exception {
        // The focus listeners are called directly instead of moving real focus, which would need a
        // focused window. Posting the whole step means a validation box opened from focusLost does
        // not block the test thread, so answer can close it.
        SwingUtilities.invokeLater(() -> {
            enter(field, text);
            for (FocusListener l : field.getFocusListeners()) {
                l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
            }
        });
        // Returns once the typing has run or has opened a modal box.
        edt(() -> { });
    }

    /** Types into a validating field that keeps the focus. */
    private static void enter(ValidatingTextField field, String text) {
        // Only focusGained fires, so the text stays uncommitted, as while the caret is still in
        // the field; confirmingBeforeTheFieldLosesFocusStillChecksIt depends on this.
        for (FocusListener l : field.getFocusListeners()) {
            l.focusGained(new FocusEvent(field, FocusEvent.FOCUS_GAINED));
        }
        field.setText(text);
    }

    private static void select(String name) throws Exception {
        // Selects the profile object the dialog itself looks up by name, and scrolls the list to
        // it.
        edt(() -> dialog.connectionList.setSelectedValue(dialog.findConnection(name), true));
    }

    /**
     * Names as the list entries render them through toString, in model order.
     */
    private static List<String> listed() {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < dialog.listModel.size(); i++) {
            names.add(dialog.listModel.get(i).toString());
        }
        return names;
    }

    /**
     * Sets the direct-connection fields without any focus events; the values match the local
     * database that the connection tests reach.
     */
    private static void fillDirect(String user) throws Exception {
        edt(() -> {
            dialog.serverField.setText("127.0.0.1");
            dialog.portField.setText("3306");
            dialog.usernameField.setText(user);
            dialog.passwordField.setText("jp");
        });
    }

    /** Saved profiles a (port 3306, selected) and b (port 3307). */
    private static void twoProfiles() {
        // Stored before open(), so the dialog loads both profiles and the selection when it opens.
        store.saveConnectionInfo(new ConnectionInfo2("a", "127.0.0.1", 3306, "jp", "jp".toCharArray()));
        store.saveConnectionInfo(new ConnectionInfo2("b", "127.0.0.1", 3307, "jp", "jp".toCharArray()));
        store.setSelectedConnectionName("a");
    }

    @Test
    public void profilesAreAddedCopiedRenamedDeletedAndComeBackAfterOk() throws Exception {
        open();
        // With no stored profiles, the dialog shows only the unnamed placeholder.
        assertEquals(Arrays.asList("(no name)"), listed());
        type(nameField(), "main");
        fillDirect("jp");
        click(dialog.useTunnelYesButton);
        edt(() -> {
            dialog.sshServerField.setText("127.0.0.1");
            dialog.sshUsernameField.setText("jpssh");
            dialog.sshCredentialField.setText("/tmp/jp-ssh/id_rsa");
            dialog.sshKeyPassphraseField.setText("phrase");
        });
        // Each Add appends a default profile and selects it. The first is named "Connection";
        // since that name is then taken, the second becomes "Connection #1". The fields show the
        // default server localhost.
        click(Messages.getString("general.add"));
        click(Messages.getString("general.add"));
        assertEquals(Arrays.asList("main", "Connection", "Connection #1"), listed());
        assertEquals("localhost", dialog.serverField.getText());

        select("main");
        // Copy duplicates the selected "main" as "main #1", carrying over the direct fields, the
        // tunnel switch and the key settings.
        click(Messages.getString("general.copy"));
        assertEquals("main #1", dialog.currentConnection.name);
        assertEquals("127.0.0.1", dialog.serverField.getText());
        assertEquals("jp", dialog.usernameField.getText());
        assertTrue(dialog.useTunnelYesButton.isSelected());
        assertEquals("jpssh", dialog.sshUsernameField.getText());
        assertEquals("/tmp/jp-ssh/id_rsa", new String(dialog.sshCredentialField.getPassword()));

        // A renamed profile is the one deleted, and stays deleted.
        select("Connection");
        // The delete confirmation names the new name "other", and neither "Connection" nor "other"
        // remains in the list.
        type(nameField(), "other");
        click(Messages.getString("general.delete"));
        assertTrue(answer(ok()).contains("other"));
        assertEquals(Arrays.asList("main", "Connection #1", "main #1"), listed());

        select("main");
        // OK saves all profiles and the selection. The store returns the names in a different
        // order from the list, with "Connection #1" first.
        click(ok());
        waitFor(() -> !dialog.isShowing());
        assertEquals(Arrays.asList("Connection #1", "main", "main #1"), store.getConnectionNames());
        assertEquals("main", store.getSetting("selected_connection_info_name"));
        // The raw password setting differs from the plain text while the loaded profile gives it
        // back, so the store transforms it on save and restores it on load; the same holds for the
        // key passphrase checked below.
        assertNotEquals("jp", store.getSetting("target_passwordmain"));
        ConnectionInfo2 main = store.getConnectionInfo("main");
        assertEquals("jp", new String(main.password));
        assertTrue(main.tunnelEnabled);
        assertEquals(AuthType.KEY, main.authType);
        // The tunnel port comes out as 22 because no SSH port was typed.
        assertEquals("127.0.0.1 22 jpssh /tmp/jp-ssh/id_rsa phrase",
                main.tunnelHost + " " + main.tunnelPort + " " + main.tunnelUser + " " + main.keyFile + " " + new String(main.keyPassphrase));
        assertNotEquals("phrase", store.getSetting("target_ssh_key_passphrasemain"));

        open();
        // On reopening, the list follows the store's order and the saved selection.
        assertEquals(Arrays.asList("Connection #1", "main", "main #1"), listed());
        assertEquals("main", dialog.connectionList.getSelectedValue().toString());
        assertEquals("127.0.0.1", dialog.serverField.getText());
        assertEquals("jp", new String(dialog.passwordField.getPassword()));
    }

    @Test
    public void everyValidationMessageShowsForItsField() throws Exception {
        open();
        // "(no name)" is reserved for the placeholder, so committing it as a name raises the
        // reserved error.
        type(nameField(), "(no name)");
        assertEquals(Messages.getString("field.connection.errorreserved"), answer(ok()));
        type(nameField(), "main");
        click(Messages.getString("general.add"));
        // A name held by another profile is refused; after the message, the field goes back to the
        // profile's own name, "Connection".
        type(nameField(), "main");
        assertEquals(Messages.getString("field.connection.errortaken"), answer(ok()));
        waitFor(() -> "Connection".equals(nameField().getText()));

        type(dialog.portField, "abc");
        assertEquals(Messages.getString("field.port.notnumeric"), answer(ok()));
        // 65536 is one past the highest TCP port, so the range check rejects it; afterwards both
        // port fields return to their previous values, 3306 and 22.
        type(dialog.sshPortField, "65536");
        assertEquals(Messages.getString("field.port.errorrange"), answer(ok()));
        waitFor(() -> "3306".equals(dialog.portField.getText()) && "22".equals(dialog.sshPortField.getText()));

        String test = Messages.getString("dlg.ConnectionSettingsDialog.test");
        // Test checks the required fields one at a time: the server; then, with the tunnel on, the
        // SSH server, user, key file and whether the key file exists; and with password auth, the
        // password. Each message is answered before the next field is filled.
        edt(() -> dialog.serverField.setText(""));
        click(test);
        assertEquals(Messages.getString("field.server.empty"), answer(ok()));
        edt(() -> dialog.serverField.setText("127.0.0.1"));
        click(dialog.useTunnelYesButton);
        click(test);
        assertEquals(Messages.getString("field.sshserver.empty"), answer(ok()));
        edt(() -> dialog.sshServerField.setText("127.0.0.1"));
        click(test);
        assertEquals(Messages.getString("field.sshusername.empty"), answer(ok()));
        edt(() -> dialog.sshUsernameField.setText("jpssh"));
        click(test);
        assertEquals(Messages.getString("field.sshprivatekey.empty"), answer(ok()));
        edt(() -> dialog.sshCredentialField.setText(new File(workspace, "none").getPath()));
        click(test);
        assertEquals(Messages.getString("field.sshprivatekey.notfound"), answer(ok()));
        click(dialog.sshPasswordAuthButton);
        click(test);
        assertEquals(Messages.getString("field.sshpassword.empty"), answer(ok()));

        // "No" is the tunnel switch's off button.
        click(find(dialog, AbstractButton.class, Messages.getString("general.no")));
        // Deleting "Connection" leaves only "main", and deleting that last profile is refused with
        // the one-connection message.
        click(Messages.getString("general.delete"));
        answer(ok());
        assertEquals(Arrays.asList("main"), listed());
        click(Messages.getString("general.delete"));
        assertEquals(Messages.getString("dlg.ConnectionSettingsDialog.erroroneconnection"), answer(ok()));
    }

    @Test
    public void confirmingBeforeTheFieldLosesFocusStillChecksIt() throws Exception {
        twoProfiles();
        open();
        // Enter presses the dialog's default button; a real focus event in between would commit the text.
        SwingUtilities.invokeLater(() -> {
            // The bad port is entered without focusLost, so only the default button's own check
            // can catch it.
            enter(dialog.portField, "abc");
            dialog.getRootPane().getDefaultButton().doClick();
        });
        assertEquals(Messages.getString("field.port.notnumeric"), answer(ok()));
        // The dialog stays open and the field is reset to the stored port.
        assertTrue(dialog.isShowing());
        assertEquals("3306", dialog.portField.getText());

        SwingUtilities.invokeLater(() -> {
            // The same path for the name: "b" belongs to the other profile, so OK is refused and
            // the store keeps both profiles unchanged, with b still on port 3307.
            enter(nameField(), "b");
            find(dialog, AbstractButton.class, ok()).doClick();
        });
        assertEquals(Messages.getString("field.connection.errortaken"), answer(ok()));
        assertTrue(dialog.isShowing());
        assertEquals(Arrays.asList("a", "b"), store.getConnectionNames());
        assertEquals(3307, store.getConnectionInfo("b").port);
    }

    @Test
    public void tunnelAndAuthTypeSwitchTheirRowsAndChooseFillsTheKeyFile() throws Exception {
        open();
        // The tunnel rows stay disabled until the tunnel is switched on.
        assertFalse(dialog.sshServerField.isEnabled());
        click(dialog.useTunnelYesButton);
        assertTrue(dialog.sshServerField.isEnabled());
        // Key auth is the default; the credential field then holds a file path shown in clear,
        // with echo char 0.
        assertTrue(dialog.sshKeyAuthButton.isSelected());
        assertEquals(Messages.getString("field.sshprivatekey"), dialog.sshKeyLabel.getText());
        assertEquals(0, dialog.sshCredentialField.getEchoChar());

        // Choose opens a JFileChooser, and approving a file writes its path into the credential
        // field.
        click(Messages.getString("dlg.ConnectionSettingsDialog.choose"));
        JFileChooser chooser = waitForDialog(JFileChooser.class);
        edt(() -> {
            chooser.setSelectedFile(new File("/tmp/jp-ssh/id_rsa"));
            chooser.approveSelection();
        });
        waitFor(() -> "/tmp/jp-ssh/id_rsa".equals(new String(dialog.sshCredentialField.getPassword())));

        // Password auth relabels and masks the credential field and hides the controls that only
        // apply to keys.
        click(dialog.sshPasswordAuthButton);
        assertEquals(Messages.getString("field.sshpassword"), dialog.sshKeyLabel.getText());
        assertEquals('*', dialog.sshCredentialField.getEchoChar());
        assertFalse(dialog.chooseKeyButton.isVisible());
        assertFalse(dialog.sshKeyPassphraseField.isVisible());

        edt(() -> dialog.sshServerField.setText("127.0.0.1"));
        // Switching the tunnel off disables the SSH server field and clears it.
        click(find(dialog, AbstractButton.class, Messages.getString("general.no")));
        assertFalse(dialog.sshServerField.isEnabled());
        assertEquals("", dialog.sshServerField.getText());
    }

    @Test
    public void testReportsTheOutcomeAndSavesANewSshHostKeyOnYes() throws Exception {
        open();
        fillDirect("jp");
        String test = Messages.getString("dlg.ConnectionSettingsDialog.test");
        click(test);
        // A successful test shows the dlg.connok.title text as its message.
        assertEquals(Messages.getString("dlg.connok.title"), answer(ok()));
        edt(() -> dialog.passwordField.setText("wrong"));
        click(test);
        assertTrue(answer(ok()).startsWith(Messages.getString("dlg.ConnectionTester.loginfailed")));

        edt(() -> dialog.passwordField.setText("jp"));
        click(dialog.useTunnelYesButton);
        edt(() -> {
            dialog.sshServerField.setText("127.0.0.1");
            // SSH server on port 2222 with the key file the local set-up provides.
            dialog.sshPortField.setText("2222");
            dialog.sshUsernameField.setText("jpssh");
            dialog.sshCredentialField.setText("/tmp/jp-ssh/id_rsa");
        });
        // Closing the host-key question with the window's close button cancels it, and throws nothing.
        click(test);
        // Exceptions thrown on the event thread reach the default uncaught handler, so swapping it
        // in records any failure while the host-key question is closed; finally restores the
        // previous handler.
        List<Throwable> thrown = new ArrayList<Throwable>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
        try {
            Window question = SwingUtilities.getWindowAncestor(waitForDialog(JOptionPane.class));
            // WINDOW_CLOSING is the event the window's close button sends.
            edt(() -> question.dispatchEvent(new WindowEvent(question, WindowEvent.WINDOW_CLOSING)));
            waitFor(() -> !question.isShowing());
            edt(() -> { });
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertEquals(new ArrayList<Throwable>(), thrown);
        // Nothing is saved after the cancel; File.length also returns 0 when the file does not
        // exist.
        assertEquals(0, new File(workspace, "known_hosts").length());
        click(test);
        // This time the host-key question is answered Yes; its message names the host, and a
        // second box confirms that the key was added.
        assertTrue(answer(Messages.getString("general.yes")).contains("127.0.0.1"));
        assertEquals(Messages.getString("dlg.knownhostsnew.title"), lastTitle);
        answer(ok());
        assertEquals(Messages.getString("dlg.knownhostsadded.title"), lastTitle);
        // The saved line starts with the host and the key type.
        assertTrue(new String(Files.readAllBytes(new File(workspace, "known_hosts").toPath())).startsWith("127.0.0.1 ssh-rsa "));
        // With the key now known, the test passes without any question.
        click(test);
        assertEquals(Messages.getString("dlg.connok.title"), answer(ok()));
    }

    @Test
    public void okOnAnotherProfileWithRecordedDataAsksToStartANewProject() throws Exception {
        twoProfiles();
        TimeRangeModel range = (TimeRangeModel) services.getBean(TimeRangeModel.class);
        // A non-empty data range, from 0 to 60000 ms, stands in the window for recorded data.
        edt(() -> range.setDataRange(new TimeRange(new Date(0), new Date(60000))));
        open();
        // Switching to "b" and pressing OK asks about a new project; Yes clears the recorded range
        // and stores "b" as the selected profile.
        select("b");
        click(ok());
        answer(Messages.getString("general.yes"));
        assertEquals(Messages.getString("dlg.connchanged.title"), lastTitle);
        waitFor(() -> range.getDataRange().isEmpty());
        assertEquals("b", store.getSetting("selected_connection_info_name"));
    }

    @Test
    public void recordSavesClosesAndStartsRecordingWhileCancelDropsTheEdits() throws Exception {
        open();
        fillDirect("jp");
        // Cancel discards the edits, so the selected profile keeps the default user "root".
        edt(() -> dialog.usernameField.setText("jpnoproc"));
        click(Messages.getString("general.cancel"));
        waitFor(() -> !dialog.isShowing());
        assertEquals("root", store.getSelectedConnectionInfo().username);

        final List<Object> published = new ArrayList<Object>();
        // Subscribes to StopEvent on the bus bean with a strong reference, so the lambda
        // subscriber is not dropped while the test waits.
        ConfigHolder bus = (ConfigHolder) services.getBean(ConfigHolder.class);
        EventSubscriber<Object> subscriber = published::add;
        bus.subscribeStrongly(StopEvent.class, subscriber);
        SampleRecorder recorder = (SampleRecorder) services.getBean(SampleRecorder.class);
        WorkerStatus status = (WorkerStatus) services.getBean(WorkerStatus.class);
        try {
            open();
            fillDirect("jp");
            // Record saves the edits, closes the dialog, publishes exactly one StopEvent and then
            // starts recording.
            click(Messages.getString("dlg.ConnectionSettingsDialog.record"));
            waitFor(() -> !dialog.isShowing() && published.size() == 1);
            assertEquals("jp", store.getSelectedConnectionInfo().username);
            waitFor(() -> status.getState() == RecordingState.RECORDING);
        } finally {
            // Cleanup removes the subscriber and stops sampling, then waits for the worker to go
            // idle so later tests start from a quiet state.
            bus.unsubscribe(StopEvent.class, subscriber);
            recorder.stopSampling();
            waitFor(status::isIdle);
        }
    }
}
