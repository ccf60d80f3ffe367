package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RunQueryAction2 implements ActionListener {
   RunQueryAction2(final ConnectionSettings frame) {
      this.frame = frame;
   }

   @Override
   public final void actionPerformed(final ActionEvent event) {
      // Stops when validateFields returns false. Otherwise it shows busy progress and starts the
      // connection test worker.
      if(!frame.validateFields()) {
         return;
      } else {
         frame.progressBar.setIndeterminate(true);
         (new ConnectionTestWorker(this, frame)).execute();
      }
   }

   final ConnectionSettings frame;
}
