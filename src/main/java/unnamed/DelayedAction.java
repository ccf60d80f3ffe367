package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.RootPaneContainer;
import javax.swing.Timer;

import org.apache.log4j.Logger;

/**
 * Grabs the glass pane of the root pane once a short delay has passed,
 * unless it has been stopped before then.
 *
 */

public final class DelayedAction implements ActionListener {
    private Logger logger = Logger.getLogger(getClass());

    private final RootPaneContainer rootPane;

    final javax.swing.Timer timer;

    private volatile boolean stopped = false;

    private volatile boolean shown = false;

    public DelayedAction() {
        this(AppFrame.frame);
    }

    private DelayedAction(RootPaneContainer rootPane) {
        this.rootPane = rootPane;
        // Single-shot 700 ms delay, so work that stops sooner never grabs the glass pane.
        timer = new Timer(700, this);
        timer.setRepeats(false);
    }

    public final void start() {
        timer.start();
    }

    /**
     * Synchronized with actionPerformed so stopping and grabbing cannot interleave. The glass pane
     * is released only if it was grabbed.
     */
    public final synchronized void stop() {
        stopped = true;

        if (shown && rootPane != null) {
            GlassPane.release(rootPane);
        }
    }

    /**
     * If stop came first, the timer still fires but does nothing.
     */
    public final synchronized void actionPerformed(ActionEvent e) {
        if (!stopped) {
            // Only grab the glass pane if stopping is not requested
            if (rootPane != null) {
                GlassPane.grab(rootPane);
                shown = true;
            }
        }
    }
}
