/*
 * Runs an update through a timed StatementTask and appends the statement's update count to the
 * shared list, one entry per call in call order. A true result from the execution means a result
 * set came back; that is rejected with QueryRunner.unexpectedResult before any count is added.
 */
package unnamed;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;

final class UpdateStatementCallback implements StatementBinder {

  private String sql;
  private Object[] params;
  private ArrayList updateCounts;
  final QueryRunner owner;

  UpdateStatementCallback(QueryRunner qr, String sql, Object[] params, ArrayList updateCounts) {
    this.owner = qr;
    this.sql = sql;
    this.params = params;
    this.updateCounts = updateCounts;
  }

  @Override
  public final void bind(PreparedStatement stmt) throws SQLException {
    boolean retVal = (Boolean) new StatementTask(this, stmt).executeTimed(sql, params);

    if (retVal) {
      throw QueryRunner.unexpectedResult("Query returned a resultset when it should have been an update", sql, params);
    }
    updateCounts.add(Integer.valueOf(stmt.getUpdateCount()));
  }
}
