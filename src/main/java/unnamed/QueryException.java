package unnamed;

/**
 * The monitored server could not be reached or failed the connection test when recording started.
 */
public final class QueryException extends RuntimeException {
	public QueryException(String message, Throwable cause) {
		super(message, cause);
	}
}
