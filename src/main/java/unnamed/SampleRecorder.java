/*
 * Controls one recording run: setConnectionInfo opens the data source, the interval setters store
 * timings, and startSampling hands the recorder to a new RecordingWorker. Start and stop are
 * synchronized and gated on the shared WorkerStatus. A shutdown hook running DataSourceCloser is
 * added when the bean is initialized.
 */
package unnamed;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

public class SampleRecorder {

  final Logger log = Logger.getLogger(this.getClass());
  MySqlMonitor listener;
  QueueWorker snapshotter;
  DataSource dataSource;
  Thread sampleThread;
  Thread snapshotThread;
  WorkerStatus status;
  ConnectionSettings2 connectionInfo;
  public long sampleInterval;
  public long snapshotInterval;
  private RecordingWorker sampleTask;
  ConfigHolder eventBus;
  SampleBuffer writer;
  Runnable shutdownRunnable = new DataSourceCloser(this);
  private Thread shutdownHook = new Thread(shutdownRunnable);

  @Inject
  public void setWriter(SampleBuffer writer) {
    this.writer = writer;
  }

  @Inject
  public void setEventBus(ConfigHolder eventBus) {
    this.eventBus = eventBus;
  }

  @Inject
  public void setStatus(WorkerStatus status) {
    this.status = status;
  }

  @Inject
  public void setSnapshotter(QueueWorker snapshotter) {
    this.snapshotter = snapshotter;
  }

  @Inject
  public void setListener(MySqlMonitor listener) {
    this.listener = listener;
  }

  @Initializer
  public void registerShutdownHook() {
    Runtime.getRuntime().addShutdownHook(shutdownHook);
  }

  public final void setConnectionInfo(ConnectionSettings2 connectionInfo) {
    this.dataSource = MySqlConnections.connect(connectionInfo,null,null);
    this.connectionInfo = connectionInfo;
  }

  public final void setSampleInterval(long interval) {
    this.sampleInterval = interval;
  }

  public final void setSnapshotInterval(long interval) {
    this.snapshotInterval = interval;
  }

  public final synchronized void startSampling() {
    // Only an IDLE recorder starts; a call while STARTING or RECORDING is ignored.
    if (!status.getState().equals(RecordingState.IDLE)) {
      return;
    }
    // Status is reset before the worker runs: state STARTING, running time 0 and the default time
    // range.
    status.setState(RecordingState.STARTING);
    status.setRunningTime(0);
    status.setDataRange(TimeRange.DEFAULT);
    sampleTask = new RecordingWorker(this);
    sampleTask.execute();
  }

  public final synchronized void stopSampling() {
    if (status.getState().equals(RecordingState.STARTING) || status.getState().equals(RecordingState.RECORDING)) {
      if (sampleTask != null) {
        // Stopping only raises the worker's flag and drops the reference, changing no state
        // itself; a repeated stop then finds no task.
        sampleTask.stopRequested = true;
        sampleTask = null;
      }
    }
  }

}
