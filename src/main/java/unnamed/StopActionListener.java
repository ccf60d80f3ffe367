/*
 * Publishes a new StopEvent on the toolbar's event bus for each action; ServiceComponent
 * subscribes to that event type.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StopActionListener implements ActionListener {
    private MainToolBar panel;

    StopActionListener(MainToolBar panel) {
	this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
	this.panel.eventBus.publish(new StopEvent());
    }
}
