/*
 * Action listener that closes the dialog it was built with: it hides it first and then disposes
 * it, which releases its window resources.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogCloseListener
        implements ActionListener {
    
    private PersistentDialog dialog;

    DialogCloseListener( PersistentDialog dialog ) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed( ActionEvent e ) {
        dialog.setVisible( false );
        dialog.dispose();
    }
}
