package unnamed;

import java.util.List;

public class InnodbCacheStatistic extends AbstractLoadMetric
{
	public InnodbCacheStatistic()
	{
	}

	/* (non-Javadoc)
	 * @see unnamed.AbstractLoadMetric#getValues(unnamed.TimeRange)
	 */
	@Override
	public final List getValues(TimeRange v)
	{
		// Always returns the single InnoDB cache hit rate label, whatever time range is passed.
		return TextItem.ofTexts(MySqlStatusNames.innodbCacheHitRate);
	}

	/* (non-Javadoc)
	 * @see unnamed.AbstractLoadMetric#getStatisticName()
	 */
	@Override
	protected final String getStatisticName()
	{
		return "InnodbCache";
	}
}
