/*
 * Base for debug sources; its static helpers print to standard output only when extra debug is
 * enabled.
 */
package unnamed;

import java.util.LinkedHashSet;

public abstract class DebugLogger {
	public abstract LinkedHashSet getEntries();

	protected static void logException(Throwable ex) {
		log("" + ex);
	}

	protected static void log(String str) {
		if (AppConfig.isExtraDebugEnabled()) {
			System.out.println(str);
		}
	}
}
