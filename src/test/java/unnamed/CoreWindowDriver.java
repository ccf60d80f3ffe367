/*
 * A daemon thread that every 200 ms scans all showing dialogs on the event thread and records
 * their titles. When a title has a registered answer, it clicks the button with that text once per
 * showing. Tests register answers with the chainable answer method before start(), read
 * titlesSeen, and stop the loop by interrupting the thread. Static helpers set up a temporary
 * workspace with its configuration database, build the main window's beans the way the start does,
 * and search a component tree for a button by its text.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;
import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.h2.jdbcx.JdbcConnectionPool;

/**
 * Answers the program's modal dialogs as a user would: when a showing dialog has a given title, it
 * clicks the button with the given text, once per dialog.
 */
final class CoreWindowDriver extends Thread {
    /**
     * Maps a dialog title to a button text. answer() writes it and scan() reads it, both
     * synchronized on this thread object.
     */
    private final Map answers = new HashMap();
    /**
     * Dialogs already clicked while still showing, so a dialog is not clicked twice before it
     * closes.
     */
    private final Set answered = new HashSet();
    /**
     * Synchronized because scan adds to it on the event thread while test threads read it.
     */
    final Set titlesSeen = Collections.synchronizedSet(new HashSet());

    CoreWindowDriver() {
        // A daemon thread does not keep the JVM alive if a test never interrupts it.
        setDaemon(true);
    }

    synchronized CoreWindowDriver answer(String title, String button) {
        // A later call with the same title replaces the earlier button text.
        answers.put(title, button);
        return this;
    }

    public void run() {
        while (true) {
            try {
                Thread.sleep(200);
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        scan();
                    }
                });
            } catch (Exception e) {
                // Interruption, or any exception from scan wrapped by invokeAndWait, ends the loop
                // for good; no further dialogs are answered after that.
                return;
            }
        }
    }

    private synchronized void scan() {
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
            if (!(windows[i] instanceof Dialog) || !windows[i].isShowing()) {
                continue;
            }
            Dialog d = (Dialog) windows[i];
            titlesSeen.add(d.getTitle());
            String text = (String) answers.get(d.getTitle());
            // If no matching button is found, the dialog stays unmarked and is tried again on the
            // next scan.
            if (text != null && !answered.contains(d)) {
                final AbstractButton b = find(d, text);
                if (b != null) {
                    answered.add(d);
                    // The click is queued instead of run here, so scan returns and releases its
                    // lock before the button's handler runs, since that handler may open another
                    // modal dialog.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            b.doClick();
                        }
                    });
                }
            }
        }
        // A dialog that is shown again (the same JOptionPane window) is answered again.
        answered.retainAll(showing());
    }

    /**
     * Collects every showing window, dialog or not; scan keeps only the answered entries that are
     * in this set.
     */
    private static Set showing() {
        Set s = new HashSet();
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
            if (windows[i].isShowing()) {
                s.add(windows[i]);
            }
        }
        return s;
    }

    /** A fresh workspace, and its configuration database opened as the start opens it. */
    static JdbcConnectionPool workspace(String name) throws Exception {
        // The system property and AppPaths.baseDir both point at the new directory, so code that
        // reads either one finds the same workspace.
        File ws = Files.createTempDirectory(name).toFile();
        System.setProperty("jp.workspace", ws.getPath());
        AppPaths.baseDir = ws.getPath();
        // The cast expects an H2 JdbcConnectionPool, which the callers dispose when they are done.
        return (JdbcConnectionPool) new LocalDataSourceTask(new AppLauncher()).run();
    }

    /**
     * Starts the beans of the main window the way AppInitializer does, with the given licence and
     * project database; call it on the event thread.
     */
    static ServiceRegistry startWindow(ConfigurationStore store, LicenseInfo licence, DataSource project) {
        ServiceRegistry services = new ServiceRegistry();
        // Store, licences and project database are registered before addWindowBeans and
        // initialize. The boolean is true only for the store.
        services.registerBean(store, true);
        LicenseManager licenseManager = new LicenseManager();
        services.registerBean(licenseManager, false);
        LicenseManager2 licenses = new LicenseManager2();
        // The licence is set on the field directly, with the LicenseManager as registration
        // service.
        licenses.setRegistrationService(licenseManager);
        licenses.license = licence;
        services.registerBean(licenses, false);
        services.registerBean(licence, false);
        services.registerBean(project, false);
        services.addWindowBeans();
        services.initialize();
        return services;
    }

    /**
     * Depth-first search matched by exact button text; returns null when no button has that text.
     */
    static AbstractButton find(Container c, String text) {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof AbstractButton && text.equals(((AbstractButton) children[i]).getText())) {
                return (AbstractButton) children[i];
            }
            if (children[i] instanceof Container) {
                AbstractButton b = find((Container) children[i], text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
