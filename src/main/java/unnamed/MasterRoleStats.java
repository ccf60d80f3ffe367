package unnamed;

import java.util.List;

public class MasterRoleStats extends AbstractLoadMetric {
    protected final String getRoleName() {
	return "Master";
    }

    /**
     * Returns the same two labels for every range; tr is ignored.
     */
    public final List getLabels(TimeRange tr) {
	return TextItem.ofTexts("Slaves connected", "Slaves reading");
    }
}
