package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Publishes a RefreshEvent when the action is performed
final class PublishActionListener implements ActionListener {
    private MainMenuBar target;

    PublishActionListener(MainMenuBar target) {
        this.target = target;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        // Every action publishes a new RefreshEvent through the menu bar's event bus.
        target.eventBus.publish(new RefreshEvent());
    }
}
