/*
 * Blocks user input to one window while work runs. setGrabbed reuses the root pane's GlassPane or
 * installs a new one, then shows or hides it. Showing saves the window's focus owner, registers a
 * toolkit-wide listener for mouse and key events, takes focus and sets a wait cursor.
 * eventDispatched then consumes each event whose source lies in that same window. Hiding removes
 * the listener, hands focus back and restores the default cursor.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.util.EventObject;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class GlassPane extends JComponent implements AWTEventListener {
    private static final Logger logger = Logger.getLogger(GlassPane.class);
    /**
     * Looked up lazily on first show, since the pane only belongs to a window once it is on a root
     * pane.
     */
    private Window window;
    /**
     * The component that held focus before the pane showed; it is cleared once focus is handed
     * back.
     */
    private Component savedFocus = null;
    private final Toolkit toolkit = Toolkit.getDefaultToolkit();

    public GlassPane() {
	this.setOpaque(false);
	this.addKeyListener(new KeyHandler());
	this.addMouseListener(new MouseHandler());
	this.setInputVerifier(new RejectingInputVerifier());
    }

    public void setVisible(boolean value) {
	if (value) {
	    if (this.window == null) {
		this.window = SwingUtilities.windowForComponent(this);
	    }

	    Component focusOwner;
	    // Skips saving when the pane already has focus, e.g. on a repeated setVisible(true), so
	    // the earlier focus owner is not overwritten.
	    if ((focusOwner = this.window.getFocusOwner()) != this) {
		this.savedFocus = focusOwner;
	    }

	    // Registers one listener for both masks; the single removeAWTEventListener call on hide
	    // drops it for all of them.
	    this.toolkit.addAWTEventListener(this, AWTEvent.MOUSE_EVENT_MASK);
	    this.toolkit.addAWTEventListener(this, AWTEvent.KEY_EVENT_MASK);
	    this.requestFocus();
	    this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	} else {
	    this.toolkit.removeAWTEventListener(this);
	    if (this.savedFocus != null) {
		this.savedFocus.requestFocus();
		this.savedFocus = null;
	    }

	    this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	super.setVisible(value);
    }

    /**
     * Events from other windows pass through untouched, so only this.window is blocked.
     */
    public void eventDispatched(AWTEvent event) {
	Object source = event.getSource();
	// swallow input aimed at the blocked window
	if (event instanceof EventObject && source instanceof Component
		&& SwingUtilities.windowForComponent((Component)source) == this.window) {
	    try {
		// consume is found by reflection as a public no-argument method, which input events such
		// as mouse and key events have.
		Class[] origParams = new Class[0];
		Object[] origArgs = new Object[0];
		event.getClass().getMethod("consume", origParams)
			.invoke(event, origArgs);
	    } catch (Exception e) {
		logger.debug("Failed to consume " + e.getMessage(), e);
	    }

	}
    }

    public static void grabDefault() {
	if (AppFrame.frame != null) {
	    setGrabbed(AppFrame.frame, true);
	} else {
	    logger.debug("Cannot grabDefault(), MainFrameRef.ref() not initialized");
	}
    }

    public static void releaseDefault() {
	if (AppFrame.frame != null) {
	    setGrabbed(AppFrame.frame, false);
	} else {
	    logger.debug("Cannot releaseDefault(), MainFrameRef.ref() not initialized");
	}
    }

    public static void grab(RootPaneContainer root) {
	setGrabbed(root, true);
    }

    public static void release(RootPaneContainer root) {
	setGrabbed(root, false);
    }

    private static void setGrabbed(RootPaneContainer root, boolean value) {
	JRootPane rootPane = root.getRootPane();
	GlassPane glassPane;
	if (rootPane.getGlassPane() instanceof GlassPane) {
	    glassPane = (GlassPane)rootPane.getGlassPane();
	} else {
	    glassPane = new GlassPane();
	    rootPane.setGlassPane(glassPane);
	}

	glassPane.setVisible(value);
    }
}
