package unnamed;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import lombok.SneakyThrows;
import lombok.experimental.Delegate;

import org.h2.jdbcx.JdbcConnectionPool;

/**
 * The project data source that every bean holds. It hands out connections of the current project
 * database (the delegate, replaced when another project is opened) while active, and refuses them
 * while inactive, during a save or a switch of project.
 */
public class ConnectionHolder implements DataSource {

    private interface Connect {
        Connection getConnection() throws SQLException;

        Connection getConnection(String username, String password) throws SQLException;
    }

    @Delegate(types = DataSource.class, excludes = Connect.class)
    public volatile DataSource delegate;
    private volatile boolean active;

    public final void setActive(boolean active) {
        this.active = active;
    }

    public final Connection getConnection() throws SQLException {
        if (!active) {
            throw new SQLException("The project database is not available");
        }
        return delegate.getConnection();
    }

    public final Connection getConnection(String username, String password) throws SQLException {
        if (!active) {
            throw new SQLException("The project database is not available");
        }
        return delegate.getConnection(username, password);
    }

    /** Waits until every connection taken from the delegate pool has been given back. */
    @SneakyThrows(InterruptedException.class)
    public final void disconnect() {
        while (delegate instanceof JdbcConnectionPool && ((JdbcConnectionPool) delegate).getActiveConnections() > 0) {
            Thread.sleep(20);
        }
    }
}
