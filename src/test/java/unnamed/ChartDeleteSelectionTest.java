/*
 * Checks deleting the rows inside the zoomed window. After one zoom on the test project,
 * publishing the delete event removes the 22 rows inside that window and keeps the rest. It also
 * marks the project dirty, resets the window to the whole data range and redraws the series
 * without the deleted samples.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.ChartTestProject.DATA;
import static unnamed.ChartTestProject.STEP;
import static unnamed.ChartTestProject.T0;

import org.jfree.data.time.FixedMillisecond;
import org.jfree.data.time.TimeSeries;
import org.junit.Test;

/** Edit > Delete selection, from the event the confirmed menu action publishes. */
public class ChartDeleteSelectionTest {

    @Test
    public void deletesTheRowsInTheWindowAndMarksTheProjectChanged() throws Exception {
        final ChartTestProject project = new ChartTestProject();
        final StatusModel status = (StatusModel) project.bean(StatusModel.class);
        ChartTestProject.onEdt(new Runnable() {
            public void run() {
                // Smoothing is off so drawn values equal the stored ones.
                project.chart.setLineChartMovAvg(0);
                project.chart.addItem(new SeriesKey("Threads_running"));
                project.chart.zoomIn();
            }
        });
        final TimeRange window = project.chart.getAxisModel().getWindowRange();
        // One zoom halves the 100 s data range to [T0+25 s, T0+75 s]. Samples k = 5..15 fall
        // inside, 11 per series times two series, which gives 22.
        assertEquals(22, project.rowsIn(window));
        assertFalse(status.isDirty());

        ChartTestProject.onEdt(new Runnable() {
            public void run() {
                ((ConfigHolder) project.bean(ConfigHolder.class)).publish(new ChangeEvent2());
            }
        });
        assertEquals(0, project.rowsIn(window));
        // 42 = 21 samples for each of the two series.
        assertEquals(42 - 22, project.rowsIn(DATA));
        assertTrue(status.isDirty());
        assertEquals(DATA, project.chart.getAxisModel().getWindowRange());
        TimeSeries drawn = project.chart.getSelectedItemsModel().getCollection().getSeries(0);
        // The sample at T0 + 5 STEP was inside the window and now reads 0. The last sample, value
        // 21, lay outside it and remains.
        assertEquals(0.0, drawn.getValue(new FixedMillisecond(T0 + 5 * STEP)).doubleValue(), 1e-9);
        assertEquals(21.0, drawn.getValue(new FixedMillisecond(DATA.getEnd())).doubleValue(), 1e-9);
    }
}
