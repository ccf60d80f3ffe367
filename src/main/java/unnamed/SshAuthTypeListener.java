package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SshAuthTypeListener implements ActionListener {
   private ConnectionSettings settings;

   SshAuthTypeListener(ConnectionSettings settings) {
      this.settings = settings;
   }

   public void actionPerformed(ActionEvent e) {
      boolean keyAuth = this.settings.sshKeyAuthButton.isSelected();
      if(keyAuth) {
         this.settings.sshKeyLabel.setText(Messages.getString("field.sshprivatekey"));
         this.settings.sshCredentialField.setText("");
         this.settings.sshCredentialField.setEchoChar('\u0000');
      } else {
         this.settings.sshKeyPassphraseField.setText("");
         this.settings.sshKeyLabel.setText(Messages.getString("field.sshpassword"));
         this.settings.sshCredentialField.setText("");
         this.settings.sshCredentialField.setEchoChar('*');
      }

      this.settings.chooseKeyButton.setVisible(keyAuth);
      this.settings.sshKeyPassLabel.setVisible(keyAuth);
      this.settings.sshKeyPassphraseField.setVisible(keyAuth);
   }
}
