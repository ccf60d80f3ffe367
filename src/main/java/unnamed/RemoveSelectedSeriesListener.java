/*
 * Removes the selected series from the dialog's list model and from the chart settings, then
 * selects the item now at that position, or the new last item.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RemoveSelectedSeriesListener implements ActionListener {

	private LineChartSettingsDialog owner;
	
	RemoveSelectedSeriesListener(LineChartSettingsDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		Object selected;
		// Nothing happens when no item is selected.
		if ((selected = owner.chartItemsList.getSelectedValue()) == null) return;								
		int idx = owner.chartItemsList.getSelectedIndex();
		SeriesKey dbItem = (SeriesKey) selected;
		owner.chartItemsModel.removeElement(dbItem);
		owner.chartSettings.removeItem(dbItem);
		if (owner.chartItemsModel.size() > 0) {
			// For example, with 4 items, removing index 3 selects min(3, 2) = 2, while removing
			// index 1 selects the item that followed it.
			owner.chartItemsList.setSelectedIndex(Math.min(idx, owner.chartItemsModel.size() - 1));				
		}
	}

}
