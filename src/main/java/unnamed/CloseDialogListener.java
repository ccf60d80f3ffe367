/*
 * Hides the given AboutDialog on any mouse click, without disposing it, so the same dialog can be
 * shown again.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class CloseDialogListener extends MouseAdapter {
   CloseDialogListener(final AboutDialog dialog) {
      super();
      this.dialog = dialog;
   }

   @Override
   public final void mouseClicked(final MouseEvent event) {
      dialog.setVisible(false);
   }

   private AboutDialog dialog;
}
