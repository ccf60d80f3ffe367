package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Cache over the custom_item table: the recorded metrics (status variables and the program's own
 * values) by name and custom_item_id. Their values go to custom_item_value.
 */
public class Database extends AbstractCache {

	@Override
	protected final RowMapper createRowMapper() {
		return new RowMapper() {
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				return new Metric(new CustomItem(rs.getInt("custom_item_id")), rs.getString("name"));
			}
		};
	}

	@Override
	protected final String tableName() {
		return "custom_item";
	}

	@Override
	protected final String insertSql() {
		return "INSERT INTO custom_item (name) VALUES(?)";
	}

	@Override
	protected final String nameColumn() {
		return "name";
	}

	@Override
	protected final String idColumn() {
		return "custom_item_id";
	}

	@Override
	protected final Object getName(Comparable x) {
		return ((Metric) x).name;
	}

	@Override
	protected final Object getId(Comparable x) {
		return ((Metric) x).item;
	}

	@Override
	protected final Object toKey(Object x) {
		return Integer.valueOf(((CustomItem) x).id);
	}

	@Override
	protected final int maxSize() {
		return 1000;
	}

	/** Stores the values of the points, all in one statement. */
	public final void storeAll(List points) {
		if (points.isEmpty()) {
			return;
		}
		StringBuilder sql = new StringBuilder("INSERT INTO custom_item_value (custom_item_id, value, created) VALUES ");
		List args = new ArrayList();
		for (Iterator i = points.iterator(); i.hasNext();) {
			DataPoint2 point = (DataPoint2) i.next();
			sql.append(args.isEmpty() ? "(?, ?, ?)" : ", (?, ?, ?)");
			args.add(Integer.valueOf(point.item.id));
			args.add(Double.valueOf(point.amount));
			args.add(point.timestamp);
		}
		new QueryRunner(dataSource).update(sql.toString(), args.toArray());
	}

	/** Empties the table and the cache and numbers new items from 1 again. */
	public final void reset() {
		super.resetIdentity("custom_item_id");
	}
}
