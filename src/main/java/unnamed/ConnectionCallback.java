package unnamed;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Work done on a supplied connection. Any SQLException propagates to the caller.
 */
public interface ConnectionCallback {

    /**
     * Performs work using the given database connection.
     */
    void useConnection(Connection connection) throws SQLException;

}
