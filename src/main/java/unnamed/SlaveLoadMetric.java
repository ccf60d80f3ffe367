package unnamed;

import java.util.List;

/**
 * Two load series, for the slave SQL and IO threads, under the source "Slave".
 */
public class SlaveLoadMetric extends AbstractLoadMetric {

	@Override
	public final List getLoadMetricNames(TimeRange range) {
		return TextItem.ofTexts( "Slave SQL thread load", "Slave IO thread load");
	}

	@Override
	protected final String getSourceName() {
		return "Slave";
	}

}
