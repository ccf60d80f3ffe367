package unnamed;

import javax.swing.JFrame;

/**
 * Holds the main frame once it is built; null before that.
 */
public final class AppFrame {
    static JFrame frame;

    private AppFrame() {
    }
}
