/*
 * Reads the MySQL process list and turns each row into a ProcessListItem. run executes SHOW FULL
 * PROCESSLIST through a QueryRunner and hands each row to a ProcessListRowHandler, which is given
 * this query, the snapshot timestamp and the listener. readRecord maps one row and applies the
 * maxInfoLength limit to the statement text. buildSampleSql produces test data with the same
 * column names.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import javax.sql.DataSource;

/**
 * Queries data from processlist itself.
 */
public final class ProcessListQuery
{
   /**
    * The default of Integer.MAX_VALUE means the statement text is never truncated until
    * setMaxInfoLength lowers it.
    */
   int maxInfoLength = Integer.MAX_VALUE;
   boolean cancelled;


   public final void setMaxInfoLength(int maxInfoLength)
   {
      this.maxInfoLength = maxInfoLength;
   }

   public final void reset()
   {
      // do nothing
   }

   public final void run(DataSource dataSource, SnapshotFilterListener listener, Date timestamp)
   {
      final QueryRunner runner = new QueryRunner(dataSource);
      runner.query(processListSql(), new Object[0], new ProcessListRowHandler(this, timestamp, listener));
   }

   private static String processListSql()
   {
      return "SHOW FULL PROCESSLIST";
   }

   /**
    * Builds sql for a sample query to be executed against
    * the database.
    */
   static String buildSampleSql()
   {
      // The result mimics the column names of SHOW FULL PROCESSLIST, with `rowLimit` as the row
      // limit.
      int span = 100000;
      int numQueries = 100000;
      int rowLimit = 10;
      int schema = 1000;
      int user = 1000;
      int host = 1000;
      final StringBuilder payload = new StringBuilder("SELECT \\'");
      final String clause = "testdata";
      // The clause is appended whole until the payload reaches at least span characters, so Info
      // values are about 100000 characters long. The \' escapes keep quotes inside the SQL string
      // literal.
      while (payload.length() < span) {
         payload.append(clause);
      }
      payload.append("\\' FROM table_");
      String payloadStr = payload.toString();
      return "SELECT FLOOR(RAND() * 10000000) AS Id, " +
            "CONCAT('user_', FLOOR(RAND() * " + user + ")) AS user, " +
            "INET_NTOA(" + host + ") AS host, " +
            "CONCAT('mysql', FLOOR(RAND() * " + schema + ")) AS db, " +
            "'Query' AS Command, " +
            "2 AS Time, " +
            "NULL AS State, " +
            "CONCAT('" + payloadStr + "', FLOOR(RAND() * " + numQueries + ")) AS Info " +
            " FROM information_schema.columns LIMIT " + rowLimit;
   }

   public final ProcessListItem readRecord(Date timestamp, ResultSet resultSet) throws SQLException
   {
      final long id = resultSet.getLong("Id");
      String user = resultSet.getString("user");
      // Null text columns become empty strings, except State, which becomes the text "NULL".
      if (user == null) user = "";
      String host = resultSet.getString("host");
      if (host == null) host = "";
      String schema = resultSet.getString("db");
      if (schema == null) schema = "";
      String command = resultSet.getString("Command");
      if (command == null) command = "";
      final long timeValue = resultSet.getLong("Time");
      int time = 0;
      // A negative Time, or one beyond int range, is stored as 0 rather than wrapped.
      if (timeValue >= 0 && timeValue <= Integer.MAX_VALUE) {
         time = (int) timeValue;
      }

      String state = resultSet.getString("State");
      if (state == null) state = "NULL";
      String sql = resultSet.getString("Info");
      if (sql == null) sql = "";
      // Text is only passed to SqlQueries.truncate when it is longer than maxInfoLength.
      if (sql.length() > maxInfoLength) {
         sql = SqlQueries.truncate(sql);
      }
      final String[] tokens = host.split(":");
      final String hostName = tokens[0];
      int port = 0;
      if (tokens.length == 2) {
         port = Integer.parseInt(tokens[1]);
      }
      HostPort hostPort = new HostPort(hostName, port);
      return new ProcessListItem(command, timestamp, hostPort.host, hostPort.port, sql, schema, state, id, time, user);
   }
}
