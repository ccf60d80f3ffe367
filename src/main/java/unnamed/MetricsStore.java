package unnamed;

/**
 * Cache over the state table: the thread states seen in the process list, by name and state_id.
 */
public class MetricsStore extends AbstractCache {

	@Override
	protected final RowMapper createRowMapper() {
		return new StateRowMapper();
	}

	@Override
	protected final String tableName() {
		return "state";
	}

	@Override
	protected final String insertSql() {
		return "INSERT INTO state (name) VALUES(?)";
	}

	@Override
	protected final String nameColumn() {
		return "name";
	}

	@Override
	protected final String idColumn() {
		return "state_id";
	}

	@Override
	protected final Object getName(Comparable x) {
		return ((KnownCommands) x).getState();
	}

	@Override
	protected final Object getId(Comparable x) {
		return ((KnownCommands) x).getId();
	}

	@Override
	protected final Object toKey(Object x) {
		return ((StateId) x).value;
	}

	@Override
	protected final int maxSize() {
		return 1000;
	}

	/** Empties the table and the cache and numbers new states from 1 again. */
	public final void clear() {
		super.resetIdentity("state_id");
	}
}
