/*
 * Closes the recording settings dialog it was built with, by disposing it on every action event it
 * receives.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogCloseListener2 implements ActionListener {
	private RecordingSettingsDialog dialog;
	DialogCloseListener2(RecordingSettingsDialog dialog) {
		this.dialog = dialog;
	}
	public final void actionPerformed(ActionEvent e) {
		dialog.dispose();
	}
}
