package unnamed;

import java.util.ArrayList;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Added to the root logger when bug reporting is enabled: every ERROR or FATAL event is sent as a
 * bug report (version, the event in this appender's layout, the stack trace). BugReportTask logs
 * its own failures at INFO, so they are not reported again.
 */
public class LogAppender extends AppenderSkeleton {

	private final BugReporter bugReporter = new BugReporter();

	public LogAppender() {
		setThreshold(Level.ERROR);
	}

	@Override
	protected void append(LoggingEvent event) {
		ArrayList reports = new ArrayList();
		reports.add(AppConfig.getVersion());
		reports.add(layout.format(event));
		String[] trace = event.getThrowableStrRep();
		reports.add(trace == null ? "" : String.join("\n", trace));
		bugReporter.report(reports);
	}

	public boolean requiresLayout() {
		return true;
	}

	public void close() {
		closed = true;
	}
}
