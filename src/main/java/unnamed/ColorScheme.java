/*
 * Holds the fixed colours and border of the program's panels, labels and bars behind static
 * getters.
 */
package unnamed;

import java.awt.Color;
import java.awt.Paint;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * The colours of the program's own panels, labels and bars.
 */
public final class ColorScheme {
    private static final Color BACKGROUND = Color.WHITE;
    private static final Color FOREGROUND = new Color(0x1f3f6f);
    private static final Color BORDER = new Color(0x9c9a8c);
    private static final Color ACCENT = new Color(0x3c78b4);
    private static final Color BAR = new Color(0x6495c8);
    private static final Color OVERFLOW = new Color(0xc83c3c);
    private static final Color HEADER = new Color(0x404040);

    private ColorScheme() {
    }

    public static Color getBackgroundColor() {
        return BACKGROUND;
    }

    public static Color getForeground() {
        return FOREGROUND;
    }

    public static Color getBorderColor() {
        return BORDER;
    }

    /**
     * Each call makes a fresh line border in the border colour, so callers never share one Border
     * instance.
     */
    public static Border getBorder() {
        return BorderFactory.createLineBorder(BORDER);
    }

    public static Color getAccentColor() {
        return ACCENT;
    }

    public static Color getBarColor() {
        return BAR;
    }

    /** Bar colour for a value above the bar's maximum. */
    public static Color getOverflowColor() {
        return OVERFLOW;
    }

    public static Color getHeaderColor() {
        return HEADER;
    }

    /**
     * Titles are painted in the same colour as the foreground text.
     */
    public static Paint titlePaint() {
        return FOREGROUND;
    }
}
