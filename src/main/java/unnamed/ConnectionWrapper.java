package unnamed;

import java.sql.Connection;
import java.sql.SQLException;

import lombok.experimental.Delegate;

/**
 * The shared connection of a SingleConnectionDataSource. Everything goes to the real connection
 * except close(), which keeps it open for the next caller; closeConnection closes the delegate.
 */
final class ConnectionWrapper implements Connection {

    private interface Close {
        void close() throws SQLException;
    }

    @Delegate(types = Connection.class, excludes = Close.class)
    final Connection delegate;

    ConnectionWrapper(Connection delegate) {
        this.delegate = delegate;
    }

    public void close() {
    }
}
