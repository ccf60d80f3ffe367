/*
 * Turns a closing request on the main frame into a call to confirmExit on the frame's controller,
 * read at closing time.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class MainWindowCloseListener extends WindowAdapter {

    private MainFrame frame;

    MainWindowCloseListener(MainFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void windowClosing(WindowEvent we) {
        frame.controller.confirmExit();
    }

}
