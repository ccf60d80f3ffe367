package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Action implementation for delete
 * 
 */
final class DeleteSelectionAction implements ActionListener
{
    /**
     * The controller reference
     * 
     */
    private MainMenuBar controller;

    /**
     * Creates a new {@code DeleteSelectionAction} instance
     * 
     * @param controller
     */
    DeleteSelectionAction(final MainMenuBar controller)
    {
        this.controller = controller;
    }

    /**
     * @see ActionListener#actionPerformed(ActionEvent)
     */
    @Override
    public final void actionPerformed(final ActionEvent ae)
    {
        // Option 0 is yes and option 1 is no. Passing options[1] makes "no" the default button.
        String[] options = {Messages.getString("menu.dlg.deleteselection.yes"),
                Messages.getString("menu.dlg.deleteselection.no")};

        // Ask for confirmation
        if (JOptionPane.showOptionDialog(AppFrame.frame,
                Messages.getString("menu.dlg.deleteselection.text"),
                Messages.getString("menu.dlg.deleteselection.title"),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE, null, options, options[1]) == 0)
        {
            // Reached only for an explicit yes. Closing the dialog returns -1, so nothing is
            // published.
            this.controller.eventBus.publish(new ChangeEvent2());
        }
    }
}
