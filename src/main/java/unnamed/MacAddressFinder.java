/*
 * Collects the host's MAC addresses. getEntries chooses an interface-listing command from the
 * os.name property, runs it and extracts every six-pair hex address from the output. Only when
 * that yields nothing does it walk java.net.NetworkInterface, skipping loopback interfaces and
 * descending into sub-interfaces. Whichever set results then has entries starting with known
 * virtual-adapter prefixes removed. LinkedHashSet keeps first-seen order and drops duplicates.
 */
package unnamed;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MacAddressFinder extends DebugLogger {

	@Override
	public final LinkedHashSet getEntries() {

		LinkedHashSet transToks = new LinkedHashSet();

		// An os.name matching none of the three checks leaves lines empty, so parsing yields
		// nothing and the interface fallback runs.
		String os = System.getProperty( "os.name" ).toLowerCase();

		List lines = new ArrayList();
		if ( os.indexOf( "win" )>=0 ) {
			lines = CommandRunner.execute( "ipconfig", "/all" );
		} else if ( os.indexOf( "mac" )>=0 ) {
			lines = CommandRunner.execute( "ifconfig", "-a" );
		} else if ( os.indexOf( "linux" )>=0 ) {
			lines = CommandRunner.execute( "/sbin/ifconfig", "-a" );
		}
		log( "" +lines);

		LinkedHashSet result = parseMacs( lines );
		log( "" +result);

		if (result.isEmpty()) {
			// fall back to the network interfaces when the command output yields nothing
			try {
				// An exception here is only logged, leaving result as the empty set from
				// parseMacs.
				result = readInterfaceMacs();
			} catch ( Exception e ) {
				logException( e );
			}
		}

		result = filterVirtualMacs( result );

		return  result;
	}

	private LinkedHashSet readInterfaceMacs() throws SocketException {
		LinkedHashSet result = new LinkedHashSet();
		collectInterfaceMacs( result, NetworkInterface.getNetworkInterfaces() );
		return result;
	}

	private void collectInterfaceMacs( LinkedHashSet result, Enumeration ifs ) throws SocketException {
		while (ifs.hasMoreElements()) {
			NetworkInterface nwi = (NetworkInterface) ifs.nextElement();
			// continue also bypasses the sub-interface recursion below, so children of a loopback
			// interface are not visited.
			if (nwi.isLoopback()) continue;

			byte[] mac = nwi.getHardwareAddress();
			if (mac!=null) {
				String vs = HexUtil.toHex( mac );
				// Only hex strings of exactly 12 characters are kept; a null hardware address is
				// skipped.
				if (vs.length() == 12) {
					log( "adding "+vs );
					result.add( vs );
				}
			}

			if ( nwi.getSubInterfaces().hasMoreElements() ) {
				collectInterfaceMacs( result, nwi.getSubInterfaces() );
			}

		}
	}

	private LinkedHashSet getMacsFromCommand() {
		LinkedHashSet result;
		String os = System.getProperty( "os.name" ).toLowerCase();
		List lines = new ArrayList();
		if ( os.indexOf( "win" )>=0 ) {
			lines = CommandRunner.execute( "ipconfig", "/all" );
		} else if ( os.indexOf( "mac" )>=0 ) {
			lines = CommandRunner.execute( "ifconfig", "-a" );
		} else if ( os.indexOf( "linux" )>=0 ) {
			lines = CommandRunner.execute( "/sbin/ifconfig", "-a" );
		}
		log( "" +lines);

		result = parseMacs( lines );
		log( "" +result);
		return result;
	}

	private LinkedHashSet parseMacs( List lines ) {
		LinkedHashSet result;
		result = new LinkedHashSet();
		// Matches six hex pairs joined by '-' or ':', e.g. 00-1A-2B-3C-4D-5E or 00:1a:2b:3c:4d:5e;
		// separators may be mixed within one match.
		Pattern pattern = Pattern.compile("(([0-9a-fA-F][0-9a-fA-F][-:]){5}([0-9a-fA-F][0-9a-fA-F]))");
		Pattern con = Pattern.compile("[0-9a-fA-F:-]");
		for ( Iterator iter = lines.iterator(); iter.hasNext(); ) {
			String line = (String) iter.next();
			Matcher matcher = pattern.matcher(line);
			while ( matcher.find() ) {
				String mac = matcher.group();
				int idx = line.indexOf( mac );
				if (idx == -1) {
					log( "Warn: "+line );
					continue;
				}
				// A hex digit, ':' or '-' directly before the match means it is part of a longer
				// run of such characters, so it is skipped.
				if (idx > 0 && con.matcher( line.substring( idx -1, idx ) ).matches() ) {
					log( "Skip pre: "+line );
					continue;
				}
				// Same check on the character directly after the match; the bounds test keeps
				// substring within the line.
				if (idx + mac.length() < line.length()
						&& con.matcher( line.substring( idx + mac.length(), idx + mac.length() + 1 ) ).matches() )
				{
					log( "Skip post: "+line );
					continue;
				}
				log( "Inc: "+line );
				// Normalises to lower case with colons, so 00-1A-2B-3C-4D-5E and 00:1a:2b:3c:4d:5e
				// become one entry.
				mac = mac.trim().replaceAll( "-", ":" ).toLowerCase();
				result.add( mac );

			}
		}
		return result;
	}


	// vendor prefixes of virtual network adapters
	private static List vmPrefixes = Arrays.asList( "00:05:69",
			"00:0C:29",
			"00:1C:14",
			"00:50:56",
			"00:03:FF",
			"00:1C:42",
			"00:0F:4B",
			"00:21:F6",
			"00:16:3E" );

	/**
	 * Each address is upper-cased before comparison because the prefixes are written in upper
	 * case, e.g. 00:0c:29:ab:cd:ef becomes 00:0C:29:AB:CD:EF, starts with 00:0C:29 and is dropped.
	 */
	private LinkedHashSet filterVirtualMacs( LinkedHashSet macs ) {
		LinkedHashSet result = new LinkedHashSet();

 		// The labelled continue skips result.add as soon as any prefix matches.
 		macLoop: for ( Iterator iter = macs.iterator(); iter.hasNext(); ) {
			String mac= (String) iter.next();
			String omac = mac.toUpperCase();
			for ( Iterator iterator = vmPrefixes.iterator(); iterator.hasNext(); ) {
				String mx = (String) iterator.next();
				if (omac.startsWith( mx )) {
					log( "Fil: "+mac+" ("+mx+")" );
					continue macLoop;
				}
			}
			result.add( mac );
		}

		return result;
	}

}
