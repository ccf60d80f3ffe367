/*
 * Checks what the chart draws from the test project's stored samples. It covers the raw values and
 * their moving average, the Threads preset and how a hand edit clears it, and how the data range
 * and window follow new rows reported while recording. It also checks how the status line combines
 * the recorder state and warnings, and that the data range keeps only the retention period before
 * the last refresh. Each test gets a fresh project, and changes to the chart run on the event
 * thread.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static unnamed.ChartTestProject.DATA;
import static unnamed.ChartTestProject.SAMPLES;
import static unnamed.ChartTestProject.STEP;
import static unnamed.ChartTestProject.T0;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;

import javax.swing.AbstractButton;

import org.jfree.data.time.TimeSeries;
import org.junit.Before;
import org.junit.Test;

/** What the chart draws: series values, presets, and following new data while recording. */
public class ChartSeriesTest {
    private ChartTestProject project;
    private ChartController chart;

    @Before
    public void openProject() throws Exception {
        project = new ChartTestProject();
        chart = project.chart;
    }

    /**
     * Series i as currently drawn in the selected items' collection.
     */
    private TimeSeries drawn(int i) {
        return chart.getSelectedItemsModel().getCollection().getSeries(i);
    }

    @Test
    public void seriesHoldsTheStoredValuesAndTheirMovingAverage() throws Exception {
        ChartTestProject.onEdt(new Runnable() {
            public void run() {
                chart.setLineChartMovAvg(0);
                chart.addItem(new SeriesKey("Threads_running"));
            }
        });
        TimeSeries series = drawn(0);
        // One drawn point per stored sample, at T0 + k*STEP with value k + 1.
        assertEquals(SAMPLES, series.getItemCount());
        for (int k = 0; k < SAMPLES; k++) {
            assertEquals(T0 + k * STEP, series.getTimePeriod(k).getFirstMillisecond());
            assertEquals(k + 1.0, series.getValue(k).doubleValue(), 1e-9);
        }

        ChartTestProject.onEdt(new Runnable() {
            public void run() {
                chart.setLineChartMovAvg(5);
            }
        });
        series = drawn(0);
        assertEquals(SAMPLES, series.getItemCount());
        // For k = 2 the five-value window holds 1, 1, 1, 2, 3, which averages to 8 / 5 = 1.6.
        for (int k = 0; k < SAMPLES; k++) {
            // the window of 5 starts filled with the first value
            double sum = 0;
            for (int j = k - 4; j <= k; j++) {
                sum += Math.max(j, 0) + 1.0;
            }
            assertEquals(sum / 5, series.getValue(k).doubleValue(), 1e-9);
        }
    }

    @Test
    public void threadsPresetShowsItsSeriesAndAHandEditClearsIt() throws Exception {
        // The view's chart title and its preset button group must follow the preset too.
        final ChartController2 view = (ChartController2) project.bean(ChartController2.class);
        ChartTestProject.onEdt(new Runnable() {
            public void run() {
                chart.showThreadsPreset();
            }
        });
        assertEquals(Arrays.asList("Threads_connected", "Threads_running", "Slow_queries_running"), project.names());
        assertEquals("Threads", chart.getChartTitle());
        // The chart info joins the series names with ", ".
        assertEquals("Threads_connected, Threads_running, Slow_queries_running", chart.getChartInfo());
        assertEquals("Threads", view.chartPanel.getChart().getTitle().getText());
        assertEquals("Threads", selectedPreset(view).getText());

        ChartTestProject.onEdt(new Runnable() {
            public void run() {
                // Removing a series by hand clears the preset both in the chart and in the view's
                // button group.
                chart.removeItem(new SeriesKey("Slow_queries_running"));
            }
        });
        assertEquals(Arrays.asList("Threads_connected", "Threads_running"), project.names());
        assertNull(chart.getSelectedPreset());
        assertNull(view.buttonGroup.getSelection());
    }

    private static AbstractButton selectedPreset(ChartController2 view) {
        for (java.util.Enumeration e = view.buttonGroup.getElements(); e.hasMoreElements();) {
            AbstractButton button = (AbstractButton) e.nextElement();
            if (button.isSelected()) {
                return button;
            }
        }
        return null;
    }

    @Test
    public void followsNewDataWhileRecording() throws Exception {
        ChartTestProject.onEdt(new Runnable() {
            public void run() {
                chart.setLineChartMovAvg(0);
                chart.addItem(new SeriesKey("Threads_running"));
            }
        });
        final long end = T0 + (SAMPLES + 2) * STEP;
        // Value 99 is stored for item 1 at each step after DATA's end, up to end. Setting the
        // range afterwards reports the new rows the way the recorder would.
        for (long t = DATA.getEnd().getTime() + STEP; t <= end; t += STEP) {
            project.db.update("INSERT INTO custom_item_value VALUES (1, 99, ?)", new Timestamp(t));
        }
        ChartTestProject.onEdt(new Runnable() {
            public void run() {
                ((WorkerStatus) project.bean(WorkerStatus.class)).setDataRange(new TimeRange(DATA.getEnd(), new Date(end)));
            }
        });
        TimeRange expected = new TimeRange(new Date(T0), new Date(end));
        // The window, which showed all data, grows together with the data range to reach end.
        assertEquals(expected, chart.getAxisModel().getDataRange());
        assertEquals(expected, chart.getAxisModel().getWindowRange());
        assertEquals(SAMPLES + 2, drawn(0).getItemCount());
        // Index SAMPLES + 1 lies past the original 21 samples, so it holds a newly added value.
        assertEquals(99.0, drawn(0).getValue(SAMPLES + 1).doubleValue(), 1e-9);
    }

    @Test
    public void statusLineShowsTheRecorderStateItsWarningsAndTheRunningTime() throws Exception {
        final WorkerStatus recorder = (WorkerStatus) project.bean(WorkerStatus.class);
        StatusModel status = (StatusModel) project.bean(StatusModel.class);
        ChartTestProject.onEdt(new Runnable() {
            public void run() {
                recorder.setLastSlowPollingTime(new Date());
                recorder.setLastQueueRejectionTime(new Date());
                recorder.setRunningTime(11);
                recorder.setState(RecordingState.RECORDING);
            }
        });
        // The message is the title and the state, followed by each warning, all joined by " - ".
        assertEquals(Messages.getString("comp.status.title") + " " + Messages.getString("comp.status.RECORDING") + " - "
                + Messages.getString("general.warnslowpolling") + " - " + Messages.getString("general.warnrejection"), status.getMessage());
        assertEquals(11, status.getRunningTime());
    }

    @Test
    public void dataRangeKeepsTheNewestRetentionPeriod() throws Exception {
        // The retention period is set to 60 000 ms, that is one minute.
        project.db.update("UPDATE project_setting SET value = 60000 WHERE name = 'data_retention_timeframe'");
        ((DataSink) project.bean(DataSink.class)).flush();
        final Date now = new Date();
        chart.lastRefreshTime = now.getTime();
        ChartTestProject.onEdt(new Runnable() {
            public void run() {
                ((WorkerStatus) project.bean(WorkerStatus.class)).setDataRange(new TimeRange(new Date(T0), now));
            }
        });
        // The reported range starts at T0, ten minutes back, yet only the last 60 s before now
        // remain in the data range.
        assertEquals(new TimeRange(new Date(now.getTime() - 60000), now), chart.getAxisModel().getDataRange());
    }
}
