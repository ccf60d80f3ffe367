/*
 * Checks that a database connection still answers. On MySQL it unwraps the driver's own connection
 * and sends a timed PING. On other databases it runs SELECT 1 through the shared QueryRunner and
 * throws if the result is anything but 1.
 */
package unnamed;

import java.sql.Connection;
import java.sql.SQLException;

final class ConnectionValidator implements ConnectionCallback {
    final QueryRunner database;

    ConnectionValidator( QueryRunner database ) {
        this.database = database;
    }

    public final void useConnection( Connection con ) throws SQLException {
        if ( QueryRunner.isMysql( con ) ) {
            com.mysql.jdbc.Connection mcon = con.unwrap( com.mysql.jdbc.Connection.class );
            new PingTask( this, mcon ).executeTimed( "PING", new Object[0] );
            return;
        }
        int res = database.queryForInt( "SELECT 1" );
        if ( res != 1 ) throw new SqlRuntimeException( "SELECT 1 returned " + res );
    }
}
