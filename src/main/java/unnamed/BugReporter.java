package unnamed;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Sends bug reports to the vendor's server, each on a thread of its own so that logging never
 * waits for the network.
 */
public class BugReporter {

	final Logger log = Logger.getLogger(getClass());

	public void report(ArrayList reports) {
		Thread thread = new Thread(new BugReportTask(this, reports), "BugReporter");
		thread.setDaemon(true);
		thread.start();
	}
}
