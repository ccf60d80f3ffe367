/*
 * Foxtrot job that loads at most 100 slow queries, longest first, joined to their log items. The
 * query covers the panel's window range extended by the data retention time, and the rows are
 * passed through the toolbar's filter.
 */
package unnamed;

import foxtrot.Job;

final class SlowQueryJob extends Job {

    private SlowQueriesPanel panel;

    SlowQueryJob(SlowQueriesPanel panel) {
        this.panel = panel;
    }

    public final Object run() {
        ConfigPanel toolbar = panel.toolbar;
        DataCache statsSource = this.panel.statsSource;
        TimeRange range = this.panel.rangeModel.getWindowRange();
        Repositories state = statsSource.repositories;
        TimeRange fullrange = range.extend(state.config.getDataRetentionTime(), true, true);
        String sql = "SELECT * FROM slow_query sq JOIN log_item li ON (sq.thread_id = li.thread_id AND sq.start_time = li.created) WHERE sq.start_time BETWEEN ? AND ? ORDER BY millis DESC LIMIT ?";
        Object[] args = new Object[]{ fullrange.getStart(), fullrange.getEnd(), 100 };
        QueryRunner template = new QueryRunner(state.dataSource);
        JobRowMapper rowMapper = new JobRowMapper(state);
        // The filter runs after the SQL limit, so fewer than 100 rows can come back. BETWEEN
        // includes both ends of the range.
        return toolbar.filter(template.query(sql, args, rowMapper));
    }

}
