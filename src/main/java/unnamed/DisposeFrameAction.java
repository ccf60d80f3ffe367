/*
 * Disposes the ConnectionSettings frame on any action event, without validating or saving its
 * fields first.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisposeFrameAction implements ActionListener {
   DisposeFrameAction(final ConnectionSettings frame) {
      this.frame = frame;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      frame.dispose();
   }

   private ConnectionSettings frame;
}
