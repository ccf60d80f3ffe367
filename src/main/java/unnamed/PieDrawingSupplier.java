package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.Stroke;

import org.jfree.chart.plot.DefaultDrawingSupplier;

/**
 * The colours of the pie slices and the chart series, in a fixed order, with white outlines. Every
 * paint is a Color.
 */
@SuppressWarnings("serial")
public class PieDrawingSupplier extends DefaultDrawingSupplier {

    public static final Paint[] OUTLINE_PAINTS = { Color.WHITE };

    public static final Stroke[] OUTLINE_STROKES = { new BasicStroke(1.0f) };

    /**
     * The byte argument only picks this constructor. Its value is ignored.
     */
    public PieDrawingSupplier(byte b) {
        super(DEFAULT_PAINT_SEQUENCE, OUTLINE_PAINTS, DEFAULT_STROKE_SEQUENCE, OUTLINE_STROKES, DEFAULT_SHAPE_SEQUENCE);
    }
}
