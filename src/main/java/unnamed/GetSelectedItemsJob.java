/*
 * Foxtrot job returning the items held by the selected-items model of the dialog's chart settings.
 */
package unnamed;

import foxtrot.Job;

final class GetSelectedItemsJob extends Job {
   GetSelectedItemsJob(final LineChartSettingsDialog owner) {
      super();
      this.owner = owner;
   }

   public final Object run() {
      return owner.chartSettings.getSelectedItemsModel().getItems();
   }

   private LineChartSettingsDialog owner;
}
