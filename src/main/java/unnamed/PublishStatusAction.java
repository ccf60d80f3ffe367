package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PublishStatusAction implements ActionListener {
   PublishStatusAction(final ConnectionSettings frame) {
      this.frame = frame;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      // A StopEvent is published only when confirmAndSave returns true for the frame.
      if(!frame.confirmAndSave()) {
         return;
      }

      frame.eventBus.publish(new StopEvent());
   }

   private ConnectionSettings frame;
}
