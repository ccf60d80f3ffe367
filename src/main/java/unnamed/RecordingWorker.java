package unnamed;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import lombok.SneakyThrows;

/**
 * Worker for recording statistics
 * 
 */
final class RecordingWorker extends SwingWorker
{
    /**
     * The owner of this instance
     * 
     */
    private SampleRecorder recorder;
    
    /**
     * The completion latch
     * 
     */
    private CountDownLatch completionLatch;

    /**
     * Set to <code>true</code> when stop() has been called
     * 
     */
    volatile boolean stopRequested;
    
    /**
     * Set while process() updates the model
     * 
     */
    private volatile boolean processing;
    
    /**
     * The average update time
     * 
     */
    private volatile long averageUpdateTime;
    
    /**
     * Requests the recording to stop
     * 
     */
    public final void stop()
    {
        // Only sets the flag. The loop and its sleeps check it at least every 100 ms, so stopping
        // takes effect within about one step.
        this.stopRequested = true;
    }
    
    /**
     * @see SwingWorker#doInBackground()
     */
    @Override
    protected final Object doInBackground()
    {
        // A failed connection test throws here, before the loop starts. doInBackground then ends,
        // and done() receives the failure.
        this.startLoggerThreads();
        
        // Stays null until the buffer is first seen rejecting. It is refreshed on every pass while
        // it keeps rejecting.
        Date lastRingBufferSwitch = null;
        
        // Set initial state
        this.publish(new RecordingSession[]{new RecordingSession(null, null, RecordingState.RECORDING, null, null)});
        
        // Publish status updates until stop() is called
        while (!this.stopRequested)
        {
            try
            {
                this.sleepUnlessStopped(100);
                
                if (this.recorder.writer.rejecting)
                {
                    lastRingBufferSwitch = new Date();
                }
                
                // While process() is updating the model, nothing is published, so chunks do not
                // pile up. Otherwise an extra wait of averageUpdateTime minus 100 ms, at least 1
                // ms, follows: an average of 400 gives 300 ms, the initial 100 gives 1 ms.
                if (this.processing)
                {
                    continue;
                }
                
                // Adjust the waittime to account for time spent in processing
                this.sleepUnlessStopped(Math.max(this.averageUpdateTime - 100, 1));
                
                // Running time counts only in the RUNNING, RECOVERING and CANCELED states: whole
                // seconds since startTime, so 2500 ms gives 2. Any other state gives 0.
                MySqlMonitor monitor2 = this.recorder.listener;
                
                // Publish the current status
                RecordingSession data = new RecordingSession(
                        (monitor2.state.equals(RunState.RUNNING) 
                                || monitor2.state.equals(RunState.RECOVERING)
                                || monitor2.state.equals(RunState.CANCELED)) 
                            ? (int) ((System.currentTimeMillis() 
                            - monitor2.startTime) / 1000L) : 0,
                        this.recorder.snapshotter.dataRange,
                        RecordingState.RECORDING,
                        this.recorder.listener.skippedSince,
                        lastRingBufferSwitch);
                
                // Each update carries the full status, because process() applies only the last one
                // of a batch.
                this.publish(new RecordingSession[]{data});
            }
            catch (InterruptedException ie)
            {
                // An interrupt is logged and the loop continues; only stopRequested ends it.
                this.recorder.log.info("interrupted - " + ie.getMessage(), ie);
            }
        }
        
        // Publish the stopping state
        this.publish(new RecordingSession[]{new RecordingSession(null, null, RecordingState.STOPPING, null, null)});

        // Blocks until both threads have counted down completionLatch. If either never does, the
        // worker never finishes.
        this.stopLoggerThreads();
        
        return null;
    }
    
    /**
     * Sleep until {@link #stopRequested} is <code>true</code>, or so much time
     * has passed that the given total timeout has passed
     * 
     * @param timeout the total sleep time required
     * 
     * @throws InterruptedException if any of the sleeps are interrupted
     */
    private void sleepUnlessStopped(long timeout) throws InterruptedException
    {
        // A timeout of 0 or less returns at once. A timeout of 250 sleeps 100, 100, then 50.
        final long sleepInterval = 100;
        long sleepRemaining = timeout;
        
        // Sleep in short steps so that a stop request is noticed
        while (sleepRemaining > 0 && !this.stopRequested)
        {
            final long sleepTime = Math.min(sleepInterval, sleepRemaining);
            
            Thread.sleep(sleepTime);
            
            sleepRemaining -= sleepTime;
        }
    }
    
    /**
     * Launch the recording threads
     * 
     */
    @SneakyThrows
    private void startLoggerThreads()
    {
        // Intervals are copied before the threads start, so the threads see them from their first
        // run.
        this.recorder.listener.sampleInterval = this.recorder.sampleInterval;
        this.recorder.listener.snapshotInterval = this.recorder.snapshotInterval;
        
        // The snapshotter takes snapshotInterval as its sample interval only when it is a
        // MonitorDataStore.
        if (this.recorder.snapshotter instanceof MonitorDataStore)
        {
            ((MonitorDataStore) this.recorder.snapshotter).sampleInterval = this.recorder.snapshotInterval;
        }
        
        // The connection is tested before any thread starts. An SQLException becomes a
        // QueryException, which done() turns into the connection-error dialog; anything else is
        // rethrown unchanged.
        try
        {
            ConnectionTester.testConnection(this.recorder.dataSource, this.recorder.connectionInfo);
        }
        catch (Exception ex)
        {
            if (ex instanceof SQLException)
            {
                throw new QueryException(ex.getMessage(), ex);
            }
            throw ex;
        }
        
        this.recorder.listener.dataSource = this.recorder.dataSource;
        this.recorder.snapshotter.onInit();
        
        // Latch used to signal when both the monitor and snapshot threads have started
        CountDownLatch startLatch = new CountDownLatch(2);
        
        // Latch used to signal when both the monitor and snapshot threads have stopped
        this.completionLatch = new CountDownLatch(2);

        // Both threads share both latches. Each must count down once when it starts and once when
        // it stops, or the matching await never returns.
        this.recorder.listener.startLatch = startLatch;
        this.recorder.listener.stopLatch = this.completionLatch;
        
        this.recorder.snapshotter.startLatch = startLatch;
        this.recorder.snapshotter.stopLatch = this.completionLatch;

        this.recorder.sampleThread = new Thread(this.recorder.listener, "Logger Daemon");
        this.recorder.sampleThread.start();
                
        this.recorder.snapshotThread = new Thread(this.recorder.snapshotter, "Flush Thread");
        this.recorder.snapshotThread.start();
        
        // If interrupted, the worker goes on even though the threads may not be running yet.
        try
        {
            // Wait for both threads to be running
            startLatch.await();
        }
        catch (InterruptedException ie)
        {
            this.recorder.log.info("Interruped " + ie.getMessage(), ie);
        }
        
        // The average starts at 100 ms, so the loop's first extra wait is 1 ms.
        this.processing = false;
        this.averageUpdateTime = 100L;
    }
    
    /**
     * Stop the recording threads
     * 
     */
    private void stopLoggerThreads()
    {
        // Make sure we enter CANCELLED state
        if (RunState.STARTING.equals(this.recorder.listener.state) || RunState.RUNNING.equals(this.recorder.listener.state) || RunState.RECOVERING.equals(this.recorder.listener.state))
        {
            // Set CANCELLED state to stop logging
            this.recorder.listener.setState(RunState.CANCELED);
        }
        
        // Stop the snapshot thread
        this.recorder.snapshotter.stop();
        
        // The snapshot thread was stopped directly, while the monitor stops through its CANCELED
        // state. Both must count down before the shutdown hook runs.
        try
        {
            // Wait for threads to finish
            this.completionLatch.await();
        }
        catch (InterruptedException ex)
        {
            this.recorder.log.info("Interruped " + ex.getMessage(), ex);
        }
        
        // Run the shutdown hook
        this.recorder.shutdownRunnable.run();
    }
    
    /**
     * @see SwingWorker#done()
     */
    @Override
    protected final void done()
    {
        // Set model to idle
        this.recorder.status.setState(RecordingState.IDLE);
        // done() runs on the event thread after doInBackground ends, whatever the outcome, so the
        // status is reset to idle even when recording failed.
        this.recorder.status.setRunningTime(0);
        this.recorder.status.setDataRange(TimeRange.EMPTY);
    
        // Retrieve the background task result using the get() method
        try
        {
            // Rethrows a failure from doInBackground as an ExecutionException.
            this.get();
        }
        catch (ExecutionException ee)
        {
            Throwable cause = null;
            
            if ((cause = ee.getCause()) instanceof QueryException)
            {
                String[] options = new String[2];
                String message = Messages.getString("dlg.connecterror.text") + "\n" + cause.getMessage();

                options[0] = Messages.getString("dlg.connecterror.cancel");
                options[1] = Messages.getString("dlg.connecterror.viewsettings");
    
                // Option 1 is "view settings" and the default. Choosing it publishes a ShowEvent;
                // cancelling or closing the dialog does nothing more.
                if (JOptionPane.showOptionDialog(AppFrame.frame, message,
                        Messages.getString("dlg.connecterror.title"), JOptionPane.YES_NO_OPTION,
                        JOptionPane.ERROR_MESSAGE, null, options, options[1]) == 1)
                {
                    this.recorder.eventBus.publish(new ShowEvent());
                }
            }
            else if (cause instanceof RuntimeException)
            {
                // RuntimeExceptions are rethrown as they are on the event thread; other causes are
                // wrapped.
                throw (RuntimeException) cause;
            }
            else
            {
                throw new RuntimeException("Unexpected error during logging - " + cause.getMessage(), cause);
            }
        }
        catch (InterruptedException e)
        {
            this.recorder.log.info("Interrupted - " + e.getMessage(), e);
        }
    }
    
    /**
     * Updates the data for the graph.
     * 
     * @param updates the new data model
     */
    @Override
    protected final void process(final List updates)
    {
        // Tells the background loop to skip publishing until this update ends.
        this.processing = true;
        
        long start = System.currentTimeMillis();
        
        RecordingSession rd;
        // Only the latest update of a batch is applied. Null fields leave the status unchanged,
        // but the two times are always set, even to null.
        if ((rd = (RecordingSession) updates.get(updates.size() - 1)).dataRange != null)
        {
            this.recorder.status.setDataRange(rd.dataRange);
        }
        
        if (rd.runningTime != null)
        {
            this.recorder.status.setRunningTime(rd.runningTime);
        }
        
        if (rd.state != null)
        {
            this.recorder.status.setState(rd.state);
        }
        
        this.recorder.status.setLastSlowPollingTime(rd.lastSlowPollingTime);
        this.recorder.status.setLastQueueRejectionTime(rd.lastQueueRejectionTime);

        // start is reused as the elapsed time in ms. The average becomes (2 × old + 5 × elapsed) /
        // 3: old 100 with elapsed 20 gives 100, with elapsed 40 gives 133.
        if ((start = (System.currentTimeMillis() - start)) > 100)
        {
            this.recorder.log.debug("Slow model update, took " + start + " ms");
        }
        
        // Update the avg update time
        this.averageUpdateTime = ((this.averageUpdateTime << 1) + (start * 5L)) / 3L;
        
        this.processing = false;
    }

    /**
     * Runs the shutdown hook of the owner
     * 
     */
    private void runFinalizer()
    {
        // Runs the same shutdown hook that stopLoggerThreads runs.
        this.recorder.shutdownRunnable.run();
    }

    /**
     * Creates a new {@code RecordingWorker} instance.
     * 
     * @param recorder the recorder that owns this worker
     */
    RecordingWorker(SampleRecorder recorder)
    {
        super();
        this.recorder  = recorder;
    }
}
