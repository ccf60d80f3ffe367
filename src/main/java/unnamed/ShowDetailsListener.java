package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowDetailsListener implements ActionListener {
    private TopListRow item;
    private QueryTopListModel model;

    ShowDetailsListener(QueryTopListModel model, TopListRow item) {
	this.model = model;
	this.item = item;
    }

    /**
     * Does nothing when the row has no example; otherwise it shows the formatted example statement
     * in queryTextDialog.
     */
    public final void actionPerformed(ActionEvent e) {
	if (this.item.example != null) {
	    this.model.owner.queryTextDialog.setText(this.model.owner.lookupInfo(this.item.example.getExampleId()));
	    this.model.owner.queryTextDialog.setVisible(true);
	}

    }
}
