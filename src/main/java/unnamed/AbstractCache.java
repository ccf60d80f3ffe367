/*
 * Caches rows of one database table in memory, keyed both by id and by name, and loads misses
 * through QueryRunner using the table, columns, key conversion and row mapper a subclass supplies.
 * getById and getByName check their map first, query on a miss, and pass any row found to cache,
 * which fills both maps together so they hold the same entries. The lookup, load, insert and clear
 * methods are synchronized on the instance, so they do not interleave. A row that is not found is
 * not stored, so each later lookup for it queries the table again.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

public abstract class AbstractCache {

    private Logger logger = Logger.getLogger(getClass());
    /**
     * Maps the value getId returns for an entry to that entry; cache always writes it together
     * with byName.
     */
    private HashMap byId = new HashMap();
    /**
     * Maps the value getName returns for an entry to that entry, holding the same entries as byId.
     */
    private HashMap byName = new HashMap();
    public DataSource dataSource;

    public final synchronized void clearCache() {
        byId.clear();
        byName.clear();
    }

    @Inject
    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Looks in byId first; on a miss it selects by idColumn but passes toKey(id) as the parameter,
     * so the cache key and the database value can differ (HostCache unwraps a HostId to its
     * value).
     */
    public final synchronized Comparable getById(Object id) {
        Comparable entry = (Comparable) byId.get(id);

        if (entry != null) {
            return entry;
        }

        QueryRunner query;
        query = new QueryRunner(dataSource);

        String sql = "SELECT * FROM " + tableName() + " WHERE " + idColumn() + " = ?";
        entry = (Comparable) query.queryForObject(sql, new Object[]{
                toKey(id)}, createRowMapper());
        if (entry != null) {
            cache(entry);
        }

        return entry;
    }

    public final synchronized Comparable getByName(Object name) {
        Comparable entry = (Comparable) byName.get(name);

        if (entry != null) {
            return entry;
        }

        // loadByName can be overridden, and its query and arguments come from buildNameQuery and
        // queryArgs, so a subclass can change how names are looked up.
        entry = loadByName(name);
        if (entry != null) {
            cache(entry);
        }

        return entry;
    }

    protected Comparable loadByName(Object name) {
        QueryRunner query;
        query = new QueryRunner(dataSource);

        return (Comparable) query.queryForObject(buildNameQuery(),
                queryArgs(name),
                createRowMapper());
    }

    /**
     * Supplies the values for buildNameQuery's placeholders: by default one value for its single
     * "?"; an override must match the placeholders of its query.
     */
    protected Object[] queryArgs(Object name) {
        return new Object[]{name};
    }

    private boolean cacheFullWarned = false;

    /**
     * Stores the entry in both maps unless byId already holds maxSize() entries or acceptEntry
     * rejects it; the caller still gets the entry, it is only not kept, and the warning is logged
     * once per instance.
     */
    private synchronized void cache(Comparable entry) {
        // We cant grow forever
        if (byId.size() >= maxSize() || !acceptEntry(entry)) {
            if (!cacheFullWarned) {
                cacheFullWarned = true;
                logger.warn(entry.getClass().getSimpleName() + " cache full, reached maximum size of " + maxSize() + ". GUI performance might suffer.");
            }
            return;
        }

        byId.put(getId(entry), entry);
        byName.put(getName(entry), entry);
    }

    /**
     * Lets a subclass keep an entry out of the cache; the default keeps every entry.
     */
    protected boolean acceptEntry(Comparable entry) {
        return true;
    }

    public final synchronized List loadAll() {
        QueryRunner query;
        query = new QueryRunner(dataSource);

        // Each row is offered to cache, so a full load also fills both maps up to maxSize.
        List<Comparable> allEntries = query.query("SELECT * FROM " + tableName(), new Object[0], createRowMapper());
        for (Comparable entry : allEntries) {
            cache(entry);
        }

        // The result holds every row, also those the cache skips because the limit was reached.
        ArrayList list = new ArrayList(allEntries);
        // Sorted by the entries' own compareTo.
        Collections.sort(list);

        return list;
    }

    /**
     * On a miss, inserts the name and then looks it up again, so the returned entry carries the id
     * the database assigned; the second getByName queries the table because the miss was not
     * cached.
     */
    public synchronized Comparable getOrCreate(Object name) {
        Comparable entry = getByName(name);
        if (entry == null) {
            insert(name);
        }
        return getByName(name);
    }

    public final DataSource getDataSource() {
        return dataSource;
    }

    public synchronized void insert(Object name) {
        QueryRunner query;
        query = new QueryRunner(dataSource);
        query.update(insertSql(), insertArgs(name));
    }

    private String buildKeyQuery() {
        return "SELECT * FROM " + tableName() + " WHERE " + idColumn() + " = ?";
    }

    protected String buildNameQuery() {
        return "SELECT * FROM " + tableName() + " WHERE " + nameColumn() + " = ?";
    }

    private String buildSelectAll() {
        return "SELECT * FROM " + tableName();
    }

    /**
     * Truncates all data in the table, clears the cache and restarts the id column at 1.
     */
    public final synchronized void resetIdentity(String idColumn) {
        // Truncating, then clearing the cache, then restarting the id leaves no cached entry whose
        // id the restarted sequence could give to a new row.
        QueryRunner query = new QueryRunner(dataSource);
        query.update("TRUNCATE TABLE " + tableName());
        clearCache();

        // "ALTER TABLE table_name ALTER COLUMN id_column RESTART WITH 1"
        query = new QueryRunner(dataSource);
        query.update("ALTER TABLE " + tableName() + " ALTER COLUMN " + idColumn + " RESTART WITH 1");
    }

    protected abstract String insertSql();

    /**
     * Values for insertSql's placeholders: the key alone, matching a one-column insert such as
     * HostCache's.
     */
    protected Object[] insertArgs(Object key) {
        return new Object[]{
                key
        };
    }

    protected abstract Object getId(Comparable entry);

    protected abstract Object getName(Comparable entry);

    protected abstract String nameColumn();

    protected abstract String idColumn();

    protected abstract String tableName();

    protected abstract Object toKey(Object id);

    protected abstract RowMapper createRowMapper();

    /**
     * Upper bound on entries in byId; once it is reached, cache stops adding.
     */
    protected abstract int maxSize();
}
