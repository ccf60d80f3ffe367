package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * Fonts and images shared by the program's windows.
 */
public final class Theme {
    private static final int[] ICON_SIZES = { 16, 32, 48 };

    private Theme() {
    }

    /**
     * The window icon in each size, from res/icons/app/app_SIZE.png on the class path.
     */
    public static List getAppIcons() {
        List icons = new ArrayList();
        for (int size : ICON_SIZES) {
            Image image = new ImageIcon(Theme.class.getClassLoader().getResource("res/icons/app/app_" + size + ".png")).getImage();
            icons.add(image);
        }
        return icons;
    }

    public static Font getHeaderFont() {
        return new Font(Font.SANS_SERIF, Font.BOLD, 13);
    }

    public static Color getHeaderForeground() {
        return ColorScheme.getForeground();
    }
}
