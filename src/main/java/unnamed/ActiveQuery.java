package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A query seen running in consecutive samples. entry is the first sample; states holds the state
 * of every sample. Times are in seconds.
 */
final class ActiveQuery {

   final TrackedBuffer entry;

   private TrackedBuffer last;

   final List states = new ArrayList();

   ActiveQuery(TrackedBuffer entry) {
      this.entry = entry;
      this.last = entry;
      this.states.add(entry.getState());
   }

   final void extend(TrackedBuffer next) {
      this.last = next;
      this.states.add(next.getState());
   }

   final int getSampleCount() {
      return this.states.size();
   }

   /**
    * Seconds between the first and the last sample.
    */
   final double getElapsed() {
      return (this.last.getCreated().getTime() - this.entry.getCreated().getTime()) / 1000.0;
   }

   /**
    * Seconds between two samples, averaged over the samples seen; needs two samples or more.
    */
   final double getInterval() {
      return getElapsed() / (getSampleCount() - 1);
   }

   /**
    * The state seen in most samples, leaving out the excluded ones; null if none is left.
    */
   final StateId getLongestState(Set excluded) {
      Map counts = new HashMap();
      StateId longest = null;
      int longestCount = 0;
      for (Iterator i = this.states.iterator(); i.hasNext(); ) {
         StateId st = (StateId) i.next();
         if (excluded.contains(st)) {
            continue;
         }
         Integer n = (Integer) counts.get(st);
         int count = n == null ? 1 : n.intValue() + 1;
         counts.put(st, Integer.valueOf(count));
         if (count > longestCount) {
            longest = st;
            longestCount = count;
         }
      }
      return longest;
   }

   static long toMillis(double seconds) {
      return Math.round(seconds * 1000.0);
   }
}
