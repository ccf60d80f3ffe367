/*
 * Returns a set holding the short local host name, or an empty set if the lookup throws, and logs
 * the set either way.
 */
package unnamed;

import java.net.InetAddress;
import java.util.LinkedHashSet;

public final class LocalHostNames extends DebugLogger {
    public final LinkedHashSet getEntries() {
	LinkedHashSet hosts = new LinkedHashSet();

	try {
	    InetAddress localHost = InetAddress.getLocalHost();
	    Object none = null;
	    String host = localHost.getHostName();
	    // keep only the part before the first dot
	    if (host.indexOf(46) > 0) {
		host = host.substring(0, host.indexOf(46));
	    }

	    hosts.add(host);
	} catch (Exception e) {
	    logException(e);
	}

	log("" + hosts);
	return hosts;
    }
}
