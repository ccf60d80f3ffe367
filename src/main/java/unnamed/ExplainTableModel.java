/*
 * Supplies a ten-column EXPLAIN table to RowTableModel: classes, names and widths line up by
 * index, and getValueAt maps each index to a field of the ExplainRow at that row.
 */
package unnamed;

/**
 * Model for the table that shows the EXPLAIN results.
 */
final class ExplainTableModel extends RowTableModel
{
	private ExplainDialog dialog;
	
	ExplainTableModel()
	{
	
	}

	/* (non-Javadoc)
	 * @see unnamed.RowTableModel#getColumnClasses()
	 */
	@Override
	protected final Class[] getColumnClasses()
	{
		// Id, Key len and Rows are Integer columns, and the rest are String columns.
		return new Class[]
		{
				Integer.class,
				String.class,
				String.class,
				String.class,
				String.class,
				String.class,
				Integer.class,
				String.class,
				Integer.class,
				String.class
		};
	}

	/* (non-Javadoc)
	 * @see unnamed.RowTableModel#getColumnNames()
	 */
	@Override
	protected final String[] getColumnNames()
	{
		return new String[]
		{
			"Id", "Select type", "Table",
			"Type", "Possible keys", "Key",
			"Key len", "Ref", "Rows", "Extra"
		};
	}

	/* (non-Javadoc)
	 * @see unnamed.RowTableModel#getColumnWidths()
	 */
	@Override
	public final String getColumnWidths()
	{
		// Holds one bracket group per column in column order, in the min:preferred:max form of
		// MigLayout sizes; Id gets 30:40:200 and Extra gets 30:333:2000.
		return "[30:40:200][30:73:300][30:113:500][30:60:300][30:106:500][30:77:500][30:64:200][30:161:300][30:63:200][30:333:2000]";
	}

	/* (non-Javadoc)
	 * @see unnamed.RowTableModel#getValueAt(int, int)
	 */
	@Override
	public final Object getValueAt(int row, int column)
	{
		ExplainRow explainRow = (ExplainRow) getRow(row);
		
		// A missing row yields null in every column.
		if (explainRow == null)
		{
			return null;
		}
		
		switch (column)
		{
		case 0:
			return explainRow.plan.id;
		case 1:
			return explainRow.plan.selectType;
		case 2:
			return explainRow.table;
		case 3:
			return explainRow.type;
		case 4:
			return explainRow.possibleKeys;
		case 5:
			return explainRow.key;
		case 6:
			// A key length of zero or less becomes null, so the cell shows empty instead of 0; the
			// same applies to rows.
			if (explainRow.keyLength > 0)
			{
				return explainRow.keyLength;
			} else
			{
				return null;
			}
		case 7:
			return explainRow.ref;
		case 8:
			if (explainRow.rows > 0)
			{
				return explainRow.rows;
			} else
			{
				return null;
			}
		case 9:
			return explainRow.extra;
		}
		
		// Only columns 0 to 9 are valid; any other index reaches this line and throws.
		throw new IllegalArgumentException("No such column: " + column);
	}
}
