/*
 * Drives the line chart settings dialog while it is modal and showing. The dialog is wired to the
 * test project's bus, data and chart, then opened by publishing OwnerWindow. Each step runs on the
 * event thread and checks the drawn series straight away: adding with >>, reordering with up and
 * down, removing with <<, and moving the smoothing slider. Close must hide the dialog at the end.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The line chart settings dialog, opened through the event bus as the toolbar button opens it:
 * add, remove, move and smoothing change the drawn series at once, and Close closes it.
 */
public class ChartLineSettingsTest {

    @Test
    public void addRemoveMoveAndSmoothingChangeTheDrawnSeries() throws Exception {
        final ChartTestProject project = new ChartTestProject();
        final ConfigHolder bus = (ConfigHolder) project.bean(ConfigHolder.class);
        final LineChartSettingsDialog dialog = new LineChartSettingsDialog();
        ChartTestProject.onEdt(new Runnable() {
            public void run() {
                dialog.setEventBus(bus);
                dialog.setChartData((DataCache) project.bean(DataCache.class));
                dialog.setChartSettings(project.chart);
                dialog.initialize();
            }
        });
        // The dialog is modal: it is shown from a later event, and the steps run inside its loop.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                bus.publish(new OwnerWindow());
            }
        });
        // The test thread cannot wait on the event that shows a modal dialog, because that event
        // only returns once the dialog closes. It polls isShowing every 50 ms for up to 10 s
        // instead.
        long deadline = System.currentTimeMillis() + 10000;
        while (!dialog.isShowing() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertTrue(dialog.isShowing());

        ChartTestProject.onEdt(new Runnable() {
            public void run() {
                // The first two available items are moved into the chart together.
                dialog.allItemsList.setSelectedIndices(new int[] { 0, 1 });
                click(dialog, ">>");
            }
        });
        assertEquals(Arrays.asList("Threads_connected", "Threads_running"), project.names());
        // After each add or remove, the dialog's chart list and the chart's selected items must
        // hold the same entries in the same order.
        assertEquals(Arrays.asList(dialog.chartItemsModel.toArray()), project.chart.getSelectedItemsModel().getItems());

        ChartTestProject.onEdt(new Runnable() {
            public void run() {
                // Moving index 1 up swaps the two series; moving index 0 down below swaps them
                // back.
                dialog.chartItemsList.setSelectedIndex(1);
                click(dialog, Messages.getString("dlg.LineChartSettings.up"));
            }
        });
        assertEquals(Arrays.asList("Threads_running", "Threads_connected"), project.names());
        ChartTestProject.onEdt(new Runnable() {
            public void run() {
                dialog.chartItemsList.setSelectedIndex(0);
                click(dialog, Messages.getString("dlg.LineChartSettings.down"));
            }
        });
        assertEquals(Arrays.asList("Threads_connected", "Threads_running"), project.names());

        ChartTestProject.onEdt(new Runnable() {
            public void run() {
                dialog.chartItemsList.setSelectedIndex(0);
                // Removing index 0 leaves only Threads_running drawn.
                click(dialog, "<<");
            }
        });
        assertEquals(Arrays.asList("Threads_running"), project.names());
        assertEquals(Arrays.asList(dialog.chartItemsModel.toArray()), project.chart.getSelectedItemsModel().getItems());

        ChartTestProject.onEdt(new Runnable() {
            public void run() {
                ((JSlider) find(dialog.getContentPane(), JSlider.class, null)).setValue(0);
            }
        });
        assertEquals(0, project.chart.getLineChartMovAvg());
        assertEquals(1.0, project.chart.getSelectedItemsModel().getCollection().getSeries(0).getValue(0).doubleValue(), 1e-9);
        ChartTestProject.onEdt(new Runnable() {
            public void run() {
                ((JSlider) find(dialog.getContentPane(), JSlider.class, null)).setValue(5);
            }
        });
        // Slider position 5 gives a moving-average length of 25.
        assertEquals(25, project.chart.getLineChartMovAvg());

        ChartTestProject.onEdt(new Runnable() {
            public void run() {
                click(dialog, Messages.getString("dlg.LineChartSettings.close"));
            }
        });
        assertFalse(dialog.isShowing());
    }

    private static void click(Container root, String text) {
        ((JButton) find(root, JButton.class, text)).doClick();
    }

    /**
     * Depth-first search that returns the first component of the given type whose text matches, or
     * null if none does. A null text matches any component. The cast to JButton only happens when
     * a text is given, so lookups by text must target buttons.
     */
    private static Component find(Container root, Class type, String text) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && (text == null || text.equals(((JButton) c).getText()))) {
                return c;
            }
            if (c instanceof Container) {
                Component found = find((Container) c, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
