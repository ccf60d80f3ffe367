/*
 * Maps a row's state_id and name columns straight to a KnownCommands state, without any repository
 * lookup; toState performs the same steps statically.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

final class StateRowMapper implements RowMapper {
    private MetricsStore dao;

    private static KnownCommands toState(ResultSet rs) throws SQLException {
	StateId stateId = new StateId(rs.getInt("state_id"));
	String name = rs.getString("name");
	return new KnownCommands(stateId, name);
    }

    public final Object mapRow(ResultSet rs, int rowNum) throws SQLException {
	StateId stateId = new StateId(rs.getInt("state_id"));
	String name = rs.getString("name");
	return new KnownCommands(stateId, name);
    }
}
