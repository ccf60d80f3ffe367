/*
 * Shows a table of rows fetched by FetchRowsJob and loads them lazily the first time the panel
 * becomes visible. Both setters must run before buildPanel, because buildPanel registers on
 * rangeModel for windowRange changes. Loading blocks the caller while TaskRunner shows progress.
 */
package unnamed;

import java.util.List;

/**
 * Panel listing the top IPs.
 */
public class TopIpsPanel extends PieChartPanel {

    private static final int MAX_ROWS = 200;

    TimeRangeModel rangeModel;
    DataCache serverModel;

    private ThreadListTableModel table;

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
        return "dlg.TopIpsPanel.info";
    }

    @Initializer
    public void buildPanel() {
        this.table = new ThreadListTableModel();
        initLayout(Messages.getString("dlg.topips.title"), this.table);
        this.rangeModel.addPropertyChangeListener("windowRange", new ViewRefreshListener(this));
    }

    @Override
    public void setVisible(final boolean visible) {
        super.setVisible(visible);
        // Loads only on a show while pending is true. Later shows do nothing unless something sets
        // pending back to true.
        if (visible && this.pending) {
            loadData();
        }
    }

    final void loadData() {
        // Cleared before the blocking job starts, so a visibility change during the job does not
        // begin a second load.
        this.pending = false;
        this.table.setRows((List) TaskRunner.runJobWithProgress(new FetchRowsJob(this)));
    }
}
