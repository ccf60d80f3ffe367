/*
 * Panel that fills a table model with rows from a progress-reporting job. It loads only when it is
 * shown and a refresh is pending. Both injected setters must run before buildUi, because buildUi
 * registers a windowRange listener on the range model.
 */
package unnamed;

import java.util.List;

/*
 * Display top-schemas usage figures over the current query window
 */
public class TopSchemasPanel extends PieChartPanel {
	private final static int PANEL_WIDTH = 200;

	TimeRangeModel rangeModel;
	DataCache topSchemas;

	private TopListTableModel3 tableModel;
	boolean needsRefresh = true;

	/**
	 * Sets the data source for this panel
	 */
	@Inject
	public void setTopSchemas(DataCache value) {
		this.topSchemas = value;
	}

	@Inject
	public void setRangeModel(TimeRangeModel value) {
		this.rangeModel = value;
	}

	@Override
	protected final String getTitleKey() {
		return "dlg.TopSchemasPanel.info";
	}

	@Initializer
	public void buildUi() {
		this.tableModel = new TopListTableModel3();
		initLayout(Messages.getString("dlg.topschemas.title"), this.tableModel);
		this.rangeModel.addPropertyChangeListener("windowRange", new VisibilityRefreshListener2(this));
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);

		if (visible) {
			if (this.needsRefresh) {
				loadSchemas();
			}
		}
	}

	final void loadSchemas() {
		// The flag is cleared before loading, so later show calls skip the reload until something
		// sets it again.
		this.needsRefresh = false;
		this.tableModel.setRows((List) TaskRunner.runJobWithProgress(new WindowRangeJob2(this)));
	}
}
