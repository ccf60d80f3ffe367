package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * The resize grip of a status bar: a triangle of small raised dots pointing to the lower right
 * corner.
 */
public final class GripIcon implements Icon {
    private static final int SIZE = 12;

    public void paintIcon(Component c, Graphics g, int x, int y) {
        for (int row = 0; row < 3; row++) {
            for (int col = 2 - row; col < 3; col++) {
                int px = x + col * 4 + 1;
                int py = y + row * 4 + 1;
                g.setColor(Color.WHITE);
                g.fillRect(px + 1, py + 1, 2, 2);
                g.setColor(new Color(156, 154, 140));
                g.fillRect(px, py, 2, 2);
            }
        }
    }

    public int getIconWidth() {
        return SIZE;
    }

    public int getIconHeight() {
        return SIZE;
    }
}
