/*
 * Observable status holder: each setter stores a new value and fires a property change carrying
 * old and new values only when the value actually differs, so repeated identical updates send
 * listeners no events. It tracks the recording state, running time, data range and the latest
 * queue rejection and slow polling times, starting as IDLE with an empty range and no times.
 */
package unnamed;

import java.util.Date;

import org.apache.log4j.Logger;

@Tracked
public class WorkerStatus extends PropertyChangeSource {
   private Logger logger;
   /**
    * Property names used in the change events fired by the setters below.
    */
   private static String STATE_PROPERTY = "state";
   private static String RUNNING_TIME_PROPERTY = "runningTime";
   private static String DATA_RANGE_PROPERTY = "dataRange";
   private static String LAST_QUEUE_REJECTION_TIME_PROPERTY = "lastQueueRejectionTime";
   private static String LAST_SLOW_POLLING_TIME_PROPERTY = "lastSlowPollingTime";
   private RecordingState state = RecordingState.IDLE;
   private int runningTime = 0;
   private TimeRange dataRange;
   private Date lastQueueRejectionTime;
   private Date lastSlowPollingTime;

   public Date getLastQueueRejectionTime() {
      return this.lastQueueRejectionTime;
   }

   public void setLastQueueRejectionTime(Date lastQueueRejectionTime) {
      Date d = this.lastQueueRejectionTime;
      // Fires when clearing a time that was set or when a new non-null time differs; setting null
      // over null fires nothing.
      if(lastQueueRejectionTime == null && d != null || lastQueueRejectionTime != null && !lastQueueRejectionTime.equals(d)) {
         this.lastQueueRejectionTime = lastQueueRejectionTime;
         this.firePropertyChange(LAST_QUEUE_REJECTION_TIME_PROPERTY, d, this.lastQueueRejectionTime);
      }

   }

   public Date getLastSlowPollingTime() {
      return this.lastSlowPollingTime;
   }

   public void setLastSlowPollingTime(Date lastSlowPollingTime) {
      Date d = this.lastSlowPollingTime;
      if(lastSlowPollingTime == null && d != null || lastSlowPollingTime != null && !lastSlowPollingTime.equals(d)) {
         this.lastSlowPollingTime = lastSlowPollingTime;
         this.firePropertyChange(LAST_SLOW_POLLING_TIME_PROPERTY, d, this.lastSlowPollingTime);
      }

   }

   public WorkerStatus() {
      Logger.getLogger(this.getClass());
      // Starts as TimeRange.EMPTY rather than null, so getDataRange returns a range before any
      // data is known.
      this.dataRange = TimeRange.EMPTY;
      this.lastQueueRejectionTime = null;
      this.lastSlowPollingTime = null;
   }

   public TimeRange getDataRange() {
      return this.dataRange;
   }

   public void setDataRange(TimeRange dataRange) {
      TimeRange oldValue = this.dataRange;
      // The new range must not be null, since equals is called on it.
      if(!dataRange.equals(oldValue)) {
         this.dataRange = dataRange;
         this.firePropertyChange(DATA_RANGE_PROPERTY, oldValue, this.dataRange);
      }

   }

   public int getRunningTime() {
      return this.runningTime;
   }

   public void setRunningTime(int runningTime) {
      int oldValue = this.runningTime;
      // Setting the same number twice fires only once.
      if(runningTime != oldValue) {
         this.runningTime = runningTime;
         this.firePropertyChange(RUNNING_TIME_PROPERTY, oldValue, this.runningTime);
      }

   }

   public boolean isIdle() {
      // state must not be null here, since equals is called on it.
      return this.state.equals(RecordingState.IDLE);
   }

   public void setState(RecordingState state) {
      // oldValue is captured before the field is overwritten so listeners receive both values; an
      // unchanged state fires nothing.
      if(this.state != state) {
         RecordingState oldValue = this.state;
         this.state = state;
         this.firePropertyChange(STATE_PROPERTY, oldValue, this.state);
      }

   }

   public RecordingState getState() {
      return this.state;
   }
}
