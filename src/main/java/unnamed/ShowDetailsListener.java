package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowDetailsListener implements ActionListener {
    private TopListRow item;
    private QueryTopListModel panel;

    ShowDetailsListener(QueryTopListModel panel, TopListRow item) {
	this.panel = panel;
	this.item = item;
    }

    /**
     * Does nothing when the row has no example; otherwise it shows the formatted example statement
     * in queryTextDialog.
     */
    public final void actionPerformed(ActionEvent e) {
	if (this.item.example != null) {
	    this.panel.owner.queryTextDialog.setText(this.panel.owner.lookupInfo(this.item.example.getExampleId()));
	    this.panel.owner.queryTextDialog.setVisible(true);
	}

    }
}
