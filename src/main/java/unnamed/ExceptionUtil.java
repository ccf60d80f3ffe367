/*
 * Finds the innermost cause of an exception, following getCause for ordinary throwables and the
 * chained iterator for SQLExceptions.
 */
package unnamed;

import java.sql.SQLException;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class ExceptionUtil {
   private static Logger logger;

   static {
      Logger.getLogger(ExceptionUtil.class);
   }

   public static Throwable rootCause(Throwable e) {
      return e instanceof SQLException?lastCause((SQLException)e):(e.getCause() == null?e:rootCause(e.getCause()));
   }

   public static Throwable lastCause(SQLException e) {
      Throwable thr = null;

      Throwable cause;
      // The iterator yields e first, so thr ends as the last chained throwable, and is e itself
      // when nothing is chained.
      for(Iterator it = e.iterator(); it.hasNext(); thr = cause) {
         cause = (Throwable)it.next();
      }

      return thr;
   }
}
