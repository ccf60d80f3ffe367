package unnamed;

import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps JVM-wide counters of live instances and of label bytes, 2 per char. A 10-char label adds
 * 20 to totalBytes.
 */
public final class TrackedBuffer {

    public static final AtomicInteger liveCount = new AtomicInteger(0);

    public static final AtomicInteger totalBytes = new AtomicInteger(0);

    /**
     * This instance's share of totalBytes, so finalize takes back exactly what the constructor
     * added.
     */
    private final transient AtomicInteger bufferSize = new AtomicInteger(0);

    private final long id;

    private final Item source;

    private final HostId kind;

    private final SchemaId options;

    private final CacheKey2 descriptor;

    private final int flags;

    private final int sequence;

    private final transient String label;

    private final Date created;

    private final CommandId location;

    private final StateId status;

    @Override
    protected final void finalize() throws Throwable {
        // Counters drop only when the collector finalizes the object, not when it is last used.
        totalBytes.addAndGet(-bufferSize.get());
        liveCount.decrementAndGet();
        super.finalize();
    }

    public TrackedBuffer(long id, Date created, CommandId location, HostId kind, int flags, CacheKey2 descriptor, String label, SchemaId options, StateId status, int sequence, Item source) {
        this.created = created;
        this.location = location;
        this.kind = kind;
        this.flags = flags;
        this.descriptor = descriptor;
        this.label = label;
        this.options = options;
        this.status = status;
        this.id = id;
        this.sequence = sequence;
        this.source = source;
        liveCount.incrementAndGet();
        // A null label adds nothing to either byte counter.
        if(this.label != null) {
            bufferSize.addAndGet(this.label.length() << 1);
            totalBytes.addAndGet(this.label.length() << 1);
        }
    }

    public final Date getCreated() {
        return created;
    }

    public final CommandId getCommand() {
        return location;
    }

    public final HostId getHost() {
        return kind;
    }

    public final CacheKey2 getQuery() {
        return descriptor;
    }

    public final int getPort() {
        return flags;
    }

    public final SchemaId getSchema() {
        return options;
    }

    public final StateId getState() {
        return status;
    }

    public final long getId() {
        return id;
    }

    public final Item getUser() {
        return source;
    }

    public final int getTime() {
        return sequence;
    }

    public final String getInfo() {
        return label;
    }
}
