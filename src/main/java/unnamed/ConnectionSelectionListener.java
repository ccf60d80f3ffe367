/*
 * Keeps the settings frame's edit fields in step with the connection list: on a settled selection
 * change it validates and stores the fields of the previous connection, then loads the newly
 * selected one.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ConnectionSelectionListener implements ListSelectionListener {
   ConnectionSelectionListener(final ConnectionSettings frame) {
      this.frame = frame;
   }

   @Override
   public final void valueChanged(ListSelectionEvent e) {
      // Intermediate events fired while the selection is still changing are ignored, so only the
      // final selection is handled.
      if(e.getValueIsAdjusting()) {
         return;
      }
      if(!frame.validateFields()) {
         // When validateFields fails, the selection snaps back to the current connection.
         frame.connectionList.setSelectedValue(frame.currentConnection, true);
         return;
      }
      frame.readFieldsIntoConnection();
      // With nothing selected, the first row is chosen so currentConnection is not taken from an
      // empty selection.
      if(frame.connectionList.getSelectedIndex() == -1) {
         frame.connectionList.setSelectedIndex(0);
      }

      frame.currentConnection = (ConnectionInfo2)frame.connectionList.getSelectedValue();
      frame.copyConnectionIntoFields();
   }

   private ConnectionSettings frame;
}
