package unnamed;

final class NamedValue2 {

	private final String name;
	final Identifiable value;

	private ConfigPanel listener;
	
	public NamedValue2(String name, Identifiable value) {
		this.name = name;
		this.value = value;
	}
	
	public final Identifiable getValue() {
		return value;
	}

	/**
	 * The name alone is the text form of this value.
	 */
	@Override
	public final String toString() {
		return name;
	}

}
