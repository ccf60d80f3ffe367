package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * Runs SQL on a data source. Every call takes its own connection and always closes it again, so
 * a pool gets each connection back. SQL errors are thrown as SqlRuntimeException.
 */
public class QueryRunner {

    final Logger logger = Logger.getLogger(getClass());
    private final DataSource dataSource;

    public QueryRunner(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /** Runs the callback on a connection of the data source and closes the connection after. */
    public final void execute(ConnectionCallback callback) {
        Connection con = null;
        try {
            con = dataSource.getConnection();
            callback.useConnection(con);
        } catch (SQLException e) {
            throw new SqlRuntimeException(e.getMessage(), e);
        } finally {
            if (con != null) {
                try {
                    con.close();
                } catch (SQLException e) {
                    logger.warn("Failed to close connection: " + e.getMessage(), e);
                }
            }
        }
    }

    /** Prepares the statement, binds the parameters and hands the statement to the binder. */
    public final void query(String sql, Object[] params, StatementBinder binder) {
        execute(new PreparedStatementAction(this, sql, params, binder));
    }

    /** Passes each row of the result to the handler. */
    public final void query(String sql, Object[] params, RowMapper2 handler) {
        query(sql, params, new ResultSetRowReader(this, sql, params, handler));
    }

    /** Returns the mapped rows, in result order. */
    public final List query(String sql, Object[] params, RowMapper mapper) {
        List rows = new ArrayList();
        query(sql, params, new RowCollector2(mapper, rows));
        return rows;
    }

    /** Returns each row as a map from column label to value, in column order. */
    public final List<Map<String, Object>> query(String sql, Object... params) {
        ArrayList rows = new ArrayList();
        query(sql, params, new RowCollector(this, rows));
        return rows;
    }

    /** Returns the first mapped row, or null when there is none. */
    public final Object queryForObject(String sql, Object[] params, RowMapper mapper) {
        List rows = query(sql, params, mapper);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Returns the first column of the first row, or null when there is no row. */
    public final Object queryForObject(String sql, Object... params) {
        List<Map<String, Object>> rows = query(sql, params);
        return rows.isEmpty() ? null : rows.get(0).values().iterator().next();
    }

    public final int queryForInt(String sql, Object... params) {
        return ((Number) queryForObject(sql, params)).intValue();
    }

    /** Runs an update and returns its update count; a statement that gives a result set fails. */
    public final int update(String sql, Object... params) {
        ArrayList counts = new ArrayList();
        query(sql, params, new UpdateStatementCallback(this, sql, params, counts));
        return ((Integer) counts.get(0)).intValue();
    }

    /** Runs any statement and ignores its result. */
    public final void execute(String sql, Object... params) {
        query(sql, params, new StatementBinder() {
            public void bind(PreparedStatement stmt) throws SQLException {
                stmt.execute();
            }
        });
    }

    /** Checks that the database answers; a failure is thrown as SqlRuntimeException. */
    public final void connect() {
        execute(new ConnectionValidator(this));
    }

    static boolean isMysql(Connection con) throws SQLException {
        return con.getMetaData().getDatabaseProductName().toLowerCase().contains("mysql");
    }

    static String formatQuery(String sql, Object[] params) {
        return params == null || params.length == 0 ? sql : sql + " " + Arrays.asList(params);
    }

    static RuntimeException unexpectedResult(String msg, String sql, Object[] params) {
        return new SqlRuntimeException(msg + " - query: " + formatQuery(sql, params));
    }
}
