package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action for startup
 * 
 */
final class StartAction implements ActionListener
{
    /**
     * The controller reference
     * 
     */
    private MainMenuBar controller;

    /**
     * Creates a new {@code StartAction} instance
     * 
     * @param controller
     */
    StartAction(final MainMenuBar controller)
    {
        this.controller = controller;
    }

    /**
     * @see ActionListener#actionPerformed(ActionEvent)
     */
    @Override
    public final void actionPerformed(final ActionEvent ae)
    {
        // Starts nothing itself; it only publishes a StartEvent on the controller's event bus,
        // where a listener acts on it.
        this.controller.eventBus.publish(new StartEvent());
    }
}
