/*
 * Drives the registration-key prompt of LicenseManager2 on the event thread while the test thread
 * fills in and answers its dialogs. One test enters three bad keys; each is refused with its own
 * reason and followed by the prompt again, and then the prompt is cancelled. The other test points
 * the HTTPS update setting at a closed port and checks the retry, manual and cancel choices.
 * promptKey, enterKey and refusal must be called in the order the dialogs appear, since each one
 * waits for its dialog by title.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.LicenseWebStandIn.answer;
import static unnamed.LicenseWebStandIn.find;
import static unnamed.LicenseWebStandIn.waitForDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.VendorWebServer;

/** Help > Enter key against the vendor web stand-in, which refuses every key. */
public class LicenseKeyTest {

	private static VendorWebServer server;
	/**
	 * Shared by both tests and not rebuilt between them; each test opens its own prompt through
	 * promptKey.
	 */
	private static LicenseManager2 manager;

	@BeforeClass
	public static void setUp() throws Exception {
		File tmp = Files.createTempDirectory("lw-key").toFile();
		System.setProperty("jp.workspace", tmp.getPath());
		AppPaths.setBaseDir(tmp.getPath());
		Messages.setLocale(new Locale("en", "US"));
		server = LicenseWebStandIn.start(tmp);
		manager = new LicenseManager2();
		manager.setRegistrationService(new LicenseManager());
	}

	@AfterClass
	public static void tearDown() {
		server.stop();
	}

	/**
	 * Returns at once. The Boolean is available only after the prompt's last dialog has closed,
	 * and it is false when the prompt is cancelled.
	 */
	private static FutureTask<Boolean> promptKey() {
		return LicenseWebStandIn.onEdt(() -> manager.promptRegistrationKey());
	}

	private static void enterKey(String key) throws Exception {
		JDialog dialog = waitForDialog(Messages.getString("dlg.regkey.title"));
		// The first JTextArea in the dialog takes the key text.
		find(dialog, JTextArea.class).get(0).setText(key);
		answer(dialog, UIManager.getString("OptionPane.okButtonText"));
	}

	/**
	 * Waits for the refusal, keeps its message, then confirms with OK so the prompt can go on.
	 */
	private static String refusal() throws Exception {
		JDialog dialog = waitForDialog(Messages.getString("err.regkeyinvalid.title"));
		String message = String.valueOf(find(dialog, JOptionPane.class).get(0).getMessage());
		answer(dialog, UIManager.getString("OptionPane.okButtonText"));
		return message;
	}

	@Test
	public void madeUpKeyIsRefusedAndAskedForAgain() throws Exception {
		FutureTask<Boolean> prompt = promptKey();
		// Three keys are refused for different reasons: bad content between the markers, a missing
		// start marker, and a well-formed key that is not known. Each refusal text ends with the
		// matching message.
		enterKey("---BEGIN-KEY---12zz---END-KEY---");
		assertTrue(refusal().endsWith(Messages.getString("err.keygarbage")));
		enterKey("12ab---END-KEY---");
		assertTrue(refusal().endsWith(Messages.getString("err.keystart")));
		// This refusal is the unknown-key one rather than a format error, so spaces and line
		// breaks inside the markers pass the format check.
		enterKey("---BEGIN-KEY---\n0123 4567 89ab cdef\n---END-KEY---");
		assertTrue(refusal().endsWith(Messages.getString("err.keyunkown")));
		// asked again; cancel ends without a licence
		answer(waitForDialog(Messages.getString("dlg.regkey.title")), UIManager.getString("OptionPane.cancelButtonText"));
		assertFalse(prompt.get(10, TimeUnit.SECONDS));
		// A prompt that ends without a licence writes no licence file.
		assertFalse(new File(LicenseManager2.licenseFilePath()).exists());
	}

	@Test
	public void unreachableServerOffersRetryManualOrCancel() throws Exception {
		// closedUrl gives a port with no listener, so the key cannot be sent. The finally block
		// points the setting back at the running server for the other test.
		LicenseWebStandIn.setConfig("updateServerHttps", LicenseWebStandIn.closedUrl());
		try {
			FutureTask<Boolean> prompt = promptKey();
			enterKey("---BEGIN-KEY---0123456789abcdef---END-KEY---");
			JDialog dialog = waitForDialog(Messages.getString("dlg.regserver.title"));
			List<String> buttons = new ArrayList<String>();
			// find returns buttons in component order, so the list also checks the order of the
			// three choices.
			for (AbstractButton b : find(dialog, AbstractButton.class)) {
				buttons.add(b.getText());
			}
			assertEquals(List.of(Messages.getString("dlg.regserver.retry"), Messages.getString("dlg.regserver.manual"),
					Messages.getString("dlg.regserver.cancel")), buttons);
			// Retry shows the key prompt again, so the key is entered a second time before the
			// server dialog comes back.
			answer(dialog, Messages.getString("dlg.regserver.retry"));
			enterKey("---BEGIN-KEY---0123456789abcdef---END-KEY---");
			answer(waitForDialog(Messages.getString("dlg.regserver.title")), Messages.getString("dlg.regserver.cancel"));
			assertFalse(prompt.get(10, TimeUnit.SECONDS));
		} finally {
			LicenseWebStandIn.setConfig("updateServerHttps", server.getUrl());
		}
	}
}
