/*
 * Supplies AbstractCache with the user table's name, its id and name columns, its insert
 * statement, a row mapper and a size of 10000. It also tells AbstractCache how to read keys: a
 * KeyedItem2 yields its key as the name and its item as the id, and an Item yields its value.
 */
package unnamed;

/**
 * An object that gives access to the user table.
 */
public class UserDao extends AbstractCache {

	@Override
	protected final RowMapper createRowMapper() {
		return new UserRowMapper();
	}

	@Override
	protected final String tableName() {
		return "user";
	}

	@Override
	protected final String insertSql() {
		return "INSERT INTO user (name) VALUES(?)";
	}

	@Override
	protected final Object getName(final Comparable x) {
		return ((KeyedItem2) x).key;
	}

	private static String getRefName(final KeyedItem2 x) {
		return x.key;
	}

	@Override
	protected final Object getId(final Comparable x) {
		return ((KeyedItem2) x).item;
	}

	private static Item getRefKey(final KeyedItem2 x) {
		return x.item;
	}

	public final void clearUsers() {
		super.resetIdentity("user_id");
	}

	@Override
	protected final String nameColumn() {
		return "name";
	}

	@Override
	protected final String idColumn() {
		return "user_id";
	}

	@Override
	protected final Object toKey(final Object x) {
		// Lookups go by the Item's value rather than by the Item itself.
		return ((Item) x).value;
	}

	private static Object getKeyValue(Item id) {
		return id.value;
	}

    @Override
    protected final int maxSize() {
        return 10000;

    }

}
