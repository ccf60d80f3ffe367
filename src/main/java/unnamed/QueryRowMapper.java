package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Translates a row with query_id and query_string columns into a
 * TrackedString.
 */
final class QueryRowMapper implements RowMapper {
    /**
     * Each row maps independently; query_id becomes the key and query_string is kept as read.
     */
    public final Object mapRow( ResultSet rs, int rowNum ) throws SQLException {
        final int id = rs.getInt( "query_id" );
        final String query = rs.getString( "query_string" );
        return new TrackedString( new CacheKey2( id ), query );
    }


}
