/*
 * When the action fires, asks the owning menu bar's editor for a registration key, and publishes a
 * PublishResumeEvent on the menu bar's event bus only if promptRegistrationKey returns true.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PublishResumeListener implements ActionListener {
    private MainMenuBar owner;

    PublishResumeListener(final MainMenuBar menuBar) {
        this.owner = menuBar;
    }

    @Override
    public final void actionPerformed(final ActionEvent event) {
    	if (owner.editor.promptRegistrationKey()) {
            this.owner.eventBus.publish(
                    new PublishResumeEvent());
		}
    }
}
