/*
 * Panel listing locked queries in a table, filled lazily the first time it becomes visible. The
 * injected setters must run before initialize, which builds the table, its explain menu and
 * renderers, and listens for window-range changes. loadData runs a job with a progress display and
 * puts the returned rows into the table model.
 */
package unnamed;

import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class TopLockedQueriesPanel extends JPanel {
    
    private TopListTableModel2 tableModel;
    
    @Inject public void setQueryTextDialog(QueryTextDialog queryTextDialog) {
        this.queryTextDialog = queryTextDialog;
    }
    @Inject public void setLookupService(QueryExampleDao lookupService) {
        this.lookupService = lookupService;
    }
    @Inject public void setRatingRenderer(RatingCellRenderer ratingRenderer) {
        this.ratingRenderer = ratingRenderer;
    }

    @Inject public void setListenerFactory(ExplainDialogController listenerFactory) {
        this.listenerFactory = listenerFactory;
    }

    @Inject public void setStatsSource(DataCache statsSource) {
        this.statsSource = statsSource;
    }
    @Inject public void setRangeModel(TimeRangeModel rangeModel) {
        this.rangeModel = rangeModel;
    }
    private static final int DEFAULT_HEIGHT = 100;
    
    ConfigPanel filterBar;
    
    @Initializer
    public void initialize() {
        tableModel = new TopListTableModel2(this);
        buildLayout(tableModel);
        // Range changes are handled through PanelVisibilityListener with this panel.
        rangeModel.addPropertyChangeListener("windowRange", new PanelVisibilityListener(this));
    }
    
    private RatingCellRenderer ratingRenderer;
    private ExplainDialogController listenerFactory;
    DataCache statsSource;
    TimeRangeModel rangeModel;
    /**
     * Starts true so the first time the panel is shown triggers a load.
     */
    boolean loadPending = true;
    
    @Override
	public void setVisible(boolean b) {
        super.setVisible(b);
        // Loads only when shown and pending, so hidden panels do no database work.
        if(b && loadPending) {
            loadData();
        }
    }
    
    final void loadData() {
        // Cleared before the job runs, so a setVisible(true) during the job does not start a
        // second load.
        loadPending = false;
        // The job's result is cast to a List of rows for the model.
        List data = (List)TaskRunner.runJobWithProgress(new QueryWindowJob(this));
        tableModel.setRows(data);
    }

	private void buildLayout(TopListTableModel2 model) {
        setLayout(new MigLayout("fill, insets 0"));
        
        ResultTable table = new ResultTable(model);
        
        JMenuItem dstatementExplainItem;
        (dstatementExplainItem = new JMenuItem(Messages.getString("menu.explain"))).addActionListener(listenerFactory.createExplainAction(table));
        table.getSelectionModel().addListSelectionListener(new SelectionEnabledListener2(dstatementExplainItem,table));
        // Sets the initial enabled state, since the selection listener only reacts to later
        // changes.
        dstatementExplainItem.setEnabled(!table.getSelectionModel().isSelectionEmpty());
        table.getComponentPopupMenu().add(dstatementExplainItem); 
       
        table.setDefaultRenderer(Double.class, new BarCellRenderer());
        table.setDefaultRenderer(Long.class, new SecondsCellRenderer());
        // The injected renderer is shared, and draws every ExplainResult column.
        table.setDefaultRenderer(ExplainResult.class, ratingRenderer);
        table.setDefaultRenderer(LinkLabel.class, new LabelCellRenderer());
     
        table.addMouseListener(listenerFactory.createRowMouseListener(6)); 
        table.addMouseListener(new HyperlinkClickAdapter());
        
        JScrollPane scrollPane = new JScrollPane(table,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        
        // Rows top to bottom: header label, filter bar aligned right, then the table filling
        // the rest.
        add(new HeaderLabel(Messages.getString("dlg.TopLockedQueriesPanel.info")),"growx, wrap");
        filterBar = new ConfigPanel();
        // The filter bar's refresh listener is built around this panel.
        filterBar.refreshListener = new PanelRefreshListener3(this);
        add(filterBar,"align right, wrap");
        add(scrollPane,"grow");
	}
    
    String lookupText(QueryKey key) {
        // Returns null when no example is found for the key.
        QueryExample example = lookupService.findById(key, true);
        return example != null ?  example.getQueryText() : null;
    }
    
    QueryExampleDao lookupService;
    QueryTextDialog queryTextDialog;

}
