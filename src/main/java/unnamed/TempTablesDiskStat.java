/*
 * Load metric titled TempTables whose label is a single text item, whatever time range is asked
 * for.
 */
package unnamed;

import java.util.List;

public class TempTablesDiskStat extends AbstractLoadMetric {

	@Override
	public final String getTitle() {
		return "TempTables";
	}

	@Override
	public final List getItems(final TimeRange range) {
		return TextItem.ofTexts("Temp tables disk percentage");
	}
}
