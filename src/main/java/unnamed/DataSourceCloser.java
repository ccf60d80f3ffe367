package unnamed;

/**
 * Closes the connection of the recorder's monitored data source, if one is open.
 */
final class DataSourceCloser implements Runnable {
	private SampleRecorder owner;

	DataSourceCloser(SampleRecorder owner) {
		this.owner = owner;
	}

	public final void run() {
		if (owner.dataSource instanceof SingleConnectionDataSource) {
			((SingleConnectionDataSource) owner.dataSource).closeConnection();
		}
	}
}
