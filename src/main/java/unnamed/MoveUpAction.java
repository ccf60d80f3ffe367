/*
 * Moves the selected chart item up one place in the list model and chart settings.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MoveUpAction implements ActionListener {
   MoveUpAction(final LineChartSettingsDialog owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      int idx;
      if((idx = owner.chartItemsList.getSelectedIndex()) != -1 && idx > 0) {
         // Moving the item above down one slot has the same effect: with idx 2, the item at 1
         // moves to 2, so the selected item ends at 1.
         Object key = owner.chartItemsModel.remove(idx - 1);
         owner.chartItemsModel.insertElementAt(key, idx);
         owner.chartSettings.swapItems(idx, idx - 1);
      }

   }

   private LineChartSettingsDialog owner;
}
