/*
 * Adds a new default connection to the settings frame's list when the fields validate, first
 * storing the edited fields into the current connection, then selecting the new entry.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddConnectionAction implements ActionListener {
   AddConnectionAction(final ConnectionSettings frame) {
      this.frame = frame;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      // Nothing is added when validateFields fails.
      if(!frame.validateFields()) {
         return;
      } else {
         // Runs before the new entry is selected, so the fields are stored while they still belong
         // to the current connection.
         frame.readFieldsIntoConnection();
         String name = frame.uniqueName("Connection");
         ConnectionInfo2 connection;
         (connection = ConnectionInfo2.createDefault()).name = name;
         // Added to both the backing list and the list model so the two stay in step.
         frame.connections.add(connection);
         frame.listModel.addElement(connection);
         frame.connectionList.setSelectedValue(connection, true);
      }
   }

   private ConnectionSettings frame;
}
