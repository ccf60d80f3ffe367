/*
 * Enables or disables the SSH tunnel controls to match the tunnel yes button. When the tunnel is
 * turned off, it also clears the text fields and resets the port to the standard 22.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SshEnableListener implements ActionListener {
   private ConnectionSettings settings;

   SshEnableListener(ConnectionSettings settings) {
      this.settings = settings;
   }

   public void actionPerformed(ActionEvent e) {
      boolean enabled = this.settings.useTunnelYesButton.isSelected();
      this.settings.sshServerField.setEnabled(enabled);
      this.settings.sshPortField.setEnabled(enabled);
      this.settings.sshUsernameField.setEnabled(enabled);
      this.settings.sshCredentialField.setEnabled(enabled);
      this.settings.sshKeyAuthButton.setEnabled(enabled);
      this.settings.sshPasswordAuthButton.setEnabled(enabled);
      this.settings.sshKeyPassphraseField.setEnabled(enabled);
      this.settings.chooseKeyButton.setEnabled(enabled);
      if(!enabled) {
         this.settings.sshServerField.setText("");
         this.settings.sshPortField.setText("22");
         this.settings.sshUsernameField.setText("");
         this.settings.sshCredentialField.setText("");
         this.settings.sshKeyPassphraseField.setText("");
      }

      // doClick presses the key-auth button as a user would, firing its listeners, so key mode is
      // selected after enabling.
      this.settings.sshKeyAuthButton.doClick();
   }
}
