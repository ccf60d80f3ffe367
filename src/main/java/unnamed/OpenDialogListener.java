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
  private TopListTableModel mainWindow;
  
  OpenDialogListener(TopListTableModel mainWindow, PlanStep selection)
  {
    this.mainWindow = mainWindow;
    this.selection = selection;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e)
  {
    this.mainWindow.owner.queryTextDialog.setText(this.selection.query.getText());
    this.mainWindow.owner.queryTextDialog.setVisible(true);
  }
}
