/*
 * Hides the dialog given at construction whenever an action fires; it hides rather than disposes,
 * so the same dialog can be shown again.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

final class CloseActionListener implements ActionListener {
    private JDialog dialog;

    CloseActionListener(JDialog dialog) {
	this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
	this.dialog.setVisible(false);
    }
}
