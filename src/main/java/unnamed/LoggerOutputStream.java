/*
 * Collects written bytes in a growing buffer and, on each flush, sends the buffered text as one
 * log message at the configured level, then empties the buffer. A flush holding only a line break
 * is dropped, so println does not produce empty log entries. close flushes first, and only later
 * writes are rejected.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A custom OutputStream that passes on any flush() requests by logging all pending buffered contents
 * with the specified log level to the logger passed on in the constructor.<br>
 *
 */
public final class LoggerOutputStream extends OutputStream {
    /**
     * The buffer starts at 4096 bytes and grows by the same step.
     */
    private static int DEFAULT_BUFFER_SIZE = 0x1000;
    private byte buffer[];
    private int count;
    private boolean closed;
    private Logger logger;
    private int capacity;
    private Level level;


    public LoggerOutputStream( Logger logger, Level level ) {
        closed = false;
        this.level = level;
        this.logger = logger;
        capacity = DEFAULT_BUFFER_SIZE;
        buffer = new byte[DEFAULT_BUFFER_SIZE];
        count = 0;

    }

    public final void close() {
        flush();
        // The flag is set after flushing, so pending text is still logged. flush itself never
        // checks it.
        closed = true;
    }

    public final void write( final int arg ) throws IOException {
        if ( closed ) {
            throw new IOException( "The stream has been closed." );
        }

        // The buffer grows only when full. For example, the 4097th byte allocates 8192 bytes and
        // copies the old 4096 in.
        if ( count == capacity ) {
            int newCapacity = capacity + DEFAULT_BUFFER_SIZE;
            byte newBuffer[] = new byte[newCapacity];
            System.arraycopy( buffer, 0, newBuffer, 0, capacity );
            buffer = newBuffer;
            capacity = newCapacity;
        }

        // Only the low 8 bits of arg are kept, as OutputStream.write requires.
        buffer[count++] = ( byte ) arg;
    }

    public final void flush() {
        if ( count == 0 ) {
            return;
        }

        // A lone \n, a lone \r and a \r\n pair are the only contents discarded. Any other text,
        // even with a trailing newline, is logged as is.
        if ( count == 1 && ( ( char ) buffer[0] ) == '\n' ) {
            reset();
            return;
        }
        if ( count == 1 && ( ( char ) buffer[0] ) == '\r' ) {
            reset();
            return;
        }
        if ( count == 2 && ( ( char ) buffer[0] ) == '\r' && ( ( char ) buffer[1] ) == '\n' ) {
            reset();
            return;
        }

        byte b[] = new byte[count];
        System.arraycopy( buffer, 0, b, 0, count );
        // The bytes are decoded with the platform default charset.
        logger.log( level, new String( b ) );

        reset();
    }

    private void reset() {
        count = 0;
    }


}
