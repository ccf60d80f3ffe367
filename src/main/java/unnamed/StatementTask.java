package unnamed;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import lombok.SneakyThrows;

/**
 * Statement task
 * 
 */
final class StatementTask extends TimedExecution
{
    /**
     * The wrapped statement
     * 
     */
    private PreparedStatement statement;
    
    private UpdateStatementCallback config;
    
    /**
     * Creates a new {@code StatementTask} instance
     * 
     * @param config
     * @param stmt
     */
    StatementTask(final UpdateStatementCallback config, final PreparedStatement stmt)
    {
        // The owner from config is handed to TimedExecution; the statement is run later through
        // compute().
        super(config.owner);
        this.statement = stmt;
    }

    /**
     * Executes the statement
     * 
     * @return the result of {@link PreparedStatement#execute()}
     * @throws SQLException
     */
    private Boolean executeStatement() throws SQLException
    {
        return this.statement.execute();
    }

    /**
     * @see TimedExecution#compute()
     */
    @SneakyThrows(SQLException.class)
    @Override
    public final Object compute()
    {
        // SneakyThrows lets the SQLException escape unwrapped, so callers see it as it is. The
        // result is true when the statement produced a ResultSet.
        return this.executeStatement();
    }
}
