/*
 * Statement callback that runs the query through a timed QueryTask and passes every row to the
 * RowMapper2 with a zero-based row number, so three rows give calls with 0, 1 and 2. The result
 * set is closed in a finally block; a failure while closing is logged through the owner's logger
 * and not rethrown.
 */
package unnamed;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

final class ResultSetRowReader implements StatementBinder {

  private String sql;
  private Object[] params;
  private RowMapper2 rowHandler;
  final QueryRunner owner;

  ResultSetRowReader(QueryRunner qr, String sql, Object[] params, RowMapper2 rowHandler) {
    this.owner = qr;
    this.sql = sql;
    this.params = params;
    this.rowHandler = rowHandler;
  }

  @Override
  public final void bind(PreparedStatement stmt) throws SQLException {
    ResultSet rs = null;
    try {
      int nrRows = 0;
      rs = (ResultSet) new QueryTask(this, stmt).executeTimed(sql, params);

      while (rs.next()) {
        rowHandler.mapRow(rs, nrRows++);
      }
    } finally {
      try {
        if (rs != null) {
          rs.close();
        }
      } catch (Exception e) {
        owner.logger.warn("Exception when closing resultset: " + e.getMessage(), e);
      }
    }
  }
}
