/*
 * Fills the owner's query text dialog with the query of one plan step and then shows the dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The "normalized" link of a locked query: shows the normalized text.
 */
final class OpenDialogAction implements ActionListener {
  private PlanStep selection;
  private TopListTableModel2 owner;

  OpenDialogAction(TopListTableModel2 owner, PlanStep selection) {
    this.owner = owner;
    this.selection = selection;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // The text is set before the dialog is shown, so it opens on this step's query rather than on
    // the last one shown.
    this.owner.owner.queryTextDialog.setText(this.selection.query.getText());
    this.owner.owner.queryTextDialog.setVisible(true);
  }
}
