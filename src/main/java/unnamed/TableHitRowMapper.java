/*
 * Maps a row to a Measurement. It resolves table_id through the owner's tables repository and
 * divides the hits column by the divisor, e.g. 30 hits with a divisor of 120 give 0.25. A divisor
 * of 0 yields Infinity or NaN.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

final class TableHitRowMapper implements RowMapper {
    private Repositories owner;
    private double divisor;

    TableHitRowMapper(Repositories owner, double divisor) {
	this.owner = owner;
	this.divisor = divisor;
    }

    private Measurement toRow(ResultSet rs) throws SQLException {
	TableId tableId = new TableId(rs.getInt("table_id"));
	TableRecord table = (TableRecord)this.owner.tables
		.getById(tableId);
	double hits = rs.getDouble("hits");
	double ratio = hits / this.divisor;
	return new Measurement(table, hits, ratio);
    }

    public final Object mapRow(ResultSet rs, int rowNum) throws SQLException {
	TableId tableId = new TableId(rs.getInt("table_id"));
	TableRecord table = (TableRecord)this.owner.tables
		.getById(tableId);
	double hits = rs.getDouble("hits");
	double ratio = hits / this.divisor;
	return new Measurement(table, hits, ratio);
    }
}
