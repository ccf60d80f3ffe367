package unnamed;

import java.sql.SQLException;

/**
 * Unchecked wrapper for an SQL exception.
 */
public final class SqlRuntimeException extends RuntimeException {

    /**
     * Default constructor.
     */
    public SqlRuntimeException() {
        // Both message and cause are null.
        this(null, null);
    }

    /**
     * @param message
     *            the user message.
     * @param sqlException
     *            the underlying exception.
     */
    public SqlRuntimeException(final String message,
            final SQLException sqlException) {
        super(message, sqlException);
    }

    /**
     * @param message
     *            the user message.
     */
    public SqlRuntimeException(final String message) {
        this(message, null);
    }

    /**
     * @param sqlException
     *            the underlying exception.
     */
    private SqlRuntimeException(final SQLException sqlException) {
        this(null, sqlException);
    }

    /**
     * @return the underlying SQL exception.
     */
    public final SQLException getSqlException() {
        // The cause is set only through the constructors, to an SQLException or null, so the cast
        // holds. Returns null when no SQL exception was given.
        return (SQLException) getCause();
    }
}
