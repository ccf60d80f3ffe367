package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SshEnableListener implements ActionListener {
   private ConnectionSettings settings;

   SshEnableListener(ConnectionSettings settings) {
      this.settings = settings;
   }

   public void actionPerformed(ActionEvent e) {
      boolean enabled = this.settings.sshEnabledCheckBox.isSelected();
      this.settings.sshHostField.setEnabled(enabled);
      this.settings.sshPortField.setEnabled(enabled);
      this.settings.sshUserField.setEnabled(enabled);
      this.settings.sshPasswordField.setEnabled(enabled);
      this.settings.keyAuthButton.setEnabled(enabled);
      this.settings.passwordAuthButton.setEnabled(enabled);
      this.settings.keyPassphraseField.setEnabled(enabled);
      this.settings.browseKeyButton.setEnabled(enabled);
      // Disabling clears the fields and resets the port to SSH's default of 22.
      if(!enabled) {
         this.settings.sshHostField.setText("");
         this.settings.sshPortField.setText("22");
         this.settings.sshUserField.setText("");
         this.settings.sshPasswordField.setText("");
         this.settings.keyPassphraseField.setText("");
      }

      // Auth is reset to key on every toggle, whether enabling or disabling.
      this.settings.keyAuthButton.doClick();
   }
}
