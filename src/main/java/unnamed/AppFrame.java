package unnamed;

import javax.swing.JFrame;

/**
 * Holds the main frame once it is built, under the names its readers use; null before that.
 */
public final class AppFrame {
    static JFrame frame;
    static JFrame mainFrame;
    static JFrame instance;

    private AppFrame() {
    }
}
