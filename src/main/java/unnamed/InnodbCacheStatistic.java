/*
 * A load metric titled InnodbCache whose items are built from the single InnoDB cache hit rate
 * name; the time range is ignored.
 */
package unnamed;

import java.util.List;

public class InnodbCacheStatistic extends AbstractLoadMetric
{
	public InnodbCacheStatistic()
	{
	}

	/* (non-Javadoc)
	 * @see unnamed.AbstractLoadMetric#getItems(unnamed.TimeRange)
	 */
	@Override
	public final List getItems(TimeRange v)
	{
		return TextItem.ofTexts(MySqlStatusNames.innodbCacheHitRate);
	}

	/* (non-Javadoc)
	 * @see unnamed.ReportSource#getTitle()
	 */
	@Override
	public final String getTitle()
	{
		return "InnodbCache";
	}
}
