package unnamed;

import com.trilead.ssh2.Connection;
import com.trilead.ssh2.transport.TransportManager;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * SSH connection that allows setting the socket timeout of its transport.
 * 
 */
final class SshConnection extends Connection {

    @SuppressWarnings("unused")
    private Logger log = Logger.getLogger(this.getClass());

    public SshConnection(String hostname, int port) {
        super(hostname, port);
    }


    /**
     * Set the timeout for the socket of the transport manager.
     * The transport manager must already have been created.
     * 
     * @param ms timeout value in milliseconds
     */
    public final void setSocketTimeout(int ms) throws IOException {
        // The transport manager is held in a private field of Connection
        TransportManager tm = (TransportManager)new FieldAccessor(this, "tm").get();

        if (tm == null) {
            throw new IllegalArgumentException("The transport manager is not yet created.");
        }

        // Applies to the socket that is already open.
        tm.setSoTimeout(ms);
    }

}
