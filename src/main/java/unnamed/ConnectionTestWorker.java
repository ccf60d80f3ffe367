/*
 * Tests a MySQL connection built from the form fields of action.frame on a background worker and
 * reports the outcome when it completes. doInBackground runs testConnection, which returns the
 * tester's message or an exception's message and stores any SQLException in a field. onCompleted
 * treats a null result as success; otherwise it reads that field to tell an unknown or changed SSH
 * host key apart from other errors. A host key problem leads to a prompt to save the key, accept
 * it for the session, or cancel; other failures go to the frame's error display.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

import javax.swing.JOptionPane;
import javax.swing.RootPaneContainer;

final class ConnectionTestWorker extends BusyWorker {

  /**
   * Set by testConnection and read in onCompleted; reset at the start of each test so a failure
   * from an earlier run is not taken as the cause of a later message.
   */
  private SQLException lastException = null;
  private RunQueryAction2 action;

  ConnectionTestWorker(RunQueryAction2 action, RootPaneContainer frame) {
    super(frame);
    this.action = action;
  }

  private String testConnection() {
    // database connection
    lastException = null;
    // Integer.parseInt throws NumberFormatException for blank or non-numeric port text; that
    // escapes doInBackground and surfaces in onCompleted as a RuntimeException wrapping what get()
    // throws.
    ConnectionSettings2 info = new ConnectionSettings2(
        action.frame.serverField.getText(),
        Integer.parseInt(action.frame.portField.getText()),
        action.frame.usernameField.getText(),
        action.frame.passwordField.getPassword());

    // Tunnel settings are added only when tunneling is selected. With key authentication the
    // credential field's text is passed as a String together with the passphrase field; otherwise
    // the credential chars go to configurePassword.
    if (action.frame.useTunnelYesButton.isSelected()) {
      if (action.frame.sshKeyAuthButton.isSelected()) {
        info.configureKey(
            action.frame.sshServerField.getText(),
            Integer.parseInt(action.frame.sshPortField.getText()),
            action.frame.sshUsernameField.getText(),
            new String(action.frame.sshCredentialField.getPassword()),
            action.frame.sshKeyPassphraseField.getPassword());
      } else {
        info.configurePassword(
            action.frame.sshServerField.getText(),
            Integer.parseInt(action.frame.sshPortField.getText()),
            action.frame.sshUsernameField.getText(),
            action.frame.sshCredentialField.getPassword());
      }
    }

    // The data source is closed in the finally block whether the test returns or throws, so each
    // test opens and releases its own connection.
    SingleConnectionDataSource source = MySqlConnections.connect(info, null, null);
    try {
      // A SQLException becomes the result through its message and is kept in lastException so that
      // onCompleted can inspect its cause.
      return ConnectionTester.testConnection(source, info).message;
    } catch (SQLException e) {
      lastException = e;
      return e.getMessage();
    } finally {
      if (source != null) {
        source.closeConnection();
      }
    }
  }

  @Override
  protected final void onCompleted() {
    // Stops the progress bar's indeterminate animation before any dialog is shown.
    action.frame.progressBar.setIndeterminate(false);
    try {
      // get() returns testConnection's string; a null result is the success case handled in the
      // final else.
      String result = (String) get();
      if (result != null) {

        if (lastException != null) {
          // The SQLException's cause chain is searched through ExceptionUtil.lastCause, so a
          // HostKeyException nested as a cause still leads to the host key prompt.
          Throwable last = ExceptionUtil.lastCause(lastException);
          if (last instanceof HostKeyException) {
            HostKeyException hke = (HostKeyException) last;

            // NEW and CHANGED both offer the same choices. The answer is an index into options: 0
            // saves the key to the known-hosts file, 1 accepts it for this session only, and 2
            // (the default) cancels, as closing the dialog (-1) does.
            if (ChangeType.NEW.equals(hke.reason)) {
              String[] options = new String[] {
                  Messages.getString("general.yes"),
                  Messages.getString("dlg.knownhostsnew.addtemporarily"),
                  Messages.getString("general.cancel")
              };
              // The prompt shows the key's data as hex and the first of its names, with the text
              // wrapped by TextUtils.wrapWords at 95.
              String fp = HexUtil.toHex(hke.key.data);
              int answer = JOptionPane.showOptionDialog(
                  AppFrame.frame,
                  TextUtils.wrapWords(Messages.format("dlg.knownhostsnew.text",
                      hke.key.names[0], fp),95),
                  Messages.getString("dlg.knownhostsnew.title"),
                  JOptionPane.YES_NO_OPTION,
                  JOptionPane.QUESTION_MESSAGE,
                  null,
                  options,
                  options[2]);
              if (answer == 0) {
                try {
                  // Saving writes to the file at MySqlConnections.getKnownHostsPath(); a write
                  // failure is rethrown as a RuntimeException, which the outer catch wraps once
                  // more.
                  KnownHostsVerifier.saveHostKey(new File(MySqlConnections.getKnownHostsPath()), hke.key);
                  JOptionPane.showMessageDialog(
                      AppFrame.frame,
                      TextUtils.wrapWords(Messages.getString("dlg.knownhostsadded.text"),95),
                      Messages.getString("dlg.knownhostsadded.title"),
                      JOptionPane.INFORMATION_MESSAGE);
                } catch (IOException e) {
                  throw new RuntimeException("Unexpected error saving ssh host info - " + e.getMessage());
                }
              } else if (answer == 1) {
                // Only registers the key through KnownHostsVerifier.addHostKey, without writing
                // the known-hosts file.
                KnownHostsVerifier.addHostKey(hke.key);
                JOptionPane.showMessageDialog(
                    AppFrame.frame,
                    TextUtils.wrapWords(Messages.getString("dlg.knownhostsaddedtemp.text"),95),
                    Messages.getString("dlg.knownhostsaddedtemp.title"),
                    JOptionPane.INFORMATION_MESSAGE);
              } else if (answer == 2 || answer == JOptionPane.CLOSED_OPTION) {
                // cancel
              } else {
                // Any index outside 0, 1, 2 and CLOSED_OPTION ends in a RuntimeException.
                throw new RuntimeException("Unexpected response " + answer);
              }
            } else if (ChangeType.CHANGED.equals(hke.reason)) {
              // Same three choices as the NEW case, differing only in the message keys; a saved
              // key is reported as replaced.
              String[] options = new String[] {
                  Messages.getString("general.yes"),
                  Messages.getString("dlg.knownhostschanged.temporarily"),
                  Messages.getString("general.cancel")
              };
              String fp = HexUtil.toHex(hke.key.data);
              int answer = JOptionPane.showOptionDialog(
                  AppFrame.frame,
                  TextUtils.wrapWords(Messages.format("dlg.knownhostschanged.text",
                      hke.key.names[0], fp), 95),
                  Messages.getString("dlg.knownhostschanged.title"),
                  JOptionPane.YES_NO_OPTION,
                  JOptionPane.QUESTION_MESSAGE,
                  null,
                  options,
                  options[2]);

              if (answer == 0) {
                try {
                  KnownHostsVerifier.saveHostKey(new File(MySqlConnections.getKnownHostsPath()), hke.key);
                  JOptionPane.showMessageDialog(
                      AppFrame.frame,
                      TextUtils.wrapWords(Messages.getString("dlg.knownhostsreplaced.text"), 95),
                      Messages.getString("dlg.knownhostsreplaced.title"),
                      JOptionPane.INFORMATION_MESSAGE);
                } catch (IOException e) {
                  throw new RuntimeException("Unexpected error saving ssh host info - " + e.getMessage());
                }
              } else if (answer == 1) {
                KnownHostsVerifier.addHostKey(hke.key);
                JOptionPane.showMessageDialog(
                    AppFrame.frame,
                    TextUtils.wrapWords(Messages.getString("dlg.knownhostsaddedtemp.text"), 95),
                    Messages.getString("dlg.knownhostsaddedtemp.title"),
                    JOptionPane.INFORMATION_MESSAGE);
              } else if (answer == 2 || answer == JOptionPane.CLOSED_OPTION) {
                // cancel
              } else {
                throw new RuntimeException("Unexpected response " + answer);
              }
            } else {
              // A HostKeyException whose reason is neither NEW nor CHANGED is rethrown as
              // unexpected.
              throw new RuntimeException("Unexpected", hke);
            }
          } else {
            // A SQLException whose last cause is not a host key problem shows its message through
            // the frame's error display.
            action.frame.showError(result);
          }
        } else {
          // A non-null message with no stored exception came from ConnectionTester itself and is
          // shown the same way.
          action.frame.showError(result);
        }

      } else {
        // On success the title key serves as both the message and the title.
        JOptionPane.showMessageDialog(
            action.frame,
            Messages.getString("dlg.connok.title"),
            Messages.getString("dlg.connok.title"),
            JOptionPane.INFORMATION_MESSAGE);
      }
    } catch (Exception e) {
      // Every exception from get() or the dialogs, including the RuntimeExceptions thrown above,
      // is wrapped again in a RuntimeException.
      throw new RuntimeException(e);
    }
  }

  @Override
  protected final Object doInBackground() {
    return testConnection();
  }

}
