package unnamed;

import java.io.File;
import java.util.Stack;

import org.apache.log4j.Logger;

/**
 * This is a model for the status-line 
 */
@Tracked
public class StatusModel extends PropertyChangeSource {

	private final Logger logger = Logger.getLogger(getClass());
	
	private static String DIRTY = "dirty";
	private static String PROJECT_FILE = "projectFile";
	private static String MESSAGE = "message";
	private static String LOGGER_STATUS ="loggerStatus";
	private static String RUNNING_TIME = "runningTime";
	
	private Stack messageStack = new Stack();
	private String loggerStatus = "";
	private int runningTime = 0;
	
	private boolean dirty;
	private File projectFile;
	
	// --- PROJECT_FILE ---
	
	public File getProjectFile() {
		return projectFile;
	}

	/**
	 * Updates the file of the current project.
	 */
	public void setProjectFile(File projectFile) {
		File oldProjectFile = this.projectFile;
		// An event fires only on a real change, including changes to or from null. Going from null
		// to null stays silent.
		if ((projectFile == null && oldProjectFile != null)
			|| (projectFile != null && !projectFile.equals(oldProjectFile))) {
			this.projectFile = projectFile;
			firePropertyChange(PROJECT_FILE, oldProjectFile, projectFile);
		}
	}
	
	// --- DIRTY ---
	
	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		boolean oldDirty = this.dirty;
		if (dirty != oldDirty) {
			this.dirty = dirty;
			firePropertyChange(DIRTY, oldDirty, dirty);
		}
	}
	
	// --- MESSAGE ---

	/**
	 * Pushes a temporary message.
	 * 
	 * @param message the message
	 */
	public synchronized void pushMessage(String message) {
		// The old text is read before the push so the event carries both values.
		String oldMessage = getMessage();
		messageStack.push(message);
		fireMessageChanged(oldMessage);
	}
	
	/**
	 * Pops a temporary message.
	 */
	public synchronized void popMessage() {
		// Popping an empty stack only logs a warning.
		if (messageStack.empty()) {
			logger.warn("Trying to pop message when stack is empty.");
			return;
		}
		String oldMessage = getMessage();
		messageStack.pop();
		fireMessageChanged(oldMessage);
	}
	
	/**
	 * Fires a change of the message property.
	 */
	private void fireMessageChanged(String oldMessage) {
		firePropertyChange(MESSAGE, oldMessage, getMessage());
	}
	
	/**
	 * Returns the current message to be shown in the StatusLine.
	 * 
	 * @return the current message to be shown in the StatusLine
	 */
	public synchronized String getMessage() {
		// The title always comes first. The top pushed message hides the logger status until it is
		// popped.
		String message = Messages.getString("comp.status.title");
		if (!messageStack.empty()) {
			message = message + " " + (String)messageStack.peek();
		} else {
			message = message + " " + loggerStatus;
		}
		return message;
	}
	
	// --- LOGGER_STATUS ---
	
	/**
	 * Updates the status message of the logger.
	 * 
	 * @param loggerStatus the current status of the logger
	 */
	public void setLoggerStatus(String loggerStatus) {
		String oldLoggerStatus = this.loggerStatus;
		// The message is captured before the assignment so its change event reports the previous
		// text. A null status throws a NullPointerException.
		String oldMessage = getMessage();
		if (!loggerStatus.equals(oldLoggerStatus)) {
			this.loggerStatus = loggerStatus;
			firePropertyChange(LOGGER_STATUS, oldLoggerStatus, loggerStatus);
			fireMessageChanged(oldMessage);
		}
	}
	
	// --- RUNNING_TIME ---
	
	public int getRunningTime() {
		return runningTime;
	}
	
	public void setRunningTime(int runningTime) {
		int oldRunningTime = this.runningTime;
		if (runningTime != oldRunningTime) {
			this.runningTime = runningTime;
			firePropertyChange(RUNNING_TIME, oldRunningTime, runningTime);
		}
	}
	
}
