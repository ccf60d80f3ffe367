/*
 * Load metric titled Locks whose items are always the two texts Threads_running and Threads
 * locked, whatever the range.
 */
package unnamed;

import java.util.List;

public class LockStatsPanel extends AbstractLoadMetric {

    @Override
    public final List getItems(TimeRange range) {
        return TextItem.ofTexts("Threads_running", "Threads locked");
    }

    @Override
    public final String getTitle() {
        return "Locks";
    }
}
