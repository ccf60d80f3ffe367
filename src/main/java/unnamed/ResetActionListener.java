package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Publishes a new OwnerWindow event on the toolbar's event bus for every action.
 */
final class ResetActionListener implements ActionListener {
    private MainToolBar panel;

    ResetActionListener(MainToolBar panel) {
	this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
	this.panel.eventBus.publish(new OwnerWindow());
    }
}
