/*
 * Maps one result row to a SchemaHits. It resolves schema_id through the owner's schemas
 * repository and divides the hits column by the divisor given at construction, e.g. 25 hits over a
 * divisor of 100 give a ratio of 0.25. A divisor of 0 yields Infinity or NaN rather than an
 * exception.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

final class HitRatioRowMapper implements RowMapper {
    private Repositories owner;
    private double divisor;

    HitRatioRowMapper(Repositories owner, double divisor) {
	this.owner = owner;
	this.divisor = divisor;
    }

    private SchemaHits toRow(ResultSet rs) throws SQLException {
	SchemaId schemaId = new SchemaId(rs.getInt("schema_id"));
	KeyedItem schema = (KeyedItem)this.owner.schemas
		.getById(schemaId);
	double hits = rs.getDouble("hits");
	double ratio = hits / this.divisor;
	return new SchemaHits(schema, hits, ratio);
    }

    public final Object mapRow(ResultSet rs, int rowNum) throws SQLException {
	SchemaId schemaId = new SchemaId(rs.getInt("schema_id"));
	KeyedItem schema = (KeyedItem)this.owner.schemas
		.getById(schemaId);
	double hits = rs.getDouble("hits");
	double ratio = hits / this.divisor;
	return new SchemaHits(schema, hits, ratio);
    }
}
