package unnamed;

import foxtrot.Job;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Loads one series per key for the owner's current window range, each reduced by the owner's
 * movingAverageCount.
 */
final class WindowLoadJob extends Job {

    private ArrayList ranges;
    private ChartController owner;

    WindowLoadJob(final ChartController owner, final ArrayList ranges) {
        this.owner = owner;
        this.ranges = ranges;
    }

    public final Object run() {
        // LinkedHashMap keeps the results in the same order as the keys in ranges.
        final LinkedHashMap results = new LinkedHashMap();
        for (final SeriesKey key : (ArrayList<SeriesKey>) this.ranges) {
            final Object series = this.owner.dataSource.get(this.owner.axisModel.getWindowRange(), key, this.owner.movingAverageCount);
            results.put(key, (series));
        }
        return results;
    }

}
