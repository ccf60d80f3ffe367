package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener implements ActionListener {

  private MainToolBar panel;

  RefreshActionListener(MainToolBar panel) {
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // The toolbar's connection settings button publishes a ShowEvent, which opens that dialog.
    panel.eventBus.publish(new ShowEvent());
  }
}
