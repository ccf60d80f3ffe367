/*
 * Pairs a FilterType with a display name; toString returns the name, so anything that shows the
 * object as text shows that name.
 */
package unnamed;

final class NamedValue2 {

	private final String name;
	final FilterType value;

	private ConfigPanel panel;
	
	public NamedValue2(String name, FilterType value) {
		this.name = name;
		this.value = value;
	}
	
	public final FilterType getValue() {
		return value;
	}

	@Override
	public final String toString() {
		return name;
	}

}
