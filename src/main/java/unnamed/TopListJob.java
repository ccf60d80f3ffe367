/*
 * Foxtrot job that loads the top 100 entries for the panel's window range, passing
 * KnownCommands.lockStates as a list, and returns them through the filter bar's filter.
 */
package unnamed;

import foxtrot.Job;

import java.util.Arrays;

final class TopListJob extends Job {
   private TopQueriesPanel panel;

   TopListJob(TopQueriesPanel panel) {
      this.panel = panel;
   }

   public Object run() {
      ConfigPanel configPanel = this.panel.filterBar;
      DataCache statsSource = this.panel.statsSource;
      TimeRange range = this.panel.rangeModel.getWindowRange();
      return configPanel.filter(statsSource.findTop(range, 100, null, Arrays.asList(KnownCommands.lockStates)));
   }
}
