/*
 * Main window assembled by injection. The setters receive the status model, controller, menu bar,
 * top panel and status bar, and initialize then lays them out. The frame registers itself as
 * AppFrame.frame, keeps its title in step with the model's projectFile and dirty properties, and
 * routes window closing to the controller.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Frame;
import java.beans.PropertyChangeListener;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

/** Container Frame for the main user interface. 
 */
public class MainFrame extends JFrame {
    /**
     * Package-private; MainWindowCloseListener reads controller directly.
     */
    StatusModel project;
    MainController controller;

    private MainPanel topPanel;

    private RunningTimePanel statusBar;

    @Inject
    public void setStatusBar(RunningTimePanel statusBar) {
        this.statusBar = statusBar;
    }

    @Inject
    public void setProject(StatusModel project) {
        this.project = project;
    }

    @Override
    @Inject
    public void setJMenuBar(JMenuBar menuBar) {
        super.setJMenuBar(menuBar);
    }

    @Inject
    public void setController(MainController controller) {
        this.controller = controller;
    }

    @Inject
    public void setTopPanel(MainPanel topPanel) {
        this.topPanel = topPanel;
    }

    /**
     * Needs every injected setter to have run first, because project, topPanel and statusBar are
     * used without null checks.
     */
    @Initializer
    public void initialize() {
        AppFrame.frame = this;

        setIconImages(Theme.getAppIcons());

        setLayout(new MigLayout("insets 0", "[grow]", "[grow, align top][]"));

        PropertyChangeListener listener = new ProjectChangeListener(this);

        project.addPropertyChangeListener("projectFile", listener);
        project.addPropertyChangeListener("dirty", listener);
        // Calling the listener once with a null event schedules the first title update, without
        // waiting for a property change.
        listener.propertyChange(null);

        // Closing does nothing by itself; MainWindowCloseListener hands the request to
        // controller.confirmExit.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new MainWindowCloseListener(this));

        add(topPanel, "grow, wrap");
        add(statusBar, "south, growx, height 20!"); 

        setMinimumSize(new Dimension(750,590));
        pack();
        // pack runs first so the frame has a computed size, and OR-ing keeps the other state bits
        // while maximizing in both directions.
        setExtendedState(Frame.MAXIMIZED_BOTH | getExtendedState());

    }
}
