/*
 * Table model for a ranked list of Measurement rows, showing a rank, the table's name and the
 * measurement's ratio; the column classes let the table render the numbers as numbers.
 */
package unnamed;

final class TopListModel extends RowTableModel {

    private TopTablesPanel panel;

    TopListModel() {
    }

    @Override
    public final String getColumnWidths() {
        return "[47:47:67][100:250:2000][70:120:200]";
    }

    @Override
    public final Object getValueAt(int rowIndex, int columnIndex) {
        Measurement measurement = (Measurement) getRow(rowIndex);
        switch (columnIndex) {
            case 0:
                // The rank comes from the row position, so row 0 shows 1.
                return rowIndex + 1;
            case 1:
                return measurement.table.getName();
            case 2:
                return measurement.ratio;
        }
        // Only indexes 0 to 2 exist; any other index throws.
        throw new IllegalArgumentException("Invalid columnIndex " + columnIndex);
    }

    @Override
    protected final Class[] getColumnClasses() {
        return new Class[]{Integer.class, String.class, Double.class};
    }

    @Override
    protected final String[] getColumnNames() {
        return new String[]{"#", Messages.getString("dlg.toplist.table"), Messages.getString("dlg.toplist.threads")};
    }

}
