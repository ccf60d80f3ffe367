package unnamed;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * The updater. One call to the update server tells which files are newer than this version and
 * whether the server accepts the licence; the files are then downloaded into the workspace. The
 * run state turns FINISHED whenever a check or a download ends.
 */
public class SessionInfo extends PropertyChangeSource {

	private final Logger log = Logger.getLogger(getClass());

	private ConfigurationStore configurationDao;
	private LicenseInfo licInfo;
	private JobState runState = JobState.FINISHED;
	private volatile boolean cancelled;
	private String error;

	@Inject
	public void setConfigurationDao(ConfigurationStore configurationDao) {
		this.configurationDao = configurationDao;
	}

	@Inject
	public void setLicInfo(LicenseInfo licInfo) {
		this.licInfo = licInfo;
	}

	public JobState getRunState() {
		return runState;
	}

	private void setRunState(JobState runState) {
		JobState oldRunState = this.runState;
		this.runState = runState;
		firePropertyChange("runState", oldRunState, runState);
	}

	/** Time of the last check that reached the server; the epoch if there was none. */
	public Date getLastCheckDate() {
		return new Date(configurationDao.getLastUpdateCheckTime());
	}

	/**
	 * Status 1 or 100: the licence is valid, and the files are those of a newer version (none when
	 * up to date). -100: the server could not be reached. Any other status means that the server
	 * does not accept the licence, and the next start asks for online validation.
	 */
	public ScanStatus execute() {
		setRunState(JobState.RUNNING);
		ScanStatus status = new ScanStatus();
		try {
			JSONObject result = (JSONObject) WebClient.callJsonRpc(AppConfig.getUpdateUrl(), "checkForUpdates",
					new Object[] { AppConfig.getVersion(), licInfo.licenseId, String.valueOf(licInfo.type) }, 1);
			status.setStatus(Integer.parseInt(String.valueOf(result.get("status"))));
			for (Object o : (JSONArray) result.get("files")) {
				JSONObject file = (JSONObject) o;
				status.addFile(new FileEntry((String) file.get("label"), (String) file.get("name"),
						(String) file.get("location"), ((Number) file.get("size")).intValue(), (String) file.get("folder")));
			}
			configurationDao.setLastUpdateCheckTime(System.currentTimeMillis());
			if (status.status != 1 && status.status != 100 && status.status != -4) {
				configurationDao.setLicenseAckRequired(true);
			}
		} catch (Exception e) {
			log.warn("Update check failed - " + e.getMessage());
			status.setStatus(-100);
		} finally {
			setRunState(JobState.FINISHED);
		}
		return status;
	}

	/**
	 * Downloads the files on a thread of its own, counting them in the counters, and puts them in
	 * place (folder and name below the workspace) only when all of them arrived and nothing was
	 * cancelled. getError() tells afterwards whether it failed.
	 */
	public void download(final ScanStatus update, final ProcessingCounters counters) {
		cancelled = false;
		error = null;
		setRunState(JobState.RUNNING);
		new Thread("Updater") {
			@Override
			public void run() {
				try {
					ArrayList downloaded = new ArrayList();
					for (Object o : update.getFiles()) {
						if (cancelled) {
							return;
						}
						FileEntry file = (FileEntry) o;
						downloaded.add(WebClient.downloadFile(file.getLocation()));
						counters.incFileCounter(1);
						counters.incByteCounter(file.getSize());
					}
					for (int i = 0; i < downloaded.size() && !cancelled; i++) {
						FileEntry file = (FileEntry) update.getFiles().get(i);
						File target = new File(new File(AppPaths.getBaseDir(), file.getFolder()), file.getName());
						target.getParentFile().mkdirs();
						Files.copy(((File) downloaded.get(i)).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
						log.info("Updated " + target);
					}
				} catch (Exception e) {
					log.warn("Update download failed - " + e.getMessage());
					error = String.valueOf(e.getMessage());
				} finally {
					setRunState(JobState.FINISHED);
				}
			}
		}.start();
	}

	public void cancel() {
		cancelled = true;
	}

	/** The failure of the last download, or null. */
	public String getError() {
		return error;
	}
}
