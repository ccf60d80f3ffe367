/*
 * Menu action bound to one MainMenuBar. It keeps no state of its own and sends each click through
 * the owner's eventBus.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Publishes a new ExitEvent on every click.
 */
final class RefreshAction implements ActionListener {

  private MainMenuBar owner;

  RefreshAction(MainMenuBar owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent evt) {
    owner.eventBus.publish(new ExitEvent());
  }

}
