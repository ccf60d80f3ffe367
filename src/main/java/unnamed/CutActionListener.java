/*
 * Forwards every action event to the given text area's cut; the event itself is ignored, and each
 * instance serves one editor.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CutActionListener implements ActionListener {

    private ContextTextArea editor;

    CutActionListener(ContextTextArea editor) {
        this.editor = editor;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        editor.cut();
    }

}
