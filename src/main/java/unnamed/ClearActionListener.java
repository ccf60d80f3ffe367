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
    // The toolbar's clear button publishes a LoadEvent through the controller.
    panel.controller.publish(new LoadEvent());
  }
}
