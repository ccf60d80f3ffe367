package unnamed;

import foxtrot.Task;

/**
 * Reads and checks the stored licence away from the event thread: null when there is no licence
 * file, a LicenseException when the file is not a valid licence for this machine.
 */
final class LicenseLoadTask extends Task {
	private LicenseManager2 owner;

	LicenseLoadTask(LicenseManager2 owner) {
		this.owner = owner;
	}

	public final Object run() throws Exception {
		owner.log.debug("Loading license from " + LicenseManager2.licenseFilePath());
		byte[] data = FileUtil.readBytes(LicenseManager2.licenseFilePath());
		if (data == null) {
			return null;
		}
		LicenseInfo license;
		try {
			license = LicenseParser.parseLicense(new String(data, "UTF-8"));
		} catch (IllegalArgumentException e) {
			// hex text of odd length, or data that does not unpack
			throw new LicenseException("The license was corrupt - " + e.getMessage());
		}
		LicenseManager2.checkLicenseEntries(license);
		return license;
	}
}
