package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Cache over the table_ table: the tables of the monitored server ("db.table") by name and
 * table_id.
 */
public class TableDao extends AbstractCache {

	@Override
	protected final RowMapper createRowMapper() {
		return new RowMapper() {
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				return new TableRecord(new TableId(rs.getInt("table_id")), rs.getString("name"));
			}
		};
	}

	@Override
	protected final String tableName() {
		return "table_";
	}

	@Override
	protected final String insertSql() {
		return "INSERT INTO table_ (name) VALUES(?)";
	}

	@Override
	protected final String nameColumn() {
		return "name";
	}

	@Override
	protected final String idColumn() {
		return "table_id";
	}

	@Override
	protected final Object getName(Comparable x) {
		return ((TableRecord) x).name;
	}

	@Override
	protected final Object getId(Comparable x) {
		return ((TableRecord) x).item;
	}

	@Override
	protected final Object toKey(Object x) {
		return Integer.valueOf(((TableId) x).tableId);
	}

	@Override
	protected final int maxSize() {
		return 10000;
	}

	/** Empties the table and the cache and numbers new tables from 1 again. */
	public final void initIdColumn() {
		super.resetIdentity("table_id");
	}
}
