/*
 * Runs the project database through its lifecycle: starting a new project, opening one from a .jpp
 * file, and saving it, either in place or under a new name. Static helpers build, recover or
 * create the local proj data source. The injected DataSource is treated as a ConnectionHolder
 * whose delegate is replaced on each open or new project, after closeProjectDb has run the
 * CloseTask. StatusModel carries the current project file and dirty flag, which saveToFile and
 * openFromFile reset. Slow work goes through TaskRunner, with status messages pushed and popped
 * around it, and init must run before any method that uses projectDialog.
 */
package unnamed;

import java.awt.FileDialog;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

import javax.sql.DataSource;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.log4j.Logger;
import org.h2.jdbc.JdbcSQLException;
import org.h2.jdbcx.JdbcConnectionPool;
import org.h2.tools.DeleteDbFiles;

/**
 * Logic for handling projects: saving, opening and creating the project
 * database, including the project file dialogs.
 */
public class ProjectManager {
    static final Logger logger = Logger.getLogger(ProjectManager.class);
    /**
     * Must be a ConnectionHolder at run time, since openFromFile, saveToFile and closeProjectDb
     * all cast it.
     */
    private DataSource dataSource;
    private StatusModel project;
    private FileChooserDialog projectDialog;
    ConfigurationStore settings;
    /**
     * Receives the data range computed after each open or new project.
     */
    private TimeRangeModel rangeModel;
    DataCache dataCache;

    DataManager dataManager;
    @Inject
    public void setDataManager(DataManager dataManager) {
    	this.dataManager = dataManager;
    }

    @Inject
    public void setDataCache(DataCache dataCache) {
    	this.dataCache = dataCache;
    }
    
    @Inject
    public void setRangeModel(TimeRangeModel tr) {
    	this.rangeModel = tr;
    }
    
    @Inject
    public void setSettings(ConfigurationStore settings) {
    	this.settings = settings;
    }
    
    @Inject
    public void setProject(StatusModel project) {
    	this.project = project;
    }
    
    @Inject
    public void setDataSource(DataSource dataSource) {
    	this.dataSource = dataSource;
    }

    private ChartController chart;
	@Inject
	public void setChart(ChartController chart) {
		this.chart = chart;
	}

	private LicenseInfo capabilities;
	@Inject
	public void setCapabilities(LicenseInfo capabilities) {
		this.capabilities = capabilities;
	}
	
	private WorkerStatus recorder;
	@Inject
	public void setRecorder(WorkerStatus recorder) {
		this.recorder = recorder;
	}

	@Initializer
	public void init() {
		// Builds one dialog holding both a Swing chooser and an AWT dialog, each restricted to the
		// jpp extension; saveAs picks one of them by platform and reuses the dialog's directory
		// and selectedFile fields between calls.
		this.projectDialog = new FileChooserDialog(AppFrame.frame);
		final String extension = "jpp";
		this.projectDialog.swingChooser.addChoosableFileFilter(
				new FileNameExtensionFilter("Jet Profiler Projects", extension));
		this.projectDialog.awtDialog.setFilenameFilter(new ExtensionFilter(extension));
	}

	/**
	 * Runs ChooserDirJob through TaskRunner and waits for the File it yields, which callers use as
	 * the dialog's starting directory.
	 */
	private File promptNewFile() {
		return (File)TaskRunner.runJobWaiting(new ChooserDirJob(this));
	}
	
	/**
	 * Hands the directory to FileChooserDirSaveJob and waits for it to finish.
	 */
	private void rememberFile(File dir) {
		TaskRunner.runJobWaiting(new FileChooserDirSaveJob(this, dir));
	}
	
	/**
	 * Save project, prompting for new DB file. Returns when done. Does
	 * nothing if the user cancelled.
	 * 
	 * @return true if the the user hasn't cancelled.
	 */
	public final boolean saveAs() {
		// Saving is refused, with a message and a false result, when isNotFree returns false or
		// when the recorder is not idle.
		if (!capabilities.isNotFree()) {
			showSaveNotSupported();
			return false;
		}
		if (!recorder.isIdle()) {
			showRecordingError();
			return false;
		}

		// An existing project preselects its own file and folder; an untitled one starts in the
		// directory from promptNewFile with nothing selected.
		if (project.getProjectFile() != null) {
			this.projectDialog.selectedFile = project.getProjectFile();
			this.projectDialog.directory = project.getProjectFile().getParentFile();
		} else {
			this.projectDialog.selectedFile = null;
			this.projectDialog.directory = promptNewFile();
		}

		boolean confirmed = false;
		File file = null;
		// Repeats the dialog until a file is accepted; declining to overwrite shows it again,
		// starting from the last choice.
		while (!confirmed) {
			final FileChooserDialog dialog = this.projectDialog;
			// On Mac the native AWT save dialog is used, and a null file name means cancelled;
			// elsewhere any result from the Swing chooser other than APPROVE_OPTION counts as
			// cancelled.
			if (BrowserLauncher.isMac()) {
				// native save dialog
				dialog.awtDialog.setMode(FileDialog.SAVE);
				dialog.awtDialog.setTitle(Messages.getString("dlg.save.title"));
				dialog.awtDialog.setDirectory(dialog.directory.getAbsolutePath());
				dialog.awtDialog.setFile(dialog.selectedFile != null ? dialog.selectedFile.getName() : null);
				dialog.awtDialog.setVisible(true);
				if (dialog.awtDialog.getFile() == null) {
					dialog.selectedFile = null;
				} else {
					dialog.selectedFile = new File(dialog.awtDialog.getDirectory(), dialog.awtDialog.getFile());
					dialog.directory = new File(dialog.awtDialog.getDirectory());
				}
			} else {
				dialog.swingChooser.setCurrentDirectory(dialog.directory);
				dialog.swingChooser.setSelectedFile(dialog.selectedFile);
				if (dialog.swingChooser.showSaveDialog(dialog.frame) != JFileChooser.APPROVE_OPTION) {
					dialog.selectedFile = null;
				} else {
					dialog.selectedFile = dialog.swingChooser.getSelectedFile();
					dialog.directory = dialog.swingChooser.getCurrentDirectory();
				}
			}
			final File chosen = dialog.selectedFile;
			// Cancelling in any round returns false and leaves the project untouched.
			if (chosen == null) {
				return false;
			}
			file = chosen;
			// A name with no dot gets the extension: choosing "session" saves "session.jpp", while
			// "session.bak" is kept as it is.
			if (chosen.getName().indexOf('.') == -1) {
				file = new File(chosen.getParentFile(), chosen.getName() + ".jpp");
			}

			if (file.exists()) {
				// On Mac an existing file is accepted without a second question; elsewhere the
				// user must press OK to overwrite it.
				if (BrowserLauncher.isMac()) {
					confirmed = true;
				} else {
					confirmed = JOptionPane.showConfirmDialog(AppFrame.frame,
							Messages.format("dlg.overwrite.text", file.getName()),
							Messages.getString("dlg.overwrite.title"),
							JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
				}
			} else {
				confirmed = true;
			}
		}
		// The folder is remembered before the writability check, so it is kept even when saving
		// then fails.
		rememberFile(this.projectDialog.directory);

		if (!isWritable(file)) {
			JOptionPane.showMessageDialog(AppFrame.frame, Messages.format(
					                      "err.notwritable.text",
			                              file.getAbsolutePath()), Messages
					                      .getString("err.notwritable.title"),
			                              JOptionPane.ERROR_MESSAGE);
			return false;
		}
		saveToFile(file);
		return true;
	}

    /**
     * Tests an existing file with canWrite and a new one by creating it and deleting it at once,
     * so no empty file is left behind; an IOException counts as not writable.
     */
    private static boolean isWritable(final File file) {
        if (file.exists()) {
            return file.canWrite();
        }

		try {
			final boolean rc = file.createNewFile();
			if (rc) {
				file.delete();
			}
			return rc;
        } catch (final IOException e) {
            return false;
        }
    }

    /**
     * Save project to existing datastore file.
     * 
     * @return true if save not cancelled.
     */
    public final boolean save() {
		if (!capabilities.isNotFree()) {
			showSaveNotSupported();
			return false;
		}
		final File file = project.getProjectFile();
		// An untitled project falls back to saveAs, which asks for a file.
		if (file == null) {
			return saveAs();
		}
		// A project file that cannot be written is reported, and nothing is saved.
		if (!file.canWrite()) {
			JOptionPane.showMessageDialog(AppFrame.frame, Messages.format(
					                      "err.notwritable.text",
					                      file.getAbsolutePath()), Messages
                                          .getString("err.notwritable.title"),
                                          JOptionPane.ERROR_MESSAGE);
			return false;
		}
		saveToFile(file);
		return true;
    }

    /**
     * @return false if user cancelled due to dirty project confirm.
     */
    public final boolean newProject() {
		// Cancelling the discard question leaves the current project open; otherwise a null file
		// makes openFromFile start a fresh database.
		if (!confirmDiscardChanges()) {
			return false;
		}
		openFromFile(null);
		return true;
    }

    /**
     * @return true if changes discarded.
     */
    private boolean confirmDiscardChanges() {
		// Asks only when the project is dirty and saving is possible. No discards the changes and
		// Yes saves them first. Cancel, closing the question, or a save that is cancelled or refused,
		// keeps the current project.
		if (project.isDirty() && this.capabilities.isNotFree()) {
			// The question names the project file, or uses the untitled text for a project that
			// was never saved.
			String fileName;
			if (project.getProjectFile() != null) {
				fileName = project.getProjectFile().getName();
			} else {
				fileName = Messages.getString("general.untitled");
			}

			final int selection = JOptionPane.showConfirmDialog(AppFrame.frame,
					                                      Messages.format("dlg.saveload.savechanges.text",
					                                      fileName),
					                                      Messages.getString(
					                                      "dlg.saveload.savechanges.title"),
					                                      JOptionPane.YES_NO_CANCEL_OPTION,
			                                              JOptionPane.WARNING_MESSAGE);
			if (selection == JOptionPane.CANCEL_OPTION || selection == JOptionPane.CLOSED_OPTION) {
				return false;
			} else if (selection == JOptionPane.YES_OPTION) {
				if (project.getProjectFile() == null) {
					final boolean saved = saveAs();
					if (!saved) {
						return false;
					}
				} else {
					final boolean saved = save();
					if (!saved) {
						return false;
					}
				}
			}
		}
		return true;
    }

    /**
     * Prompt for open project file. Returns when done. Does nothing if
     * user cancelled.
     */
    public final void openProject() {
		// The open dialog starts in the directory from promptNewFile with nothing preselected.
		this.projectDialog.directory = promptNewFile();
		this.projectDialog.selectedFile = null;
		final File file = this.projectDialog.showOpenDialog();
		if (file == null) {
			return;
		}
		// The folder is remembered before the discard question, so it is kept even if the user
		// then cancels.
		rememberFile(this.projectDialog.directory);
		if (!confirmDiscardChanges()) {
			return;
		}
		openFromFile(file);
    }

    /**
     * Open project from file. File is null when a new project is started.
     * Sets data range in time range model for displaying project.
     * 
     * @param file
     *            can be null.
     */
    private void openFromFile(File file) {
    	// The current database is closed first on every path, including an open that later fails.
    	closeProjectDb();

    	ConnectionHolder holder = (ConnectionHolder)dataSource;
		DataSource dataSource = null;
		if (file != null) {
			project.pushMessage(Messages.getString("comp.status.opening"));
			// The status message is popped whether the restore succeeds or fails.
			try {
				dataSource = (DataSource)TaskRunner.runTask(
						new ProjectRestoreTask(this, file));
				project.popMessage();
			} catch (final Exception e) {
				project.popMessage();
				// H2 error code 90031 is shown with the invalid-file text, and any other failure
				// shows the exception's own message; the working files are then cleaned and a
				// fresh project is started instead.
				if ((e instanceof JdbcSQLException)
						&& (((JdbcSQLException) e).getErrorCode() == 90031)) {
					showOpenError(e, file, Messages.getString("err.fileinvalid.text"));
				} else {
					showOpenError(e, file, e.getMessage());
				}
				cleanWorkingDir();
			}
		}
		// A null data source here means either a new project was asked for or opening failed;
		// ReloadTask then supplies a fresh one, and a failure there is thrown as a
		// RuntimeException.
		if (dataSource == null) {
			file = null; // after a failed open, too, the fresh project has no file
			try {
				dataSource = (DataSource)TaskRunner.runTask(new ReloadTask(this));
            } catch (Exception e) {
            	throw new RuntimeException("Unexpected clean init error - " + e.getMessage(), e);
			}
		}
		// Swapping the delegate inside the shared holder lets code holding the injected DataSource
		// reach the new database without being handed a new object.
		holder.delegate = dataSource;
		holder.setActive(true);
		// A new project, or one whose open failed, has no file and starts clean.
		project.setProjectFile(file);
		project.setDirty(false);
		
        // DataJob's TimeRange becomes the range model's data range before the chart applies its
        // threads preset and shows all values.
        final TimeRange newRange = (TimeRange) TaskRunner
                .runJobWaiting(new DataJob(this));
        
        rangeModel.setDataRange(newRange);
        chart.showThreadsPreset();
        chart.showAll(); //all values
    }

    /**
     * Save to file and show dialogs.
     * 
     * @param file
     *            the dest file.
     */
    private void saveToFile(final File file) {
		final ConnectionHolder holder = (ConnectionHolder)dataSource;
		// A failed save is rethrown as a RuntimeException naming the file, and the status message
		// is popped in every case; the project file and clean flag are updated only after a
		// successful save.
		try {
			project.pushMessage(Messages.getString("comp.status.saving"));
			TaskRunner.runTask(new ProjectSaveTask(holder, file));
		} catch (final Exception e) {
			throw new RuntimeException("Failed to save to " + file + " - "
					+ e.getMessage(), e);
		} finally {
			project.popMessage();
		}
		project.setProjectFile(file);
		project.setDirty(false);
    }

    /**
     * Closes the current project database.
     */
    public final void closeProjectDb() {
		// Any failure of CloseTask is rethrown as a RuntimeException, and the status message is
		// popped either way.
		final ConnectionHolder holder = (ConnectionHolder)dataSource;

		try {
			project.pushMessage(Messages.getString("comp.status.cleaning"));
			TaskRunner.runTask(new CloseTask(this, holder));
		} catch (final Exception e) {
			throw new RuntimeException("Failed to close project db - "
					+ e.getMessage(), e);
		} finally {
			project.popMessage();
		}
    }

    /**
     * Logs the failure at warn level, then shows the file's absolute path and the details on a
     * second line; file must not be null.
     */
    private static void showOpenError(final Exception exception, final File file,
            final String details) {
        logger.warn("Failed to open project - " + exception.getMessage(),
                exception);
        final String text = Messages.format("err.openerror.text",
                file.getAbsolutePath());
        JOptionPane.showMessageDialog(AppFrame.frame, text + "\n" + details, Messages
                .getString("err.openerror.title"), JOptionPane.ERROR_MESSAGE);
    }

    private static void showRecordingError() {
        JOptionPane.showMessageDialog(AppFrame.frame, Messages
                .getString("err.isrecording.text"), Messages
                .getString("err.isrecording.title"),
                JOptionPane.INFORMATION_MESSAGE);
    }
    
    private static void showSaveNotSupported() {
        JOptionPane.showMessageDialog(AppFrame.frame, Messages
                .getString("err.savenotsupported.text"), Messages
                .getString("err.savenotsupported.title"),
                JOptionPane.INFORMATION_MESSAGE);
    }
    
    /**
     * Deletes the proj database files in the database folder with the current H2 tool and with the
     * one from org.h2.upgrade.v1_1; only the second call sits inside the try, and its SQLException
     * is wrapped.
     */
    protected static void cleanWorkingDir() {
    	logger.info("Cleaning project working dir");
    	DeleteDbFiles.execute(AppPaths.getDatabasePath(), "proj", true);
    	try {
    		org.h2.upgrade.v1_1.tools.DeleteDbFiles.execute(AppPaths.getDatabasePath(), "proj", true);
    	} catch (SQLException newEx) {
    		throw new RuntimeException("Failed to delete - " + newEx.getMessage(), newEx);
    	}
    }

	/**
	 * Wraps a freshly initialised local data source in a new, active ConnectionHolder, the type
	 * that the instance methods later cast the injected DataSource to.
	 */
	protected static DataSource openDataSource(ConfigurationStore settings, boolean error) {
		DataSource dataSource = initLocalDataSource(settings, error);
		ConnectionHolder holder = new ConnectionHolder();
		holder.delegate = dataSource;
		holder.setActive(true);
		return holder;
	}
	
	/**
	 * Returns local data source (does not recover).
	 */
	static DataSource initLocalDataSource(ConfigurationStore settings, boolean errorOnInvalid) {
		JdbcConnectionPool dataSource = null;
		try {
			logger.debug("Initializing local proj data source.");
			
			dataSource = ConnectionPoolFactory.createPool("proj", true);
			
			logger.debug("Checking db version.");
			final DatabaseUpgrader upgrader = new DatabaseUpgrader(
					"PROJ", "PUBLIC", "res/db/upgrades/proj/", dataSource);
			// A version of 0 is treated as a freshly created database: it is rejected when
			// errorOnInvalid is set, and otherwise it receives defaults after upgrade has run.
			boolean justCreated = (upgrader.getVersion() == 0) ? true
					                                    : false;
			if (justCreated && errorOnInvalid) {
				throw new SQLException(Messages.getString("err.fileinvalid.text"));
			}
			upgrader.upgrade();
			if (justCreated) {
				applyDefaults(dataSource, settings);
			}
			return dataSource;
		} catch (Throwable t) {
			// The pool is disposed, so no connection keeps the proj files open. SQL errors pass
			// through unchanged, without being declared
			if (dataSource != null) {
				dataSource.dispose();
			}
			throw ProjectManager.<RuntimeException>sneakyThrow(t);
		}
	}

	private static void applyDefaults(DataSource dataSource, ConfigurationStore settings) {
		logger.debug("Initializing proj default values");
		final DataSink sink = new DataSink();
		sink.setDataSource(dataSource);
		// Each value comes from settings or falls back to a default: 1000 ms for sampling, 5000 ms
		// for snapshots, 2000 ms for the slow query threshold, and 24*60*60*1000 = 86400000, one
		// day in milliseconds, for retention. A non-numeric setting makes Long.parseLong throw
		// NumberFormatException, which reaches the catch in initLocalDataSource and disposes the
		// pool.
		sink.setSampleInterval(Long.parseLong(settings.getSettingOrDefault("default_sample_interval_millis", "1000")));
		sink.setSnapshotInterval(Long.parseLong(settings.getSettingOrDefault("default_snapshot_interval_millis", "5000")));
		sink.setSlowQueryThreshold(Long.parseLong(settings.getSettingOrDefault("default_slow_query_threshold_millis", "2000")));
		sink.setRetentionTimeframe(Long.parseLong(settings.getSettingOrDefault("data_retention_timeframe", String.valueOf(24*60*60*1000L))));
	}

	/**
	 * Looks for proj.h2.db or proj.data.db left in the database folder and, if either exists,
	 * offers to recover them; Yes runs LoadTask and confirms success, while No or the absence of
	 * both files leads to createNewDataSource.
	 */
	public static DataSource recoverProject(final ConfigurationStore settings) throws WrappedException {
		final File projFile = new File(AppPaths.getDatabasePath(), "proj.h2.db");
		final File projDataFile = new File(AppPaths.getDatabasePath(), "proj.data.db");
		if ((projFile.exists() || projDataFile.exists())) {
			String text = Messages.getString("dlg.saveload.recovery.text");
			text = TextUtils.wrapWords(text, 65);
			String title = Messages.getString("dlg.saveload.recovery.title");
			int option = JOptionPane.showConfirmDialog(AppFrame.frame, text, 
					title, JOptionPane.YES_NO_OPTION);
			if (option == JOptionPane.YES_OPTION) {
				try {
					DataSource dataSource = (DataSource)TaskRunner
							.runTask(new LoadTask(settings));
					String restored = Messages.getString("dlg.saveload.recoveryok.text");
					String restoredTitle = Messages.getString("dlg.saveload.recoveryok.title");
					JOptionPane.showMessageDialog(
							AppFrame.frame,
							restored,
							restoredTitle,
							JOptionPane.INFORMATION_MESSAGE);
					return dataSource;
				} catch (final ProjectException e) {
					throw e;
				} catch (Exception e) {
					throw new WrappedException(e);
				}
			}
		}
		return createNewDataSource(settings);
	}

	/**
	 * Runs StartTask and returns its DataSource; ProjectException and other unchecked exceptions
	 * are rethrown as they are, and checked ones are wrapped in a RuntimeException.
	 */
	public static DataSource createNewDataSource(final ConfigurationStore settings) {
		try {
			return (DataSource)TaskRunner.runTask(new StartTask(settings));
		} catch (final ProjectException e) {
			throw e;
		} catch (final RuntimeException e) {
			throw e;
		} catch (final Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The cast to T is erased, so the throwable leaves unchanged without being declared; the
	 * RuntimeException return type only lets callers write throw, and the method never returns
	 * normally.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
