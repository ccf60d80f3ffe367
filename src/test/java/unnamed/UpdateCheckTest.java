/*
 * Drives the update dialog controller through real checks against a local web server that serves a
 * workspace directory, and asserts its UpdateState changes, messages, byte counters and written
 * files. setUp writes one update file under updates/<current version>/lib, so a client reporting
 * the current version is offered nothing, while one reporting 0.9 is offered that file. Before
 * each test, build wires a fresh controller, SessionInfo updater, counters and dialog on the event
 * thread. The static store and server are shared across tests, and each test that changes server
 * config restores it in finally so later tests see the defaults.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.LicenseWebStandIn.onEdt;
import static unnamed.LicenseWebStandIn.waitFor;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.h2.jdbcx.JdbcConnectionPool;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.VendorWebServer;

/**
 * Help > Check for updates and the daily check, against the vendor web stand-in, which offers the
 * files of the newest version it holds that is newer than the client's.
 */
public class UpdateCheckTest {

	private static File workspace;
	private static VendorWebServer server;
	private static ConfigurationStore store;
	/**
	 * Its length is checked against the counters, and its bytes against the file written to
	 * workspace/lib.
	 */
	private static byte[] update = "the new version".getBytes();

	/**
	 * Licence id 0: the server answers checkForUpdates with status 1 only for id 0 and with -1 for
	 * any other id.
	 */
	private final LicenseInfo free = new LicenseInfo(0, "", 'F', 0, "", new ArrayList());
	private UpdateDialogController controller;
	private ProcessingCounters counters;
	private UpdatesDialog dialog;

	@BeforeClass
	public static void setUp() throws Exception {
		workspace = Files.createTempDirectory("lw-update").toFile();
		System.setProperty("jp.workspace", workspace.getPath());
		AppPaths.setBaseDir(workspace.getPath());
		Messages.setLocale(new Locale("en", "US"));
		File web = new File(workspace, "web");
		// The server offers files only from version directories strictly newer than the client's
		// version, and "lib" becomes the entry's folder.
		File file = new File(web, "updates/" + AppConfig.getVersion() + "/lib/update.txt");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), update);
		server = LicenseWebStandIn.start(web);
		JdbcConnectionPool pool = ConnectionPoolFactory.createPool("app", true);
		// Brings the schema up to date before the store starts reading and writing through the
		// pool.
		new DatabaseUpgrader("APP", "PUBLIC", "res/db/upgrades/app/", pool).upgrade();
		store = new ConfigurationStore();
		store.setDataSource(pool);
	}

	@AfterClass
	public static void tearDown() {
		server.stop();
	}

	/** The controller, the updater and the dialog, joined as the container joins them. */
	@Before
	public void build() throws Exception {
		// Components are built on the event thread, and the 10-second get fails the test instead
		// of letting it hang.
		onEdt(() -> {
			SessionInfo updater = new SessionInfo();
			updater.setConfigurationDao(store);
			updater.setLicInfo(free);
			counters = new ProcessingCounters();
			controller = new UpdateDialogController();
			controller.setConfigurationDao(store);
			controller.setUpdater(updater);
			controller.setUpdateCounterModel(counters);
			controller.setLicInfo(free);
			controller.init();
			dialog = new UpdatesDialog();
			dialog.setSettings(store);
			dialog.setModel(controller);
			dialog.setTransfer(counters);
			dialog.buildDialog();
			return null;
		}).get(10, TimeUnit.SECONDS);
	}

	private void checkNow() throws Exception {
		onEdt(() -> {
			controller.init(false);
			controller.checkForUpdates();
			return null;
		}).get(10, TimeUnit.SECONDS);
	}

	private void reaches(UpdateState state) throws Exception {
		// The controller changes state asynchronously, so this polls rather than checking once.
		waitFor(() -> controller.getState() == state);
	}

	@Test
	public void currentVersionIsUpToDate() throws Exception {
		checkNow();
		reaches(UpdateState.UP_TO_DATE);
		waitFor(() -> dialog.isShowing());
		assertEquals(Messages.getString("dlg.update.uptodate"), controller.getMessage());
		LicenseWebStandIn.click(dialog, Messages.getString("general.ok"));
		reaches(UpdateState.INIT);
		waitFor(() -> !dialog.isShowing());
	}

	@Test
	public void olderVersionDownloadsTheUpdate() throws Exception {
		String version = AppConfig.getVersion();
		// With the client reporting 0.9, the current version's directory counts as newer and its
		// one file is offered.
		LicenseWebStandIn.setConfig("version", "0.9");
		try {
			checkNow();
			reaches(UpdateState.UPDATES_AVAILABLE);
			assertTrue(controller.getCanInfo());
			// The total is known after the check, while the byte counter only reaches it after OK
			// starts the download.
			assertEquals(update.length, counters.getTotalBytes());
			waitFor(() -> dialog.isShowing());
			LicenseWebStandIn.click(dialog, Messages.getString("general.ok"));
			reaches(UpdateState.DONE_RESTART);
			assertEquals(update.length, counters.getByteCounter());
			assertArrayEquals(update, Files.readAllBytes(new File(workspace, "lib/update.txt").toPath()));
			assertTrue(controller.getRestartNeeded());
			LicenseWebStandIn.click(dialog, Messages.getString("general.cancel"));
			reaches(UpdateState.INIT);
		} finally {
			LicenseWebStandIn.setConfig("version", version);
		}
	}

	@Test
	public void unreachableServerGivesError() throws Exception {
		// Pointing the update server at a closed URL makes the connection fail, which should end
		// in ERROR.
		LicenseWebStandIn.setConfig("updateServerHttps", LicenseWebStandIn.closedUrl());
		try {
			checkNow();
			reaches(UpdateState.ERROR);
			assertEquals(Messages.getString("dlg.update.error"), controller.getMessage());
			LicenseWebStandIn.click(dialog, Messages.getString("general.ok"));
			reaches(UpdateState.INIT);
		} finally {
			LicenseWebStandIn.setConfig("updateServerHttps", server.getUrl());
		}
	}

	@Test
	public void dailyCheckRunsOncePerDayAndQuietly() throws Exception {
		UpdateChecker checker = new UpdateChecker();
		checker.setSessionInfo(controller.updater);
		checker.setUpdateDialogController(controller);
		// A check time of now makes the daily check skip, so the state stays INIT; resetting it to
		// 0 below makes the check run and record a new time.
		store.setLastUpdateCheckTime(System.currentTimeMillis());
		onEdt(() -> {
			checker.check(new BooleanHolder(true));
			return null;
		}).get(10, TimeUnit.SECONDS);
		assertEquals(UpdateState.INIT, controller.getState());

		store.setLastUpdateCheckTime(0);
		onEdt(() -> {
			checker.check(new BooleanHolder(true));
			return null;
		}).get(10, TimeUnit.SECONDS);
		// up to date: back to INIT without waiting for the user
		waitFor(() -> store.getLastUpdateCheckTime() > 0 && controller.getState() == UpdateState.INIT);
		waitFor(() -> !dialog.isShowing());
	}

	@Test
	public void licenceUnknownToTheServerAsksForValidation() throws Exception {
		SessionInfo updater = new SessionInfo();
		updater.setConfigurationDao(store);
		updater.setLicInfo(new LicenseInfo(7, "Someone", 'P', 2000000000, "Someone Ltd", new ArrayList()));
		store.setLicenseAckRequired(false);
		// Licence id 7 is not 0, so the server answers status -1; execute passes that on and sets
		// the acknowledgement flag.
		assertEquals(-1, updater.execute().getStatus());
		assertTrue(store.isLicenseAckRequired());
	}
}
