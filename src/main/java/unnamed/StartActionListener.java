/*
 * Publishes a new Event on the toolbar's event bus each time the action fires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StartActionListener implements ActionListener {
    private MainToolBar panel;

    StartActionListener(MainToolBar panel) {
	this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
	this.panel.eventBus.publish(new Event());
    }
}
