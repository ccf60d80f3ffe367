/*
 * Supplies the top-users table, with four columns (rank, user, threads, total time) built from
 * Sample rows. Column titles come from Messages at call time.
 */
package unnamed;

final class TopUsersTableModel extends RowTableModel {
    public final String getColumnWidths() {
        return "[47:47:67][100:250:2000][70:120:200][70:90:200]";
    }

    protected final String[] getColumnNames() {
        return new String[] {
            "#",
            Messages.getString( "dlg.toplist.user" ),
            Messages.getString( "dlg.toplist.threads" ),
            Messages.getString( "dlg.toplist.totaltime" )
        };
    }

    protected final Class[] getColumnClasses() {
        // Column 2 holds Double and column 3 Long, matching sample.ratio and sample.totalMillis.
        return new Class[] {
            Integer.class,
            String.class,
            Double.class,
            Long.class
        };
    }

    public final Object getValueAt( final int rowIndex, final int columnIndex ) {
        Sample sample = ( Sample ) getRow( rowIndex );
        switch ( columnIndex ) {
            case 0:
                // Rank is the 1-based row position, so row 0 shows 1. It follows the current row
                // order, not any stored field.
                return Integer.valueOf( rowIndex + 1 );
            case 1:
                return sample.user.key;
            case 2:
                // The threads column shows sample.ratio.
                return sample.ratio;
            case 3:
                return sample.totalMillis;
            default:
                // Any index outside 0 to 3 throws.
                throw new IllegalArgumentException( "Invalid columnIndex " + columnIndex );
        }
    }}
