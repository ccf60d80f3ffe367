package unnamed;

import foxtrot.Job;

import java.util.Arrays;

final class QueryWindowJob extends Job {
   QueryWindowJob(final TopLockedQueriesPanel panel) {
      super();
      this.panel = panel;
   }

   public final Object run() {
      ConfigPanel filterBar = panel.filterBar;
      DataCache statsSource = panel.statsSource;
      TimeRange windowRange = panel.rangeModel.getWindowRange();
      // Queries the repository for the visible window range and the lock states, then
      // passes the result through the filter bar.
      return filterBar.filter(statsSource.findTop(windowRange, 100, Arrays.asList(KnownCommands.lockStates), null));
   }

   private TopLockedQueriesPanel panel;
}
