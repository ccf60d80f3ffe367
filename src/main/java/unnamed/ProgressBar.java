package unnamed;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * A plain horizontal bar: the part value / maximum is filled in the foreground colour, inside a
 * border of the border colour.
 */
@SuppressWarnings("serial")
public class ProgressBar extends JComponent {

    double maximum = 1.0;
    private double value;
    private Color borderColor = Color.GRAY;

    public final void setMaximum(double maximum) {
        this.maximum = maximum;
        repaint();
    }

    public final void setValue(double value) {
        this.value = value;
        repaint();
    }

    public final void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        int width = getWidth() - 1;
        int height = getHeight() - 1;
        if (maximum > 0) {
            g.setColor(getForeground());
            g.fillRect(0, 0, (int) (width * Math.min(value, maximum) / maximum), height);
        }
        g.setColor(borderColor);
        g.drawRect(0, 0, width, height);
    }
}
