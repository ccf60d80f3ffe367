/*
 * Drives the update dialog as a state machine: each UpdateState maps to an UpdateCallback handler,
 * and button presses and updater events are forwarded to the current handler. enterState swaps the
 * handler, fires a "state" property change and then calls the handler's start. Message,
 * visibility, button enablement and restart-needed are bean properties that fire a change only
 * when the value differs. The no-argument init must run before any forwarding call, since it fills
 * the handler map and sets currentHandler by entering INIT.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

@Tracked
public class UpdateDialogController extends PropertyChangeSource {

	/**
	 * Property names passed to firePropertyChange; updaterRunState is the property whose setter is
	 * setUpdaterRunState.
	 */
	private static String updaterRunStateProperty = "updaterRunState";
	private static String messageProperty = "message";
	private static String stateProperty = "state";
	private static String canCancelProperty = "canCancel";
	private static String canOkProperty = "canOk";
	private static String canInfoProperty = "canInfo";
	private static String visibleProperty = "visible";
	private static String restartNeededProperty = "restartNeeded";
	private static String infoPressedProperty = "infoPressed";
	private static String cancelPressedProperty = "cancelPressed";
	private static String okPressedProperty = "okPressed";

	final Logger log = Logger.getLogger(getClass());

	MainController exitCommand;

	@Inject
	public void setConfigurationDao(ConfigurationStore configurationDao) {
		this.configurationDao = configurationDao;
	}

	@Inject
	public void setExitCommand(MainController exitCommand) {
		this.exitCommand = exitCommand;
	}

	@Inject
	public void setUpdater(SessionInfo updater) {
		this.updater = updater;
	}

	@Inject public void setUpdateCounterModel(ProcessingCounters updateCounterModel) {
		this.updateCounterModel = updateCounterModel;
	}

	@Inject public void setLicInfo(LicenseInfo licInfo) {
		this.licInfo = licInfo;
	}

	SessionInfo updater;
	ProcessingCounters updateCounterModel;
	LicenseInfo licInfo;
	boolean autoStart;

	private UpdateState state;
	private UpdateCallback currentHandler;
	private String messageText = "";
	private boolean canCancelFlag;
	private boolean canOkFlag;
	private boolean visibleFlag;
	private boolean restartNeededFlag;
	private boolean canInfoFlag;

	/**
	 * Maps each UpdateState to its handler; enterState looks states up here.
	 */
	private Map stateHandlers = new HashMap();

	@Initializer
	public void init() {
		
     
    // The handler fields are created when the object is constructed, so they are already non-null
    // here; the map has to be filled before entering INIT, because enterState throws for a state
    // with no handler.
    stateHandlers.put(UpdateState.INIT, initHandler);
    stateHandlers.put(UpdateState.CHECKING, checkingHandler);
    stateHandlers.put(UpdateState.CANCELLING_CHECKING, cancellingCheckHandler);
    stateHandlers.put(UpdateState.UP_TO_DATE, upToDateHandler);
    stateHandlers.put(UpdateState.UPDATES_AVAILABLE, updatesAvailableHandler);
    stateHandlers.put(UpdateState.ERROR, errorHandler);
    stateHandlers.put(UpdateState.HIDDEN, hiddenHandler);
    stateHandlers.put(UpdateState.DOWNLOADING, downloadingHandler);
    stateHandlers.put(UpdateState.CANCELLING_DOWNLOAD, cancellingDownloadHandler);
    stateHandlers.put(UpdateState.DONE_RESTART, doneRestartHandler);
        
		// state starts as null, so INIT counts as a change and initHandler.start runs.
		enterState(UpdateState.INIT);          
  }
 	  
  public void init(boolean autoStart) {
  	// If the state is already INIT, this does nothing and start does not run again; autoStart is
  	// set only afterwards, so a start run by this call sees the previous value.
  	enterState(UpdateState.INIT);
  	this.autoStart = autoStart;
  	// Links the updater's runState to this object's updaterRunState property.
  	Bindings.bind(updater, "runState", this, updaterRunStateProperty);
  }
  
	ScanStatus update;
	public void checkForUpdates() {
		currentHandler.checkForUpdates();
	}
	
  /**
   * Puts the same entries as init; running it again replaces each entry with the same handler.
   */
  private void initStateHandlers() {
    stateHandlers.put(UpdateState.INIT, initHandler);
    stateHandlers.put(UpdateState.CHECKING, checkingHandler);
    stateHandlers.put(UpdateState.CANCELLING_CHECKING, cancellingCheckHandler);
    stateHandlers.put(UpdateState.UP_TO_DATE, upToDateHandler);
    stateHandlers.put(UpdateState.UPDATES_AVAILABLE, updatesAvailableHandler);
    stateHandlers.put(UpdateState.ERROR, errorHandler);
    stateHandlers.put(UpdateState.HIDDEN, hiddenHandler);
    stateHandlers.put(UpdateState.DOWNLOADING, downloadingHandler);
    stateHandlers.put(UpdateState.CANCELLING_DOWNLOAD, cancellingDownloadHandler);
    stateHandlers.put(UpdateState.DONE_RESTART, doneRestartHandler);
  }
  
	public void setUpdaterRunState(JobState runState) {
		// Only FINISHED is passed on, as a cancel acknowledgement; calling equals on the constant
		// means a null runState is ignored.
		if (JobState.FINISHED.equals(runState)) {
			currentHandler.onCancelAcknowledged();
		} 
	}
	
  public void onError(String message) {
  	currentHandler.onError(message);
  }
	
	public void onCancelAcknowledged() {
		currentHandler.onCancelAcknowledged();
	}
	
	public void onUpToDate() {
		currentHandler.onUpToDate();
	}
	
	public void onUpdatesAvailable() {
		currentHandler.onUpdatesAvailable();
	}
	
	public void onDownloadComplete() {
		// Nothing is forwarded here; the call only logs through the current handler's logger.
		currentHandler.log.debug("Empty onDownloadComplete called.");		
	}
	
	public void setVisible(boolean visible) {
		boolean oldVisible = visibleFlag;
		if (oldVisible != visible) {
			this.visibleFlag = visible;
			firePropertyChange(visibleProperty, oldVisible, visible);			
		}
	}
	
	public boolean getVisible() {	
		return visibleFlag;
	}
	
	public boolean getRestartNeeded() {
		return restartNeededFlag;
	}

	public void setRestartNeeded(boolean restartNeeded) {
		boolean oldRestartNeeded = restartNeededFlag;
		if (oldRestartNeeded != restartNeeded) {			
			this.restartNeededFlag = restartNeeded;
			firePropertyChange(restartNeededProperty, oldRestartNeeded, restartNeeded);			
		}
	}
	
	public UpdateState getState() {
		return state;
	}
	
  /**
   * Entering the current state is a no-op, and an unknown state throws before anything changes.
   * Listeners get the state change before the new handler's start runs. For example, INIT to
   * CHECKING sets checkingHandler, fires INIT to CHECKING, then calls checkingHandler.start().
   */
  final void enterState(UpdateState state) {
  	UpdateState oldState = this.state;
		if (oldState != state) {
	  	UpdateCallback handler = (UpdateCallback) stateHandlers.get(state);
	  	if (handler == null) throw new IllegalArgumentException("Unknown state " + state + " - no state handler found.");
	  	currentHandler = handler;    		
			this.state = state;
			log.debug("Entering state " + state);
			firePropertyChange(stateProperty, oldState, state);
			currentHandler.start();
		}
  }
	
	public boolean getCanOk() {
		return canOkFlag;
	}

	public void setCanOk(boolean canOk) {
		boolean oldCanOk = canOkFlag;
		if (oldCanOk != canOk) {			
			this.canOkFlag = canOk;
			firePropertyChange(canOkProperty, oldCanOk, canOk);			
		}
	}
	
	public boolean getCanInfo() {
		return canInfoFlag;
	}

	public void setCanInfo(boolean canInfo) {
		boolean oldCanInfo = canInfoFlag;
		if (oldCanInfo != canInfo) {
			this.canInfoFlag = canInfo;
			firePropertyChange(canInfoProperty, oldCanInfo, canInfo);			
		}
	}
	
	public boolean getCanCancel() {
		return canCancelFlag;
	}

	public void setCanCancel(boolean canCancel) {
		boolean oldCanCancel = canCancelFlag;
		if (oldCanCancel != canCancel) {			
			this.canCancelFlag = canCancel;
			firePropertyChange(canCancelProperty, oldCanCancel, canCancel);			
		}
	}
	
	public String getMessage() {
		return messageText;
	}

	public void setMessage(String message) {
		String oldMessage = messageText;
		// Strings are compared by reference here, so an equal text held in a different String
		// object still fires a change.
		if (oldMessage != message) { 
			messageText = message;
			firePropertyChange(messageProperty, oldMessage, message);			
		}
	}

	/**
	 * The cancel button reaches the handler as onCancelPressed.
	 */
	public void cancelPressed() {
		currentHandler.onCancelPressed();
	}

	public void okPressed() {
		currentHandler.onOkPressed();
	}

	public void infoPressed() {
		currentHandler.onInfoPressed();
	}

	/**
	 * One handler per state, each holding this controller, created when the controller is
	 * constructed.
	 */
	private UpdateCallback initHandler = new UpdateResetListener(this);
  private UpdateCallback checkingHandler = new UpdateCheckListener(this);
  private UpdateCallback cancellingCheckHandler = new CancellingCheckStateHandler(this);
  private UpdateCallback upToDateHandler = new UpToDateStateHandler(this);
  private UpdateCallback hiddenHandler = new HiddenStateHandler(this);
  private UpdateCallback updatesAvailableHandler = new UpdatesAvailableStateHandler(this);
  private UpdateCallback errorHandler = new ErrorStateHandler(this);
  private UpdateCallback downloadingHandler = new DownloadingStateHandler(this);
  private UpdateCallback cancellingDownloadHandler = new CancellingDownloadStateHandler(this);
  private UpdateCallback doneRestartHandler = new DoneRestartStateHandler(this);
  
  ConfigurationStore configurationDao;
  
}
