/*
 * Deletes the current connection after an OK/cancel confirmation, refusing outright when the list
 * holds one entry or fewer, so a deletion never empties the list. It removes the profile from the
 * connections collection and from the list model, then reselects the nearest row.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class DeleteConnectionListener implements ActionListener {
   private ConnectionSettings settings;

   DeleteConnectionListener(ConnectionSettings settings) {
      this.settings = settings;
   }

   public void actionPerformed(ActionEvent e) {
      if(this.settings.listModel.size() <= 1) {
         this.settings.showError(Messages.getString("dlg.ConnectionSettingsDialog.erroroneconnection"));
      } else {
         int selectedIndex = this.settings.connectionList.getSelectedIndex();
         if(selectedIndex == -1) {
            this.settings.log.warn("Nothing selected, cant delete");
         } else {
            int answer = JOptionPane.showConfirmDialog(this.settings, Messages.format("dlg.deleteconnection.text", new Object[]{this.settings.currentConnection.name}), Messages.getString("dlg.deleteconnection.title"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
            switch(answer) {
            // 0 is the OK answer; cancelling or closing the dialog gives other codes and changes
            // nothing.
            case 0:
               // Removed by identity: a rename changes the hash the set filed the profile under.
               this.settings.connections.removeIf(c -> c == this.settings.currentConnection);
               this.settings.listModel.removeElement(this.settings.currentConnection);
               // Clamps to the new last row: deleting row 4 of 5 reselects row 3.
               this.settings.connectionList.setSelectedIndex(Math.min(selectedIndex, this.settings.listModel.size() - 1));
            case 1:
            default:
            }
         }
      }
   }
}
