package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that asks the owner's project manager to cancel.
 */
final class CancelAction implements ActionListener {

  private MainMenuBar owner;

  CancelAction(MainMenuBar owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent evt) {
    owner.projectManager.newProject();
  }

}
