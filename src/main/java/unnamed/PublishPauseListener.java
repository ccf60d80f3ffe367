/*
 * Publishes a BooleanHolder carrying false on the event bus of the menu bar given to the
 * constructor, each time the action fires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PublishPauseListener implements ActionListener {
    private MainMenuBar owner;

    PublishPauseListener(final MainMenuBar menuBar) {
        this.owner = menuBar;
    }

    @Override
    public final void actionPerformed(final ActionEvent event) {
        this.owner.eventBus.publish(
                new BooleanHolder(false));
    }
}
