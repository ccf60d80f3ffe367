/*
 * Foxtrot job that returns Boolean true only when the license_agreed setting is "1". A missing
 * setting reads as "0".
 */
package unnamed;

import foxtrot.Job;

public final class LicenseCheckJob2 extends Job {

  private LicenseAgreementDialog owner;

  public LicenseCheckJob2(LicenseAgreementDialog owner) {
    this.owner = owner;
  }

  public final Object run() {
    return (owner.settings.getSettingOrDefault("license_agreed", "0").equals("1"));
  }

}
