/*
 * Metric titled Master whose items are two fixed text labels, for any time range.
 */
package unnamed;

import java.util.List;

public class MasterRoleStats extends AbstractLoadMetric {
    public final String getTitle() {
	return "Master";
    }

    public final List getItems(TimeRange tr) {
	return TextItem.ofTexts("Slaves connected", "Slaves reading");
    }
}
