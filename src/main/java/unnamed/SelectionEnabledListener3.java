/*
 * Keeps a menu item enabled only while the table has at least one selected row, rechecking it on
 * every selection change.
 */
package unnamed;

import javax.swing.JMenuItem;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionEnabledListener3 implements ListSelectionListener {

  private TopQueriesPanel refresher;

  private  JMenuItem item;
  private  ResultTable table;


  SelectionEnabledListener3(JMenuItem item, ResultTable table) {
    this.item = item;
    this.table = table;
  }


  @Override
  public final void valueChanged(ListSelectionEvent e) {
    item.setEnabled(!table.getSelectionModel().isSelectionEmpty());
  }

}
