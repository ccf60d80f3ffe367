/*
 * Asks MySQL, through a QueryRunner on the given data source, for the server thread id of the
 * connection that runs the query, and returns it as a Long.
 */
package unnamed;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

public final class ConnectionIdFinder {

    private Logger log = Logger.getLogger(getClass());

    /**
     * Discovers MySQL thread id for a connection of the given data source.
     * Query used: "SELECT CONNECTION_ID()".
     */
    public final Long findConnectionId(DataSource dataSource) {
        try {
            QueryRunner runner = new QueryRunner(dataSource);
            // Going through Number lets any numeric type the driver returns convert to long.
            Long result = Long.valueOf(((Number) runner.queryForObject("SELECT CONNECTION_ID()")).longValue());
            log.debug("Found thread id " + result);
            return result;
        } catch (SqlRuntimeException x) {
            log.warn("Failed to obtain mysql thread id. Results might get distorted since logger daemon itself is counted in polling - " + x.getMessage(), x);
            return null;
        }
    }

}
