/*
 * Action for a LicenseAgreementDialog. It logs the decline at info level, sets the owner's
 * accepted flag to false, then hides the dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class DeclineAction implements ActionListener {

  private LicenseAgreementDialog owner;

  public DeclineAction(LicenseAgreementDialog owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent e) {
    owner.log.info("declined, exiting.");
    owner.accepted = false;
    owner.setVisible(false);
  }

}
