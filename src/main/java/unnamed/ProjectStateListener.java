package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class ProjectStateListener implements PropertyChangeListener {

  private MainMenuBar owner;

  ProjectStateListener(MainMenuBar owner) {
    this.owner = owner;
  }

  public final void propertyChange(PropertyChangeEvent evt) {
    // Project Operations
    owner.newItem.setEnabled(owner.recordingStatus.isIdle());
    owner.openItem.setEnabled(owner.recordingStatus.isIdle());
    // Save needs an idle recording status, unsaved changes and a project file. Close needs only an
    // idle recording status and a file.
    owner.saveItem.setEnabled((owner.recordingStatus.isIdle() && owner.project.isDirty() && (owner.project.getProjectFile() != null)));
    owner.saveAsItem.setEnabled(owner.recordingStatus.isIdle());
    owner.closeItem.setEnabled((owner.recordingStatus.isIdle() && owner.project.getProjectFile() != null));
  }

}
