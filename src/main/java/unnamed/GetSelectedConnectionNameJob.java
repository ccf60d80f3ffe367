/*
 * Foxtrot job returning the name of the selected connection reported by the frame's configuration
 * store.
 */
package unnamed;

import foxtrot.Job;

final class GetSelectedConnectionNameJob extends Job {
   GetSelectedConnectionNameJob(final ConnectionSettings frame) {
      super();
      this.frame = frame;
   }

   public final Object run() {
      return frame.settings.getSelectedConnectionInfo().name;
   }

   private ConnectionSettings frame;
}
