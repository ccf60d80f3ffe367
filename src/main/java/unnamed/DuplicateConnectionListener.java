package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DuplicateConnectionListener implements ActionListener {
   private ConnectionSettings settings;

   DuplicateConnectionListener(ConnectionSettings settings) {
      this.settings = settings;
   }

   public void actionPerformed(ActionEvent e) {
      // Nothing is copied unless validateFields returns true; the fields are read first so the copy
      // includes unsaved edits.
      if(this.settings.validateFields()) {
         this.settings.readFieldsIntoConnection();
         String baseName = this.settings.currentConnection.name;
         // strip a trailing "#n" copy suffix before generating a new unique name
         if(baseName.matches(".*#[0-9]+$")) {
            // For example "prod#2" and "prod#10" become "prod" before uniqueName.
            baseName = baseName.substring(0, baseName.lastIndexOf("#"));
         }

         String newName = this.settings.uniqueName(baseName);
         ConnectionInfo2 copy = new ConnectionInfo2();
         copy.name = newName;
         copy.host = this.settings.currentConnection.host;
         copy.port = this.settings.currentConnection.port;
         copy.username = this.settings.currentConnection.username;
         copy.password = this.settings.currentConnection.password;
         copy.tunnelEnabled = this.settings.currentConnection.tunnelEnabled;
         copy.tunnelHost = this.settings.currentConnection.tunnelHost;
         copy.tunnelPort = this.settings.currentConnection.tunnelPort;
         copy.tunnelUser = this.settings.currentConnection.tunnelUser;
         copy.setAuthType(this.settings.currentConnection.authType);
         copy.tunnelPassword = this.settings.currentConnection.tunnelPassword;
         copy.keyFile = this.settings.currentConnection.keyFile;
         copy.keyPassphrase = this.settings.currentConnection.keyPassphrase;
         // The copy goes into both the connection list and the list model to keep them in step,
         // then is selected and scrolled into view.
         this.settings.connections.add(copy);
         this.settings.listModel.addElement(copy);
         this.settings.connectionList.setSelectedValue(copy, true);
      }
   }
}
