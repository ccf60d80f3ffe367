/*
 * Handles the explain action for a query table. Exactly one row must be selected. With none or
 * several, it shows a localized warning over the main frame and stops. Otherwise it passes the
 * table and the selected view row index to the controller.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JTable;

final class QueryRowSelectionListener implements ActionListener {
    private JTable table;
    private ExplainDialogController controller;

    QueryRowSelectionListener( ExplainDialogController controller, JTable table ) {
        this.controller = controller;
        this.table = table;
    }

    public final void actionPerformed( final ActionEvent e ) {
        final int[] selectedRows = table.getSelectedRows();
        if ( selectedRows.length != 1 ) {
            JOptionPane.showMessageDialog( AppFrame.frame,
                    Messages.getString( "err.noqueryselected.text" ),
                    Messages.getString( "err.noqueryselected.title" ),
                    JOptionPane.WARNING_MESSAGE );
            return;
        }
        controller.showExplanation( table, selectedRows[0] );

    }
}
