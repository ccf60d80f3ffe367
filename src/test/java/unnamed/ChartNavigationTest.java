/*
 * Exercises the toolbar on a fresh test project whose 100 s of data span [T0, T0+100 s]. Buttons
 * are found by their localized tooltips and clicked on the event thread, then the axis model's
 * window is checked. The tests cover halving and doubling the window, show all, scrolling by a
 * quarter window with stops at both ends, toggling the chart type and drag zoom. The drag test
 * shows the chart view in a real frame, and every frame is disposed after each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.ChartTestProject.DATA;
import static unnamed.ChartTestProject.T0;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.JButton;
import javax.swing.JFrame;

import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The toolbar's navigation and chart type buttons, and drag zoom on the chart view. */
public class ChartNavigationTest {
    private ChartTestProject project;
    private MainToolBar toolbar;

    @Before
    public void openProject() throws Exception {
        project = new ChartTestProject();
        toolbar = (MainToolBar) project.bean(MainToolBar.class);
    }

    /**
     * Disposes all frames, including the one the drag test opens, so no window carries over into
     * the next test.
     */
    @After
    public void closeFrames() throws Exception {
        ChartTestProject.onEdt(new Runnable() {
            public void run() {
                for (java.awt.Frame frame : java.awt.Frame.getFrames()) {
                    frame.dispose();
                }
            }
        });
    }

    /**
     * The tooltip is looked up from the key dlg.Toolbar.<name>. An unknown name fails the test
     * with that name as the message.
     */
    private JButton button(String name) {
        for (Component c : toolbar.getComponents()) {
            if (c instanceof JButton && Messages.getString("dlg.Toolbar." + name).equals(((JButton) c).getToolTipText())) {
                return (JButton) c;
            }
        }
        throw new AssertionError(name);
    }

    /**
     * All named buttons are clicked in order inside a single event-thread task.
     */
    private void click(final String... names) throws Exception {
        ChartTestProject.onEdt(new Runnable() {
            public void run() {
                for (String name : names) {
                    button(name).doClick();
                }
            }
        });
    }

    private TimeRange window() {
        return project.chart.getAxisModel().getWindowRange();
    }

    @Test
    public void zoomInHalvesZoomOutDoublesAndShowAllShowsTheDataRange() throws Exception {
        // At full view, show all and zoom out start disabled.
        assertEquals(DATA, project.chart.getAxisModel().getDataRange());
        assertFalse(button("showall").isEnabled());
        assertFalse(button("zoomout").isEnabled());

        click("zoomin");
        // Zooming in keeps the centre and halves the width, so 100 s around T0+50 s becomes [T0+25
        // s, T0+75 s].
        assertEquals(new TimeRange(new java.util.Date(T0 + 25000), new java.util.Date(T0 + 75000)), window());
        assertTrue(button("showall").isEnabled());
        click("zoomin");
        // A second zoom halves 50 s to 25 s, and zoom out doubles it back to 50 s.
        assertEquals(25000, window().getDuration());
        click("zoomout");
        assertEquals(50000, window().getDuration());

        click("showall");
        assertEquals(DATA, window());
        assertFalse(button("showall").isEnabled());

        // From 100 s, five zooms give 50, 25, 12.5, 6.25 and 3.125 s, still above 2 s, so zoom in
        // stays enabled. One more leaves the window at most 2 s wide and disables zoom in.
        click("zoomin", "zoomin", "zoomin", "zoomin", "zoomin");
        assertTrue(button("zoomin").isEnabled());
        click("zoomin");
        assertTrue(window().getDuration() <= 2000);
        assertFalse(button("zoomin").isEnabled());
    }

    @Test
    public void scrollMovesAQuarterOfTheWindowAndStopsAtTheEnds() throws Exception {
        // A scroll moves by a quarter of the 50 s window, 12.5 s, so [T0+25 s, T0+75 s] becomes
        // [T0+12.5 s, T0+62.5 s].
        click("zoomin", "scrollback");
        assertEquals(new TimeRange(new java.util.Date(T0 + 12500), new java.util.Date(T0 + 62500)), window());
        assertTrue(button("scrollback").isEnabled());
        // The second step back lands exactly on T0, the data start, so scrolling back is then
        // disabled while the width stays 50 s.
        click("scrollback");
        assertEquals(T0, window().getStart().getTime());
        assertEquals(50000, window().getDuration());
        assertFalse(button("scrollback").isEnabled());

        click("scrollforward");
        assertEquals(T0 + 12500, window().getStart().getTime());
        // From T0+12.5 s, three steps of 12.5 s bring the window to [T0+50 s, T0+100 s], whose end
        // is DATA's end.
        click("scrollforward", "scrollforward", "scrollforward");
        assertEquals(DATA.getEnd(), window().getEnd());
        assertEquals(50000, window().getDuration());
        assertFalse(button("scrollforward").isEnabled());
        assertTrue(button("scrollback").isEnabled());
    }

    @Test
    public void changeChartTypeSwapsAreaAndLine() throws Exception {
        ChartController2 view = (ChartController2) project.bean(ChartController2.class);
        // The chart starts as an area chart, and each click toggles between area and line.
        assertTrue(view.chartPanel.getChart().getXYPlot().getRenderer() instanceof GradientAreaRenderer);
        click("changecharttype");
        assertTrue(view.chartPanel.getChart().getXYPlot().getRenderer() instanceof XYLineAndShapeRenderer);
        click("changecharttype");
        assertTrue(view.chartPanel.getChart().getXYPlot().getRenderer() instanceof GradientAreaRenderer);
    }

    @Test
    public void dragZoomsToTheDraggedRangeInEitherDirection() throws Exception {
        final ChartController2 view = (ChartController2) project.bean(ChartController2.class);
        ChartTestProject.onEdt(new Runnable() {
            public void run() {
                // The view is shown and painted at once so that the panel has a screen data area
                // for mapping mouse x to time.
                JFrame frame = new JFrame();
                frame.add(view);
                frame.setSize(900, 500);
                frame.setVisible(true);
                view.chartPanel.paintImmediately(view.chartPanel.getBounds());
            }
        });
        Rectangle2D area = view.chartPanel.getScreenDataArea();
        // A quarter and a half of the data area's width stand for 25% and 50% of the 100 s range,
        // that is T0+25 s and T0+50 s. The 1 s tolerance allows for whole-pixel positions.
        double left = area.getMinX() + area.getWidth() / 4;
        double right = area.getMinX() + area.getWidth() / 2;
        TimeRange expected = new TimeRange(new java.util.Date(T0 + (long) (0.25 * 100000)), new java.util.Date(T0 + (long) (0.5 * 100000)));

        drag(view.chartPanel, left, right, area.getCenterY());
        assertEquals(expected.getStart().getTime(), window().getStart().getTime(), 1000);
        assertEquals(expected.getEnd().getTime(), window().getEnd().getTime(), 1000);

        click("showall");
        // A drag from right to left must give the same window as left to right.
        drag(view.chartPanel, right, left, area.getCenterY());
        assertEquals(expected.getStart().getTime(), window().getStart().getTime(), 1000);
        assertEquals(expected.getEnd().getTime(), window().getEnd().getTime(), 1000);

        // A drag of under two seconds is widened to a two-second window.
        drag(view.chartPanel, left, left + 12, area.getCenterY());
        assertEquals(2000, window().getDuration(), 1);
    }

    /**
     * Simulates a left-button drag by calling the panel's mouse methods directly, in this order:
     * press, a drag to the midpoint, a drag to the end, release.
     */
    private static void drag(final ZoomablePanel panel, final double from, final double to, final double y) throws Exception {
        ChartTestProject.onEdt(new Runnable() {
            public void run() {
                panel.mousePressed(event(panel, MouseEvent.MOUSE_PRESSED, from, y));
                panel.mouseDragged(event(panel, MouseEvent.MOUSE_DRAGGED, (from + to) / 2, y));
                panel.mouseDragged(event(panel, MouseEvent.MOUSE_DRAGGED, to, y));
                panel.mouseReleased(event(panel, MouseEvent.MOUSE_RELEASED, to, y));
            }
        });
    }

    private static MouseEvent event(Component c, int id, double x, double y) {
        // x and y are cut to whole pixels. The event has no modifiers, one click and BUTTON1 as
        // its button.
        return new MouseEvent(c, id, System.currentTimeMillis(), 0, (int) x, (int) y, 1, false, MouseEvent.BUTTON1);
    }
}
