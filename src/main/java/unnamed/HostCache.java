/*
 * Caches rows of the host table; the entries are handled as SortableEntry, whose label is the host
 * name and whose item is its HostId. The HostId is the cache key, and toKey unwraps its value for
 * the host_id query parameter. At most 10000 hosts are held.
 */
package unnamed;

public class HostCache extends AbstractCache {

    @Override
    protected final RowMapper createRowMapper() {
        return new HostNameRowMapper();
    }

    @Override
    protected final String tableName() {
        return "host";
    }

    @Override
    protected final String insertSql() {
        return "INSERT INTO host (name) VALUES(?)";
    }

    private static String getHostName(SortableEntry key) {
        return key.label;
    }

    private static HostId getHostInfo(SortableEntry key) {
        return key.item;
    }

    @Override
    protected final Object getName(Comparable key) {
        return getHostName((SortableEntry) key);
    }

    @Override
    protected final Object getId(Comparable key) {
        return getHostInfo((SortableEntry) key);
    }

    @Override
    protected final String nameColumn() {
        return "name";
    }

    @Override
    protected final String idColumn() {
        return "host_id";
    }

    @Override
    protected final int maxSize() {
        return 10000;
    }

    private static Object getInfoValue(HostId hostInfo) {
        return hostInfo.value;
    }

    @Override
    protected final Object toKey(Object key) {
        return getInfoValue((HostId) key);
    }

    /**
     * Empties the host table and the cache and restarts host_id at 1.
     */
    public final void resetIds() {
        super.resetIdentity("host_id");
    }
}
