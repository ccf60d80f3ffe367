/*
 * Vetoes a rename of the current connection when the trimmed name is the reserved "(no name)" text
 * or a name findConnection already returns; otherwise it stores the trimmed name on the current
 * connection and refreshes list row 0.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

final class ConnectionNameVetoListener implements VetoableChangeListener {
   private ConnectionSettings settings;

   ConnectionNameVetoListener(ConnectionSettings settings) {
      this.settings = settings;
   }

   public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
      String newValue = (String)evt.getNewValue();
      String newName = newValue.trim();
      ConnectionInfo2 existing = null;
      if("(no name)".equals(newName)) {
         throw new PropertyVetoException(Messages.getString("field.connection.errorreserved"), evt);
      } else {
         // Keeping the current name skips the lookup, which would otherwise find this connection
         // itself.
         if(!newName.equals(this.settings.currentConnection.name)) {
            existing = this.settings.findConnection(newName);
            if(existing != null) {
               throw new PropertyVetoException(Messages.getString("field.connection.errortaken"), evt);
            }
         }

         this.settings.currentConnection.name = newName;
         // Writes row 0 back onto itself so the list model reports a change.
         this.settings.listModel.setElementAt(this.settings.listModel.getElementAt(0), 0);
      }
   }
}
