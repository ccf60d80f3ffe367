package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Small helper class that deletes a query example and its slow queries
 * once no slowest_query_example row references it.
 */
final class OrphanExampleCleaner implements RowMapper2 {

    private QueryExampleDao db;

    OrphanExampleCleaner( QueryExampleDao db ) {
        this.db = db;
    }

    public final void mapRow( ResultSet rs, int rowNum ) throws SQLException {
        int id = rs.getInt( "query_example_id" );
        // Counts remaining references to this example.
        Integer uses = db.jdbcTemplate.queryForInt( "SELECT COUNT(*) FROM slowest_query_example WHERE query_example_id = ?", id );
        // Only an unreferenced example is removed, along with its slow_query rows; the two deletes
        // are separate statements.
        if ( uses == 0 ) {
            db.jdbcTemplate.update( "DELETE FROM query_example WHERE query_example_id = ?", id );
            db.jdbcTemplate.update( "DELETE FROM slow_query WHERE query_example_id = ?", id );
        }
    }
}
