package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowItemListener implements ActionListener {
	private TopListTableModel owner;

	private PlanStep view;

	ShowItemListener(TopListTableModel owner, PlanStep view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public final void actionPerformed(ActionEvent ae) {
		// Does nothing for steps without an example; the item is selected before the view is
		// shown.
		if (view.example != null) {
			owner.owner.queryTextDialog
					.setText(owner.owner.queryTextFor(view.example
							.getExampleId()));
			owner.owner.queryTextDialog.setVisible(true);
		}
	}
}
