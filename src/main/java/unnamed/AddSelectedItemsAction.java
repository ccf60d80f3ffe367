/*
 * Copies each selected entry from the full item list into the chart's item list and chart
 * settings, skipping keys already present, then clears the source selection and selects the first
 * added row.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddSelectedItemsAction implements ActionListener {
   AddSelectedItemsAction(final LineChartSettingsDialog owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      // Size before adding is the index of the first new row: with 3 items beforehand, the first
      // added item sits at index 3.
      int size = owner.chartItemsModel.size();
      Object[] selected;
      int count = (selected = owner.allItemsList.getSelectedValues()).length;

      for(int i = 0; i < count; ++i) {
         SeriesKey key = (SeriesKey)selected[i];
         // Skipping keys already in the model keeps both the model and chartSettings free of
         // repeats.
         if(!owner.chartItemsModel.contains(key)) {
            owner.chartItemsModel.addElement(key);
            owner.chartSettings.addItem(key);
         }
      }

      owner.allItemsList.clearSelection();
      // select the first newly added item
      if(owner.chartItemsModel.size() > size) {
         owner.chartItemsList.setSelectedIndex(size);
      }

   }

   private LineChartSettingsDialog owner;
}
