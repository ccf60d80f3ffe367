package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Publishes a new ShowEvent through the owner's event bus on every click.
 */
final class StartEventAction implements ActionListener {

  private MainMenuBar owner;

  StartEventAction(MainMenuBar owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent evt) {
    owner.eventBus.publish(new ShowEvent());
  }

}
