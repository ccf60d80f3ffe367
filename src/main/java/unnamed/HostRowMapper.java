/*
 * Maps one result row to a MetricSample for a host. It looks up host_id in the owner's hosts
 * repository, then computes hits over the divisor as the ratio and hits times millisPerHit as an
 * estimated duration.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

final class HostRowMapper implements RowMapper {
    private Repositories owner;
    private double divisor;
    private long millisPerHit;

    HostRowMapper(Repositories owner, double divisor, long millisPerHit) {
	this.owner = owner;
	this.divisor = divisor;
	this.millisPerHit = millisPerHit;
    }

    private MetricSample toRow(ResultSet rs) throws SQLException {
	HostId hostId = new HostId(rs.getInt("host_id"));
	SortableEntry host = (SortableEntry)this.owner.hosts
		.getById(hostId);
	int hits = rs.getInt("hits");
	double ratio = hits / this.divisor;
	long millis = hits > 1 ? (long)hits * this.millisPerHit : 0L;
	return new MetricSample(host, hits, ratio, millis);
    }

    public final Object mapRow(ResultSet rs, int rowNum) throws SQLException {
	HostId hostId = new HostId(rs.getInt("host_id"));
	SortableEntry host = (SortableEntry)this.owner.hosts
		.getById(hostId);
	int hits = rs.getInt("hits");
	double ratio = hits / this.divisor;
	// A row with at most one hit gets 0 ms; e.g. 10 hits at 20 ms per hit give 200. Widening to
	// long before multiplying avoids int overflow.
	long millis = hits > 1 ? (long)hits * this.millisPerHit : 0L;
	return new MetricSample(host, hits, ratio, millis);
    }
}
