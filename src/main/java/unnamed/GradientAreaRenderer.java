package unnamed;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.awt.geom.Point2D;

import org.apache.log4j.Logger;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.renderer.xy.XYAreaRenderer;

/**
 * An XYAreaRenderer which uses a vertical gradient paint when
 * it is semi transparent.
 * 
 */
public final class GradientAreaRenderer extends XYAreaRenderer {

    @SuppressWarnings("unused")
    private Logger log = Logger.getLogger(this.getClass());
    /** The alpha used at the top of the gradient */
    private int alpha = defaultAlpha;
    /** The default alpha. */
    private static int defaultAlpha = 255;

    /**
     * Only series 0 to 49 get paints here. Any higher series uses the renderer defaults.
     */
    private static final int SERIES_COUNT = 50;

    /**
     * Create a new area renderer.
     * <p>
     * Sets alpha to defaultAlpha (255).
     */
    public GradientAreaRenderer(ChartPanel panel) {
        super(XYAreaRenderer.AREA, null, null);
        setOutline(true);

        // Make sure that updatePaints is invoked if the height of the
        // plot is changed.
        panel.addComponentListener(new HeightTracker(this));

        // The panel may still have height 0 here. HeightTracker recomputes the paints when the
        // height changes.
        updatePaints(panel.getHeight());
    }

    /**
     * Update the paints to include the gradient for the given
     * height.
     * @param height height of the plot.
     */
    final void updatePaints(int height) {
        // A new supplier on every call gives series i the same colour each time the height
        // changes.
        PieDrawingSupplier paintSupplier = new PieDrawingSupplier((byte)0);
        for (int i = 0; i < SERIES_COUNT; i++) {
            /* Get the paint from the supply */
            Color seriesColor = (Color)paintSupplier.getNextPaint();
            Paint seriesPaint = seriesColor;

            /*
             * If we're using transparency i.e. alpha != 255 then generate a gradient 
             */
            if (alpha != 255) {
                seriesPaint = makeGradient(seriesColor, height);
            }

            // False suppresses a change event for each of the 50 series.
            setSeriesPaint(i, seriesPaint, false);

            /* Construct a line for the outline from the base color */
            Color outlineColor = new Color(seriesColor.getRed(), seriesColor.getGreen(), seriesColor.getBlue(), 180);
            setSeriesOutlinePaint(i, outlineColor.brighter(), false);
        }
    }


    /**
     * Create a gradient for the given color and the given height.
     * <p>
     * This method is invoked by updatePaints(), only when we are using
     * a transparent chart.
     * 
     * @param base the base color
     * @param height the height of the chart
     */
    private Paint makeGradient(Color base, int height) {
        Color opaqueColor = new Color(base.getRed(), base.getGreen(), base.getBlue(), 255);
        Color transparentColor = new Color(base.getRed(), base.getGreen(), base.getBlue(), alpha);

        // Fully opaque at the bottom (y = height) and fading to alpha at the top (y = 0). For
        // example, height 300 puts the opaque end at y = 300.
        return new GradientPaint(
                new Point2D.Float(0, height),
                opaqueColor,
                new Point2D.Float(0, 0),
                transparentColor);
    }
}
