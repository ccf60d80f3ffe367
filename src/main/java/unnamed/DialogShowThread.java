/*
 * Thread whose run only queues a MessageDialogTask on the Swing event thread, handing it this
 * thread's dialog.
 */
package unnamed;

import javax.swing.SwingUtilities;

final class DialogShowThread extends Thread {
   DialogShowThread(final AboutDialog dialog) {
      super();
      this.dialog = dialog;
   }

   @Override
   public final void run() {
      SwingUtilities.invokeLater(new MessageDialogTask(this));
   }

   final AboutDialog dialog;
}
