package unnamed;

import java.util.List;

/**
 * A source of rows for a time range, with a title and a description
 */
public interface ReportSource {
	public String getTitle();

	public String getDescription();

	/**
	 * Rows are produced for the given time range on each call.
	 */
	public List getRows(TimeRange range);
}
