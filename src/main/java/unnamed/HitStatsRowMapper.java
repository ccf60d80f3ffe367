/*
 * Maps one result row to a DataPoint for a state. It resolves state_id through the owner's states
 * repository, computes ratio as hits divided by the divisor and estimates time as hits times
 * millisPerHit.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

final class HitStatsRowMapper implements RowMapper {
    private Repositories owner;
    private double divisor;
    private long millisPerHit;

    HitStatsRowMapper(Repositories owner, double divisor, long millisPerHit) {
	this.owner = owner;
	this.divisor = divisor;
	this.millisPerHit = millisPerHit;
    }

    private DataPoint toRow(ResultSet rs) throws SQLException {
	StateId stateId = new StateId(rs.getInt("state_id"));
	KnownCommands state = (KnownCommands)this.owner.states
		.getById(stateId);
	int hits = rs.getInt("hits");
	double ratio = hits / this.divisor;
	// Zero or one hit counts as 0 ms; e.g. 3 hits at 500 ms per hit give 1500. The long cast keeps
	// the product from overflowing int.
	long millis = hits > 1 ? (long)hits * this.millisPerHit : 0L;
	return new DataPoint(state, hits, ratio, millis);
    }

    public final Object mapRow(ResultSet rs, int rowNum) throws SQLException {
	StateId stateId = new StateId(rs.getInt("state_id"));
	KnownCommands state = (KnownCommands)this.owner.states
		.getById(stateId);
	int hits = rs.getInt("hits");
	double ratio = hits / this.divisor;
	long millis = hits > 1 ? (long)hits * this.millisPerHit : 0L;
	return new DataPoint(state, hits, ratio, millis);
    }
}
