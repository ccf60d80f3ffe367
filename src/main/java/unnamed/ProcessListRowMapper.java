/*
 * Turns each row of a process-list result set into a TrackedBuffer, reading columns by name and
 * wrapping the numeric ids in their typed id classes.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public final class ProcessListRowMapper implements RowMapper {

  private static TrackedBuffer readProcessEntry(ResultSet rs) throws SQLException {
    long threadId = rs.getLong("thread_id");
    Item userId = new Item(rs.getInt("user_id"));
    HostId hostId = new HostId(rs.getInt("host_id"));
    int port = rs.getInt("port");
    SchemaId schemaId = new SchemaId(rs.getInt("schema_id"));
    CommandId commandId = new CommandId(rs.getInt("command_id"));
    // Under JDBC, getInt returns 0 for a SQL NULL, so missing ids and times come through as 0.
    int time = rs.getInt("time");
    StateId stateId = new StateId(rs.getInt("state_id"));
    CacheKey2 queryId = new CacheKey2(rs.getInt("query_id"));
    // getTimestamp returns null for a SQL NULL.
    Timestamp created = rs.getTimestamp("created");
    // The constructor takes its arguments in a different order from the reads above, with null
    // passed in the seventh position.
    return new TrackedBuffer(threadId, created, commandId, hostId, port, queryId, null, schemaId, stateId, time, userId);
  }

  @Override
	public final Object mapRow(ResultSet rs, int rowNum) throws SQLException {
		return readProcessEntry(rs);	
	}

}
