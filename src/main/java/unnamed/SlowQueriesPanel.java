/*
 * A panel showing slow queries in a result table, loaded lazily. The @Inject setters supply
 * collaborators, and then initUI builds the table, the popup menu and the toolbar and listens for
 * windowRange changes on the range model. Data is loaded only when the panel is shown while
 * pendingLoad is set. loadData clears the flag and runs SlowQueryJob off the event thread before
 * filling the table model. lookupInfo gives the stored query text for a query key.
 */
package unnamed;

import java.util.Date;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class SlowQueriesPanel extends JPanel
{
   private static final int MAX_TEXT_LENGTH = 100;

   TimeRangeModel rangeModel;
   DataCache statsSource;
   private QueryTopListModel tableModel;
   /**
    * Starts as true, so the first time the panel is shown it loads data.
    */
   boolean pendingLoad = true;
   private ExplainDialogController popupActions;
   private RatingCellRenderer cellRenderer;
   QueryExampleDao queryIndex;
   QueryTextDialog queryTextDialog;

   ConfigPanel toolbar;

   @Inject
   public void setQueryTextDialog(QueryTextDialog queryTextDialog)
   {
      this.queryTextDialog = queryTextDialog;
   }

   @Inject
   public void setQueryIndex(QueryExampleDao queryIndex)
   {
      this.queryIndex = queryIndex;
   }

   @Inject
   public void setCellRenderer(RatingCellRenderer cellRenderer)
   {
      this.cellRenderer = cellRenderer;
   }

   @Inject
   public void setPopupActions(ExplainDialogController popupActions)
   {
      this.popupActions = popupActions;
   }

   @Inject
   public void setStatsSource(DataCache statsSource)
   {
      this.statsSource = statsSource;
   }

   @Inject
   public void setRangeModel(TimeRangeModel rangeModel)
   {
      this.rangeModel = rangeModel;
   }

   @Initializer
   public void initUI()
   {
      // The model is created before buildContent, which passes it to the ResultTable.
      this.tableModel = new QueryTopListModel(this);
      buildContent(tableModel);
      rangeModel.addPropertyChangeListener("windowRange", new VisibilityChangeListener(this));
   }

   @Override
   public void setVisible(boolean b)
   {
      super.setVisible(b);
      // Hiding the panel, or showing it again with nothing pending, does no query.
      if (b && pendingLoad) {
         loadData();
      }
   }

   final void loadData()
   {
      // Cleared before the job runs, so a load already in progress does not make the next
      // setVisible(true) load again.
      pendingLoad = false;
      // runJobWithProgress posts the job through the Foxtrot Worker, so events keep being
      // dispatched while the query runs. The result is expected to be a List of rows.
      List list = (List) TaskRunner.runJobWithProgress(new SlowQueryJob(this));
      tableModel.setRows(list);
   }

   private void buildContent(QueryTopListModel model)
   {
      setLayout(new MigLayout("fill, insets 0"));

      final ResultTable table = new ResultTable(model);

      final JMenuItem explainAction = new JMenuItem(Messages.getString("menu.explain"));
      explainAction.addActionListener(popupActions.createExplainAction(table));
      table.getSelectionModel().addListSelectionListener(new MenuEnableListener(explainAction, table));
      // Sets the starting state by hand, because the selection listener only reacts to later
      // selection changes.
      explainAction.setEnabled(!table.getSelectionModel().isSelectionEmpty());
      table.getComponentPopupMenu().add(explainAction);
      table.setDefaultRenderer(ExplainResult.class, cellRenderer);
      table.setDefaultRenderer(Long.class, new SecondsCellRenderer());
      table.setDefaultRenderer(LinkLabel.class, new LabelCellRenderer());
      table.addMouseListener(popupActions.createRowMouseListener(7));
      table.addMouseListener(new HyperlinkClickAdapter());
      table.setDefaultRenderer(Date.class, new DateTimeCellRenderer());

      final JScrollPane scroll = new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      final HeaderLabel infoLabel = new HeaderLabel(Messages.getString("dlg.SlowQueriesPanel.info"));

      add(infoLabel, "growx, wrap");
      toolbar = new ConfigPanel();
      toolbar.refreshListener = new PanelRefreshListener(this);
      add(toolbar, "align right, wrap");
      add(scroll, "grow");
   }

   String lookupInfo(QueryKey queryKey)
   {
      // Gives the example's text, or null when the index has no example for the key.
      final QueryExample example = queryIndex.findById(queryKey, true);
      if (example != null) {
         return example.getQueryText();
      }
      return null;
   }
}
