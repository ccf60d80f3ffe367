package unnamed;

import java.util.List;

/**
 * Load metric reported under the stat name "QCache" with one hit-rate label.
 */
public class QCacheHitRateStat extends AbstractLoadMetric {

	@Override
	public final String getTitle() {
		return "QCache";
	}

	/**
	 * Gets the label values to show with the given metric.
	 * 
	 * @return list of {@link TextItem}.
	 */
	@Override
	public final List getItems(final TimeRange range) {
		return TextItem.ofTexts("QCache hit rate");
	}

}
