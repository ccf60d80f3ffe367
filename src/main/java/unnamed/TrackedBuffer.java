/*
 * Holds an entry's id, creation time, command, host, port, query, info, schema, state, time and
 * user. It also keeps static counters of live instances and info size: the constructor adds to
 * them, and finalize subtracts the same amounts once the collector finalizes the object.
 */
package unnamed;

import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps JVM-wide counters of live instances and of info bytes, 2 per char. A 10-char info adds
 * 20 to totalBytes.
 */
public final class TrackedBuffer {

    /**
     * Incremented in every constructor call and decremented in finalize, so it counts instances
     * not yet finalized.
     */
    public static final AtomicInteger liveCount = new AtomicInteger(0);

    public static final AtomicInteger totalBytes = new AtomicInteger(0);

    /**
     * This instance's share of totalBytes, kept so that finalize removes exactly what the
     * constructor added.
     */
    private final transient AtomicInteger bufferSize = new AtomicInteger(0);

    private final long id;

    private final Item user;

    private final HostId host;

    private final SchemaId schema;

    private final CacheKey2 query;

    private final int port;

    private final int time;

    private final transient String info;

    private final Date created;

    private final CommandId command;

    private final StateId state;

    /**
     * Runs only when the garbage collector finalizes the object, so the counters can stay high
     * after instances become unreachable.
     */
    @Override
    protected final void finalize() throws Throwable {
        totalBytes.addAndGet(-bufferSize.get());
        liveCount.decrementAndGet();
        super.finalize();
    }

    public TrackedBuffer(long id, Date created, CommandId command, HostId host, int port, CacheKey2 query, String info, SchemaId schema, StateId state, int time, Item user) {
        this.created = created;
        this.command = command;
        this.host = host;
        this.port = port;
        this.query = query;
        this.info = info;
        this.schema = schema;
        this.state = state;
        this.id = id;
        this.time = time;
        this.user = user;
        // Counted before the info check, so an instance with a null info still counts as live.
        liveCount.incrementAndGet();
        // A null info adds nothing to either byte counter.
        if(this.info != null) {
            // Shifting left by one doubles the char count; for example, 300 chars add 600 to both
            // counters.
            bufferSize.addAndGet(this.info.length() << 1);
            totalBytes.addAndGet(this.info.length() << 1);
        }
    }

    public final Date getCreated() {
        return created;
    }

    public final CommandId getCommand() {
        return command;
    }

    public final HostId getHost() {
        return host;
    }

    public final CacheKey2 getQuery() {
        return query;
    }

    public final int getPort() {
        return port;
    }

    public final SchemaId getSchema() {
        return schema;
    }

    public final StateId getState() {
        return state;
    }

    public final long getId() {
        return id;
    }

    public final Item getUser() {
        return user;
    }

    public final int getTime() {
        return time;
    }

    public final String getInfo() {
        return info;
    }
}
