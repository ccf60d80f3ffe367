/*
 * A foxtrot Job that copies the poll interval, store interval, slow-query threshold and data
 * retention time from the dialog's data sink into the dialog's own fields.
 */
package unnamed;

import foxtrot.Job;

final class ConfigLoadJob extends Job {
	private RecordingSettingsDialog dialog;
	ConfigLoadJob(RecordingSettingsDialog dialog) {super();this.dialog = dialog;}
    public final Object run() {
        dialog.pollInterval = dialog.dataSink.getPollInterval();
        dialog.storeInterval = dialog.dataSink.getStoreInterval();
        dialog.slowQueryThreshold = dialog.dataSink.getSlowQueryThreshold();
        dialog.dataRetentionTime = dialog.dataSink.getDataRetentionTime();
		// Callers read the loaded values from the dialog afterwards, because the job's own return
		// value is always null.
		return null;
	}
}
