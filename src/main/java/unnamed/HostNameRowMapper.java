/*
 * Maps each result-set row to a sortable entry pairing the host id with the host name from the
 * row.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

final class HostNameRowMapper implements RowMapper {

  @Override
  public final Object mapRow(ResultSet rs, int row) throws SQLException {

    // The row number is ignored; each row is mapped only from its own columns.
    return readEntry(rs);
  }

  private static SortableEntry readEntry(ResultSet rs) throws SQLException {
    HostId hostId = new HostId(rs.getInt("host_id"));
    String name = rs.getString("name");

    return new SortableEntry(hostId, name);
  }

  private HostCache cache;

}
