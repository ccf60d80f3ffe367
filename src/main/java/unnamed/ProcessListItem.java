/*
 * Immutable snapshot of one server process entry, with getters and a toString that lists every
 * field. It also tracks, in two process-wide counters, how many instances exist and an approximate
 * byte size of their info strings: the constructor adds to both and finalize subtracts this
 * instance's share.
 */
package unnamed;

import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

public final class ProcessListItem {
    
   private final long threadId;
   
   private final String user;
   private final String host;
   private final int port;
   private final String schema;
   private final String command;
   private final int time;

    /**
     * Runs only when the garbage collector finalizes the object, so the counters fall behind until
     * collection happens.
     */
    @Override
	protected final void finalize() throws Throwable {
        liveBytes.addAndGet(-ownBytes.get());
        liveInstances.decrementAndGet();
        super.finalize();
    }
    private final String state;
   private final String info;
    private final Date created;

   /**
    * Count of constructed instances not yet finalized, shared by all instances.
    */
   public static final AtomicInteger liveInstances = new AtomicInteger();
    /**
     * Sum of every live instance's info size, counted as two bytes per char.
     */
    public static final AtomicInteger liveBytes = new AtomicInteger();
    /**
     * This instance's own contribution to liveBytes, kept so finalize can subtract exactly what
     * was added.
     */
    private final transient AtomicInteger ownBytes = new AtomicInteger();
    
    public ProcessListItem(String command, Date created, String host, int port, String info, String schema, String state, long threadId, int time, String user) {
        this.command = command;
        this.created = created;
        this.host = host;
        this.info = info;
        this.port = port;
        this.schema = schema;
        this.state = state;
        this.threadId = threadId;
        this.time = time;
        this.user = user;
        liveInstances.incrementAndGet();
        // A null info adds nothing to either byte counter.
        if(this.info != null) {
            // Shift by one doubles the length: an info of 100 chars counts as 200 bytes.
            ownBytes.addAndGet(this.info.length() << 1);
            liveBytes.addAndGet(this.info.length() << 1);
        }
    }

    /**
	 * @return the command
	 */
	public final String getCommand() {
		return command;
	}

	/**
	 * @return the created
	 */
	public final Date getCreated() {
		return created;
	}

	/**
	 * @return the port
	 */
	public final int getPort() {
		return port;
	}

	/**
	 * @return the host
	 */
	public final String getHost() {
		return host;
	}

	/**
	 * @return the info
	 */
	public final String getInfo() {
		return info;
	}

	/**
	 * @return the state
	 */
	public final String getState() {
		return state;
	}

	/**
	 * @return the threadId
	 */
	public final long getThreadId() {
		return threadId;
	}

	/**
	 * @return the time
	 */
	public final int getTime() {
		return time;
	}

	/**
	 * @return the user
	 */
	public final String getUser() {
		return user;
	}

	/**
	 * @return the schema
	 */
	public final String getSchema() {
		return schema;
	}

	@Override
	public final String toString() {
        StringBuffer buffer;
        (buffer = new StringBuffer()).append("ProcessListItem{");
        buffer.append("threadId=").append(this.threadId).append(", ");
        buffer.append("user=").append(this.user).append(", ");
        buffer.append("host=").append(this.host).append(", ");
        buffer.append("port=").append(this.port).append(", ");
        buffer.append("schema=").append(this.schema).append(", ");
        buffer.append("command=").append(this.command).append(", ");
        buffer.append("time=").append(this.time).append(", ");
        buffer.append("state=").append(this.state).append(", ");
        buffer.append("info=").append(this.info).append(", ");
        buffer.append("created=").append(this.created);
        buffer.append("}");
        return buffer.toString();
    }

  
}
