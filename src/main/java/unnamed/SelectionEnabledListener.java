/*
 * Keeps a menu item enabled only while the table has at least one selected row, rechecking on
 * every selection change.
 */
package unnamed;

import javax.swing.JMenuItem;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionEnabledListener implements ListSelectionListener {
	private JMenuItem menuItem;
	private ResultTable table;

	SelectionEnabledListener(ResultTable table, JMenuItem menuItem) {
		this.table = table;
		this.menuItem = menuItem;
	}

	@Override
	public final void valueChanged(ListSelectionEvent e) {
		this.menuItem.setEnabled(!this.table.getSelectionModel().isSelectionEmpty());
	}
}
