/*
 * DataSource that keeps one JDBC connection, opened lazily through DriverManager and wrapped in a
 * ConnectionWrapper, and hands that same instance to every getConnection caller. closeConnection
 * closes the wrapped connection and drops the reference, so the next getConnection opens a new
 * one. The driver class is loaded once, in the constructor.
 */
package unnamed;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

public final class SingleConnectionDataSource implements DataSource {
   public SingleConnectionDataSource(String driverClassName, String url, String username, char[] password) {
      this.log = Logger.getLogger(this.getClass());
      // Ten seconds by default; the value is stored and returned by getLoginTimeout.
      this.loginTimeout = 10;

      try {
         // Loading the class by name lets older JDBC drivers register themselves with
         // DriverManager, and a missing class fails construction at once.
         Class.forName(driverClassName);
      } catch (ClassNotFoundException e) {
         throw new RuntimeException("Driver not found, check classpath and spelling: " + driverClassName, e);
      }

      this.url = url;
      this.username = username;
      this.password = password;
   }

   @Override
   public final Connection getConnection() throws SQLException {
      // A new physical connection is opened only when none is held or the held one reports itself
      // closed.
      if(this.connection == null || this.connection.isClosed()) {
         Connection c = DriverManager.getConnection(this.url, this.username, new String(this.password));
         this.connection = new ConnectionWrapper(c);
      }

      return this.connection;
   }

   public final void closeConnection() {
      if(this.connection == null) {
         return;
      }

      try {
         if(!this.connection.isClosed()) {
            // closes the wrapped connection itself
            (this.connection).delegate.close();
         }
      } catch (SQLException e) {
         // A close failure is only logged at info level; the reference is still cleared below.
         this.log.info("Failed to close connection " + e.getMessage(), e);
      }

      // Cleared on every path that reaches here, so the next getConnection opens a fresh
      // connection.
      this.connection = null;
   }

   @Override
   public final Connection getConnection(String username, String password) {
      throw new RuntimeException("not yet implemented");
   }

   @Override
   public final PrintWriter getLogWriter() {
      return null;
   }

   @Override
   public final int getLoginTimeout() {
      return this.loginTimeout;
   }

   @Override
   public final void setLogWriter(PrintWriter out) {
   }

   @Override
   public final void setLoginTimeout(int seconds) {
      this.loginTimeout = seconds;
   }

   @Override
   public final java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException();
   }

   @Override
   public final boolean isWrapperFor(Class iface) {
      return false;
   }

   @Override
   public final Object unwrap(Class iface) {
      return null;
   }

   private final Logger log;
   private String url;
   private String username;
   private char[] password;
   private ConnectionWrapper connection;
   private int loginTimeout;
}
