package unnamed;

import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

/**
 * User interface logic for displaying Explain.
 * 
 */
public class ExplainDialogController
{
	private StatusModel document;
	private ExplainDialog dialog;
	private Logger logger;
	QueryExampleDao explainStore;
	
	/**
	 * Initializes a new instance of the <code>ExplainDialogController</code> class.
	 */
	public ExplainDialogController() {
		super();
		Logger.getLogger(getClass());
	}

	@Inject
	public void setDocument(StatusModel document) {
		this.document = document;
	}

	@Inject
	public void setExplainStore(QueryExampleDao pExplainStore) {
		explainStore = pExplainStore;
	}

	@Inject
	public void setExplainDialog(ExplainDialog pDialog) {
		dialog = pDialog;
	}
	
	/** Creates a mouse listener that shows explain information.
	 * @param pColumn The column whose clicks show explain information.
	 * @return The mouse listener.
	 */
	public final MouseListener createRowMouseListener(int pColumn) {
		return new ColumnClickListener(this, pColumn);
	}

	/**
	 * Creates an <code>ActionListener</code> that can display explain information 
	 * for the selected row.
	 * The <code>TableModel</code> of the table must implement 
	 * <code>ExplainableProviderTableModel</code>.
	 * @param pTable The table for which to display explain information.
	 * @return A new <code>ActionListener</code>.
	 */
	public final ActionListener createExplainAction(JTable pTable) {
		// Checked when the listener is created, so a wrong model fails at wiring time rather than
		// on the first click.
		if (!(pTable.getModel() instanceof ItemFactory))
			throw new IllegalArgumentException("The JTable "
					+ pTable.getClass().getSimpleName()
					+ "'s model must implement ExplainableProviderTableModel");

		return new QueryRowSelectionListener(this, pTable);
	}

	/**
	 * Shows the explained query for the specified row in the specified table.
	 * @param pTable The table from which to get the <code>ExplainDescriptor</code>.
	 * @param pRow The row to explain.
	 */
	public final void showExplanation(JTable pTable, int pRow) {
		// No check is made here, so a model that is not an ItemFactory throws ClassCastException.
		ItemFactory model = (ItemFactory) pTable.getModel();

		TopListEntry explainable = null;
		explainable = model.createItem(pRow);
		if (explainable == null) {
			// Show the message dialog
			JOptionPane.showMessageDialog(AppFrame.frame,
					Messages.getString("err.notexplainable.text"),
					Messages.getString("err.notexplainable.title"),
					JOptionPane.INFORMATION_MESSAGE);
		} else {
			displayExplanation(explainable);
		}

		((AbstractTableModel) pTable.getModel()).fireTableRowsUpdated(pRow, pRow);
	}

	/**
	 * Displays the explained query of the specified <code>ExplainDescriptor</code>.
	 * 
	 * @param pExplainable The <code>ExplainDescriptor</code> for which to display the
	 *            explain information.
	 */
	private void displayExplanation(TopListEntry pExplainable) 
	{
		// Shows the same message as showExplanation when there is nothing to explain.
		if (pExplainable == null) {
			// Show the message dialog and return
			JOptionPane.showMessageDialog(AppFrame.frame,
					Messages.getString("err.notexplainable.text"),
					Messages.getString("err.notexplainable.title"),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		dialog.setQuery(pExplainable.schema, pExplainable.query);

		boolean okay = dialog.executeExplain();
		// Kept on the dialog even when the explain fails. The dialog is shown only when
		// executeExplain returns true.
		dialog.lastResult = dialog.getResult();

		if (okay) {
			dialog.setVisible(true);
		}

		// Get the data needed to save the query
		ExplainResult explainResult = dialog.lastResult;
		QueryExample record = pExplainable.example;
		// If no result is present, don't bother to try
		if ((explainResult != null) && (record != null)) {
			// Set the values
			record.setRating(explainResult);
			record.setRateDate(new Date());

			// Save the rated example
			saveExplanation(record);
			// Marks the document as having unsaved changes once the rating is queued.
			document.setDirty(true);
		}
	}

	/**
	 * Stores the specified explanation information.
	 * @param pExplainEntity A representation of the explain information to be stored.
	 */
	private void saveExplanation(QueryExample pExplainEntity)
	{
		// The update runs as a job with progress display, not directly on the calling thread.
		TaskRunner.runJobWithProgress(new UpdateQueryExampleJob(this, pExplainEntity));
	}
}
