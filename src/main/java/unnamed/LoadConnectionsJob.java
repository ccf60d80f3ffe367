/*
 * Foxtrot job that builds the connection list by looking up each stored connection name in the
 * frame's configuration store, returning a single default connection when none are stored.
 */
package unnamed;

import foxtrot.Job;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class LoadConnectionsJob extends Job {
   LoadConnectionsJob(final ConnectionSettings frame) {
      super();
      this.frame = frame;
   }

   public final Object run() {
      ConfigurationStore p = this.frame.settings;
      List names = p.getConnectionNames();
      ArrayList c = new ArrayList();
      Iterator it = names.iterator();

      while(it.hasNext()) {
         String s = (String)it.next();
         // The list keeps the order in which getConnectionNames returns the names.
         c.add(p.getConnectionInfo(s));
      }

      // always offer at least one connection
      if(c.isEmpty()) {
         c.add(ConnectionInfo2.createDefault());
      }

      return c;
   }

   private ConnectionSettings frame;
}
