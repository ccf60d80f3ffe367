package unnamed;

import foxtrot.Job;

/**
 * Background job that loads the top schemas for the current window range.
 */
final class WindowRangeJob2 extends Job {
	private TopSchemasPanel frame;

	WindowRangeJob2(final TopSchemasPanel frame) {
		this.frame = frame;
	}

	/**
	 * Runs on a Foxtrot worker thread, and the fetch result is handed back as the job's value.
	 */
	public final Object run() {
		return frame.topSchemas.findTopSchemas(frame.rangeModel.getWindowRange(), 200);
	}
}
