/*
 * Runs the application startup as one fixed sequence. It points Messages at a loader over the
 * working directory, checks the workspace, routes standard output and error into log4j, and opens
 * the application database on a Foxtrot worker. It then registers beans in launcher.services,
 * loads the license, paints the splash and opens the project datasource. Next it initializes the
 * services, publishes them through ServiceRegistry and runs the license agreement and validity
 * checks. Finally it shows MainFrame, and any exception that escapes goes to the current thread's
 * uncaught exception handler.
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
import java.util.Locale;

import javax.sql.DataSource;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.h2.jdbcx.JdbcConnectionPool;

/**
 * Initializes the application and shows the main frame.
 */
public final class AppInitializer implements Runnable
{
	@Override
	public final void run()
	{
		AppLauncher launcher = new AppLauncher();
		try
		{
			URL coreUrl;
			try
			{
				coreUrl = new File(".").toURI().toURL();
			} catch (MalformedURLException e)
			{
				throw new RuntimeException(e);
			}

			// With a null parent the loader delegates only to the bootstrap loader and then
			// searches the working directory, so Messages does not reach the application classpath
			// through it.
			ClassLoader classLoader = URLClassLoader.newInstance(new URL[] { coreUrl }, null);
			Messages.setClassLoader(classLoader);

             Locale defaultLocale = new Locale("en", "US");
             Locale swedishLocale = new Locale("sv", "SE");          
             Locale germanyLocale = new Locale("de", "DE");
             
             Messages.setSupportedLocales(Arrays.asList(new Locale[] { defaultLocale, germanyLocale, swedishLocale }));

             // en-US is only the starting locale; it holds until the locale stored in the
             // configuration store is applied further down.
             Locale locale = new Locale("en", "US");
             Messages.setLocale(locale);
                   
			
			// The workspace comes from the jp.workspace system property and defaults to the
			// working directory. mkdirs runs first so that a missing directory is created. A
			// directory that cannot be created or written shows the error and exits with status
			// -1. AppPaths.baseDir keeps the property value as given, not the absolute path.
			String workspace = System.getProperty("jp.workspace", ".");
			File workspaceFile = new File(workspace);
			workspaceFile.mkdirs();
			if (!workspaceFile.exists() || !workspaceFile.canWrite())
			{
				JOptionPane.showMessageDialog(AppFrame.frame, "The workspace " + workspaceFile.getAbsolutePath()
						+ " is not writable. Exiting.", "ERROR", JOptionPane.ERROR_MESSAGE);
				System.exit(-1);
			}
			AppPaths.baseDir = workspace;

			// Redirect standard error and output to the logger
            // From here on, System.err goes to the STDERR logger at WARN and System.out to STDOUT
            // at INFO. The true flag flushes on every println, so the look and feel error below
            // becomes a log entry.
            System.setErr(new PrintStream(new LoggerOutputStream(Logger.getLogger("STDERR"),
            		Level.WARN), true));
            System.setOut(new PrintStream(new LoggerOutputStream(Logger.getLogger("STDOUT"),
            		Level.INFO), true));
            launcher.log.info("Starting version " + AppConfig.getVersion());
			      		
			// To avoid showing tool-tip for too long
			ToolTipManager.sharedInstance().setDismissDelay(10000);
			try
			{
				// Set look and feel
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
				// This line runs only if setting the system look and feel succeeds; on failure the
				// custom tooltip UI is not registered.
				UIManager.put("ToolTipUI", TooltipUi.class.getName());
			} catch (Exception e)
			{
				System.err.println("Failed to set system look and feel " + e);
			}
			
			JdbcConnectionPool appPool;
			// Initialize local app datasource
			try
			{
				// Worker.post runs LocalDataSourceTask on the Foxtrot worker thread and returns
				// its pool. SQLException, ProjectException and runtime exceptions pass through
				// unchanged, while any other exception is wrapped in a RuntimeException, so all of
				// them reach the outer handler.
				appPool = (JdbcConnectionPool) Worker.post(new LocalDataSourceTask(launcher));
			} catch (SQLException e)
			{
				throw e;
			} catch (ProjectException e)
			{
				throw e;
			} catch (RuntimeException e)
			{
				throw e;
			} catch (Exception e)
			{
				throw new RuntimeException(e);
			}
			
			ConfigurationStoreModule appModule = new ConfigurationStoreModule();
			appModule.registerBean(appPool, false);
			appModule.initialize();
			
			launcher.services.registerBean((ConfigurationStore) appModule.getBean(ConfigurationStore.class), true);
                        ConfigurationStore configurationStore = new ConfigurationStore();
                        configurationStore.setDataSource(appPool);
                        launcher.services.registerBean(configurationStore, true);
                        
			// Update locale
			Locale locale2 = launcher.services.getConfigurationStore().getLocale(true);
			Messages.setLocale(locale2);
						
			// Initialize license manager
            AppLauncher launcher3 = launcher;
			LicenseManager licenseManager = new LicenseManager();
			launcher3.services.registerBean(licenseManager, false);
			launcher3.licenseManager = new LicenseManager2();
			launcher3.licenseManager.setRegistrationService(licenseManager);
			// loadLicense runs before the license field is read below; that field is registered as
			// a bean and copied to launcher.license, which the splash, project and nag steps test.
			launcher3.licenseManager.loadLicense();
			
			launcher3.services.registerBean(launcher3.licenseManager, false);
			launcher3.services.registerBean(launcher3.licenseManager.license, false);
			launcher3.license = launcher3.licenseManager.license;
			
			ElapsedClock.getElapsedSeconds();
						
			AppLauncher launcher4 = launcher;
			SplashScreen splash = SplashScreen.getSplashScreen();
			if (splash == null)
			{
				launcher4.log.warn("Splash not found");
			} else
			{
				Graphics2D g = splash.createGraphics();
				// Paint the about information over the splash
				AboutDialog.paintAbout(g, splash.getSize(), launcher4.license);
				splash.update();
				// For the free type 'F', SplashDelayJob sleeps 4000 ms on the worker, so startup
				// pauses here for about four seconds while the painted splash stays up.
				if ('F' == launcher4.license.type)
				{
					// Keep the splash screen shown a while for the free version
					Worker.post(new SplashDelayJob());
				}
			}
						
			launcher.chooseLanguage();
			
			// Register the local datasource (project database)
            AppLauncher launcher5 = launcher;
			DataSource projectDataSource = null;
			try
			{
				// Any type other than 'F' recovers the project database; the free type gets a new
				// datasource instead.
				if (launcher5.license.isNotFree())
				{
					projectDataSource = ProjectManager.recoverProject(launcher5.services.getConfigurationStore());
				} else
				{
					projectDataSource = ProjectManager.createNewDataSource(launcher5.services.getConfigurationStore());
				}
			} catch (WrappedException e)
			{
				// A WrappedException from either branch counts as a failed recovery: it is logged,
				// the user is warned, and the process exits with -1.
				launcher5.log.warn("Recovery failed - " + e.getMessage(), e);
				// Recovery failed
				JOptionPane.showMessageDialog(AppFrame.frame, Messages.getString("err.recoveryfailed.text"), Messages
						.getString("err.recoveryfailed.title"), JOptionPane.WARNING_MESSAGE);
				// Shutting down
				System.exit(-1);
			} catch (ProjectException e)
			{
				throw e;
			} catch (RuntimeException e)
			{
				throw e;
			} catch (Exception e)
			{
				throw new RuntimeException(e);
			}

			launcher5.services.registerBean(projectDataSource, false);
			launcher5.services.addWindowBeans();
			
			// Initialize services with bound datasource
			launcher.services.initialize();
			ServiceRegistry.setInstance(launcher.services);
			// The project created at start gets the first view that File > New gives.
			((ChartController) launcher.services.getBean(ChartController.class)).showThreadsPreset();
			
			// Register log service with log4j root logger
			if (AppConfig.isBugReportingEnabled())
			{
				LogAppender appender = (LogAppender) launcher.services.getBean(LogAppender.class);
				appender.setLayout(new PatternLayout("[%t] %c - %m"));
				Logger.getRootLogger().addAppender(appender);
			}
									
			// Close splash screen if it is still open
			SplashScreen splash2 = SplashScreen.getSplashScreen();
			if (splash2 != null && splash2.isVisible())
			{
				splash2.close();
			}
						
			// Check license agreement
			LicenseAgreementDialog licenseDialog = (LicenseAgreementDialog) launcher.services.getBean(LicenseAgreementDialog.class);
			LicenseCheckJob2 licenseCheckJob = new LicenseCheckJob2(licenseDialog);
			// A false result leads to building and showing the agreement dialog; true skips the
			// whole block.
			boolean licenseAccepted = (Boolean) TaskRunner.runJobWithProgress(licenseCheckJob);
			if (!licenseAccepted)
			{
				// Initialize dialog with strings from resources
				LicenseAgreementDialog licenseDialog2 = licenseDialog;
				licenseDialog2.add(new WrappedTextArea(Messages.getString("dlg.LicenseAgreementDialog.text")), "growx, wrap");
				JTextArea agreementArea = new JTextArea();
				agreementArea.setEditable(false);
				agreementArea.setText(LicenseAgreementDialog.readLicenseText());
				agreementArea.setFont(new Font("SansSerif", Font.PLAIN, 12));
				agreementArea.setLineWrap(true);
				agreementArea.setWrapStyleWord(true);
				// Visually move view to beginning
				agreementArea.setSelectionStart(0);
				agreementArea.setSelectionEnd(0);
				JScrollPane scrollPane = new JScrollPane(agreementArea);
				scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
				licenseDialog2.add(scrollPane, "grow, width 600, height 350, wrap");
				JPanel p2 = new JPanel();
				p2.setLayout(new MigLayout("insets 0"));
				JButton acceptButton = new JButton(Messages.getString("dlg.LicenseAgreementDialog.accept"));
				p2.add(acceptButton, "sg a, gap unrelated");
				JButton declineButton = new JButton(Messages.getString("dlg.LicenseAgreementDialog.decline"));
				p2.add(declineButton, "sg a");
				licenseDialog2.add(p2, "align center, gaptop 10, wrap");
				// Because Decline is the default button, pressing Enter declines rather than
				// accepts.
				licenseDialog2.getRootPane().setDefaultButton(declineButton);
				acceptButton.addActionListener(new AcceptAction(licenseDialog2));
				declineButton.addActionListener(new DeclineAction(licenseDialog2));
				licenseDialog2.pack();
				licenseDialog2.pack();
				scrollPane.revalidate();
				licenseDialog.setVisible(true);		
				// accepted is read as soon as setVisible returns. True runs LicenseAcceptJob with
				// progress; false shows a warning and calls the listener's exit.
				if (licenseDialog.accepted)
				{
					// Accepting license
					LicenseAcceptJob job2 = new LicenseAcceptJob(licenseDialog);
					TaskRunner.runJobWithProgress(job2);
				} else
				{
					JOptionPane.showMessageDialog(AppFrame.frame, Messages
							.getString("dlg.LicenseAgreementDialog.decline.text"), Messages
							.getString("dlg.LicenseAgreementDialog.decline.title"), JOptionPane.WARNING_MESSAGE);
					licenseDialog.listener.exit();
				}
			}

			// Make sure we have a valid license, if not prompt user to enter one
			LicenseValidator service = (LicenseValidator) launcher.services.getBean(LicenseValidator.class);
			LicenseCheckJob job2 = new LicenseCheckJob(service);
			boolean licenseCheck = (Boolean) Worker.post(job2);
			if (licenseCheck)
			{
				service.promptLicense();
			}
			
			// App running
            AppLauncher launcher8 = launcher;
			// The upgrade nag appears only for type 'F' when the manager is not marked downgraded.
			// Options are indexed 0 skip, 1 enter key and 2 buy new, with 2 preselected. Option 2
			// opens the buy page and then asks for a key, and option 1 asks for a key directly.
			// Option 0 or closing the dialog (-1) does nothing. In both key cases a true result
			// calls shutdown on the license manager.
			if ('F' == launcher8.license.type && !launcher8.licenseManager.downgraded)
			{
				LicenseManager2 r = launcher8.licenseManager;
				String[] options = new String[] { Messages.getString("dlg.nagupgrade.skip"),
						Messages.getString("dlg.nagupgrade.enter"), Messages.getString("dlg.nagupgrade.buynew") };
				int choice = JOptionPane.showOptionDialog(AppFrame.frame, TextUtils.wrapWords(Messages
						.getString("dlg.nagupgrade.text"), 90), Messages.getString("dlg.nagupgrade.title"),
						JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[2]);

				if (choice == 2)
				{
					BrowserLauncher.openUrl(AppConfig.getBuyUrl());
					if (r.promptRegistrationKey())
					{
						r.shutdown();
					}
				} else if (choice == 1)
				{
					if (r.promptRegistrationKey())
					{
						r.shutdown();
					}
				}
			} else if ('P' == launcher8.license.type || 'B' == launcher8.license.type)
			{
				// Lifetime licenses never get the reminder. Otherwise the reminder shows when the
				// expiry is before now plus 30 days, which includes licenses that have already
				// expired; an expiry 10 days away shows it, while one 40 days away does not.
				if (!launcher8.license.isLifetime())
				{
					// 30 days in milliseconds
					long in30Days = System.currentTimeMillis() + 2592000000L;
					if (launcher8.license.getExpiryDate().before(new Date(in30Days)))
					{
						LicenseManager2 r = launcher8.licenseManager;
						String[] options = new String[] { Messages.getString("dlg.nagreminder.skip"),
								Messages.getString("dlg.nagreminder.contact") };
						String message = Messages.format("dlg.nagreminder.text", r.license.getExpiryDate());
						int choice = JOptionPane.showOptionDialog(AppFrame.frame, TextUtils.wrapWords(message, 90),
								Messages.getString("dlg.nagreminder.title"), JOptionPane.YES_NO_OPTION,
								JOptionPane.WARNING_MESSAGE, null, options, options[1]);

						// Option 1 appends the license id to the subject, so id 42 gives
						// ?subject=Renew+license+42.
						if (choice == 1)
						{
							BrowserLauncher.openUrl(AppConfig.getContactUrl() + "?subject=Renew+license+"
									+ r.license.licenseId);
						}
					}
				}
			}
			
			launcher.services.getEventBus().publish(new BooleanHolder(true));
			
			((MainFrame) launcher.services.getBean(MainFrame.class)).setVisible(true);
			
			launcher.services.getEventBus().publish(new ShowEvent());
			
			launcher.log.debug("Init done.");
		} catch (Exception e)
		{
			// Forward errors to the uncaught exception handler
			Thread.UncaughtExceptionHandler excHandler = Thread.currentThread().getUncaughtExceptionHandler();
			excHandler.uncaughtException(Thread.currentThread(), e);
		}
	}
}
