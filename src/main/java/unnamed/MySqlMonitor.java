/*
 * Samples a MySQL server on a fixed clock and turns the samples into per-snapshot metric batches
 * queued on a SampleBuffer. run() sets the monitor up, then each sample sends SHOW FULL
 * PROCESSLIST, SHOW OPEN TABLES on servers at 4.0.0 or later, and global status on the first
 * sample of each snapshot, handing the rows to row handlers built with this monitor. The data
 * gathered in openTables, statusCounters, derivedCounters and processes lives only until the
 * snapshot window ends. At that point derived rates and process counts are added, the registries
 * are averaged over the samples per snapshot, queued to the writer and cleared. Control from other
 * threads goes through the volatile state, the synchronized setState, cancel and the two latches,
 * and a SqlRuntimeException moves the monitor into a reconnect loop that sets everything up again.
 */
package unnamed;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * Runnable meant to run on its own thread; the setters and both latches must be set before run(),
 * which uses writer, dataSource, statusVarDao, the two intervals and the latches without null
 * checks.
 */
public class MySqlMonitor implements Runnable {
    /**
     * Range of a 32-bit status counter, used to correct for wrap-around.
     */
    private static final long WRAP_2_32 = 4294967296L;
    /**
     * Read without a lock by the polling loops and sleepUntil, written through the synchronized
     * setState; volatile makes a cancel from another thread visible at the next check.
     */
    public volatile RunState state = RunState.IDLE;
    Logger log = Logger.getLogger(getClass());
    public DataSource dataSource;
    /**
     * Thread id of the monitor's own connection, or 0 when ConnectionIdFinder returns null;
     * addProcess drops process rows with this id.
     */
    long ownConnectionId;
    /**
     * Wall-clock millis of the next scheduled sample; advanced by sampleInterval after every
     * sample, whether it was taken or skipped.
     */
    private long nextSampleTime = 0;
    /**
     * Start of the current snapshot window; run() dates the open-table and counter batches it
     * flushes with this value.
     */
    private long snapshotStartTime = 0;
    /**
     * End of the current window; run() flushes once nextSampleTime reaches it, then moves both
     * bounds on by one snapshotInterval.
     */
    private long snapshotEndTime = 0;
    /**
     * In-use counts keyed "db.table", summed over the samples of a snapshot and divided by the
     * sample count at flush.
     */
    MetricRegistry openTables = new MetricRegistry();
    /**
     * Process rows collected over the current snapshot; at flush they are turned into derived
     * counters, archived one by one, then cleared.
     */
    List processes = new ArrayList();
    /**
     * Holds incremental status deltas and the query cost timings; flushCounters does not divide
     * it, so its values leave as snapshot totals.
     */
    MetricRegistry statusCounters = new MetricRegistry();
    /**
     * Holds absolute status values, hit rates and process-derived counts; flushCounters divides
     * every entry by the samples per snapshot, turning sums over samples into averages.
     */
    MetricRegistry derivedCounters = new MetricRegistry();
    private StatusVarEnabledDao statusVarDao;
    public long startTime = 0;
    /**
     * Time of the latest skipped sample; null until a sample is skipped, and set back to null by
     * resetCounters.
     */
    public Date skippedSince = null;
    private ProcessListQuery processListQuery;
    /**
     * Latest measured connect time, subtracted from each query duration as round-trip overhead; 0
     * until the first ping of a run.
     */
    private long pingMillis = 0;
    /**
     * Polls since the last reset; a ping is taken when pollCount % 30 == 1, so on polls 1, 31, 61
     * and so on.
     */
    private int pollCount = 0;
    private Version serverVersion;
    /**
     * Counted down once by run() right after it enters STARTING, before initialize runs.
     */
    public CountDownLatch startLatch;
    /**
     * Counted down once in run()'s finally block, after the state is back to IDLE.
     */
    public CountDownLatch stopLatch;
    private static final int SNAPSHOT_BUFFER_SIZE = 1048576;
    /**
     * Last raw cumulative value of each incremental status variable, the baseline for its next
     * delta.
     */
    HashMap lastIncrementalValues = new HashMap();
    /**
     * Enabled status variables by name, as loaded from status_var_enabled; recordStatusVar ignores
     * any name not found here.
     */
    HashMap statusVars = new HashMap();
    private SampleBuffer writer;
    public long sampleInterval;
    public long snapshotInterval;
    /**
     * Last valid value of each derived rate; reused when a new computation gives NaN, and reset to
     * 0 by resetCounters.
     */
    private double fullScanPercent = 0;
    private double innodbHitRate = 0;
    private double myisamHitRate = 0;
    private double qcacheHitRate = 0;
    private double tempDiskPercent = 0;

    @Inject
    public void setWriter(SampleBuffer writer) {
        this.writer = writer;
    }

    public final void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public final Date getSkippedSince() {
        return skippedSince;
    }

    @Inject
    public void setStatusVarDao(StatusVarEnabledDao statusVarDao) {
        this.statusVarDao = statusVarDao;
    }

    public final void cancel() {
        // A monitor that is IDLE is not canceled; one still STARTING stops once its start-up ends.
        if (RunState.STARTING.equals(state) || RunState.RUNNING.equals(state) || RunState.RECOVERING.equals(state)) {
            setState(RunState.CANCELED);
        }
    }

    private RunState getState() {
        return state;
    }

    /**
     * Synchronized so the synchronized blocks in run() and recover() can test and change the state
     * as one step against this call; only a real change is logged, so setting the same state twice
     * logs once.
     */
    public final synchronized void setState(RunState state) {
        if (this.state != state) {
            this.state = state;
            log.info(this.state.toString());
        }
    }

    /**
     * Returns the first multiple of snapshotInterval strictly after now: with now 125000 and
     * interval 60000, 185000 - 5000 = 180000. Throws unless snapshotInterval is a whole multiple
     * of sampleInterval, so 60000 and 10000 pass while 60000 and 7000 throw; a zero sampleInterval
     * makes the long % throw ArithmeticException.
     */
    private long computeAlignedTime() {
        if (snapshotInterval % sampleInterval != 0) {
            throw new RuntimeException("Snapshot interval (" + snapshotInterval + ")" + "must be a factor of sample interval (" + sampleInterval + ")! Check settings.");
        } else {
            long now = System.currentTimeMillis() + snapshotInterval;
            return now - now % snapshotInterval;
        }
    }

    /**
     * Puts rows from status_var_enabled into statusVars by name, a later row with the same name
     * replacing an earlier one, then drops Threads_running so a status row of that name cannot add
     * to the counter countRunningThreads builds.
     */
    private void loadStatusVars() {
        for (NamedEntry entry : (List<NamedEntry>) new QueryRunner(statusVarDao.dataSource).query("SELECT * FROM status_var_enabled", new Object[0], new StatusVarRowMapper2(statusVarDao))) {
            statusVars.put(entry.name, entry);
        }
        statusVars.remove("Threads_running");
    }

    /**
     * Thread task.
     */
    @Override
    public void run() {
        // Only an IDLE monitor starts; in any other state run() returns at once, leaving the state
        // and both latches untouched.
        if (!state.equals(RunState.IDLE)) {
            return;
        }
        setState(RunState.STARTING);
        // Released before initialize, so a waiter on startLatch learns that the thread has
        // started, not that the first query worked.
        startLatch.countDown();
        // Whatever ends the thread, it counts down stopLatch, so a stop never waits for ever.
        try {
        // A failure here is outside the catch that leads to recover(), so it ends the thread
        // through the finally block.
        initialize();
        // A cancel that came while initialize ran stands, and the loop below does not run.
        synchronized (this) {
            if (state.equals(RunState.STARTING)) {
                setState(RunState.RUNNING);
            }
        }
        // Re-enters the sampling loop after recover() has restored RUNNING; it ends once the state
        // is CANCELED.
        while (state.equals(RunState.RUNNING)) {
            try {
                // i counts samples within the current snapshot; it starts at 0 here and after each
                // flush, so the first sample after a recovery also reads status.
                int i = 0;
                while (state.equals(RunState.RUNNING)) {
                    // On time: wait for the slot and sample. Already past the slot: skip the
                    // sample without any query, and let the advance below catch up one interval
                    // per pass without sleeping.
                    if (System.currentTimeMillis() <= nextSampleTime) {
                        sleepUntil(nextSampleTime);
                        // A cancel or interrupt during the wait stops the loop before any query is
                        // sent.
                        if (!state.equals(RunState.RUNNING)) {
                            break;
                        }
                        Date date = new Date(nextSampleTime);
                        // Global status is read only on the first sample of a snapshot; if that
                        // sample is skipped, the snapshot gets no status read.
                        boolean pollStatus = i == 0;
                        Date pollDate = date;
                        long start1 = System.currentTimeMillis();
                        Date start = pollDate;
                        ProcessListQuery processListQuery = this.processListQuery;
                        DataSource dataSource = this.dataSource;
                        SnapshotFilterListener listener = new SnapshotFilterListener(this);
                        // Every taken sample reads the full process list, dated with the scheduled
                        // slot time rather than the clock time.
                        new QueryRunner(dataSource).query("SHOW FULL PROCESSLIST", new Object[0], new ProcessListRowHandler(processListQuery, start, listener));
                        long end1 = System.currentTimeMillis();
                        long pollTime = end1 - start1;
                        long _end = end1;
                        Date date2 = pollDate;
                        // SHOW OPEN TABLES is sent only to servers whose version compares at 4.0.0
                        // or later.
                        if (serverVersion.compareVersion("4.0.0") >= 0) {
                            new QueryRunner(this.dataSource).query("SHOW OPEN TABLES", new Object[0], new OpenTableRowHandler(this, date2));
                        }
                        long end2 = System.currentTimeMillis();
                        long _pollOpenTables = end2 - _end;
                        long _pollGlobalStatus = 0L;
                        if (pollStatus) {
                            long _start = end2;
                            Date date3 = pollDate;
                            // rate is snapshotInterval / sampleInterval, 6.0 for 60000 and 10000.
                            double rate = getSampleRatio();
                            // The versioned comment makes servers from 5.0.2 on run SHOW GLOBAL
                            // STATUS, while older servers see plain SHOW STATUS.
                            new QueryRunner(this.dataSource).query("SHOW /*!50002 GLOBAL */ STATUS", new Object[0], new StatusVarRowHandler(this, date3, rate));
                            end2 = System.currentTimeMillis();
                            _pollGlobalStatus = end2 - _start;
                        }
                        pollCount++;
                        // Ping on the first poll and on every 30th after it; the connect() time is
                        // taken as the round trip removed from the costs below.
                        if (pollCount % 30 == 1) {
                            long pingStart = System.currentTimeMillis();
                            new QueryRunner(this.dataSource).connect();
                            end2 = System.currentTimeMillis();
                            pingMillis = end2 - pingStart;
                            log.debug("Ping time is " + pingMillis + " ms");
                        }
                        // Each query's cost is its duration minus the ping time, floored at 0: a
                        // 12 ms process list read with a 5 ms ping records 7 ms, which addTiming
                        // stores as 0.007 seconds.
                        long cProclist_ = pollTime - pingMillis;
                        if (cProclist_ < 0L) {
                            cProclist_ = 0L;
                        }
                        long cOpentab_ = _pollOpenTables - pingMillis;
                        if (cOpentab_ < 0L) {
                            cOpentab_ = 0L;
                        }
                        long cStatus_ = _pollGlobalStatus - pingMillis;
                        if (cStatus_ < 0L) {
                            cStatus_ = 0L;
                        }
                        long _cTotal = cProclist_ + cOpentab_ + cStatus_;
                        addTiming("Prof cost proclist (threads)", cProclist_);
                        addTiming("Prof cost opentab (threads)", cOpentab_);
                        addTiming("Prof cost status (threads)", cStatus_);
                        addTiming("Prof cost total (threads)", _cTotal);
                    } else {
                        log.warn("Running behind, skipping polling, Is the db slow? Try longer polling interval.");
                        skippedSince = new Date();
                    }
                    // The schedule moves on by one interval whether or not the sample ran, so slot
                    // times stay on the grid set by initialize.
                    long nextSample = nextSampleTime;
                    nextSampleTime = nextSample + sampleInterval;
                    i++;
                    // Flush once the next slot is at or past the window end: with intervals 10000
                    // and 60000 and a window from 180000, samples at 180000 to 230000 run, then
                    // 240000 >= 240000 flushes after six samples.
                    if (nextSampleTime >= snapshotEndTime) {
                        Date snapshotDate = new Date(snapshotStartTime);
                        log.debug("Flushing snapshot.");
                        double qcacheHits = statusCounters.getValue("Qcache_hits");
                        double qCache_;
                        // Query cache hit share: hits 30 and inserts 10 give 0.75 × 6 × 100 = 450,
                        // which the divide by 6 in flushCounters turns into 75. A NaN, as from
                        // 0/0, keeps the previous snapshot's rate.
                        if (Double.isNaN(qCache_ = qcacheHits / (statusCounters.getValue("Qcache_inserts") + qcacheHits) * getSampleRatio() * 100.0)) {
                            qCache_ = qcacheHitRate;
                        }
                        derivedCounters.accumulate("QCache hit rate", qCache_);
                        qcacheHitRate = qCache_;
                        double myisamCache_;
                        // Key cache hit rate from reads per request: 5 reads of 100 requests give
                        // (1 - 0.05) × 6 × 100 = 570, flushed as 95.
                        if (Double.isNaN(myisamCache_ = (1.0 - statusCounters.getValue("Key_reads") / statusCounters.getValue("Key_read_requests")) * getSampleRatio() * 100.0)) {
                            myisamCache_ = myisamHitRate;
                        }
                        derivedCounters.accumulate("MyISAM cache hit rate", myisamCache_);
                        myisamHitRate = myisamCache_;
                        double innodbCache_;
                        // Same scheme for the InnoDB buffer pool, disk reads over read requests.
                        if (Double.isNaN(innodbCache_ = (1.0 - statusCounters.getValue("Innodb_buffer_pool_reads") / statusCounters.getValue("Innodb_buffer_pool_read_requests")) * getSampleRatio() * 100.0)) {
                            innodbCache_ = innodbHitRate;
                        }
                        derivedCounters.accumulate("Innodb cache hit rate", innodbCache_);
                        innodbHitRate = innodbCache_;
                        double rndNext = statusCounters.getValue("Handler_read_rnd_next");
                        double rnd = statusCounters.getValue("Handler_read_rnd");
                        double fullScanPercent_;
                        // Share of row reads that are scans, rnd_next plus rnd, over those plus
                        // the first, next, key and prev reads.
                        if (Double.isNaN(fullScanPercent_ = (rndNext + rnd) / (rndNext + rnd + statusCounters.getValue("Handler_read_first") + statusCounters.getValue("Handler_read_next") + statusCounters.getValue("Handler_read_key") + statusCounters.getValue("Handler_read_prev")) * getSampleRatio() * 100.0)) {
                            fullScanPercent_ = fullScanPercent;
                        }
                        derivedCounters.accumulate("Full table scans percentage", fullScanPercent_);
                        fullScanPercent = fullScanPercent_;
                        double created_tmp_tables = statusCounters.getValue("Created_tmp_tables");
                        double tempDiskPercent_;
                        // Share of temporary tables created on disk; when both counts are 0 the
                        // NaN keeps the previous value.
                        if (Double.isNaN(tempDiskPercent_ = statusCounters.getValue("Created_tmp_disk_tables") / created_tmp_tables * getSampleRatio() * 100.0)) {
                            tempDiskPercent_ = tempDiskPercent;
                        }
                        derivedCounters.accumulate("Temp tables disk percentage", tempDiskPercent_);
                        tempDiskPercent = tempDiskPercent_;
                        // Open tables are queued dated at the window start, not at the flush time.
                        flushOpenTables(snapshotDate);
                        // Process-derived counters go into derivedCounters before flushCounters
                        // below, so they leave in this snapshot's batch; the clear starts the next
                        // window empty.
                        if (!processes.isEmpty()) {
                            countRunningThreads(processes);
                            countUserThreads(processes);
                            recordSlaveCounts(processes);
                            recordSlaveLoad(processes);
                            countLockedThreads(processes);
                            archiveProcesses(processes);
                            processes.clear();
                        }
                        flushCounters(snapshotDate);
                        // Moves the window by exactly one interval, so windows stay on
                        // snapshotInterval boundaries even after skipped samples.
                        snapshotStartTime = snapshotEndTime;
                        snapshotEndTime += snapshotInterval;
                        i = 0;
                    }
                }
            } catch (SqlRuntimeException c) {
                // recover() returns with the state RUNNING after a reconnect or CANCELED after a
                // cancel, and the outer loop acts on which.
                recover(c);
            }
        }
        } finally {
        // Runs on every exit, normal or by exception, so accumulated data is dropped and the
        // monitor can be started again from IDLE.
        resetCounters();
        setState(RunState.IDLE);
        stopLatch.countDown();
        }
    }

    /**
     * Same sampling and flushing as the inner loop of run(), but a cancel during the wait returns
     * instead of breaking, and SqlRuntimeException is left to the caller.
     */
    private void pollLoop() {
        int i = 0;
        while (state.equals(RunState.RUNNING)) {
            if (System.currentTimeMillis() <= nextSampleTime) {
                sleepUntil(nextSampleTime);
                if (!state.equals(RunState.RUNNING)) {
                    return;
                }
                Date date = new Date(nextSampleTime);
                boolean pollStatus = i == 0;
                Date pollDate = date;
                long start1 = System.currentTimeMillis();
                Date start = pollDate;
                ProcessListQuery processListQuery = this.processListQuery;
                DataSource dataSource = this.dataSource;
                SnapshotFilterListener listener = new SnapshotFilterListener(this);
                Date date2 = start;
                SnapshotFilterListener listener2 = listener;
                DataSource dataSource2 = dataSource;
                ProcessListQuery processListQuery2 = processListQuery;
                QueryRunner queryRunner = new QueryRunner(dataSource2);
                queryRunner.query("SHOW FULL PROCESSLIST", new Object[0], new ProcessListRowHandler(processListQuery2, date2, listener2));
                long end1 = System.currentTimeMillis();
                long pollTime = end1 - start1;
                long _end = end1;
                Date date3 = pollDate;
                if (serverVersion.compareVersion("4.0.0") >= 0) {
                    new QueryRunner(this.dataSource).query("SHOW OPEN TABLES", new Object[0], new OpenTableRowHandler(this, date3));
                }
                long end2 = System.currentTimeMillis();
                long _pollOpenTables = end2 - _end;
                long _pollGlobalStatus = 0L;
                if (pollStatus) {
                    long _start = end2;
                    Date date4 = pollDate;
                    double rate = getSampleRatio();
                    new QueryRunner(this.dataSource).query("SHOW /*!50002 GLOBAL */ STATUS", new Object[0], new StatusVarRowHandler(this, date4, rate));
                    end2 = System.currentTimeMillis();
                    _pollGlobalStatus = end2 - _start;
                }
                pollCount++;
                if (pollCount % 30 == 1) {
                    long pingStart = System.currentTimeMillis();
                    new QueryRunner(this.dataSource).connect();
                    end2 = System.currentTimeMillis();
                    pingMillis = end2 - pingStart;
                    log.debug("Ping time is " + pingMillis + " ms");
                }
                long cProclist_ = pollTime - pingMillis;
                if (cProclist_ < 0L) {
                    cProclist_ = 0L;
                }
                long cOpentab_ = _pollOpenTables - pingMillis;
                if (cOpentab_ < 0L) {
                    cOpentab_ = 0L;
                }
                long cStatus_ = _pollGlobalStatus - pingMillis;
                if (cStatus_ < 0L) {
                    cStatus_ = 0L;
                }
                long _cTotal = cProclist_ + cOpentab_ + cStatus_;
                addTiming("Prof cost proclist (threads)", cProclist_);
                addTiming("Prof cost opentab (threads)", cOpentab_);
                addTiming("Prof cost status (threads)", cStatus_);
                addTiming("Prof cost total (threads)", _cTotal);
            } else {
                log.warn("Running behind, skipping polling, Is the db slow? Try longer polling interval.");
                skippedSince = new Date();
            }
            long nextSample = nextSampleTime;
            nextSampleTime = nextSample + sampleInterval;
            i++;
            // Flush dated at the window start, as in run(), followed by the same one-interval
            // window advance.
            if (nextSampleTime >= snapshotEndTime) {
                Date snapshotDate = new Date(snapshotStartTime);
                log.debug("Flushing snapshot.");
                double qcacheHits = statusCounters.getValue("Qcache_hits");
                double qCache_;
                if (Double.isNaN(qCache_ = qcacheHits / (statusCounters.getValue("Qcache_inserts") + qcacheHits) * getSampleRatio() * 100.0)) {
                    qCache_ = qcacheHitRate;
                }
                derivedCounters.accumulate("QCache hit rate", qCache_);
                qcacheHitRate = qCache_;
                double myisamCache_;
                if (Double.isNaN(myisamCache_ = (1.0 - statusCounters.getValue("Key_reads") / statusCounters.getValue("Key_read_requests")) * getSampleRatio() * 100.0)) {
                    myisamCache_ = myisamHitRate;
                }
                derivedCounters.accumulate("MyISAM cache hit rate", myisamCache_);
                myisamHitRate = myisamCache_;
                double innodbCache_;
                if (Double.isNaN(innodbCache_ = (1.0 - statusCounters.getValue("Innodb_buffer_pool_reads") / statusCounters.getValue("Innodb_buffer_pool_read_requests")) * getSampleRatio() * 100.0)) {
                    innodbCache_ = innodbHitRate;
                }
                derivedCounters.accumulate("Innodb cache hit rate", innodbCache_);
                innodbHitRate = innodbCache_;
                double rndNext = statusCounters.getValue("Handler_read_rnd_next");
                double rnd = statusCounters.getValue("Handler_read_rnd");
                double fullScanPercent_;
                if (Double.isNaN(fullScanPercent_ = (rndNext + rnd) / (rndNext + rnd + statusCounters.getValue("Handler_read_first") + statusCounters.getValue("Handler_read_next") + statusCounters.getValue("Handler_read_key") + statusCounters.getValue("Handler_read_prev")) * getSampleRatio() * 100.0)) {
                    fullScanPercent_ = fullScanPercent;
                }
                derivedCounters.accumulate("Full table scans percentage", fullScanPercent_);
                fullScanPercent = fullScanPercent_;
                double created_tmp_tables = statusCounters.getValue("Created_tmp_tables");
                double tempDiskPercent_;
                if (Double.isNaN(tempDiskPercent_ = statusCounters.getValue("Created_tmp_disk_tables") / created_tmp_tables * getSampleRatio() * 100.0)) {
                    tempDiskPercent_ = tempDiskPercent;
                }
                derivedCounters.accumulate("Temp tables disk percentage", tempDiskPercent_);
                tempDiskPercent = tempDiskPercent_;
                flushOpenTables(snapshotDate);
                if (!processes.isEmpty()) {
                    countRunningThreads(processes);
                    countUserThreads(processes);
                    recordSlaveCounts(processes);
                    recordSlaveLoad(processes);
                    countLockedThreads(processes);
                    archiveProcesses(processes);
                    processes.clear();
                }
                flushCounters(snapshotDate);
                snapshotStartTime = snapshotEndTime;
                snapshotEndTime += this.snapshotInterval;
                i = 0;
            }
        }
    }

    /**
     * Order matters: resetCounters clears statusVars, so it runs before the status rows are
     * loaded, and the first slot is aligned last so the slow setup queries come before it.
     */
    private void initialize() {
        // A new ProcessListQuery is built on every call, including each reconnect, with
        // maxInfoLength set to 1048576.
        processListQuery = new ProcessListQuery();
        ProcessListQuery processListQuery = this.processListQuery;
        int maxInfoLength = 1048576;
        processListQuery.maxInfoLength = maxInfoLength;
        resetCounters();
        for (NamedEntry entry : (List<NamedEntry>) new QueryRunner(statusVarDao.dataSource).query("SELECT * FROM status_var_enabled", new Object[0], new StatusVarRowMapper2(statusVarDao))) {
            statusVars.put(entry.name, entry);
        }
        // recordStatusVar ignores names absent from statusVars, so this keeps the server's own
        // Threads_running out of the counter of that name.
        statusVars.remove("Threads_running");
        Long connectionId = new ConnectionIdFinder().findConnectionId(dataSource);
        // A null id becomes 0, so addProcess then only drops rows whose thread id is 0.
        ownConnectionId = connectionId == null ? 0 : connectionId;
        String version = (String) new QueryRunner(dataSource).queryForObject("SELECT VERSION()");
        // Kept for the 4.0.0 check that decides whether SHOW OPEN TABLES is sent.
        serverVersion = new Version(version);
        if (snapshotInterval % sampleInterval != 0) {
            throw new RuntimeException("Snapshot interval (" + snapshotInterval + ")" + "must be a factor of sample interval (" + sampleInterval + ")! Check settings.");
        }
        // The first slot is the next snapshot boundary after now, so the first window starts full
        // length on the boundary grid.
        long now = System.currentTimeMillis() + snapshotInterval;
        nextSampleTime = now - now % snapshotInterval;
        snapshotStartTime = nextSampleTime;
        snapshotEndTime = nextSampleTime + snapshotInterval;
        // Set after setup, so getRunningSeconds counts from the end of the latest initialize,
        // which restarts on each reconnect.
        startTime = System.currentTimeMillis();
    }

    /**
     * Drops all accumulated data and incremental baselines, so the next status read of each
     * incremental variable only sets a baseline and yields no delta.
     */
    private void resetCounters() {
        derivedCounters.entries.clear();
        statusCounters.entries.clear();
        writer.reset();
        openTables.entries.clear();
        lastIncrementalValues.clear();
        processes.clear();
        statusVars.clear();
        fullScanPercent = 0.0;
        innodbHitRate = 0.0;
        myisamHitRate = 0.0;
        qcacheHitRate = 0.0;
        tempDiskPercent = 0.0;
        pingMillis = 0;
        pollCount = 0;
        skippedSince = null;
    }

    /**
     * Counts whole seconds from startTime while RUNNING, RECOVERING or CANCELED; IDLE and STARTING
     * report 0.
     */
    public final int getRunningSeconds() {
        if (state.equals(RunState.RUNNING) || state.equals(RunState.RECOVERING) || state.equals(RunState.CANCELED)) {
            return (int) ((System.currentTimeMillis() - startTime) / 1000L);
        } else {
            return 0;
        }
    }

    /**
     * Retries after waits of 100, 1000, then 5000 ms, repeating 5000 for every later try, until a
     * reconnect and a full initialize succeed or the monitor is canceled.
     */
    private void recover(SqlRuntimeException e) {
        log.warn("Error, entering recovery state: " + e.getMessage(), (SQLException) e.getCause());
        setState(RunState.RECOVERING);
        long[] sleeps = new long[]{100L, 1000L, 5000L};
        int i = 0;
        while (state.equals(RunState.RECOVERING)) {
            long sleep = sleeps[i];
            // i stops at the last index, so the final delay repeats.
            if (i < sleeps.length - 1) {
                ++i;
            }

            log.debug("Waiting for " + sleep + " ms before trying to reconnect");
            sleepUntil(System.currentTimeMillis() + sleep);
            // Checked after the wait, so a cancel during the backoff ends recovery without another
            // connect attempt.
            if (state.equals(RunState.CANCELED)) {
                return;
            }

            try {
                (new QueryRunner(dataSource)).connect();
                log.info("Reconnected successfully.");
                // Reinitializing clears every counter and baseline, so the partial snapshot from
                // before the failure is lost and the next window is realigned.
                initialize();
                // A cancel that came while reconnecting stands, and run() then ends.
                synchronized (this) {
                    if (state.equals(RunState.RECOVERING)) {
                        setState(RunState.RUNNING);
                    }
                }
                return;
            } catch (SqlRuntimeException retryError) {
                log.info("Failed to reconnect: " + retryError.getMessage());
            }
        }

    }

    private long getSnapshotInterval() {
        return snapshotInterval;
    }

    private long getSampleInterval() {
        return sampleInterval;
    }

    public final void setSampleInterval(long sampleInterval) {
        this.sampleInterval = sampleInterval;
    }

    public final void setSnapshotInterval(long snapshotInterval) {
        this.snapshotInterval = snapshotInterval;
    }

    /**
     * Sleeps in steps of remainingMs % 1000, each under one second, and rechecks the clock and
     * CANCELED after each step: with 2500 ms left the first step is 500 ms. An interrupt sets
     * CANCELED and returns early.
     */
    private void sleepUntil(long wakeTime) {
        long remainingMs = wakeTime - System.currentTimeMillis();

        while (remainingMs > 0L) {
            try {
                Thread.sleep(remainingMs % 1000L);
            } catch (InterruptedException e) {
                log.info("Interrupted " + e.getMessage(), e);
                setState(RunState.CANCELED);
                return;
            }

            remainingMs = wakeTime - System.currentTimeMillis();
            if (state.equals(RunState.CANCELED)) {
                return;
            }
        }

    }

    /**
     * One sample as taken inside run(): process list always, open tables on 4.0.0 or later, status
     * only when doStatus, then the ping check and the cost timings, all dated now.
     */
    private void pollOnce(Date now, boolean doStatus) {
        long start1 = System.currentTimeMillis();
        new QueryRunner(dataSource).query("SHOW FULL PROCESSLIST", new Object[0], new ProcessListRowHandler(processListQuery, now, new SnapshotFilterListener(this)));
        long end1 = System.currentTimeMillis();
        long pollTime = end1 - start1;
        long _end = end1;
        if (serverVersion.compareVersion("4.0.0") >= 0) {
            new QueryRunner(dataSource).query("SHOW OPEN TABLES", new Object[0], new OpenTableRowHandler(this, now));
        }

        long end2 = System.currentTimeMillis();
        long _pollOpenTables = end2 - _end;
        long _pollGlobalStatus = 0L;
        if (doStatus) {
            long _start = end2;
            double rate = getSampleRatio();
            new QueryRunner(dataSource).query("SHOW /*!50002 GLOBAL */ STATUS", new Object[0], new StatusVarRowHandler(this, now, rate));
            end2 = System.currentTimeMillis();
            _pollGlobalStatus = end2 - _start;
        }

        ++pollCount;
        if (pollCount % 30 == 1) {
            long pingStart = System.currentTimeMillis();
            (new QueryRunner(dataSource)).connect();
            end2 = System.currentTimeMillis();
            pingMillis = end2 - pingStart;
            log.debug("Ping time is " + pingMillis + " ms");
        }

        long cProclist_ = pollTime - pingMillis;
        if (cProclist_ < 0L) {
            cProclist_ = 0L;
        }

        long cOpentab_ = _pollOpenTables - pingMillis;
        if (cOpentab_ < 0L) {
            cOpentab_ = 0L;
        }

        long cStatus_ = _pollGlobalStatus - pingMillis;
        if (cStatus_ < 0L) {
            cStatus_ = 0L;
        }

        long cTotal_ = cProclist_ + cOpentab_ + cStatus_;
        addTiming("Prof cost proclist (threads)", cProclist_);
        addTiming("Prof cost opentab (threads)", cOpentab_);
        addTiming("Prof cost status (threads)", cStatus_);
        addTiming("Prof cost total (threads)", cTotal_);
    }

    /**
     * Samples per snapshot as a double, 60000 / 10000 = 6.0; the flush methods divide by the same
     * ratio in long arithmetic, which agrees because snapshotInterval must be an exact multiple.
     */
    private double getSampleRatio() {
        return (double) this.snapshotInterval / (double) this.sampleInterval;
    }

    /**
     * Stores milliseconds as seconds, 250 becoming 0.25, summed over the snapshot's samples; a
     * cost of 0 adds no entry.
     */
    private void addTiming(String variable, long ms) {
        if (ms > 0L) {
            statusCounters.accumulate(variable, ms / 1000.0D);
        }

    }

    /**
     * The ping counter and measurement from pollOnce on their own; connect time goes straight into
     * pingMillis.
     */
    private void pingIfDue() {
        ++pollCount;
        if (pollCount % 30 == 1) {
            long start = System.currentTimeMillis();
            (new QueryRunner(dataSource)).connect();
            pingMillis = System.currentTimeMillis() - start;
            log.debug("Ping time is " + pingMillis + " ms");
        }

    }

    /**
     * Reads global status once, passing the samples-per-snapshot ratio for absolute values.
     */
    private void pollGlobalStatus(Date now) {
        double rate = getSampleRatio();
        new QueryRunner(dataSource).query("SHOW /*!50002 GLOBAL */ STATUS", new Object[0], new StatusVarRowHandler(this, now, rate));
    }

    /**
     * Handles one status row: names not in statusVars are ignored; ABSOLUTE values go into
     * derivedCounters multiplied by rate; INCREMENTAL values add their change since the last read
     * into statusCounters; any other mode is logged and skipped.
     */
    private void recordStatusVar(String variable, String val, double rate) {
        if (statusVars.containsKey(variable)) {
            NamedEntry ne = (NamedEntry) statusVars.get(variable);
            if (ne.snapshotType.equals(UpdateMode.ABSOLUTE)) {
                // The multiply undoes the divide at flush for a value read once per snapshot: 40
                // at rate 6 is stored as 240 and flushed as 40. A non-numeric value throws
                // NumberFormatException.
                derivedCounters.accumulate(variable, Double.parseDouble(val) * rate);
            } else if (ne.snapshotType.equals(UpdateMode.INCREMENTAL)) {
                Long cumulative = Long.parseLong(val);
                // The first read of a variable after a reset only sets its baseline and adds no
                // delta.
                if (lastIncrementalValues.containsKey(variable)) {
                    long prev = ((Long) lastIncrementalValues.get(variable)).longValue();
                    long diff = cumulative.longValue() - prev;
                    // the server counter wrapped around at 32 bits
                    if (diff < 0L) {
                        // A previous 4294967290 and a current 5 give -4294967285 + 4294967296 =
                        // 11.
                        diff += WRAP_2_32;
                    }

                    statusCounters.accumulate(variable, diff);
                }

                // The baseline becomes the raw value read, also after a wrap, so the next delta is
                // taken from it.
                lastIncrementalValues.put(variable, cumulative);
            } else {
                log.warn("Ignoring status var " + variable + ", bad snapshotType " + ne.snapshotType);
            }
        }

    }

    /**
     * Reads the process list with the rows dated now.
     */
    private void pollProcessList(Date now) {
        new QueryRunner(dataSource).query("SHOW FULL PROCESSLIST", new Object[0], new ProcessListRowHandler(processListQuery, now, new SnapshotFilterListener(this)));
    }

    /**
     * Same 4.0.0 version gate as the sampling loop.
     */
    private void pollOpenTables(Date now) {
        if (serverVersion.compareVersion("4.0.0") >= 0) {
            new QueryRunner(dataSource).query("SHOW OPEN TABLES", new Object[0], new OpenTableRowHandler(this, now));
        }

    }

    /**
     * Adds the in-use count under "db.table": a table used by 2 threads in each of 6 samples sums
     * to 12 and flushes as 2.
     */
    private void recordOpenTable(String db, String table, int inuse) {
        log.debug("Open table: " + db + "." + table + ", count=" + inuse);
        String variable = db + "." + table;
        openTables.accumulate(variable, inuse);
    }

    /**
     * Keeps every row but the monitor's own connection, so its own queries are left out of the
     * thread counts.
     */
    private void addProcess(ProcessListItem process) {
        if (process.getThreadId() != ownConnectionId) {
            processes.add(process);
        }

    }

    /**
     * Same flush as in run(), but dated with the given time rather than snapshotStartTime and with
     * the open-table queueing written inline; it does not move the snapshot window.
     */
    private void flushSnapshot(Date now) {
        log.debug("Flushing snapshot.");
        double qcacheHits = statusCounters.getValue("Qcache_hits");
        double qCache_;
        if (Double.isNaN(qCache_ = qcacheHits / (statusCounters.getValue("Qcache_inserts") + qcacheHits) * getSampleRatio() * 100.0D)) {
            qCache_ = qcacheHitRate;
        }

        derivedCounters.accumulate("QCache hit rate", qCache_);
        qcacheHitRate = qCache_;
        double myisamCache_;
        if (Double.isNaN(myisamCache_ = (1.0D - statusCounters.getValue("Key_reads") / statusCounters.getValue("Key_read_requests")) * getSampleRatio() * 100.0D)) {
            myisamCache_ = myisamHitRate;
        }

        derivedCounters.accumulate("MyISAM cache hit rate", myisamCache_);
        myisamHitRate = myisamCache_;
        double innodbCache_;
        if (Double.isNaN(innodbCache_ = (1.0D - statusCounters.getValue("Innodb_buffer_pool_reads") / statusCounters.getValue("Innodb_buffer_pool_read_requests")) * getSampleRatio() * 100.0D)) {
            innodbCache_ = innodbHitRate;
        }

        derivedCounters.accumulate("Innodb cache hit rate", innodbCache_);
        innodbHitRate = innodbCache_;
        double rndNext = statusCounters.getValue("Handler_read_rnd_next");
        double rnd = statusCounters.getValue("Handler_read_rnd");
        double fullScanPercent_;
        if (Double.isNaN(fullScanPercent_ = (rndNext + rnd) / (rndNext + rnd + statusCounters.getValue("Handler_read_first") + statusCounters.getValue("Handler_read_next") + statusCounters.getValue("Handler_read_key") + statusCounters.getValue("Handler_read_prev")) * getSampleRatio() * 100.0D)) {
            fullScanPercent_ = fullScanPercent;
        }

        derivedCounters.accumulate("Full table scans percentage", fullScanPercent_);
        fullScanPercent = fullScanPercent_;
        double created_tmp_tables = statusCounters.getValue("Created_tmp_tables");
        double tempDiskPercent_;
        if (Double.isNaN(tempDiskPercent_ = statusCounters.getValue("Created_tmp_disk_tables") / created_tmp_tables * getSampleRatio() * 100.0D)) {
            tempDiskPercent_ = tempDiskPercent;
        }

        derivedCounters.accumulate("Temp tables disk percentage", tempDiskPercent_);
        tempDiskPercent = tempDiskPercent_;
        Date date = now;
        for (NamedValue value : (Collection<NamedValue>) openTables.entries.values()) {
            value.divide(snapshotInterval / sampleInterval);
        }

        // The values are copied into a new list so the clear of openTables below does not empty
        // the queued event.
        OpenTableSnapshotData snapshot = new OpenTableSnapshotData(new ArrayList(openTables.entries.values()), date, snapshotInterval);
        SampleBuffer sampleBuffer_ = writer;
        OpenTableSnapshotData copy = snapshot;
        SampleBuffer _buffer = sampleBuffer_;
        sampleBuffer_.updateThrottle();
        if (_buffer.rejecting) {
            ++_buffer.droppedCount;
        } else {
            _buffer.queuedBytes.addAndGet(SampleBuffer.sizeOfEvent(copy));
            _buffer.eventQueue.offer(copy);
        }

        openTables.entries.clear();
        if (!processes.isEmpty()) {
            countRunningThreads(processes);
            countUserThreads(processes);
            recordSlaveCounts(processes);
            recordSlaveLoad(processes);
            countLockedThreads(processes);
            archiveProcesses(processes);
            processes.clear();
        }

        flushCounters(now);
    }

    /**
     * The five derived rates from the flush in run(), each falling back to its previous value on
     * NaN.
     */
    private void computeHitRates() {
        double qcacheHits = statusCounters.getValue("Qcache_hits");
        double qCache_;
        if (Double.isNaN(qCache_ = qcacheHits / (statusCounters.getValue("Qcache_inserts") + qcacheHits) * getSampleRatio() * 100.0D)) {
            qCache_ = qcacheHitRate;
        }

        derivedCounters.accumulate("QCache hit rate", qCache_);
        qcacheHitRate = qCache_;
        double myisamCache_;
        if (Double.isNaN(myisamCache_ = (1.0D - statusCounters.getValue("Key_reads") / statusCounters.getValue("Key_read_requests")) * getSampleRatio() * 100.0D)) {
            myisamCache_ = myisamHitRate;
        }

        derivedCounters.accumulate("MyISAM cache hit rate", myisamCache_);
        myisamHitRate = myisamCache_;
        double innodbCache_;
        if (Double.isNaN(innodbCache_ = (1.0D - statusCounters.getValue("Innodb_buffer_pool_reads") / statusCounters.getValue("Innodb_buffer_pool_read_requests")) * getSampleRatio() * 100.0D)) {
            innodbCache_ = innodbHitRate;
        }

        derivedCounters.accumulate("Innodb cache hit rate", innodbCache_);
        innodbHitRate = innodbCache_;
        double rndNext = statusCounters.getValue("Handler_read_rnd_next");
        double rnd = statusCounters.getValue("Handler_read_rnd");
        double fullScanPercent_;
        if (Double.isNaN(fullScanPercent_ = (rndNext + rnd) / (rndNext + rnd + statusCounters.getValue("Handler_read_first") + statusCounters.getValue("Handler_read_next") + statusCounters.getValue("Handler_read_key") + statusCounters.getValue("Handler_read_prev")) * getSampleRatio() * 100.0D)) {
            fullScanPercent_ = fullScanPercent;
        }

        derivedCounters.accumulate("Full table scans percentage", fullScanPercent_);
        fullScanPercent = fullScanPercent_;
        double created_tmp_tables = statusCounters.getValue("Created_tmp_tables");
        double tempDiskPercent_;
        if (Double.isNaN(tempDiskPercent_ = statusCounters.getValue("Created_tmp_disk_tables") / created_tmp_tables * getSampleRatio() * 100.0D)) {
            tempDiskPercent_ = tempDiskPercent;
        }

        derivedCounters.accumulate("Temp tables disk percentage", tempDiskPercent_);
        tempDiskPercent = tempDiskPercent_;
    }

    /**
     * Temporary-table disk share alone, with the same ratio scaling and NaN fallback as
     * computeHitRates.
     */
    private void updateTempDiskPercent() {
        double created_tmp_tables = statusCounters.getValue("Created_tmp_tables");
        double tempDiskPercent_;
        if (Double.isNaN(tempDiskPercent_ = statusCounters.getValue("Created_tmp_disk_tables") / created_tmp_tables * getSampleRatio() * 100.0D)) {
            tempDiskPercent_ = tempDiskPercent;
        }

        derivedCounters.accumulate("Temp tables disk percentage", tempDiskPercent_);
        tempDiskPercent = tempDiskPercent_;
    }

    /**
     * Scan share alone; rows read by scans over all handler reads, as in the flush.
     */
    private void updateFullScanPercent() {
        double rndNext = statusCounters.getValue("Handler_read_rnd_next");
        double rnd = statusCounters.getValue("Handler_read_rnd");
        double fullScanPercent_;
        if (Double.isNaN(fullScanPercent_ = (rndNext + rnd) / (rndNext + rnd + statusCounters.getValue("Handler_read_first") + statusCounters.getValue("Handler_read_next") + statusCounters.getValue("Handler_read_key") + statusCounters.getValue("Handler_read_prev")) * getSampleRatio() * 100.0D)) {
            fullScanPercent_ = fullScanPercent;
        }

        derivedCounters.accumulate("Full table scans percentage", fullScanPercent_);
        fullScanPercent = fullScanPercent_;
    }

    /**
     * InnoDB buffer pool hit rate alone.
     */
    private void updateInnodbHitRate() {
        double innodbCache_;
        if (Double.isNaN(innodbCache_ = (1.0D - statusCounters.getValue("Innodb_buffer_pool_reads") / statusCounters.getValue("Innodb_buffer_pool_read_requests")) * getSampleRatio() * 100.0D)) {
            innodbCache_ = innodbHitRate;
        }

        derivedCounters.accumulate("Innodb cache hit rate", innodbCache_);
        innodbHitRate = innodbCache_;
    }

    /**
     * Key cache hit rate alone.
     */
    private void updateMyisamHitRate() {
        double myisamCache_;
        if (Double.isNaN(myisamCache_ = (1.0D - statusCounters.getValue("Key_reads") / statusCounters.getValue("Key_read_requests")) * getSampleRatio() * 100.0D)) {
            myisamCache_ = myisamHitRate;
        }

        derivedCounters.accumulate("MyISAM cache hit rate", myisamCache_);
        myisamHitRate = myisamCache_;
    }

    /**
     * Query cache hit share alone.
     */
    private void updateQcacheHitRate() {
        double qcacheHits = statusCounters.getValue("Qcache_hits");
        double qCache_;
        if (Double.isNaN(qCache_ = qcacheHits / (statusCounters.getValue("Qcache_inserts") + qcacheHits) * getSampleRatio() * 100.0D)) {
            qCache_ = qcacheHitRate;
        }

        derivedCounters.accumulate("QCache hit rate", qCache_);
        qcacheHitRate = qCache_;
    }

    /**
     * Averages derivedCounters over the samples, queues both registries as one batch dated now,
     * then clears both; when the writer is rejecting, the batch is counted as dropped and the data
     * is still cleared.
     */
    private void flushCounters(Date now) {
        for (NamedValue value : (Collection<NamedValue>) derivedCounters.entries.values()) {
            // The long division is exact because snapshotInterval is a whole multiple of
            // sampleInterval, as checked in initialize.
            value.divide(snapshotInterval / sampleInterval);
        }

        // The value lists are copied into new ArrayLists, so clearing the registry maps below does
        // not empty the queued batch.
        ItemValuePairData dpo = new ItemValuePairData(new ArrayList(derivedCounters.entries.values()), new ArrayList(statusCounters.entries.values()), now, snapshotInterval);
        SampleBuffer _buffer;
        (_buffer = writer).updateThrottle();
        if (_buffer.rejecting) {
            ++_buffer.droppedCount;
        } else {
            // queuedBytes grows by the batch size before the offer, the same pattern used for
            // open-table events and process samples.
            _buffer.queuedBytes.addAndGet(SampleBuffer.sizeOfBatch(dpo));
            _buffer.batchQueue.offer(dpo);
        }

        derivedCounters.entries.clear();
        statusCounters.entries.clear();
    }

    /**
     * Averages the per-table sums over the samples, queues them as one event, and clears
     * openTables whether or not the event was accepted.
     */
    private void flushOpenTables(Date now) {
        for (NamedValue value : (Collection<NamedValue>) openTables.entries.values()) {
            value.divide(snapshotInterval / sampleInterval);
        }

        OpenTableSnapshotData snapshot = new OpenTableSnapshotData(new ArrayList(openTables.entries.values()), now, snapshotInterval);
        SampleBuffer _buffer;
        (_buffer = writer).updateThrottle();
        if (_buffer.rejecting) {
            ++_buffer.droppedCount;
        } else {
            _buffer.queuedBytes.addAndGet(SampleBuffer.sizeOfEvent(snapshot));
            _buffer.eventQueue.offer(snapshot);
        }

        openTables.entries.clear();
    }

    /**
     * Same process handling as the flush in run(), with the running and per-user counts written
     * inline; returns at once when no rows were collected.
     */
    private void classifyProcesses() {
        if (processes.isEmpty()) {
            return;
        }
        Iterator iterator;
        ProcessListItem elem;
        for (iterator = processes.iterator(); iterator.hasNext(); ) {
            elem = (ProcessListItem) iterator.next();
            if (!"Sleep".equals(elem.getCommand()) && !MysqlCommandChecks.isDumpCommand(elem.getCommand()) && (!MysqlCommandChecks.isConnectCommand(elem.getCommand()) || MysqlCommandChecks.hasConnectInfo(elem.getCommand(), elem.getInfo()))) {
                derivedCounters.accumulate("Threads_running", 1.0D);
            }
        }

        for (iterator = processes.iterator(); iterator.hasNext(); ) {
            elem = (ProcessListItem) iterator.next();
            if (!"".equals(elem.getUser())) {
                derivedCounters.accumulate("User " + elem.getUser() + " threads connected", 1.0D);
                if (!"Sleep".equals(elem.getCommand())) {
                    derivedCounters.accumulate("User " + elem.getUser() + " threads running", 1.0D);
                }
            }
        }

        recordSlaveCounts(processes);
        recordSlaveLoad(processes);
        countLockedThreads(processes);
        archiveProcesses(processes);
        processes.clear();
    }

    /**
     * Adds 100 per row where a replica I/O or SQL thread is busy, so the divide at flush yields a
     * percentage: an SQL thread busy in 3 of 6 samples gives 300 / 6 = 50.
     */
    private void recordSlaveLoad(List processes) {
        Iterator iterator = processes.iterator();

        while (iterator.hasNext()) {
            ProcessListItem elem = (ProcessListItem) iterator.next();
            String cmd = elem.getCommand();
            String state = elem.getState();
            // An I/O thread counts as busy only for a connect command in exactly the state
            // "Queueing master event to the relay log".
            boolean slaveIOThread = MysqlCommandChecks.isConnectCommand(cmd) && "Queueing master event to the relay log".equals(state);
            if (slaveIOThread) {
                derivedCounters.accumulate("Slave IO thread load", 100.0D);
            }

            // One row may add to both loads; the SQL test depends only on command and info, not on
            // state.
            if (MysqlCommandChecks.hasConnectInfo(elem.getCommand(), elem.getInfo())) {
                derivedCounters.accumulate("Slave SQL thread load", 100.0D);
            }
        }

    }

    /**
     * Counts dump threads as connected replicas and, separately, those reading; summed per sample
     * and averaged at flush.
     */
    private void recordSlaveCounts(List processes) {
        Iterator iterator = processes.iterator();

        String cmd;
        while (iterator.hasNext()) {
            ProcessListItem elem = (ProcessListItem) iterator.next();
            if (MysqlCommandChecks.isDumpCommand(elem.getCommand())) {
                derivedCounters.accumulate("Slaves connected", 1.0D);
            }

            cmd = elem.getCommand();
            String state = elem.getState();
            String _cmd = cmd;
            // A Binlog Dump row counts as reading only in the state "Sending binlog event to
            // slave"; a Table Dump row counts in any state.
            boolean readingSlave = "Binlog Dump".equals(_cmd) ? "Sending binlog event to slave".equals(state) : "Table Dump".equals(_cmd);
            if (readingSlave) {
                derivedCounters.accumulate("Slaves reading", 1.0D);
            }
        }

    }

    /**
     * A row counts as running unless it is Sleep or a dump command; a connect command counts only
     * when hasConnectInfo accepts it, and the sum over samples flushes as an average.
     */
    private void countRunningThreads(List processes) {
        Iterator iterator = processes.iterator();

        while (iterator.hasNext()) {
            ProcessListItem elem = (ProcessListItem) iterator.next();
            if (!"Sleep".equals(elem.getCommand()) && !MysqlCommandChecks.isDumpCommand(elem.getCommand()) && (!MysqlCommandChecks.isConnectCommand(elem.getCommand()) || MysqlCommandChecks.hasConnectInfo(elem.getCommand(), elem.getInfo()))) {
                derivedCounters.accumulate("Threads_running", 1.0D);
            }
        }

    }

    private void countLockedThreads(List processes) {
        Iterator iterator = processes.iterator();

        // With an empty lockStates array the do-while below skips every row, so nothing is
        // counted; the method ends when the iterator runs out.
        while (true) {
            String state;
            String[] lockStates;
            int count;
            int index;
            boolean found;
            do {
                if (!iterator.hasNext()) {
                    return;
                }

                ProcessListItem elem = (ProcessListItem) iterator.next();
                found = false;
                state = elem.getState();
                // Counts a process at most once if its state exactly equals an entry of
                // KnownCommands.lockStates.
                lockStates = KnownCommands.lockStates;
                count = lockStates.length;
                index = 0;
            } while (index >= count);

            String lockState;
            do {
                lockState = lockStates[index];
                if (lockState.equals(state)) {
                    found = true;
                    break;
                }

                ++index;
            } while (index < count);

            if (found) {
                derivedCounters.accumulate("Threads locked", 1.0D);
            }
        }
    }

    /**
     * Rows with an empty user are skipped; others add one to "User <name> threads connected" and,
     * unless Sleep, to "threads running", giving per-user averages after the flush divide.
     */
    private void countUserThreads(List processes) {
        Iterator iterator = processes.iterator();

        while (iterator.hasNext()) {
            ProcessListItem elem = (ProcessListItem) iterator.next();
            if (!"".equals(elem.getUser())) {
                derivedCounters.accumulate("User " + elem.getUser() + " threads connected", 1.0D);
                if (!"Sleep".equals(elem.getCommand())) {
                    derivedCounters.accumulate("User " + elem.getUser() + " threads running", 1.0D);
                }
            }
        }

    }

    /**
     * Queues each row as its own sample and rechecks the throttle per row, so within one snapshot
     * some rows can be dropped while others are queued, each drop counted once.
     */
    private void archiveProcesses(List processes) {
        Iterator iterator = processes.iterator();

        while (iterator.hasNext()) {
            ProcessListItem o = (ProcessListItem) iterator.next();
            SampleBuffer _buffer;
            (_buffer = writer).updateThrottle();
            if (_buffer.rejecting) {
                ++_buffer.droppedCount;
            } else {
                _buffer.queuedBytes.addAndGet(SampleBuffer.sizeOfSample(o));
                _buffer.dataQueue.offer(o);
            }
        }

    }

    /**
     * Set before starting the thread; run() calls countDown on it without a null check.
     */
    public final void setStartLatch(CountDownLatch startLatch) {
        this.startLatch = startLatch;
    }

    public final void setStopLatch(CountDownLatch stopLatch) {
        this.stopLatch = stopLatch;
    }
}
