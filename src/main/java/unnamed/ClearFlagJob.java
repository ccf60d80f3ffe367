/*
 * Background job that clears the license acknowledgement flag in the owner's store and returns no
 * result.
 */
package unnamed;

import foxtrot.Job;

final class ClearFlagJob extends Job {
	private LicenseValidator owner;

	ClearFlagJob(LicenseValidator owner) {
		this.owner = owner;
	}

	public final Object run() {
		this.owner.licenseStore.setLicenseAckRequired(false);

		return null;
	}
}
