/*
 * Creates the H2 connection pool for a named database file under the application's database
 * directory. It first upgrades an old file format if needed, then borrows and closes one
 * connection to check that the file can be opened, so a lock held by another process shows up here
 * instead of at first use.
 */
package unnamed;

import java.sql.Connection;
import java.util.Properties;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;
import org.h2.jdbc.JdbcSQLException;
import org.h2.jdbcx.JdbcConnectionPool;
import org.h2.jdbcx.JdbcDataSource;

public class ConnectionPoolFactory {

  private static final Logger logger = Logger.getLogger(ConnectionPoolFactory.class);
  
  /**
   * SneakyThrows lets checked SQL exceptions from the upgrade and the probe connection pass
   * through without being declared.
   */
  @SneakyThrows
  public static JdbcConnectionPool createPool(String database, boolean allowMaxSize) {
    
    JdbcDataSource ds = new JdbcDataSource();
    ds.setUser("sa");
    ds.setPassword("magic");
    
    String url = "jdbc:h2:" + AppPaths.getDatabasePath() + "/" + database + ";TRACE_LEVEL_FILE=4;MAX_LOG_SIZE=2";
    ds.setURL(url);

    Properties properties = new Properties();
    properties.setProperty("user", "sa");
    properties.setProperty("password", "magic");
    
    // The upgrade runs before any pool exists, so no pooled connection is ever opened on the old
    // file format.
    if(DataFormatUpgrade.isUpgradeRequired(url, properties)) {
      logger.info("Data format upgrade of db file is required, removing blob index");
      
      DataFormatUpgrade.removeBlobIndex(url, properties);
      logger.info("Performing data format upgrade");
      DataFormatUpgrade.upgrade(url, properties);
      
      logger.info("Data format upgrade complete");
    }

    JdbcConnectionPool pool = JdbcConnectionPool.create(ds);
    
    Connection bogus = null;
    
    try
    {
      // This probe connection is only used to check that the file opens, and it is closed in the
      // finally block.
      bogus = pool.getConnection();
    }
    catch (JdbcSQLException e) {
      // 90020: database file is locked by another process
      if(e.getErrorCode() == 90020)
      {
        // ErrorReportTask treats ProjectException as "another instance is already running" and
        // exits the program normally; every other SQL error is rethrown unchanged.
        throw new ProjectException();
      }
      else
        throw e;
    }
    finally
    {
      try
      {
        if(bogus != null)
          bogus.close();
      }
      catch (Exception e)
      {
        logger.debug("Failed to close connection - " + e.getMessage(), e);
      }
    }
    
    return pool;
  }

}
