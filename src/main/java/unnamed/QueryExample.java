package unnamed;

import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This is the current state of an example
 * of a query of a specific category.
 *
 */
public final class QueryExample {

	/**
	 * liveCount and liveBytes are shared by all instances. The constructor increments them and
	 * finalize decrements them, so they cover instances not yet finalized.
	 */
	public static final AtomicInteger liveCount = new AtomicInteger(0);

	public static final AtomicInteger liveBytes = new AtomicInteger(0);

	// Estimated size of the query text in bytes
	private final transient AtomicInteger sizeBytes = new AtomicInteger(0);

	private final CacheKey2 query;

	private final String queryText;

	private final SchemaId schema;

	private final long millis;

	// The date and time that the timing was taken
	private final Date executionDate;

	/**
	 * Mutable fields are volatile so that updates made on one thread are seen on others.
	 */
	private volatile Date rateDate;

	private volatile QueryKey exampleId;

	private volatile ExplainResult rating;

	protected final void finalize() throws Throwable {
		// Subtracts exactly the amount this instance added in its constructor.
		liveBytes.addAndGet(-sizeBytes.get());
		liveCount.decrementAndGet();
		super.finalize();
	}

	/**
	 * Important constructor so set liveCount
	 * @param query
	 * @param schema
	 * @param queryText
	 * @param millis
	 * @param rating
	 * @param executionDate
	 * @param rateDate
	 */
	public QueryExample(QueryKey exampleId, CacheKey2 query, SchemaId schema,
			String queryText, long millis, ExplainResult rating, Date executionDate, Date rateDate) {

		this.exampleId = exampleId;

		this.query = query;
		this.schema = schema;
		this.queryText = queryText;
		this.millis = millis;
		this.rating = rating;
		this.executionDate = executionDate;
		this.rateDate = rateDate;

		liveCount.incrementAndGet();
		if (this.queryText != null) {
			// Estimates two bytes per character, so a 50-character text counts as 100 bytes. Null
			// text counts as 0.
			sizeBytes.addAndGet(this.queryText.length() << 1);
			liveBytes.addAndGet(this.queryText.length() << 1);
		}
	}

	public final CacheKey2 getQuery() {
		return query;
	}

	public final String getQueryText() {
		return queryText;
	}

	public final SchemaId getSchema() {
		return schema;
	}

	public final long getMillis() {
		return millis;
	}

	public final void setExampleId(QueryKey exampleId) {
		this.exampleId = exampleId;
	}

	public final QueryKey getExampleId() {
		return exampleId;
	}

	public final void setRating(ExplainResult rating) {
		this.rating = rating;
	}

	public final ExplainResult getRating() {
		return rating;
	}
	
	public final Date getExecutionDate() {
		return executionDate;
	}

	public final Date getRateDate() {
		return rateDate;
	}

	public final void setRateDate(Date rateDate) {
		this.rateDate = rateDate;
	}

}
