/*
 * Checks an SSH server's host key against keys gathered from a known_hosts-style file and from a
 * static in-memory store, and can persist newly accepted keys. The constructor loads both sources
 * into one KnownHosts set. verifyServerHostKey returns true on a match and otherwise throws a
 * HostKeyException carrying the offered key and whether it is new or changed, so a caller can
 * decide and then call saveHostKey or addHostKey. Keys added with addHostKey only affect verifiers
 * constructed afterwards.
 */
package unnamed;

import com.trilead.ssh2.KnownHosts;
import com.trilead.ssh2.ServerHostKeyVerifier;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Does known_hosts checking.
 */
public final class KnownHostsVerifier implements ServerHostKeyVerifier {
	private final Logger LOG = Logger.getLogger(getClass());
	
	private KnownHosts knownHosts;

	public KnownHostsVerifier(final String knownHostsFilePath) throws IOException {
		KnownHostsStore store = new KnownHostsStore();
		store.load(new File(knownHostsFilePath));
		
		knownHosts = new KnownHosts();
		
		// Keys from the shared static store go in first, then the file's entries; both land in one
		// set, so a match from either source accepts the host.
		for (final NameSet nc : (ArrayList<NameSet>)hostKeyStore.copyEntries()) {
			knownHosts.addHostkey(nc.names, nc.label, nc.data);
		}
		
		for (final NameSet nc : (ArrayList<NameSet>)store.copyEntries()) {
			knownHosts.addHostkey(nc.names, nc.label, nc.data);
		}
	}
	
	public final boolean verifyServerHostKey(final String hostname, final int port, final String label, byte[] serverKeyData) {
		// Built before verifying so that either exception below carries the hostname, key type
		// label and offered key bytes.
		NameSet nc = new NameSet(new String[] { hostname }, label, serverKeyData);
		
		LOG.debug("Verifying " + hostname + ":" + port + ", " + label + " " + HexUtil.toHex(serverKeyData));
		try {
			int res = knownHosts.verifyHostkey(hostname, label, serverKeyData);
			
			LOG.debug("Got " + res); 
			
			// Trilead result codes: 0 means a stored key matches, 1 means no key is stored for
			// this host, 2 means a different key is stored.
			switch (res) {
				case 0: 
					return true;
				case 1:
					throw new HostKeyException(nc, ChangeType.NEW);
				case 2:
					throw new HostKeyException(nc, ChangeType.CHANGED);
				default:
					throw new RuntimeException("Unexpected result " + res);
			}
		} catch (IOException e) {
			// verifyHostkey raises IOException when the key bytes can't be parsed; it is rethrown
			// unchanged in kind, though this method declares no checked exceptions.
			throw sneakyThrow(new IOException("Unparseable ssh public key from server - " + e.getMessage(), e));
		}
	}

	public static void saveHostKey(final File file, final NameSet nc) {
		KnownHostsStore store = new KnownHostsStore();
		// The existing file is read first so the rewrite keeps its entries; the new entry is added
		// and the whole file is rewritten, one formatted line per entry.
		if (file.exists()) {
			store.load(file);
		}
		
		store.addEntry(nc);
		
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			if (!file.canWrite()) {
				throw new IOException("Can't write to file " + file.getAbsolutePath());
			}
			ArrayList lines = new ArrayList();
			for (final NameSet entry : (ArrayList<NameSet>) store.entries) {
				lines.add(KnownHostsStore.formatEntry(entry));
			}
			FileUtil.writeLines(file.getAbsolutePath(), lines);
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Shared by all instances; entries added here are merged into each verifier constructed
	 * afterwards.
	 */
	private static KnownHostsStore hostKeyStore = new KnownHostsStore();
	
	private static void clearHostKeys() { 
		hostKeyStore.entries.clear();
	}
	
	public static void addHostKey(final NameSet nc) {
		hostKeyStore.addEntry(nc);
	}

	/**
	 * Throws the given exception, checked or not, without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}
}
