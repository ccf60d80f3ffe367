/*
 * Foxtrot job that records agreement by storing "1" under license_agreed in the owner dialog's
 * settings, and returns null.
 */
package unnamed;

import foxtrot.Job;

public final class LicenseAcceptJob extends Job {

  private LicenseAgreementDialog owner;

  public LicenseAcceptJob(LicenseAgreementDialog owner) {
    this.owner = owner;
  }

  public final Object run() {
    owner.settings.setSetting("license_agreed", "1");
    return null;
  }

}
