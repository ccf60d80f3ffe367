/*
 * Maps each status-variable row to a NamedEntry from status_var_id, name, data_type and
 * snapshot_type; the two type columns go through SettingType.valueOf and UpdateMode.valueOf, so a
 * value naming no constant throws IllegalArgumentException.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

final class StatusVarRowMapper
    implements RowMapper
{
    private StatusVariableTable context;

    private static NamedEntry createStatusVar(ResultSet resultset)
        throws SQLException
    {
        StatusVarId statusvarid = new StatusVarId(resultset.getInt("status_var_id"));
        String name = resultset.getString("name");
        String dataType = resultset.getString("data_type");
        String snapshotType = resultset.getString("snapshot_type");
        return new NamedEntry(statusvarid, name, SettingType.valueOf(dataType), UpdateMode.valueOf(snapshotType));
    }

    public final Object mapRow(ResultSet resultset, int i)
        throws SQLException
    {
        return createStatusVar(resultset);
    }
}
