/*
 * Runs one parameterized statement on a given connection. It binds each argument by its runtime
 * type, passes the prepared statement to the StatementBinder, and closes the statement in every
 * case. SQL failures become SqlRuntimeException with the query and its arguments formatted in. A
 * failure to close is only logged.
 */
package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

final class PreparedStatementAction implements ConnectionCallback {
    private String sql;
    private Object[] params;
    private StatementBinder handler;
    private QueryRunner database;

    PreparedStatementAction( QueryRunner database, String sql, Object[] args, StatementBinder statementBinder ) {
        this.database = database;
        this.sql = sql;
        params = args;
        handler = statementBinder;
    }

    public final void useConnection( Connection con ) {

        PreparedStatement ps = null;
        try {
            String sql = this.sql;
            Object[] params = this.params;

            ps = con.prepareStatement( sql );
            // Argument i goes to placeholder i+1, so {5, "a"} binds 5 to the first ? and "a" to
            // the second. Integer, Long and Double use typed setters. Any java.util.Date,
            // including java.sql subclasses, becomes a Timestamp with the same milliseconds. null
            // becomes SQL NULL typed as VARCHAR. Anything else is sent as String.valueOf, e.g.
            // Boolean true as "true".
            for ( int i = 0; i < params.length; i++ ) {
                Object o = params[i];
                int pos = i + 1;
                if ( o instanceof Integer ) {
                    ps.setInt( pos, ( ( Integer ) o ).intValue() );
                }
                else if ( o instanceof Long ) {
                    ps.setLong( pos, ( ( Long ) o ).longValue() );
                }
                else if ( o instanceof Double ) {
                    ps.setDouble( pos, ( ( Double ) o ).doubleValue() );
                }
                else if ( o instanceof Date ) {
                    ps.setTimestamp( pos, new Timestamp( ( ( Date ) o ).getTime() ) );
                }
                else if ( o == null ) {
                    ps.setNull( pos, Types.VARCHAR );
                }
                else {
                    // treat them casually as strings
                    ps.setString( pos, String.valueOf( o ) );
                }
            }
            // The binder gets a fully bound statement. The statement is closed right after this
            // call, so the binder must finish with it here.
            handler.bind( ps );
        }
        catch ( SQLException e ) {
            // An SQLException from preparing or binding lands here.
            throw new SqlRuntimeException( e.getMessage() + " - query: " + QueryRunner.formatQuery( sql, params ), e );
        }
        finally {
            if ( ps != null ) {
                try {
                    ps.close();
                }
                catch ( SQLException e ) {
                    database.logger.warn( "Failed to close statement: " + e.getMessage(), e );
                }
            }
        }
    }
}
