/*
 * Background job for a ChartRangeController: deletes the given time range through the data
 * provider, then returns the data source's current data as its result.
 */
package unnamed;

import foxtrot.Job;

final class ReloadJob extends Job
{
    private TimeRange range;
    private ChartRangeController owner;

    ReloadJob(ChartRangeController chartrangecontroller, TimeRange timerange)
    {
        super();
        owner = chartrangecontroller;
        range = timerange;
    }

    public final Object run()
    {
        owner.dataProvider.deleteRange(range);
        return owner.dataSource.getData();
    }
}
