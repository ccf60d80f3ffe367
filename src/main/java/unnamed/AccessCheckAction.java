/*
 * Passes every action event to the ConnectionSettings frame's confirmAndSave, ignoring the event
 * and the returned value.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AccessCheckAction implements ActionListener {
   AccessCheckAction(final ConnectionSettings frame) {
      this.frame = frame;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      frame.confirmAndSave();
   }

   private ConnectionSettings frame;
}
