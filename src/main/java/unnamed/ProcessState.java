package unnamed;

public final class ProcessState implements Comparable {
	public CommandId thread;
	public String state;

	static String TABLE_DUMP_STATE = "Table Dump";
	static String BINLOG_DUMP_STATE = "Binlog Dump";
	private static String SLEEP_STATE = "Sleep";
	static String CONNECT_STATE = "Connect";
	static String CONNECT_OUT_STATE = "Connect Out";

	public ProcessState(CommandId threadId, String state) {
		this.thread = threadId;
		this.state = state;
	}

	public final CommandId getThread() {
		return this.thread;
	}

	public final String getState() {
		return this.state;
	}

	@Override
	public final int compareTo(Object o) {
		// Ordering uses the state text only, so entries with different threads but the same state
		// compare equal; a null state throws.
		return this.state.compareTo(((ProcessState) o).state);
	}
}
