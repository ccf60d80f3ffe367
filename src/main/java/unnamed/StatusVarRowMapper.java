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
        String s = resultset.getString("name");
        String s1 = resultset.getString("data_type");
        String s2 = resultset.getString("snapshot_type");
        // data_type and snapshot_type must exactly match constant names in SettingType and
        // UpdateMode; otherwise valueOf throws IllegalArgumentException, or NullPointerException
        // for a null column.
        return new NamedEntry(statusvarid, s, SettingType.valueOf(s1), UpdateMode.valueOf(s2));
    }

    public final Object mapRow(ResultSet resultset, int i)
        throws SQLException
    {
        return createStatusVar(resultset);
    }
}
