package unnamed;

import foxtrot.Task;

/**
 * Runs the EXPLAIN statement on the monitored server, with the dialog's schema as the default
 * database, and returns the plan. The connection is closed afterwards.
 */
final class ExplainTask extends Task {
   private final ExplainDialog dialog;
   private final String sql;

   ExplainTask(ExplainDialog dialog, String sql) {
      this.dialog = dialog;
      this.sql = sql;
   }

   @Override
   public final Object run() {
      SingleConnectionDataSource dataSource = dialog.connection.getDataSource(dialog.database);
      try {
         QueryPlanMapper mapper = new QueryPlanMapper();
         new QueryRunner(dataSource).query(sql, new Object[0], mapper);
         return mapper.getPlan();
      } finally {
         dataSource.closeConnection();
      }
   }
}
