/*
 * Configures AbstractCache for the status_var table: rows are read with StatusVarRowMapper and
 * looked up by the name and status_var_id columns, and the cache is sized at 3000. Cached values
 * are NamedEntry objects, and keys are StatusVarId objects reduced to their value.
 */
package unnamed;

public class StatusVariableTable extends AbstractCache {

  @Override
  protected final RowMapper createRowMapper() {
    return new StatusVarRowMapper();
  }

  @Override
  protected final String tableName() {
    return "status_var";
  }

  @Override
  protected final String insertSql() {
    throw new UnsupportedOperationException("Not supported");
  }

  private synchronized NamedEntry getUnusedRow() {
    throw new UnsupportedOperationException("Not supported");
  }

  private synchronized void removeRow() {
    throw new UnsupportedOperationException("Not supported");
  }

  private static StatusVarId getValueKey(NamedEntry v) {
    return v.id;
  }

  private static String getValueName(NamedEntry v) {
    return v.name;
  }

  @Override
  protected final String nameColumn() {
    return "name";
  }

  @Override
  protected final String idColumn() {
    return "status_var_id";
  }

  private static Object getRowValue(StatusVarId id) {
    return id.value;
  }

  @Override
  protected final int maxSize() {
    return 3000;
  }

  @Override
  protected final Object toKey(Object key) {
    // Keys are unwrapped to StatusVarId.value, so ids with equal values share one cache key; a key
    // of any other type fails with ClassCastException.
    return ((StatusVarId) key).value;
  }

  @Override
  protected final Object getName(Comparable v) {
    // Both getters cast to NamedEntry, so any other Comparable fails with ClassCastException.
    return ((NamedEntry) v).name;
  }

  @Override
  protected final Object getId(Comparable v) {
    // The entry's status var id serves as its id.
    return ((NamedEntry) v).id;
  }

  @Override
  public final void insert(Object row) {
    removeRow();
  }

  @Override
  public final Comparable getOrCreate(Object value) {
    return getUnusedRow();
  }
}
