/*
 * Background job that asks the panel's data source for the top 200 users within the axis model's
 * current window range.
 */
package unnamed;

import foxtrot.Job;

final class WindowRangeJob extends Job
{
    private ChartPanel2 panel;

    WindowRangeJob(ChartPanel2 chartpanel2)
    {
        super();
        panel = chartpanel2;
    }

    public final Object run()
    {
        return panel.dataSource.findTopUsers(panel.axisModel.getWindowRange(), 200);
    }
}
