package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearActionListener implements ActionListener {

  private MainToolBar panel;

  ClearActionListener(MainToolBar panel) {
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // The toolbar's recording settings button publishes a LoadEvent, which opens that dialog.
    panel.eventBus.publish(new LoadEvent());
  }
}
