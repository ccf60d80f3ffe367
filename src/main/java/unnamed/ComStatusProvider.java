package unnamed;

import java.util.List;

/**
 * Provides the status counters for the Com_ status variable group.
 * 
 */
public class ComStatusProvider extends AbstractLoadMetric {

    @Override
    public final List getItems(TimeRange range) {
        // The list is fixed and does not depend on the date range.
        return TextItem.ofTexts("Com_select", "Com_insert", "Com_update", "Com_delete",
                "Com_replace", "Com_commit", "Com_stmt_execute");
    }

    @Override
    public final String getTitle() {
        return "Com";
    }

}
