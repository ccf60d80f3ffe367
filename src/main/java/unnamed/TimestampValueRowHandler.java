/*
 * Row mapper that passes each result row's created timestamp and value column to a MetricSink,
 * ignoring the row number.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

final class TimestampValueRowHandler implements RowMapper2
{
	private MetricSink consumer;

	TimestampValueRowHandler(MetricSink consumer) {
		super();
		this.consumer = consumer;
	}

	public final void mapRow(ResultSet results, int rowNo)
			throws SQLException {
		consumer.add( results.getTimestamp( "created" ), results.getDouble( "value" ) );
	}
}
