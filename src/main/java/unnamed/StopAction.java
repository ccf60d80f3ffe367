package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action for shutdown
 * 
 */
final class StopAction implements ActionListener
{
    /**
     * The controller reference
     * 
     */
    private MainMenuBar controller;

    /**
     * Creates a new {@code StopAction} instance
     * 
     * @param controller
     */
    StopAction(final MainMenuBar controller)
    {
        this.controller = controller;
    }

    /**
     * @see ActionListener#actionPerformed(ActionEvent)
     */
    @Override
    public final void actionPerformed(final ActionEvent ae)
    {
        // Stops nothing itself; it only publishes a StopEvent on the controller's event bus,
        // where a listener acts on it.
        this.controller.eventBus.publish(new StopEvent());
    }
}
