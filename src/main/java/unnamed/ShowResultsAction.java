package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowResultsAction implements ActionListener {

	private PlanStep selection;

	private TopListTableModel2 owner;

	ShowResultsAction(final TopListTableModel2 owner,
		final PlanStep selection) {
		this.owner = owner;
		this.selection = selection;
	}

	/**
	 * Shows record dialog.
	 * 
	 * @param e
	 *            ActionEvent
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		// Does nothing when the selection has no example. Otherwise it loads the query text for
		// the example's id and shows it.
		if (selection.example != null) {
			owner.owner.queryTextDialog.setText(owner.owner.lookupText(
				selection.example.getExampleId()));
			owner.owner.queryTextDialog.setVisible(true);
		}
	}
}
