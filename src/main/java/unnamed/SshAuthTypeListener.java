package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SshAuthTypeListener implements ActionListener {
   private ConnectionSettings settings;

   SshAuthTypeListener(ConnectionSettings settings) {
      this.settings = settings;
   }

   public void actionPerformed(ActionEvent e) {
      boolean keyAuth = this.settings.keyAuthButton.isSelected();
      if(keyAuth) {
         this.settings.sshPasswordLabel.setText(Messages.getString("field.sshprivatekey"));
         this.settings.sshPasswordField.setText("");
         this.settings.sshPasswordField.setEchoChar('\u0000');
      } else {
         this.settings.keyPassphraseField.setText("");
         this.settings.sshPasswordLabel.setText(Messages.getString("field.sshpassword"));
         this.settings.sshPasswordField.setText("");
         this.settings.sshPasswordField.setEchoChar('*');
      }

      this.settings.browseKeyButton.setVisible(keyAuth);
      this.settings.keyPassphraseLabel.setVisible(keyAuth);
      this.settings.keyPassphraseField.setVisible(keyAuth);
   }
}
