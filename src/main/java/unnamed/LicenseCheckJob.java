/*
 * Job that returns Boolean true only when setting license_ack_required equals "1"; a missing
 * setting defaults to "0", giving false.
 */
package unnamed;

import foxtrot.Job;

public final class LicenseCheckJob extends Job {

    private LicenseValidator context;

    public LicenseCheckJob(LicenseValidator context) {
        this.context = context;
    }

    public final Object run() {
        return Boolean.valueOf(context.licenseStore.getSettingOrDefault("license_ack_required", "0").equals("1"));
    }
}
