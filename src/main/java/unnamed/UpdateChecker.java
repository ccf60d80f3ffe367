package unnamed;

import foxtrot.Worker;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;
import org.bushe.swing.event.annotation.EventSubscriber;

public class UpdateChecker
{
  
  public UpdateChecker()
  {
    Logger.getLogger(getClass());
  }

  @Inject
  public void setConfigHolder(ConfigHolder configHolder) {
    this.configHolder = configHolder;
  }
  
  @Inject
  public void setUpdateDialogController(UpdateDialogController dialogController)
  {
    this.dialogController = dialogController;
  }

  @Inject
  public void setSessionInfo(SessionInfo sessionInfo) {
    this.sessionInfo = sessionInfo;
  }

  @Initializer
  public void register() {
    this.configHolder.subscribeAnnotated(this);
  }
  
  /**
   * When true, the update check runs only if the day changed since the last check. When false, it
   * runs at once.
   */
  @EventSubscriber
  public void check(BooleanHolder background) {
    if(background.value) {
      checkNewDay();
    }
    else {
      runUpdate(false);
    }
  }
  
  private void checkNewDay() {
    // "yyyy D" is year and day of year, so day 45 of two different years counts as two days.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy D");
    // Worker.post runs the job on a worker thread and blocks this caller until the job returns.
    Date checkDate = (Date) Worker.post(new UpdateCheckJob(this));
    
    // compares year and day of year of now and of the last check
    String day1 = sdf.format(Long.valueOf(System.currentTimeMillis()));
    String day2 = sdf.format(checkDate);
    if(!day1.equals(day2)) {
      runUpdate(true);
    }
  }

  private void runUpdate(boolean background)
  {
    dialogController.init(background);
    dialogController.checkForUpdates();
  }

  // === FIELDS ===

  private Logger logger;

  private UpdateDialogController dialogController; 
  SessionInfo sessionInfo;
  
  private ConfigHolder configHolder;
}
