/*
 * Writes two unusable licence files in turn, one malformed and one signed with a freshly generated
 * RSA key, and loads the licence on the event thread each time. Each load must show the
 * invalid-licence message. After it is confirmed, the manager must hold the free licence with id
 * 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Locale;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.junit.BeforeClass;
import org.junit.Test;

/** The stored licence file: anything but a licence signed with the program's key gives the free licence. */
public class LicenseFileTest {

	@BeforeClass
	public static void setUp() throws Exception {
		File tmp = Files.createTempDirectory("lw-licfile").toFile();
		System.setProperty("jp.workspace", tmp.getPath());
		AppPaths.setBaseDir(tmp.getPath());
		new File(tmp, ".conf").mkdirs();
		Messages.setLocale(new Locale("en", "US"));
	}

	/** A well-formed licence for this machine, signed with a key of our own. */
	private static String foreignSignedLicense() throws Exception {
		// The payload is key=value lines ended by an empty line. The signature over exactly these
		// bytes is appended, and the whole is compressed, hex-encoded and wrapped in the licence
		// markers.
		ByteArrayOutputStream payload = new ByteArrayOutputStream();
		payload.write(("i=7\np=Someone\nt=P\nv=2000000000\ne=Someone Ltd\n\n").getBytes("ISO-8859-1"));
		// A new key pair on each run, so the signature is valid in itself but cannot match the
		// program's own key.
		KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		Signature signature = Signature.getInstance("SHA1WithRSA");
		signature.initSign(keys.getPrivate());
		signature.update(payload.toByteArray());
		payload.write(signature.sign());
		return "---BEGIN-LIC---" + HexUtil.toHex(HexUtil.compress(payload.toByteArray())) + "---END-LIC---";
	}

	@Test
	public void badLicenseFileGivesFreeLicenseAndInvalidMessage() throws Exception {
		for (String text : new String[] { "---BEGIN-LIC---00ff---END-LIC---", foreignSignedLicense() }) {
			Files.write(new File(LicenseManager2.licenseFilePath()).toPath(), text.getBytes("UTF-8"));
			final LicenseManager2 manager = new LicenseManager2();
			// loadLicense runs on the event thread because it shows a modal dialog. The test
			// thread waits for that dialog and answers it, and only then does the task complete.
			FutureTask<Object> load = LicenseWebStandIn.onEdt(() -> {
				manager.loadLicense();
				return null;
			});
			JDialog dialog = LicenseWebStandIn.waitForDialog(Messages.getString("err.licinvalid.title"));
			String message = String.valueOf(LicenseWebStandIn.find(dialog, JOptionPane.class).get(0).getMessage());
			assertTrue(message, message.startsWith(Messages.getString("err.licinvalid.text")));
			LicenseWebStandIn.answer(dialog, UIManager.getString("OptionPane.okButtonText"));
			// The timeout makes the test fail instead of hanging if loadLicense does not return
			// after the dialog.
			load.get(10, TimeUnit.SECONDS);
			assertEquals('F', manager.getLicense().type);
			assertEquals(0, manager.getLicense().licenseId);
			assertFalse(manager.getLicense().isNotFree());
		}
	}
}
