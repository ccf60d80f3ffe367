/*
 * Executes a prepared statement inside the TimedExecution base, which takes its owner from the
 * callback's owner field. compute returns the Boolean result of execute.
 */
package unnamed;

import java.sql.PreparedStatement;
import java.sql.SQLException;

final class StatementExecutor extends TimedExecution {

    StatementExecutor(final InsertKeysCallback context, final PreparedStatement statement) {
        super(context.owner);
        this.statement = statement;
    }

    private Boolean executeStatement() throws SQLException {
        return this.statement.execute();
    }

    @Override
    public final Object compute() {
        try {
            // true means the first result is a ResultSet; false means an update count or no
            // result.
            return this.statement.execute();
        } catch (final SQLException e) {
            // sneakyThrow never returns normally. The SQLException escapes as-is, as a checked
            // exception that compute does not declare.
            throw sneakyThrow(e);
        }
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    private PreparedStatement statement;
    private InsertKeysCallback context;
}
