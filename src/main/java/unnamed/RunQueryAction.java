package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that hands the click to the owning menu bar's project manager.
 */
final class RunQueryAction implements ActionListener {

  private MainMenuBar owner;

  RunQueryAction(MainMenuBar owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent evt) {
    owner.projectManager.save();
  }

}
