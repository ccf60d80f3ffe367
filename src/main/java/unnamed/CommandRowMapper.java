package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads command_id and name of a command row into a ProcessState.
 */
final class CommandRowMapper implements RowMapper {

    public final Object mapRow(ResultSet rs, int rowNum) throws SQLException {
        return new ProcessState(new CommandId(rs.getInt("command_id")), rs.getString("name"));
    }
}
