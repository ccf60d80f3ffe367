/*
 * Immutable result pairing a schema with its hit count and hit ratio; the raw count can only be
 * read inside the class.
 */
package unnamed;

public final class SchemaHits {
    public final KeyedItem schema;
    private final double hits;
    public final double hitRatio;

    public SchemaHits(KeyedItem schema, double hits, double hitRatio) {
	this.schema = schema;
	this.hits = hits;
	this.hitRatio = hitRatio;
    }

    private double getHits() {
	return this.hits;
    }

    public final double getHitRatio() {
	return this.hitRatio;
    }

    public final KeyedItem getSchema() {
	return this.schema;
    }
}
