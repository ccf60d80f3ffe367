package unnamed;

import foxtrot.Job;

final class ApplyRangeJob extends Job {

    ApplyRangeJob(final ChartController owner, final TimeRange range) {
        this.owner = owner;
        this.range = range;
    }

    /**
     * The range is applied first so the refresh reflects it.
     */
    public final Object run() {
        this.owner.dataProvider.apply(this.range);
        return this.owner.dataSource.refresh();
    }

    private TimeRange range;
    private ChartController owner;
}
