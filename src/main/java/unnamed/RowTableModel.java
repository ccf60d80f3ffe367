package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model backed by a list of row objects
 */
public abstract class RowTableModel extends AbstractTableModel {
	/**
	 * This model's list of rows
	 */
	public List rows = new ArrayList();

	/**
	 * Clears the current rows and fires a change event
	 */
	public final void clearRows() {
		this.rows.clear();
		fireTableDataChanged();
	}

	private List getRows() {
		return this.rows;
	}

	/**
	 * Gets the row at the given index
	 * 
	 * @return the row object, or null if the index is out of range
	 */
	public final Object getRow(int rowIndex) {
		Object ret = null;

		if (rowIndex >= 0 && rowIndex < this.rows.size()) {
			ret = this.rows.get(rowIndex);
		}

		return ret;
	}

	protected abstract String[] getColumnNames();

	protected abstract Class[] getColumnClasses();

	/**
	 * Sets the rows and fires a change event
	 * 
	 * @param rowList
	 *            List of row objects
	 */
	public final void setRows(List rowList) {
		// The list is stored as given, so later changes to it reach the table without a change
		// event.
		this.rows = rowList;
		fireTableDataChanged();
	}

	@Override
	public String getColumnName(int columnIndex) {
		return getColumnNames()[columnIndex];
	}

	@Override
	public int getColumnCount() {
		return getColumnNames().length;
	}

	@Override
	public int getRowCount() {
		return this.rows.size();
	}

	@Override
	public Class getColumnClass(int columnIndex) {
		// Only indexes past the end are checked here; a negative index fails on the array access
		// instead.
		if (columnIndex >= getColumnClasses().length)
			throw new IllegalArgumentException("Invalid columnIndex " + columnIndex);

		return getColumnClasses()[columnIndex];
	}

	/**
	 * @return the column widths, one "[min:pref:max]" group per column
	 */
	public abstract String getColumnWidths();

	/**
	 * No tooltip by default; subclasses may override this per cell.
	 */
	public String getCellToolTip(int rowIndex, int columnIndex) {
		return null;
	}
}
