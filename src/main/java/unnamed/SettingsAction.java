package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action for settings
 * 
 */
final class SettingsAction implements ActionListener
{
    /**
     * The controller reference
     * 
     */
    private MainMenuBar controller;

    /**
     * Creates a new {@code SettingsAction} instance
     * 
     * @param controller
     */
    SettingsAction(final MainMenuBar controller)
    {
        this.controller = controller;
    }

    /**
     * @see ActionListener#actionPerformed(ActionEvent)
     */
    @Override
    public final void actionPerformed(final ActionEvent ae)
    {
        // Opens nothing itself; it only publishes a plain Event on the controller's event bus,
        // where a listener acts on it.
        this.controller.eventBus.publish(new Event());
    }
}
