package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that asks the owner's project manager to reload.
 */
final class ReloadAction implements ActionListener {

  private MainMenuBar owner;

  ReloadAction(MainMenuBar owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent evt) {
    owner.projectManager.openProject();
  }

}
