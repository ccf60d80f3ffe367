package unnamed;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Callback interface for binding values to a statement
 */
public interface StatementBinder
{
    /**
     * Called to bind values to the given statement
     * 
     * @param stmt The prepared statement to modify
     * 
     * @throws SQLException
     */
    void bind(final PreparedStatement stmt) throws SQLException;   
}
