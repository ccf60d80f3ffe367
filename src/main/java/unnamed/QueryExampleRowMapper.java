/*
 * Maps one query_example row to a QueryExample, reading columns by name and wrapping the integer
 * ids in their key types.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

final class QueryExampleRowMapper implements RowMapper {
    public final Object mapRow( ResultSet rs, int rowNum ) throws SQLException {
        final QueryKey exampleId = new QueryKey( rs.getInt( "query_example_id" ) );
        // For SQL NULL, getLong and getInt return 0, so missing ids or millis arrive as 0.
        final long millis = rs.getLong( "millis" );
        final CacheKey2 query = new CacheKey2( rs.getInt( "query_id" ) );
        final String queryText = rs.getString( "query_text" );
        final SchemaId schema = new SchemaId( rs.getInt( "schema_id" ) );

        // check if rating is set
        ExplainResult rating = null;
        String ratingString;
        // A NULL rating leaves rating null. Any other text is parsed by ExplainResult.
        if ( ( ratingString = rs.getString( "rating" ) ) != null ) {
            rating = new ExplainResult( ratingString );
        }
        final Timestamp executionDate = rs.getTimestamp( "execution_date" );
        final Timestamp rateDate = rs.getTimestamp( "rate_date" );
        return new QueryExample( exampleId, query, schema, queryText, millis, rating,
                executionDate, rateDate );
    }
}
