/*
 * Action for a LicenseAgreementDialog. It logs at debug level, sets the owner's accepted flag to
 * true, then hides the dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class AcceptAction implements ActionListener {

  private LicenseAgreementDialog owner;

  public AcceptAction(LicenseAgreementDialog owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent e) {
    owner.log.debug("agreed");
    owner.accepted = true;
    owner.setVisible(false);
  }

}
