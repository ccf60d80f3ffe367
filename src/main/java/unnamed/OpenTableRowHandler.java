/*
 * Adds up open counts per table on the owner from the rows of an open table listing, counting only
 * tables whose In_use value is above zero.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

final class OpenTableRowHandler
        implements RowMapper2 {

    private Date date;

    private MySqlMonitor owner;

    OpenTableRowHandler( MySqlMonitor owner, Date date ) {
        this.owner = owner;
    }

    @Override
    public final void mapRow( ResultSet rs, int rowNum ) {
        try {
            int inUse = rs.getInt( "In_use" );
            if ( inUse > 0 ) {
                String database = rs.getString( "Database" );
                String table = rs.getString( "Table" );
                owner.log.debug( "Open table: " + database + "." + table + ", count=" + inUse );
                // The key joins the database and table names with a dot, for example db1.orders,
                // so repeated rows for one table add to the same total in owner.openTables.
                String key = database + "." + table;
                owner.openTables.accumulate( key, inUse );
            }
        } catch ( SQLException e ) {
            throw sneakyThrow( e );
        }
    }

    // rethrows the checked exception unchanged without declaring it
    @SuppressWarnings( "unchecked" )
    private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T {
        throw (T) thrown;
    }
}
