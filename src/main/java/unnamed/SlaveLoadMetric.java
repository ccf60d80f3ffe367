/*
 * A load metric titled "Slave" with two fixed text items, the SQL thread and IO thread loads,
 * whatever time range is asked for.
 */
package unnamed;

import java.util.List;

public class SlaveLoadMetric extends AbstractLoadMetric {

	@Override
	public final List getItems(TimeRange range) {
		return TextItem.ofTexts( "Slave SQL thread load", "Slave IO thread load");
	}

	@Override
	public final String getTitle() {
		return "Slave";
	}

}
