package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * File > Save As: saves the project under a file name the user chooses.
 */
final class SaveAsFileListener implements ActionListener {

  private MainMenuBar owner;

  SaveAsFileListener(MainMenuBar owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent evt) {
    owner.projectManager.saveAs();
  }

}
