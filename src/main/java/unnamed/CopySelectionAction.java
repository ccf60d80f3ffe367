/*
 * Copies the selected cells of a result table to the system clipboard as tab-separated text, one
 * line per selected row. When column selection is off, every column of each selected row is
 * copied. When nothing is selected, an error dialog is shown and the clipboard is left unchanged.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.table.TableModel;

final class CopySelectionAction implements ActionListener {
	private ResultTable table;

	CopySelectionAction(ResultTable table) {
		this.table = table;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {
		int[] row = this.table.getSelectedRows();
		int[] col = this.table.getSelectedColumns();

		if (!this.table.getColumnSelectionAllowed()) {
			// When column selection is disabled, the selected columns are ignored and replaced by
			// all view columns 0..n-1, so whole rows are copied.
			col = new int[this.table.getColumnCount()];

			for (int i = 0; i < col.length; i++) {
				col[i] = i;
			}
		}

		if (row.length == 0 || col.length == 0) {
			JOptionPane.showMessageDialog(AppFrame.frame, Messages.getString("err.copyempty.text"), Messages
					.getString("err.copyempty.title"), JOptionPane.ERROR_MESSAGE);
			return;
		}

		StringBuffer buf = new StringBuffer();

		for (int i = 0; i < row.length; i++) {
			for (int j = 0; j < col.length; j++) {
				TableModel model = this.table.getModel();
				Object value;

				// Models offering raw values supply those instead of the displayed value, at the
				// model's indices of the shown cell.
				if (model instanceof IndexedValueFunction) {
					value = ((IndexedValueFunction) model).compute(this.table.convertRowIndexToModel(row[i]), this.table.convertColumnIndexToModel(col[j]));
				} else {
					value = this.table.getValueAt(row[i], col[j]);
				}

				if (value instanceof Labeled) {
					value = ((Labeled) value).getLabel();
				}

				if (value == null)
					value = "";

				String valueString = value.toString();
				// Tabs and line breaks inside a value become spaces so they cannot split cells or
				// rows; for example "a\tb" is copied as "a b".
				valueString = valueString.replaceAll("[\n\t\r]", " ");

				buf.append(valueString);

				// Tabs go only between cells, so a row of 3 cells gets 2 tabs and then one
				// newline.
				if (j < col.length - 1) {
					buf.append("\t");
				}
			}

			buf.append("\n");
		}

		// Copy string to clipboard
		StringSelection s = new StringSelection(buf.toString());
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(s, s);
	}
}
