/*
 * Collects query results into the caller's list, one LinkedHashMap per row, keyed by column label
 * in column order.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

final class RowCollector implements RowMapper2 {
    private ArrayList rows;
    private QueryRunner database;

    RowCollector( QueryRunner database, ArrayList list ) {
        rows = list;
    }

    public final void mapRow( ResultSet rs, int rownum ) throws SQLException {
        // convert the query row into a java.util.Map keyed by column label
        ArrayList rows = this.rows;

        LinkedHashMap rowMap = new LinkedHashMap();
        ResultSetMetaData meta = rs.getMetaData();
        // If two columns share a label, the later value overwrites the earlier one, and the key
        // keeps its first position.
        for ( int c = 1; c <= meta.getColumnCount(); c++ ) {
            rowMap.put( meta.getColumnLabel( c ), rs.getObject( c ) );
        }
        // The list is the one passed to the constructor, so the caller sees rows as they are
        // added.
        rows.add( rowMap );
    }

}
