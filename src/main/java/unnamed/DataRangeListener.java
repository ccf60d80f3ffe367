package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;

/** Extends the chart's data range to cover a newly selected range. */
final class DataRangeListener implements PropertyChangeListener {

    DataRangeListener(final ChartController owner) {
        this.owner = owner;
    }

    public final void propertyChange(final PropertyChangeEvent event) {
        final TimeRange target = (TimeRange) event.getNewValue();
        // An EMPTY target skips both the merge and the periodic reload.
        if (target.equals(TimeRange.EMPTY)) {
            return;
        }

        /* Merge the current data range with the new range. */
        final DateRange merged = new DateRange();

        // An EMPTY data range contributes no endpoints, so the merge then covers only the target.
        if (!this.owner.axisModel.getDataRange().equals(TimeRange.EMPTY)) {
            merged.include(this.owner.axisModel.getDataRange().getStart());
            merged.include(this.owner.axisModel.getDataRange().getEnd());
        }

        final long interval = this.owner.settings.getDataRetentionTime();
        merged.include(target.getStart());
        merged.include(target.getEnd());
        TimeRange newRange = new TimeRange(merged.first, merged.last);
        // Spans longer than the retention interval keep only their last interval. For example,
        // 10:00–11:00 with a 60000 ms interval starts at 10:59.
        if (newRange.getDuration() > interval) {
            newRange = newRange.withStart(new Date(newRange.getEnd().getTime() - interval));
        }
        if (!newRange.equals(this.owner.axisModel.getDataRange())) {
            this.owner.axisModel.setDataRange(newRange);
            this.owner.statusModel.setDirty(true);
        }

        /*
         * Periodically delete the data older than the retention interval and reload the data range.
         */
        final ChartController chart = this.owner;
        final long SCROLL_REFRESH_RATIO = 10; // refresh interval as scroll interval divisor
        final long SCROLL_REFRESH_OVERHEAD_MIN = 60000;

        final long millis = System.currentTimeMillis();
        // One retention interval plus a 5% margin.
        final long extraScrollMillis = (long) (interval * 1.05);

        // Reloads at most once per max(interval × 1.05 / 10, 60000 ms). For example, a 1200000 ms
        // interval gives 126000 ms, while a 60000 ms interval gives 6300, raised to 60000.
        if (millis - chart.lastRefreshTime >= Math.max(extraScrollMillis / SCROLL_REFRESH_RATIO, SCROLL_REFRESH_OVERHEAD_MIN)) {
            chart.lastRefreshTime = System.currentTimeMillis();

            final Date stopTime = new Date(System.currentTimeMillis() - extraScrollMillis);
            /* The data of the last 3650 days up to the stop time is deleted. */
            final TimeRange dataWindow = new TimeRange(new Date(System.currentTimeMillis() - 315360000000L), stopTime);

            // Blocks until the job has deleted the data in the window and read the data range again. The returned range
            // replaces the merged data range set above.
            final TimeRange appliedRange = (TimeRange) TaskRunner.runJobWaiting(new ApplyRangeJob(chart, dataWindow));

            chart.getAxisModel().setDataRange(appliedRange);
            chart.statusModel.setDirty(true);
        }
    }

    private ChartController owner;
}
