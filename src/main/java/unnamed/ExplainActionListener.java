package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The dialog's Explain button: explains the query as edited in the dialog.
 */
final class ExplainActionListener implements ActionListener {
   private ExplainDialog dialog;

   ExplainActionListener(ExplainDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      dialog.executeExplain();
   }
}
