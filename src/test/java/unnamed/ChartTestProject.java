/*
 * Builds a real project database in a fresh temporary workspace and brings it to the current
 * schema. It then stores 21 samples for two items and lets the container wire the chart beans on
 * the event thread. Tests read beans through bean, run Swing work through onEdt, and check results
 * through names, which gives the drawn series keys, and rowsIn, which counts stored rows in a
 * range.
 */
package unnamed;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;
import javax.swing.SwingUtilities;

import org.jfree.data.time.TimeSeries;

/**
 * A project DB in a temporary workspace holding known samples, and the chart's beans wired by the
 * program's container on the event thread. Threads_running holds 1, 2, ... 21 and
 * Threads_connected 10, 20, ... 210, one value every 5 s (the snapshot interval) from T0 on, T0
 * being 10 minutes ago.
 */
class ChartTestProject extends BeanContainer {
    static final long STEP = 5000;
    /**
     * T0 is rounded down to a multiple of STEP. Example: a now of 1 000 012 345 ms gives 999 412
     * 345 / 5000 * 5000 = 999 410 000.
     */
    static final long T0 = (System.currentTimeMillis() - 600000) / STEP * STEP;
    static final int SAMPLES = 21;
    /**
     * The range ends at the last sample, T0 + 20 STEP = T0 + 100 s.
     */
    static final TimeRange DATA = new TimeRange(new java.util.Date(T0), new java.util.Date(T0 + (SAMPLES - 1) * STEP));

    final QueryRunner db;
    ChartController chart;

    ChartTestProject() throws Exception {
        // createTempFile reserves a unique name. The file is then deleted and a directory is made
        // in its place.
        File dir = File.createTempFile("charts", "");
        dir.delete();
        dir.mkdirs();
        // Both workspace settings are made before the pool is created.
        System.setProperty("jp.workspace", dir.getPath());
        AppPaths.setBaseDir(dir.getPath());
        DataSource pool = ConnectionPoolFactory.createPool("proj", true);
        // Brings the new database to the current schema before the inserts below use its tables.
        new DatabaseUpgrader("PROJ", "PUBLIC", "res/db/upgrades/proj/", pool).upgrade();
        db = new QueryRunner(pool);
        // The value rows below refer to these two items as 1 and 2, in this order.
        db.update("INSERT INTO custom_item (name) VALUES ('Threads_running'), ('Threads_connected')");
        for (int k = 0; k < SAMPLES; k++) {
            Timestamp t = new Timestamp(T0 + k * STEP);
            db.update("INSERT INTO custom_item_value VALUES (1, ?, ?), (2, ?, ?)", k + 1.0, t, 10.0 * (k + 1), t);
        }
        // The pool must be registered before initialize, so that the beans can be wired to it.
        registerBean(pool, true);
        // The container is initialized on the event thread because its beans include Swing
        // components.
        onEdt(new Runnable() {
            public void run() {
                initialize();
            }
        });
        chart = (ChartController) getBean(ChartController.class);
    }

    @Override
    protected void configure() {
        Class[] beans = { ConfigHolder.class, WorkerStatus.class, StatusModel.class, TimeRangeModel.class,
                SeriesSelection.class, DataSink.class, Database.class, TableDao.class, QueryHashCache.class,
                UserDao.class, MetricsStore.class, SchemaTable.class, HostCache.class, QueryExampleDao.class,
                Repositories.class, DataCache.class, CommandTableDefinition.class, SlowQueryDao.class,
                LogItemWriter.class, OpenTableSnapshotDao.class, DataManager.class, ThreadsMetric.class,
                TablesMetric.class, ConsQuery.class, UserThreadsReport.class, ChartController.class,
                ChartRangeController.class, ChartController2.class, MainToolBar.class };
        for (Class bean : beans) {
            addBeanClass(bean);
        }
    }

    Object bean(Class type) {
        return getBean(type);
    }

    /**
     * Blocks the caller until r has run on the event thread. An exception thrown by r comes back
     * wrapped by invokeAndWait.
     */
    static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** The names of the drawn series, in order. */
    List names() {
        List names = new ArrayList();
        for (Object series : chart.getSelectedItemsModel().getCollection().getSeries()) {
            names.add(((TimeSeries) series).getKey());
        }
        return names;
    }

    /**
     * BETWEEN includes both ends, just as TimeRange.contains does.
     */
    int rowsIn(TimeRange range) {
        return db.queryForInt("SELECT COUNT(*) FROM custom_item_value WHERE created BETWEEN ? AND ?", range.getStart(), range.getEnd());
    }
}
