package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class IdleStateListener2 implements PropertyChangeListener {

  private MainMenuBar owner;

  IdleStateListener2(MainMenuBar owner) {
    this.owner = owner;
  }

  /**
   * Stop is enabled exactly when the other three items are disabled, following the recording status's
   * idle state.
   */
  public final void propertyChange(PropertyChangeEvent evt) {
    // Start/Stop Operations
    owner.stopRecordingItem.setEnabled((!owner.recordingStatus.isIdle()));
    owner.startRecordingItem.setEnabled((owner.recordingStatus.isIdle()));
    owner.editConnectionItem.setEnabled((owner.recordingStatus.isIdle()));
    owner.editRecordingItem.setEnabled((owner.recordingStatus.isIdle()));
  }

}
