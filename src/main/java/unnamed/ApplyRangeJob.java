package unnamed;

import foxtrot.Job;

final class ApplyRangeJob extends Job {

    ApplyRangeJob(final ChartController owner, final TimeRange range) {
        this.owner = owner;
        this.range = range;
    }

    /**
     * The data in the range is deleted first so the data range read afterwards reflects it.
     */
    public final Object run() {
        this.owner.dataProvider.deleteRange(this.range);
        return this.owner.dataSource.getData();
    }

    private TimeRange range;
    private ChartController owner;
}
