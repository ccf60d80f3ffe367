/*
 * Helpers shared by the licence, update and bug-report tests. start runs a VendorWebServer and
 * points both update-server settings of AppConfig at it, and setConfig changes those settings by
 * reflection. onEdt, waitForDialog, click and answer let the test thread run a call on the event
 * thread, then find and answer the modal dialogs that call opens. Every wait polls in 50 ms steps.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import standin.VendorWebServer;

/**
 * Test help for the licence, update and bug-report tests: the vendor web stand-in on a free port
 * with AppConfig pointed at it, and a step-by-step driver for the modal dialogs.
 */
final class LicenseWebStandIn {

	static VendorWebServer start(File dir) throws Exception {
		VendorWebServer server = new VendorWebServer(0, dir);
		server.start();
		setConfig("updateServer", server.getUrl());
		// The plain and HTTPS settings both point at the same server URL.
		setConfig("updateServerHttps", server.getUrl());
		return server;
	}

	/** Changes a setting that AppConfig read from al.class. */
	static void setConfig(String name, String value) throws Exception {
		// Reaches the private static properties field of AppConfig by reflection. The change lasts
		// for the rest of the JVM, so callers that change a setting put it back, as LicenseKeyTest
		// does in a finally block.
		Field field = AppConfig.class.getDeclaredField("properties");
		field.setAccessible(true);
		((Properties) field.get(null)).setProperty(name, value);
	}

	/** An address where nothing listens. */
	static String closedUrl() throws Exception {
		// Binding to port 0 gets a free port from the system, and closing the socket at once
		// leaves that port with no listener.
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		socket.close();
		return "http://127.0.0.1:" + socket.getLocalPort();
	}

	static <T> FutureTask<T> onEdt(Callable<T> callable) {
		// invokeLater returns at once, so the caller can wait for dialogs the call opens while the
		// task is still running. get() then gives the result or rethrows its exception.
		FutureTask<T> task = new FutureTask<T>(callable);
		SwingUtilities.invokeLater(task);
		return task;
	}

	static JDialog waitForDialog(String title) throws InterruptedException {
		// Up to 200 tries 50 ms apart, about ten seconds, looking for a showing JDialog whose
		// title matches exactly.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
					return (JDialog) w;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("No dialog \"" + title + "\"");
	}

	static void click(JDialog dialog, String text) {
		for (final AbstractButton b : find(dialog, AbstractButton.class)) {
			if (text.equals(b.getText())) {
				// Only the first button with that text is clicked, and the click is queued on the
				// event thread rather than run on the test thread.
				SwingUtilities.invokeLater(b::doClick);
				return;
			}
		}
		throw new AssertionError("No button \"" + text + "\" in " + dialog.getTitle());
	}

	/** Clicks the button and waits until the dialog has closed. */
	static void answer(JDialog dialog, String text) throws InterruptedException {
		click(dialog, text);
		// Waits at most about ten seconds for the dialog to close and does not fail if it stays
		// open.
		for (int i = 0; i < 200 && dialog.isShowing(); i++) {
			Thread.sleep(50);
		}
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Up to 300 checks 50 ms apart, about 15 seconds. The condition is checked once more after
		// the loop, so a timeout throws.
		for (int i = 0; i < 300 && !condition.call(); i++) {
			Thread.sleep(50);
		}
		if (!condition.call()) {
			throw new AssertionError("timed out");
		}
	}

	/**
	 * Collects every match, not just the first. The walk is depth first, a component before its
	 * children, in component order.
	 */
	static <T> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(find((Container) c, type));
			}
		}
		return found;
	}
}
