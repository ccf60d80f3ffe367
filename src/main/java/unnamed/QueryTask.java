/*
 * Runs a prepared statement's query as a timed execution and returns the resulting ResultSet from
 * compute.
 */
package unnamed;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

final class QueryTask extends TimedExecution {

	private PreparedStatement statement;

	private ResultSetRowReader reader;

	QueryTask(ResultSetRowReader reader, PreparedStatement statement) {
		super(reader.owner);
		this.statement = statement;
	}

	private ResultSet executeQuery() throws SQLException {
		return statement.executeQuery();
	}

	public final Object compute() {
		try {
			return executeQuery();
		} catch (Throwable e) {
			// The generic cast lets a checked SQLException escape compute unwrapped, even though
			// compute declares no checked exceptions.
			throw sneakyThrow(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T)t;
	}
	
}
