/*
 * Load metric titled Questions with a single fixed item of the same name, for any time range.
 */
package unnamed;

import java.util.List;

public class QuestionsTab extends AbstractLoadMetric {
	@Override
	public final List getItems(TimeRange range) {
		return TextItem.ofTexts(new String[] { "Questions" });
	}

	@Override
	public final String getTitle() {
		return "Questions";
	}
}
