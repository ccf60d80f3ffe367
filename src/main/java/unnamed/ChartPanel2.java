/*
 * Shows the top users of the current window in a pie chart panel. Rows are loaded only when the
 * panel becomes visible and a refresh is pending, so hidden panels do no database work.
 */
package unnamed;

import java.util.List;

/**
 * Panel listing the top users.
 */
public class ChartPanel2 extends PieChartPanel {

    TimeRangeModel axisModel;
    DataCache dataSource;

    private TopUsersTableModel table;

    /** Set to {@code false} when data loading has been started. */
    boolean pendingRefresh = true;

    @Inject
    public void setDataSource(final DataCache dataSource) {
        this.dataSource = dataSource;
    }

    @Inject
    public void setAxisModel(final TimeRangeModel axisModel) {
        this.axisModel = axisModel;
    }

    @Override
    protected final String getTitleKey() {
        return "dlg.TopUsersPanel.info";
    }

    @Initializer
    public void buildPanel() {
        this.table = new TopUsersTableModel();
        initLayout(Messages.getString("dlg.topusers.title"), this.table);
        this.axisModel.addPropertyChangeListener("windowRange", new VisibilityRefreshListener(this));
    }

    @Override
    public void setVisible(final boolean visible) {
        super.setVisible(visible);
        // The load happens only while pendingRefresh is true; showing the panel again without a
        // pending change reuses the rows already shown.
        if (visible && this.pendingRefresh) {
            refresh();
        }
    }

    final void refresh() {
        // The flag is cleared before the job runs, so a setVisible arriving while the job is still
        // running does not start a second load.
        this.pendingRefresh = false;
        this.table.setRows((List) TaskRunner.runJobWithProgress(new WindowRangeJob(this)));
    }
}
