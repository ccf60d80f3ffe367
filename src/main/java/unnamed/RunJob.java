/*
 * Foxtrot job that runs the owner's validator and returns its execute result.
 */
package unnamed;

import foxtrot.Job;

final class RunJob extends Job {
    private LicenseValidator owner;

    RunJob(LicenseValidator owner) {
	this.owner = owner;
    }

    public final Object run() {
	return this.owner.validator.execute();
    }
}
