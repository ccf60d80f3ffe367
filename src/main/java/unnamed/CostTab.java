/*
 * Load metric titled Cost whose four items are fixed profiling-cost labels, the same for any time
 * range.
 */
package unnamed;

import java.util.List;

public class CostTab extends AbstractLoadMetric {
	@Override
	public final List getItems(TimeRange range) {
		return TextItem.ofTexts(new String[] { "Prof cost total (threads)", "Prof cost opentab (threads)",
				"Prof cost proclist (threads)", "Prof cost status (threads)", });
	}

	@Override
	public final String getTitle() {
		return "Cost";
	}
}
