package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowSummaryListener implements ActionListener {
    private TopListRow item;
    private QueryTopListModel model;

    ShowSummaryListener(QueryTopListModel model, TopListRow item) {
	this.model = model;
	this.item = item;
    }

    /**
     * Shows the row's query text in queryTextDialog. item.query must be non-null, or this throws.
     */
    public final void actionPerformed(ActionEvent e) {
	this.model.owner.queryTextDialog.setText(this.item.query.getText());
	this.model.owner.queryTextDialog.setVisible(true);
    }
}
