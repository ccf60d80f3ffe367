/*
 * Sets the main frame title to the project file's name, or a localized untitled label when no file
 * is set, prefixed with "*" while the project has unsaved changes.
 */
package unnamed;

import java.io.File;

final class TitleUpdater implements Runnable {

    private ProjectChangeListener owner;

    TitleUpdater(ProjectChangeListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        File projectFile = owner.frame.project.getProjectFile();
        String name = Messages.getString("dlg.MainFrame.untitled");
        if (projectFile != null)
            name = projectFile.getName();
        String suffix = "";
        if (owner.frame.project.isDirty()) {
            suffix = "*";
        }
        // On Mac the root pane's Window.documentModified property also passes the unsaved state to
        // the window decoration.
        if (BrowserLauncher.isMac()) {
            owner.frame.getRootPane().putClientProperty("Window.documentModified", Boolean.valueOf(owner.frame.project.isDirty()));
        }
        owner.frame.setTitle("Jet Profiler for MySQL - " + suffix + name);
    }

}
