/*
 * Shows a table of top queries for the selected time range, with an explain action in the popup
 * menu and cell renderers chosen by type. Dependencies arrive through @Inject setters, and
 * initialize must run after them, because it builds the model and layout from actionFactory and
 * queryRenderer. Data loads lazily: setVisible calls loadData only when needsRefresh is set, and
 * loadData clears the flag before fetching.
 */
package unnamed;

import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

/**
 * Top queries list
 */
public class TopQueriesPanel extends JPanel {

    private Logger logger = Logger.getLogger(getClass());

	private static final int ROW_LIMIT = 100;

	TimeRangeModel rangeModel;

	DataCache statsSource;

	private TopListTableModel tableModel;

	/**
	 * Used to track if data needs to be reloaded.
	 */
	boolean needsRefresh = true;

	private ExplainDialogController actionFactory;

	private RatingCellRenderer queryRenderer;

	LicenseInfo rangeSource;

	ConfigPanel filterBar;
	
	QueryExampleDao queryExampleDao;

	QueryTextDialog queryTextDialog;

	public TopQueriesPanel() {
	}

    @Inject
	public void setQueryTextDialog(QueryTextDialog queryTextDialog) {
		this.queryTextDialog = queryTextDialog;
	}

    @Inject
	public void setQueryExampleDao(QueryExampleDao queryExampleDao) {
        this.queryExampleDao = queryExampleDao;
    }

    @Inject
	public void setRangeSource(LicenseInfo rangeSource) {
		this.rangeSource = rangeSource;
	}

    @Inject
	public void setQueryRenderer(RatingCellRenderer queryRenderer) {
		this.queryRenderer = queryRenderer;
	}

    @Inject
	public void setActionFactory(ExplainDialogController actionFactory) {
		this.actionFactory = actionFactory;
	}

    @Inject
	public void setStatsSource(DataCache statsSource) {
		this.statsSource = statsSource;
	}

    @Inject
	public void setRangeModel(TimeRangeModel rangeModel) {
		this.rangeModel = rangeModel;
	}

	@Initializer
	public void initialize() {
		tableModel = new TopListTableModel(this);
		buildLayout(tableModel);
		// Only "windowRange" changes on the range model reach this watcher.
		rangeModel.addPropertyChangeListener("windowRange", new VisibilityWatcher(this));
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// A hidden panel does not reload while needsRefresh is set; it waits until it is shown.
		if (visible && needsRefresh) {
			loadData();
		}
	}

	final void loadData() {
        needsRefresh = false;
        // The job runs through TaskRunner with a progress display, and its raw List result
        // replaces all the table model's rows.
        tableModel.setRows((List) TaskRunner.runJobWithProgress(new TopListJob(this)));
	}

	private void buildLayout(TopListTableModel tableModel) {
		this.setLayout(new MigLayout("fill, insets 0"));

		ResultTable table = new ResultTable(tableModel);
		JMenuItem explainMenuItem = new JMenuItem(Messages.getString("menu.explain"));
		// actionFactory must be injected before initialize, because both the explain action and
		// the row mouse listener are built from it here.
		explainMenuItem.addActionListener(actionFactory.createExplainAction(table));

		table.getSelectionModel().addListSelectionListener(new SelectionEnabledListener3(explainMenuItem, table));
		// Sets the initial enabled state from the current selection, since the listener added
		// above only reacts to later selection changes.
		explainMenuItem.setEnabled(!table.getSelectionModel().isSelectionEmpty());
		table.getComponentPopupMenu().add(explainMenuItem);

		// Renderers are chosen by column class: Double shows as a bar, Long through the seconds
		// renderer, ExplainResult through the injected renderer and LinkLabel as a label.
		table.setDefaultRenderer(Double.class, new BarCellRenderer());
		table.setDefaultRenderer(ExplainResult.class, queryRenderer);
		table.setDefaultRenderer(Long.class, new SecondsCellRenderer());
		table.setDefaultRenderer(LinkLabel.class, new LabelCellRenderer());

		table.addMouseListener(actionFactory.createRowMouseListener(6));
		table.addMouseListener(new HyperlinkClickAdapter());

		JScrollPane scrollPane = new JScrollPane(table,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		// Header, filter bar and table stack vertically; only the scroll pane has "grow", so it
		// takes the remaining space.
		this.add(new HeaderLabel(Messages.getString("dlg.TopQueriesPanel.info")), "growx, wrap");

		// filterBar stays null until initialize has built the layout.
		filterBar = new ConfigPanel();
		filterBar.refreshListener = new StateRefreshListener(this);
		this.add(filterBar, "align right, wrap");
		this.add(scrollPane, "grow");
	}

	/**
     * Find the SQL text associated with the query example id.
     * @param exampleId primary key of query example
     * @return String SQL
     */
    String queryTextFor(QueryKey exampleId) {
        QueryExample qe;

        // Passing true selects the real query_text column, which the DAO's base select otherwise
        // replaces with NULL.
        qe = queryExampleDao.findById(exampleId, true);

        // A null example gives null instead of throwing.
        return qe != null ? qe.getQueryText() : null;
    }
}
