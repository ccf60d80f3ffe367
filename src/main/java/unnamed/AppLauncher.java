/*
 * Starts the desktop application and runs its startup sequence on the Swing event thread. `init`
 * calls a fixed chain of steps that share the `services` registry and the `license` fields. Locale
 * and workspace are set first, then log redirection, the configuration store, the license, the
 * splash screen, the project data source and the bug-report appender. After that come the license
 * agreement, acknowledgement and upgrade or renewal prompts. The main window is shown last. Each
 * step depends on beans or fields set by earlier steps, so the order of calls in `init` matters.
 */
package unnamed;

import foxtrot.Worker;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.SplashScreen;
import java.io.File;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.sql.DataSource;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

import lombok.SneakyThrows;
import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.h2.jdbcx.JdbcConnectionPool;

public final class AppLauncher {
	/**
	 * Beans are registered here step by step and only published as the global instance by
	 * `installRegistry`.
	 */
	ServiceRegistry services = new ServiceRegistry();
	/**
	 * Set by `checkLicense`; `showSplash`, `initDataSource` and `showNagDialog` read it, so they
	 * must run after that step.
	 */
	LicenseInfo license;
	LicenseManager2 licenseManager;

	final Logger log = Logger.getLogger(getClass());

	/**
	 * Installs the uncaught-exception reporter for every thread before queuing the initializer, so
	 * failures during startup are reported too.
	 */
	public static void start() {
		UncaughtExceptionReporter.install();

		Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionReporter());

		SwingUtilities.invokeLater(new AppInitializer());
	}

	private static void startUi() {
		SwingUtilities.invokeLater(new AppInitializer());
	}

	@SneakyThrows
	public final void init() {
		initLocale();

		checkWorkspace();

		redirectStreams();

		setLookAndFeel();

		initRegistry();

		loadLocale();

		checkLicense();

		showSplash();

		chooseLanguage();

		initDataSource();

		installRegistry();

		setupLogAppender();

		closeSplash();

		showLicenseAgreement();

		checkLicenseAck();

		showNagDialog();

		publishStartEvent();

		showMainWindow();

		publishInitEvent();

		log.debug("Init done.");
	}

	private static void checkWorkspace() {
		// Defaults to the working directory when the `jp.workspace` system property is unset; the
		// raw string, not the absolute path, becomes `AppPaths.baseDir`.
		String workspaceDir = System.getProperty("jp.workspace", ".");
		File dir = new File(workspaceDir);
		// The result of `mkdirs` is ignored; the `exists` and `canWrite` check below decides
		// instead, so an existing writable directory also passes.
		dir.mkdirs();
		if (!dir.exists() || !dir.canWrite()) {
			JOptionPane.showMessageDialog(AppFrame.frame, "The workspace "
					+ dir.getAbsolutePath() + " is not writable. Exiting.",
					"ERROR", JOptionPane.ERROR_MESSAGE);
			System.exit(-1);
		}
		AppPaths.baseDir = workspaceDir;
	}

	@SneakyThrows
	private void initRegistry() {
		final JdbcConnectionPool dataSource;
		try {
			// Foxtrot's `Worker.post` runs the task off the event thread but blocks this caller
			// until it finishes, while the UI keeps repainting. SQL and project exceptions are
			// rethrown unchanged, and other checked ones are wrapped.
			dataSource = (JdbcConnectionPool) Worker
					.post(new LocalDataSourceTask(this));
		} catch (SQLException e) {
			throw e;
		} catch (ProjectException e) {
			throw e;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		BeanContainer beanContainer = new ConfigurationStoreModule();
		beanContainer.registerBean(dataSource, false);
		beanContainer.initialize();

		ConfigurationStore store = (ConfigurationStore) beanContainer
				.getBean(ConfigurationStore.class);
		services.registerBean(store, true);

		// A second `ConfigurationStore`, bound directly to the same pool, is registered beside the
		// one built by the module.
		ConfigurationStore database = new ConfigurationStore();
		database.setDataSource(dataSource);
		services.registerBean(database, true);
	}

	@SneakyThrows
	private void initDataSource() {
		DataSource pds = null;
		try {
			// Non-free licenses try to recover the existing project, and free ones always get a
			// fresh data source. A failed recovery shows a warning and ends the process with -1.
			if (license.isNotFree())
				pds = ProjectManager.recoverProject(services
						.getConfigurationStore());
			else
				pds = ProjectManager.createNewDataSource(services
						.getConfigurationStore());
		} catch (WrappedException ex) {
			log.warn("Recovery failed - " + ex.getMessage(), ex);
			JOptionPane.showMessageDialog(AppFrame.frame,
					Messages.getString("err.recoveryfailed.text"),
					Messages.getString("err.recoveryfailed.title"),
					JOptionPane.WARNING_MESSAGE);
			System.exit(-1);
		} catch (ProjectException e) {
			throw e;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		services.registerBean(pds, false);
		services.addWindowBeans();
	}

	private void redirectStreams() {
		// redirect stdout/err
		System.setErr(new PrintStream(new LoggerOutputStream(Logger
				.getLogger("STDERR"), Level.WARN), true));
		// Autoflush is on, so each line reaches the logger at once. From here on, `System.err`
		// output, such as the look-and-feel failure, is logged at WARN under "STDERR".
		System.setOut(new PrintStream(new LoggerOutputStream(Logger
				.getLogger("STDOUT"), Level.INFO), true));
		log.info("Starting version " + AppConfig.getVersion());
	}

	private void setupLogAppender() {
		if (AppConfig.isBugReportingEnabled()) {
			LogAppender appender = (LogAppender) services
					.getBean(LogAppender.class);
			// The pattern prints thread, logger category and message with no trailing newline.
			appender.setLayout(new PatternLayout("[%t] %c - %m"));
			Logger.getRootLogger().addAppender(appender);
		}
	}

	private void installRegistry() {
		services.initialize();
		ServiceRegistry.setInstance(services);
	}

	private void publishStartEvent() {
		services.getEventBus().publish(new BooleanHolder(true));
	}

	final void chooseLanguage() {
		// Asks only when no locale is stored yet. Cancelling returns null, which is not a key, so
		// nothing is saved and the question comes back on the next start.
		if (services.getConfigurationStore().getLocale(false) == null) {
			Map<String, Locale> langMap = new LinkedHashMap<String, Locale>();
			for (Locale l : (List<Locale>) Messages.getSupportedLocales()) {
				// Keys are each language's own name, for example "Deutsch" for de_DE.
				// `LinkedHashMap` keeps the supported-locale order for the choice list.
				langMap.put(l.getDisplayLanguage(l), l);
			}
			String value = (String) JOptionPane
					.showInputDialog(AppFrame.frame, Messages
							.getString("dlg.langselect.text"), Messages
							.getString("dlg.langselect.title"),
							JOptionPane.PLAIN_MESSAGE, null, langMap.keySet()
									.toArray(), Messages.getLocale());
			if (langMap.containsKey(value)) {
				Locale locale = langMap.get(value);
				services.getConfigurationStore().setLocale(locale);
				Messages.setLocale(locale);
			}
		}
	}

	private static void initLocale() {
		try {
			// The loader searches only the working directory and has no application parent. en_US
			// is used until `loadLocale` applies the stored choice.
			Messages.setClassLoader(URLClassLoader.newInstance(new URL[] { new File(
					".").toURI().toURL() }, null));
		} catch (MalformedURLException ex) {
			throw new RuntimeException(ex);
		}

		Messages.setSupportedLocales(Arrays.asList(new Locale("en", "US"),
				new Locale("de", "DE"), new Locale("sv", "SE")));
		Messages.setLocale(new Locale("en", "US"));
	}

	private void loadLocale() {
		Messages.setLocale(services.getConfigurationStore().getLocale(true));
	}

	private void publishInitEvent() {
		services.getEventBus().publish(new ShowEvent());
	}

	private void checkLicenseAck() {
		LicenseValidator lv = (LicenseValidator) services
				.getBean(LicenseValidator.class);

		// The job's Boolean result is unboxed here, and true means the user must be prompted for
		// the license.
		Boolean promptLicense = (Boolean) Worker.post(new LicenseCheckJob(lv));
		if (promptLicense) {
			lv.promptLicense();
		}
	}

	private void showNagDialog() {
		// Free licenses not already downgraded get the upgrade prompt. Otherwise, 'P' or 'B' term
		// licenses whose expiry falls before now plus 2592000000 ms (30 × 24 × 3600 × 1000) get
		// the renewal reminder.
		if ('F' == license.type && !licenseManager.downgraded) {
			final LicenseManager2 mgr = licenseManager;
			Object[] options = new Object[3];
			options[0] = Messages.getString("dlg.nagupgrade.skip");
			options[1] = Messages.getString("dlg.nagupgrade.enter");
			options[2] = Messages.getString("dlg.nagupgrade.buynew");
			int opt = JOptionPane
					.showOptionDialog(AppFrame.frame, TextUtils.wrapWords(
							Messages.getString("dlg.nagupgrade.text"), 90),
							Messages.getString("dlg.nagupgrade.title"),
							JOptionPane.YES_NO_OPTION,
							JOptionPane.INFORMATION_MESSAGE, null, options,
							options[2]);
			// Index 2 buys a license and then asks for a key, and index 1 asks for a key directly.
			// A successful key entry shuts the manager down. Closing the dialog returns -1 and is
			// treated like skip.
			if (opt == 2) {
				BrowserLauncher.openUrl(AppConfig.getBuyUrl());
				if (mgr.promptRegistrationKey()) {
					mgr.shutdown();
				}
			} else if (opt == 1) {
				if (mgr.promptRegistrationKey()) {
					mgr.shutdown();
				}
			} // else skip
		} else if (('P' == license.type || 'B' == license.type)
				&& !license.isLifetime()
				&& license.getExpiryDate().before(
						new Date(System.currentTimeMillis()
								+ 2592000000L))) {
			// expires within 30 days
			final LicenseManager2 mgr = licenseManager;
			Object[] options = new Object[2];
			options[0] = Messages.getString("dlg.nagreminder.skip");
			options[1] = Messages.getString("dlg.nagreminder.contact");
			int opt = JOptionPane.showOptionDialog(AppFrame.frame,
					TextUtils.wrapWords(Messages.format("dlg.nagreminder.text",
							mgr.license.getExpiryDate()), 90),
					Messages.getString("dlg.nagreminder.title"),
					JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
					null, options, options[1]);
			if (opt == 1) {
				// Spaces in the subject are written as '+', so the license id ends up in a query
				// like "subject=Renew+license+<id>".
				BrowserLauncher.openUrl(AppConfig.getContactUrl()
						+ "?subject=Renew+license+" + mgr.license.licenseId);
			} // else skip
		}
	}

	private static void closeSplash() {
		SplashScreen splash = SplashScreen.getSplashScreen();
		if (splash != null && splash.isVisible())
			splash.close();
	}

	private void showLicenseAgreement() {
		final LicenseAgreementDialog licenseDialog = (LicenseAgreementDialog) services
				.getBean(LicenseAgreementDialog.class);

		// The license dialog is assembled and shown only when the job reports the agreement has
		// not yet been accepted.
		boolean hasRead = (Boolean) TaskRunner
				.runJobWithProgress(new LicenseCheckJob2(licenseDialog));

		if (!hasRead) {
			final LicenseAgreementDialog lad = licenseDialog;
			LicenseAgreementDialog contentPane = licenseDialog;
			String title = Messages.getString("dlg.LicenseAgreementDialog.text");

			contentPane.add(new WrappedTextArea(title), "growx, wrap");

			final JTextArea textArea = new JTextArea();
			textArea.setEditable(false);
			textArea.setText(LicenseAgreementDialog.readLicenseText());
			textArea.setFont(new Font("SansSerif", Font.PLAIN, 12));
			textArea.setLineWrap(true);
			textArea.setWrapStyleWord(true);

			// Putting the caret at 0 keeps the scroll pane at the top of the license text.
			textArea.setSelectionStart(0);
			textArea.setSelectionEnd(0);

			final JScrollPane scrollArea = new JScrollPane(textArea);
			scrollArea.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

			contentPane.add(scrollArea, "grow, width 600, height 350, wrap");

			JPanel buttonPanel = new JPanel();
			buttonPanel.setLayout(new MigLayout("insets 0"));
			JButton yesButton = new JButton(Messages
					.getString("dlg.LicenseAgreementDialog.accept"));
			buttonPanel.add(yesButton, "sg a, gap unrelated");
			JButton noButton = new JButton(Messages
					.getString("dlg.LicenseAgreementDialog.decline"));
			buttonPanel.add(noButton, "sg a");
			contentPane.add(buttonPanel, "align center, gaptop 10, wrap");
			// Making decline the default button means pressing Enter never accepts the agreement.
			lad.getRootPane().setDefaultButton(noButton);

			yesButton.addActionListener(new AcceptAction(licenseDialog));
			noButton.addActionListener(new DeclineAction(licenseDialog));

			lad.pack();
			lad.pack();
			scrollArea.revalidate();
			licenseDialog.setVisible(true);

			// `accepted` is read right after `setVisible` returns, so the user's choice is known
			// only once the dialog has closed.
			if (licenseDialog.accepted) {
				TaskRunner.runJobWithProgress(new LicenseAcceptJob(
						licenseDialog));
			} else {
				JOptionPane
						.showMessageDialog(
								AppFrame.frame,
								Messages
										.getString("dlg.LicenseAgreementDialog.decline.text"),
								Messages
										.getString("dlg.LicenseAgreementDialog.decline.title"),
								JOptionPane.WARNING_MESSAGE);
				licenseDialog.listener.exit();
			}
		}
	}

	private void checkLicense() {
		final LicenseManager regService = new LicenseManager();
		services.registerBean(regService, false);

		licenseManager = new LicenseManager2();
		licenseManager.setRegistrationService(regService);

		licenseManager.loadLicense();

		services.registerBean(licenseManager, false);

		services.registerBean(licenseManager.license, false);
		license = licenseManager.license;

		ElapsedClock.getElapsedSeconds();
	}

	private void showMainWindow() {
		MainFrame mainFrame = (MainFrame) services
				.getBean(MainFrame.class);
		mainFrame.setVisible(true);
	}

	private static void setLookAndFeel() {
		// Tooltips stay visible for 10 seconds. A failure to set the system look and feel is only
		// reported, and the default stays in place.
		ToolTipManager.sharedInstance().setDismissDelay(10000);
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			System.err.println("Failed to set system look and feel " + e);
		}
	}

	private void showSplash() {
		SplashScreen splash = SplashScreen.getSplashScreen();
		// `getSplashScreen` returns null when the launch configured no splash image, and startup
		// then continues without one.
		if (splash == null) {
			log.warn("Splash not found");
			return;
		}

		Graphics2D g = splash.createGraphics();

		// Draws the about content with the loaded license onto the splash overlay; `update` makes
		// it visible.
		AboutDialog.paintAbout(g, splash.getSize(), license);
		splash.update();
		if ('F' == license.type) {
			// Free licenses hold the splash for `SplashDelayJob` without blocking the event queue.
			Worker.post(new SplashDelayJob());
		}
	}
}
