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
      DataCache summaryModel = panel.summaryModel;
      TimeRange windowRange = panel.rangeModel.getWindowRange();
      // Queries the repository for the visible window range and the default command list, then
      // builds the summary model from the result.
      return filterBar.filter(summaryModel.findTop(windowRange, 100, Arrays.asList(KnownCommands.lockStates), null));
   }

   private TopLockedQueriesPanel panel;
}
