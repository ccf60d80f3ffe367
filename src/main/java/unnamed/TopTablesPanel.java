/*
 * Pie chart panel listing top tables, loaded lazily: needsRefresh starts true, and showing the
 * panel while it is set runs loadTables. loadTables clears the flag and fills the TopListModel
 * from a CountRowsJob run with progress. buildUi must run after the range model is injected,
 * because it listens there for windowRange changes.
 */
package unnamed;

import java.util.List;

public class TopTablesPanel extends PieChartPanel {

  private static final int DEFAULT_ROWS = 200;
  TimeRangeModel rangeModel;
  DataCache statsSource;
  private TopListModel tableModel;
  boolean needsRefresh = true;

  @Inject
  public void setStatsSource(DataCache statsSource) {
    this.statsSource = statsSource;
  }

  @Inject
  public void setRangeModel(TimeRangeModel rangeModel) {
    this.rangeModel = rangeModel;
  }

  @Override
  protected final String getTitleKey() {
    return "dlg.TopTablesPanel.info";
  }

  @Initializer
  public void buildUi() {

    tableModel = new TopListModel();

    initLayout(Messages.getString("dlg.toptables.title"), tableModel);

    rangeModel.addPropertyChangeListener("windowRange",
        new PanelRefreshListener2(this));
  }

  @Override
  public void setVisible(boolean b) {
    super.setVisible(b);
    if (b && needsRefresh) {
      loadTables();
    }
  }

  final void loadTables() {
    needsRefresh = false;

    final CountRowsJob job = new CountRowsJob(this);

    List rows = (List) TaskRunner.runJobWithProgress(job);

    tableModel.setRows(rows);
  }
}
