package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hides the dialog rather than disposing it, so it can be shown again.
 */
final class CloseActionListener implements ActionListener {
    private ChangelogDialog dialog;

    CloseActionListener(ChangelogDialog dialog) {
	this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
	this.dialog.setVisible(false);
    }
}
