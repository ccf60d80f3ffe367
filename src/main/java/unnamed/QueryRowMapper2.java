/*
 * Maps one row to a PlanStep. The schema_id, user_id and query_id columns are resolved through the
 * owner's repositories. hits yields a ratio over the divisor and an estimated time. The slowest
 * stored example found for that query id and schema id is attached.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

final class QueryRowMapper2 implements RowMapper {
    private Repositories owner;
    private long millisPerHit;
    private double divisor;

    /**
     * The arguments are in a different order from the other mappers that take both values:
     * millisPerHit comes before divisor.
     */
    QueryRowMapper2(Repositories owner, long millisPerHit, double divisor) {
	this.owner = owner;
	this.millisPerHit = millisPerHit;
	this.divisor = divisor;
    }

    private PlanStep toRow(ResultSet rs) throws SQLException {
	SchemaId schemaId = new SchemaId(rs.getInt("schema_id"));
	KeyedItem schema = (KeyedItem)this.owner.schemas
		.getById(schemaId);
	Item userId = new Item(rs.getInt("user_id"));
	KeyedItem2 user = (KeyedItem2)this.owner.users
		.getById(userId);
	CacheKey2 queryId = new CacheKey2(rs.getInt("query_id"));
	TrackedString query = (TrackedString)this.owner.queries
		.getById(queryId);
	int hits = rs.getInt("hits");
	// Zero or one hit gives 0 ms; e.g. 4 hits at 250 ms per hit give 1000. The long cast avoids
	// int overflow.
	long millis = hits > 1 ? (long)hits * this.millisPerHit : 0L;
	double ratio = hits / this.divisor;
	QueryExample example = this.owner.examples
		.findSlowest(queryId, schemaId, false);
	return new PlanStep(schema, user, query, hits, ratio, example, millis);
    }

    public final Object mapRow(ResultSet rs, int rowNum) throws SQLException {
	SchemaId schemaId = new SchemaId(rs.getInt("schema_id"));
	KeyedItem schema = (KeyedItem)this.owner.schemas
		.getById(schemaId);
	Item userId = new Item(rs.getInt("user_id"));
	KeyedItem2 user = (KeyedItem2)this.owner.users
		.getById(userId);
	CacheKey2 queryId = new CacheKey2(rs.getInt("query_id"));
	TrackedString query = (TrackedString)this.owner.queries
		.getById(queryId);
	int hits = rs.getInt("hits");
	long millis = hits > 1 ? (long)hits * this.millisPerHit : 0L;
	double ratio = hits / this.divisor;
	QueryExample example = this.owner.examples
		.findSlowest(queryId, schemaId, false);
	return new PlanStep(schema, user, query, hits, ratio, example, millis);
    }
}
