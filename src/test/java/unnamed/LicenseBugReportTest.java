/*
 * Attaches LogAppender to the root log4j logger, then logs a warning and an error with a cause.
 * The server started by LicenseWebStandIn must receive exactly one report, holding the program
 * version, the formatted message and the stack trace.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.junit.Test;

import standin.VendorWebServer;

/** With bug reporting on, a logged error is sent to the vendor web stand-in. */
public class LicenseBugReportTest {

	@Test
	public void loggedErrorReachesTheServer() throws Exception {
		VendorWebServer server = LicenseWebStandIn.start(Files.createTempDirectory("lw-bug").toFile());
		LogAppender appender = new LogAppender();
		// The pattern gives thread, logger name and message, which is the second report field the
		// assert spells out.
		appender.setLayout(new PatternLayout("[%t] %c - %m"));
		Logger.getRootLogger().addAppender(appender);
		try {
			Logger.getLogger("some.Part").warn("only a warning");
			Logger.getLogger("some.Part").error("it broke", new IllegalStateException("cause"));
			LicenseWebStandIn.waitFor(() -> !server.reports.isEmpty());
			// The extra wait gives any report for the warning time to arrive, so a count of one
			// shows that only the error was sent.
			Thread.sleep(300);
			assertEquals(1, server.reports.size());
			List report = (List) server.reports.get(0);
			assertEquals(AppConfig.getVersion(), report.get(0));
			assertEquals("[main] some.Part - it broke", report.get(1));
			assertTrue(String.valueOf(report.get(2)).startsWith("java.lang.IllegalStateException: cause"));
		} finally {
			Logger.getRootLogger().removeAppender(appender);
			server.stop();
		}
	}
}
