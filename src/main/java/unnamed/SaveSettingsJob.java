/*
 * Pushes the dialog's accepted interval values to the data sink, then stores them as named string
 * settings. It reads fields that SettingsSaveListener fills after validation, so retention arrives
 * already converted to milliseconds.
 */
package unnamed;

import foxtrot.Job;

final class SaveSettingsJob extends Job {
	
	private RecordingSettingsDialog dialog;

	SaveSettingsJob(RecordingSettingsDialog dialog) {
		super();
		this.dialog = dialog;
	}

	public final Object run() {
		dialog.dataSink.setSampleInterval(dialog.pollInterval);
		dialog.dataSink.setSnapshotInterval(dialog.storeInterval);
		dialog.dataSink.setSlowQueryThreshold(dialog.slowQueryThreshold);
		dialog.dataSink.setRetentionTimeframe(dialog.dataRetentionTime);

		dialog.settings.setSetting("default_sample_interval_millis", String.valueOf(dialog.pollInterval));
		dialog.settings.setSetting("default_snapshot_interval_millis", String.valueOf(dialog.storeInterval));
		dialog.settings.setSetting("default_slow_query_threshold_millis", String.valueOf(dialog.slowQueryThreshold));
		dialog.settings.setSetting("data_retention_timeframe", String.valueOf(dialog.dataRetentionTime));
		
		return null;
	}
}
