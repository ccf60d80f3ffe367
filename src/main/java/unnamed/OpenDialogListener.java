package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the owner's dialog for the query of the selected plan step, then makes that dialog
 * visible.
 */
final class OpenDialogListener
  implements ActionListener
{
  private PlanStep selection;
  private TopListTableModel model;
  
  OpenDialogListener(TopListTableModel model, PlanStep selection)
  {
    this.model = model;
    this.selection = selection;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e)
  {
    this.model.owner.queryTextDialog.setText(this.selection.query.getText());
    this.model.owner.queryTextDialog.setVisible(true);
  }
}
