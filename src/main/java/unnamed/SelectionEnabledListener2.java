/*
 * Enables the menu item while the result table has at least one selected row and disables it when
 * the selection is empty, rechecking on every selection event.
 */
package unnamed;

import javax.swing.JMenuItem;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionEnabledListener2 implements ListSelectionListener {
   SelectionEnabledListener2(final JMenuItem menuItem, final ResultTable table) {
      this.menuItem = menuItem;
      this.table = table;
   }

   @Override
   public final void valueChanged(ListSelectionEvent listSelectionEvent) {
      menuItem.setEnabled(!table.getSelectionModel().isSelectionEmpty());
   }

   private JMenuItem menuItem;
   private ResultTable table;
   private TopLockedQueriesPanel panel;
}
