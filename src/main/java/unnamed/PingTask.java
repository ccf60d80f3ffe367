package unnamed;

import java.sql.SQLException;

import com.mysql.jdbc.Connection;

import lombok.SneakyThrows;

/**
 * Pings a server connection as a timed execution.
 *
 */
final class PingTask extends TimedExecution {

	private Connection connection;

	private ConnectionValidator validator;

	/**
	 * The ping runs as a timed execution for validator.database.
	 */
	PingTask(ConnectionValidator validator, Connection connection) {
		super(validator.database);
		this.connection = connection;
	}

	/**
	 * Returns null because a ping has no result. A failed ping throws its SQLException as it is.
	 */
	@SneakyThrows(SQLException.class)
	private Void ping() {
		connection.ping();
		return null;
	}

	public final Object compute() {
		return ping();
	}
}
