/*
 * Supplies the three columns of the top schemas table from SchemaHits rows: a one-based rank, the
 * schema key and the hit ratio. Widths, classes and names are all given in that same column order.
 */
package unnamed;

/**
 * Rows of the top schemas tab: SchemaHits.
 */
final class TopListTableModel3 extends RowTableModel {

    @Override
    public final String getColumnWidths() {
        return "[47:47:67][100:250:2000][70:120:200]";
    }

    @Override
    public final Object getValueAt(int rowIndex, int columnIndex) {
        SchemaHits hits = (SchemaHits) getRow(rowIndex);
        switch (columnIndex) {
            case 0:
                // The rank comes from the row position, so row 0 shows 1.
                return rowIndex + 1;
            case 1:
                return hits.schema.key;
            case 2:
                return hits.hitRatio;
        }
        throw new IllegalArgumentException("Invalid columnIndex " + columnIndex);
    }

    @Override
    protected final Class[] getColumnClasses() {
        // These must match the types getValueAt returns per column: Integer rank, String key,
        // Double ratio.
        return new Class[]{Integer.class, String.class, Double.class};
    }

    @Override
    protected final String[] getColumnNames() {
        return new String[]{"#", Messages.getString("dlg.toplist.schema"), Messages.getString("dlg.toplist.threads")};
    }
}
