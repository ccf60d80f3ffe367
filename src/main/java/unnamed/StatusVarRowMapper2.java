/*
 * Row mapper that looks up each row's status_var_id in the DAO's statusVariables, using
 * StatusVarId as the key, and returns the matching NamedEntry. loadStatusVar performs the same
 * lookup.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class StatusVarRowMapper2
        implements RowMapper {

    private StatusVarEnabledDao dao;

    public StatusVarRowMapper2( StatusVarEnabledDao dao ) {
        this.dao = dao;
    }

    private NamedEntry loadStatusVar( ResultSet rs )
            throws SQLException {
        int id = rs.getInt( "status_var_id" );
        return (NamedEntry) dao.statusVariables.getById( new StatusVarId( id ) );
    }

    @Override
    public final Object mapRow( ResultSet rs, int rowNum )
            throws SQLException {
        int id = rs.getInt( "status_var_id" );
        return (NamedEntry) dao.statusVariables.getById( new StatusVarId( id ) );
    }

}
