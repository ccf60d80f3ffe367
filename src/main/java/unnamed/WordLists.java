package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;

import org.apache.log4j.Logger;

public final class WordLists {
    private static Logger log;

    private static ArrayList entries;

    static {
        Logger.getLogger( "f" );
    }

    private static void dump() {
        System.out.println( loadGroup2() );
        System.out.println( loadGroup1() );
        System.out.println( loadGroup3() );
        System.out.println( getEntries() );
    }

    /**
     * Checks if the specified entry is contained in the known entries
     * @param e the entry to check, made of a group index and a hex encoded value
     * @return true if the entry is listed, false otherwise
     */
    public static boolean isListed( final IndexedLabel e ) {
        // Matches by IndexedLabel equality on group index and hex value; the first call builds the
        // list.
        return getEntries().contains( e );
    }

    /**
     * Lazily builds the list of entries from the three entry groups,
     * each value hex encoded
     * @return an arraylist of known entries checked by {@link #isListed(unnamed.IndexedLabel)}
     */
    public static synchronized ArrayList getEntries() {
        // Built once and cached; synchronized so concurrent first callers do not build it twice.
        if ( entries == null ) {
            entries = new ArrayList();
            // Groups are numbered 1 to 3 in this order, so the same value from two sources gives
            // two entries with different indexes.
            addEntries( entries, loadGroup1(), 1 );
            addEntries( entries, loadGroup2(), 2 );
            addEntries( entries, loadGroup3(), 3 );
        }
        return entries;
    }

    private static void addEntries( final ArrayList list, final LinkedHashSet l1, final int groupIndex ) {
        // The sets already drop duplicates within a group and keep their iteration order.
        final Iterator it = l1.iterator();
        while ( it.hasNext() ) {
            final String hostString = ( String ) it.next();
            // getBytes uses the platform default charset, so the hex value depends on it.
            final byte[] hostBytes = hostString.getBytes();
            final String converted = HexUtil.toHex( hostBytes );
            list.add( new IndexedLabel( groupIndex, converted ) );
        }
    }

    private static LinkedHashSet loadGroup1() {
        return new LocalHostNames().getEntries();
    }

    private static LinkedHashSet loadGroup3() {
        return new CpuInfoProvider().getEntries();
    }

    private static LinkedHashSet loadGroup2() {
        return new MacAddressFinder().getEntries();
    }
}
