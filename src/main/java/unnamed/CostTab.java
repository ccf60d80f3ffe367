package unnamed;

import java.util.List;

public class CostTab extends AbstractLoadMetric {
	@Override
	public final List getQuestionColumns(TimeRange range) {
		// Four fixed cost columns; the range argument is ignored.
		return TextItem.ofTexts(new String[] { "Prof cost total (threads)", "Prof cost opentab (threads)",
				"Prof cost proclist (threads)", "Prof cost status (threads)", });
	}

	@Override
	protected final String getTitle() {
		return "Cost";
	}
}
