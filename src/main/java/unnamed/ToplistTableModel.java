/*
 * Table model for ranked DataPoint rows, showing rank, state, ratio and millis in four columns
 * whose names, classes and widths are kept in matching order.
 */
package unnamed;

/**
 * Data model for the server statistics for top events
 *
 */
final class ToplistTableModel extends RowTableModel
{
    @Override
    public final String getColumnWidths()
    {
        // Four bracket groups, one per column, in the order of getColumnNames.
        return "[47:47:67][100:250:2000][70:120:200][70:90:200]";
    }

    /**
     * The containing frame
     *
     */
    private TopStatesPanel owner;

    @Override
    public final Object getValueAt(final int rowIndex,
                                   final int columnIndex)
    {
        final DataPoint data = (DataPoint) this.getRow(rowIndex);

        switch (columnIndex)
        {
        // Rank is one-based from the row index, so row 0 shows 1; it follows row order, not a sort
        // done here.
        case 0: return rowIndex + 1;
        case 1: return data.state.getState();
        case 2: return data.ratio;
        case 3: return data.millis;
        default: throw new IllegalArgumentException("Invalid columnIndex " + columnIndex);
        }
    }

    @Override
    protected final Class[] getColumnClasses()
    {
        // The order must match the cases in getValueAt: rank, state, ratio, millis.
        return new Class[] { Integer.class, String.class, Double.class, Long.class};
    }

    @Override
    protected final String[] getColumnNames()
    {
        return new String[] { "#",
                Messages.getString("dlg.toplist.state"),
                Messages.getString("dlg.toplist.threads"),
                Messages.getString("dlg.toplist.totaltime")};
    }
}
