/*
 * Menu action that publishes a new LoadEvent on the owning MainMenuBar's event bus on every click.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DataUpdateAction implements ActionListener {

  private MainMenuBar owner;

  DataUpdateAction(MainMenuBar owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent evt) {
    owner.eventBus.publish(new LoadEvent());
  }

}
