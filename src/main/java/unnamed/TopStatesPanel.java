/*
 * Shows a table of rows produced by SampleDataJob and fills it only when the panel first becomes
 * visible. buildPanel needs rangeModel already injected, because it registers a windowRange
 * listener there. The load runs through TaskRunner with progress and returns the rows that setRows
 * takes.
 */
package unnamed;

import java.util.List;

/**
 * Panel listing the top states.
 */
public class TopStatesPanel extends PieChartPanel {

    private static final int MAX_ROWS = 200;

    TimeRangeModel rangeModel;
    DataCache serverModel;

    private ToplistTableModel table;

    /** Set to {@code false} when data loading has been started. */
    boolean pending = true;

    @Inject
    public void setServerModel(final DataCache serverModel) {
        this.serverModel = serverModel;
    }

    @Inject
    public void setRangeModel(final TimeRangeModel rangeModel) {
        this.rangeModel = rangeModel;
    }

    @Override
    protected final String getTitleKey() {
        return "dlg.TopStatesPanel.info";
    }

    @Initializer
    public void buildPanel() {
        this.table = new ToplistTableModel();
        initLayout(Messages.getString("dlg.topstates.title"), this.table);
        this.rangeModel.addPropertyChangeListener("windowRange", new RefreshOnShowListener(this));
    }

    @Override
    public void setVisible(final boolean visible) {
        super.setVisible(visible);
        // Only the first show while pending triggers a load; hiding never does.
        if (visible && this.pending) {
            loadData();
        }
    }

    final void loadData() {
        // Set to false before the blocking job, so a visibility change arriving during the load
        // cannot start another one.
        this.pending = false;
        this.table.setRows((List) TaskRunner.runJobWithProgress(new SampleDataJob(this)));
    }
}
