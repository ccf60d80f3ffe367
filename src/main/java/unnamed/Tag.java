/*
 * Immutable tag made of a name, a counter kind and a display label; every constructor and getter
 * is private, so only code inside this class can create or read one.
 */
package unnamed;

public final class Tag {
    private String name;
    private CounterType kind;
    private String label;

    private Tag(String tagName, CounterType metricKind, String label) {
	this.name = tagName;
	this.kind = metricKind;
	this.label = label;
    }

    /**
     * The label defaults to the tag name.
     */
    private Tag(String tagName, CounterType metricKind) {
	this(tagName, metricKind, tagName);
    }

    private String getName() {
	return this.name;
    }

    private String getLabel() {
	return this.label;
    }

    private CounterType getKind() {
	return this.kind;
    }
}
