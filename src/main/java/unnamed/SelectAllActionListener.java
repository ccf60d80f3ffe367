/*
 * Forwards every action event to the given text area's selectAll; the event itself is ignored, and
 * each instance serves one editor.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectAllActionListener implements ActionListener {

    private ContextTextArea editor;

    SelectAllActionListener(ContextTextArea editor) {
        this.editor = editor;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        editor.selectAll();
    }

}
