package unnamed;

public final class ProcessState implements Comparable {
	public CommandId id;
	public String name;

	static String TABLE_DUMP_COMMAND = "Table Dump";
	static String BINLOG_DUMP_COMMAND = "Binlog Dump";
	private static String SLEEP_COMMAND = "Sleep";
	static String CONNECT_COMMAND = "Connect";
	static String CONNECT_OUT_COMMAND = "Connect Out";

	public ProcessState(CommandId id, String name) {
		this.id = id;
		this.name = name;
	}

	public final CommandId getId() {
		return this.id;
	}

	public final String getName() {
		return this.name;
	}

	@Override
	public final int compareTo(Object o) {
		// Ordering uses the name only, so entries with different ids but the same name
		// compare equal; a null name throws.
		return this.name.compareTo(((ProcessState) o).name);
	}
}
