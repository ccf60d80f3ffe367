/*
 * Presents an SSH local stream forwarder as a java.net.Socket so socket-based code can run over
 * the tunnel. Streams come from the forwarder, timeout and no-delay settings go to the SSH
 * connection, and close shuts both. IOException from the connection's setters is rethrown as
 * SocketException. The inherited Socket is never connected here, so the two getters that defer to
 * super read the bare base socket.
 */
package unnamed;

import com.trilead.ssh2.LocalStreamForwarder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

/**
 * A very thin wrapper around {@link LocalStreamForwarder}.
 * Shifts Trilead's {@link IOException} to a more common {@link SocketException}.
 * 
 */
final class TunnelSocket extends Socket
{
    /**
     * The log.
     * 
     */
    private final Logger logger = Logger.getLogger(this.getClass());
    
    /**
     * The connection
     * 
     */
    private SshConnection connection;
    
    /**
     * The forwarder
     * 
     */
    private LocalStreamForwarder forwarder;
    
    /**
     * State
     * 
     */
    private boolean closed = false;
    
    /**
     * Creates a new {@code TunnelSocket} instance
     * 
     * @param connection
     * @param forwarder
     */
    public TunnelSocket(final SshConnection connection, final LocalStreamForwarder forwarder)
    {
        this.connection = connection;
        this.forwarder = forwarder;
    }
    
    /**
     * {@inheritDoc}
     * 
     * @see java.net.Socket#close()

     */
    @Override
    public final synchronized void close() throws IOException
    {
        // The flag makes repeated closes no-ops; synchronized so concurrent callers close the
        // tunnel once.
        if (this.closed)
        {
            // Silently accept the close
            return;
        }
        
        // Set first, so isClosed reports true even if closing the forwarder throws.
        this.closed = true;
        
        try
        {
            this.forwarder.close();
        }
        finally
        {
            // In finally so the connection is closed even when the forwarder's close throws; that
            // exception still propagates.
            this.connection.close();
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see java.net.Socket#getInputStream()

     */
    @Override
    public final InputStream getInputStream() throws IOException
    {
        // Returns the forwarder's stream on every call, without checking the closed flag.
        return this.forwarder.getInputStream();
    }

    /**
     * {@inheritDoc}
     * 
     * @see java.net.Socket#getOutputStream()

     */
    @Override
    public final OutputStream getOutputStream() throws IOException
    {
        return this.forwarder.getOutputStream();
    }

    /**
     * {@inheritDoc}
     * 
     * @see java.net.Socket#isClosed()

     */
    @Override
    public final boolean isClosed()
    {
        return this.closed;
    }

    /**
     * @see java.net.Socket#getSoTimeout()
     */
    @SneakyThrows(SocketException.class)
    @Override
    public final synchronized int getSoTimeout()
    {
        // Logs a warning, then defers to the base socket, which holds no tunnel state;
        // SneakyThrows lets its SocketException escape undeclared.
        this.logger.warn("getSoTimeout() called, broken?");
        return super.getSoTimeout();
    }

    /**
     * @see java.net.Socket#getTcpNoDelay()
     */
    @SneakyThrows(SocketException.class)
    @Override
    public final boolean getTcpNoDelay()
    {
        this.logger.warn("getTcpNoDelay() called, broken?");
        return super.getTcpNoDelay();
    }

    /**
     * {@inheritDoc}
     * 
     * @see java.net.Socket#setSoTimeout(int)

     */
    @SneakyThrows
    @Override
    public final synchronized void setSoTimeout(final int timeout)
    {
        try
        {
            this.connection.setSocketTimeout(timeout);
        }
        catch(Exception e)
        {
            // Only I/O failures other than socket ones are converted
            if (e instanceof SocketException || !(e instanceof IOException))
            {
                // Socket and unchecked exceptions pass through as they are; SneakyThrows lets this
                // rethrow compile.
                throw e;
            }
            // e.g. an IOException from the connection becomes a SocketException carrying only its
            // message.
            throw new SocketException(e.getMessage());
        }
    }

    /**
     * @see java.net.Socket#setTcpNoDelay(boolean)
     */
    @SneakyThrows(SocketException.class)
    @Override
    public final void setTcpNoDelay(final boolean noDelay)
    {
        try
        {
            // SocketException is a subclass of IOException, so it must be caught first to pass
            // through unchanged.
            this.connection.setTCPNoDelay(noDelay);
        }
        catch(SocketException e)
        {
            throw e;
        }
        catch(IOException e)
        {
            throw new SocketException(e.getMessage());
        }
    }
}
