/*
 * Three-column table model over MetricSample rows: a 1-based rank, the sample host's label and its
 * ratio, with widths, classes and names in that same order.
 */
package unnamed;

final class ThreadListTableModel extends RowTableModel {

    private TopIpsPanel panel;

    ThreadListTableModel() {
    }

    public final String getColumnWidths() {
        return "[47:47:67][100:250:2000][70:120:200]";
    }

    public final Object getValueAt( int rowIndex, int columnIndex ) {

        final MetricSample source = (MetricSample) getRow(rowIndex);
        switch (columnIndex) {

            case 0: return rowIndex+1;
            case 1: return source.host.label;
            case 2: return source.ratio;

        }

        // Any column other than 0, 1 or 2 falls out of the switch to this exception.
        throw new IllegalArgumentException("Invalid columnIndex "+columnIndex);
    }

    protected final Class[] getColumnClasses() {
        // The classes must line up with the cases in getValueAt: rank, address and ratio.
        return new Class[]{Integer.class, String.class, Double.class};
    }

    protected final String[] getColumnNames() {
        // Names come from the message bundle, except the rank column, which is fixed as '#'.
        return new String[]{"#", Messages.getString("dlg.toplist.ip"), Messages.getString("dlg.toplist.threads") };
    }

}
