/*
 * Moves the selected chart item one place down, both in the dialog's list model and in the owner's
 * chart settings.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MoveItemDownListener implements ActionListener {
	
	private LineChartSettingsDialog owner;
	
	MoveItemDownListener(LineChartSettingsDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		int idx = owner.chartItemsList.getSelectedIndex();
		if (idx == -1) return;
		// Does nothing when there is no selection or the last item is selected.
		if (idx >= owner.chartItemsModel.size() - 1) return;
		// Swaps by moving the next element above the selected one. For example, idx 2 moves
		// element 3 to position 2, and settings swap items 2 and 3.
		Object o = owner.chartItemsModel.remove(idx + 1);
		owner.chartItemsModel.insertElementAt(o, idx);	
		owner.chartSettings.swapItems(idx, idx + 1);
	}

}
