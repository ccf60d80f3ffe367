/*
 * Cache of query strings for the "query" table, filling in the table, column, SQL and argument
 * hooks that AbstractCache calls. Rows are looked up and inserted by the string together with its
 * CRC32, so each statement binds the same string twice. Only strings under 1000 characters are
 * accepted for caching, and the cache holds up to 1000 entries.
 */
package unnamed;

public class QueryHashCache extends AbstractCache {
    
    public final void initIdColumn() {
        // Passes "query_id" to the base class's identity reset.
        resetIdentity(idColumn());
    }
    
    @Override
    protected final String nameColumn() {
        return "query_string";
    }
    
    @Override
    protected final String idColumn() {
        return "query_id";
    }
    
    @Override
    protected final String buildNameQuery() {
        // Matches on the hash and then the full text, so strings sharing a CRC32 still only match
        // their own row.
        return "SELECT * FROM query WHERE query_hash = CRC32(?) AND query_string = ?";
    }
    
    @Override
    protected final Object[] queryArgs(Object name) {
        // Both placeholders receive the same string: one feeds CRC32, the other the equality test.
        return pairOf((String)name);
    }
    
    @Override
    protected final boolean acceptEntry(Comparable entry) {
        // Entries must be TrackedString; the cast throws ClassCastException otherwise.
        return isShortKey((TrackedString)entry);
    }
    
    @Override
    protected final Object[] insertArgs(Object name) {
        return pairOf((String)name);
    }
    
    @Override
    protected final String tableName() {
        return "query";
    }
    
    @Override
    protected final String insertSql() {
        // Same string bound twice, once stored and once hashed, matching the lookup's hash column.
        return "INSERT INTO query (query_string, query_hash) VALUES (?, CRC32(?))";
    }

    @Override
    protected final Object getId(Comparable entry) {
        return toEntity((TrackedString)entry);
    }
    
    @Override
    protected final Object getName(Comparable entry) {
        return keyString((TrackedString)entry);
    }
    
    @Override
    protected final Object toKey(Object entry) {
        // Entry must be a CacheKey2; its id is the cache key.
        return ((CacheKey2)entry).id;
    }
    
    @Override
    protected final RowMapper createRowMapper() {
        return new QueryRowMapper();
    }
    
    private static CacheKey2 toEntity(TrackedString e) {
        return e.getKey();
    }
    
    private static String keyString(TrackedString e) {
        return e.getText();
    }

    @Override
    protected final int maxSize() {
        return 1000; 
    }

    private static Object entityKey(CacheKey2 f) {
        return f.id;
    }

    private static boolean isShortKey(TrackedString e) {
        /* only query strings shorter than 1000 characters are cached */
        return e.getText().length() < 1000;
    }

    private static Object[] pairOfKey(String arg) {
        /* creates an entity key with 2 parts */
        return new Object[] { arg,arg };
    }

    private static Object[] pairOf(String arg) {
        /* creates an argument set with 2 entries */
        return new Object[] { arg,arg };
    }
}
