package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowSummaryListener implements ActionListener {
    private TopListRow item;
    private QueryTopListModel panel;

    ShowSummaryListener(QueryTopListModel panel, TopListRow item) {
	this.panel = panel;
	this.item = item;
    }

    /**
     * Shows the row's query text in queryTextDialog. item.trackedString must be non-null, or this throws.
     */
    public final void actionPerformed(ActionEvent e) {
	this.panel.owner.queryTextDialog.setText(this.item.trackedString.getText());
	this.panel.owner.queryTextDialog.setVisible(true);
    }
}
