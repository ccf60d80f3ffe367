/*
 * On any property change it reads the session state again. The connection-settings,
 * recording-settings and record buttons are enabled only when the state is IDLE, and the stop
 * button only when it is not.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class IdleStateListener implements PropertyChangeListener {
    private MainToolBar panel;

    IdleStateListener(MainToolBar panel) {
	this.panel = panel;
    }

    public final void propertyChange(PropertyChangeEvent evt) {
	this.panel.connectionSettingsButton.setEnabled(RecordingState.IDLE
		.equals(this.panel.session.getState()));
	this.panel.recordingSettingsButton.setEnabled(RecordingState.IDLE
		.equals(this.panel.session.getState()));
	this.panel.recordButton.setEnabled(RecordingState.IDLE.equals(this.panel
		.session.getState()));
	this.panel.stopButton.setEnabled(!RecordingState.IDLE.equals(this.panel
		.session.getState()));
    }
}
