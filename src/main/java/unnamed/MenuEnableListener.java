/*
 * Keeps a menu item enabled only while the result table has a selected row, rechecking the table's
 * selection model on every selection change.
 */
package unnamed;

import javax.swing.JMenuItem;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class MenuEnableListener implements ListSelectionListener {

    private JMenuItem menuItem;

    private ResultTable table;

    private SlowQueriesPanel panel;

    MenuEnableListener(JMenuItem menuItem, ResultTable table) {
        this.menuItem = menuItem;
        this.table = table;
    }

    @Override
    public final void valueChanged(ListSelectionEvent lse) {
        menuItem.setEnabled(!table.getSelectionModel().isSelectionEmpty());
    }
}
