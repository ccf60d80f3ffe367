/*
 * Loads one series per key for the chart's current window range, with the controller's
 * moving-average count. It returns the series in a map keyed by SeriesKey.
 */
package unnamed;

import foxtrot.Job;

import java.util.ArrayList;
import java.util.LinkedHashMap;

final class WindowLoadJob extends Job {

    private ArrayList keys;
    private ChartController owner;

    WindowLoadJob(final ChartController owner, final ArrayList keys) {
        this.owner = owner;
        this.keys = keys;
    }

    public final Object run() {
        // LinkedHashMap keeps the results in the same order as the keys.
        final LinkedHashMap results = new LinkedHashMap();
        // Each element is cast to SeriesKey, so any other element type fails with
        // ClassCastException. A duplicate key keeps its first position but the last loaded series.
        for (final SeriesKey key : (ArrayList<SeriesKey>) this.keys) {
            final Object series = this.owner.dataSource.get(this.owner.axisModel.getWindowRange(), key, this.owner.movingAverageCount);
            results.put(key, (series));
        }
        return results;
    }

}
