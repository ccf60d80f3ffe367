/*
 * Edits the recording settings: poll interval, store interval, slow-query threshold and data
 * retention time. initialize, which needs the event bus already injected, subscribes the dialog to
 * events, fills both combo boxes from the preset sets and lays out the form. On a LoadEvent,
 * showDialog runs a ConfigLoadJob, copies the resulting long fields into the text fields and the
 * retention unit box, then shows the window. validateInput copies parsed input back into those
 * same long fields, and shouldClearHistory compares them with the values remembered when the
 * dialog opened.
 */
package unnamed;

import java.awt.Container;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedHashSet;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

import net.miginfocom.swing.MigLayout;

import org.bushe.swing.event.annotation.EventSubscriber;

import org.apache.log4j.Logger;

/**
 * The Snapshots dialog allows to configure how and when snapshots are
 * captured. In addition user can delete recorded snapshots via this dialog.
 */
@SuppressWarnings("serial")
public class RecordingSettingsDialog extends PersistentDialog {

	@SuppressWarnings("unused")
	private Logger logger = Logger.getLogger(getClass());

	/**
	 * Holds notSelectedItem first, then the poll presets in insertion order; validateInput rejects
	 * the placeholder.
	 */
	JComboBox pollIntervalBox = new JComboBox();
	JTextField pollIntervalField = new JTextField();
	JTextField storeIntervalField = new JTextField();
	JTextField slowQueryField = new JTextField();
	JTextField dataRetentionField = new JTextField();
	JComboBox dataRetentionUnitBox = new JComboBox();
	private JButton okButton = new JButton(Messages.getString("general.ok"));
	private JButton cancelButton = new JButton(Messages.getString("general.cancel"));

	/**
	 * The poll, store, threshold and retention fields are read by showDialog right after
	 * ConfigLoadJob runs, and overwritten only by a fully successful validateInput.
	 */
	long pollInterval;

	long storeInterval;

	long slowQueryThreshold;

	long dataRetentionTime;

	/**
	 * Poll and store intervals as they were when the dialog opened; shouldClearHistory compares
	 * against them.
	 */
	long savedPollInterval;

	long savedStoreInterval;

	/**
	 * A LinkedHashSet keeps insertion order, so the combo box lists presets in the order
	 * populatePollIntervals adds them.
	 */
	LinkedHashSet pollIntervals = new LinkedHashSet();

	/**
	 * Units are added from smallest to largest, and the unit-picking loop in showDialog depends on
	 * that order.
	 */
	private LinkedHashSet timeUnits = new LinkedHashSet();

	DataSink dataSink;
	
	TimeRangeModel dataModel;
	
	ProjectManager projectManager;
	
	private ConfigHolder eventBus;

	@Inject
	public void setEventBus(final ConfigHolder eventBus) {
		this.eventBus = eventBus;
	}
	
	@Inject
	public void setProjectManager(final ProjectManager projectManager) {
		this.projectManager = projectManager;
	}
	
	SnapshotKey notSelectedItem;

	DocumentListener documentListener;

	private ActionListener okListener;

	private ActionListener cancelListener;

	private ComboSelectionListener comboListener;

	/**
	 * Default constructor sets title.
	 */
	public RecordingSettingsDialog() {
		super(Messages.getString("dlg.RecordingSettingsDialog.title"), (byte) 0);
		// Placeholder entry with zero values, so an untouched box shows "not selected" and fails
		// validation.
		notSelectedItem = new SnapshotKey(this, Messages.getString("dlg.RecordingSettingsDialog.notselected"), 0, 0);
		// Listeners are created once here and only attached to components in initialize.
		documentListener = new IntervalFieldListener(this);
		okListener = new SettingsSaveListener(this);
		cancelListener = new DialogCloseListener2(this);
		comboListener = new ComboSelectionListener(this);
	}

	@Inject
	public void setDataModel(final TimeRangeModel dataModel) {
		this.dataModel = dataModel;
	}
	
	@Inject
	public void setDataSink(final DataSink dataSink) {
		this.dataSink = dataSink;
	}

	/**
	 * Initialize all needed values and setup components.
	 */
	@Initializer
	public void initialize() {

		// The event bus must be injected before initialize runs.
		eventBus.subscribeAnnotated(this);
		
		populatePollIntervals();
		populateTimeUnits();

		// Added before the presets so it becomes the initially selected item.
		pollIntervalBox.addItem(notSelectedItem);
		Iterator it = pollIntervals.iterator();
		while (it.hasNext()) {
			pollIntervalBox.addItem(it.next());
		}

		it = timeUnits.iterator();
		while (it.hasNext()) {
			dataRetentionUnitBox.addItem(it.next());
		}

		okButton.addActionListener(okListener);
		cancelButton.addActionListener(cancelListener);

		pollIntervalBox.addActionListener(comboListener);
		pollIntervalBox.addPopupMenuListener(comboListener);

		// now format the window
		Container cp = getContentPane();
		// Columns: a label column, a 50px minimum column and two 150px minimum columns; row gaps
		// group each field with its info line.
		cp.setLayout(new MigLayout("", "[][50:50:][150:150:][150:150:]", "20[][]25[][]25[][]20[]"));

		cp.add(new JLabel(Messages.getString("field.pollinterval")), "align right");
		cp.add(pollIntervalBox, "grow, span 2, wrap");
		cp.add(new JLabel(""), "");
		cp.add(new HeaderLabel(Messages.getString("dlg.RecordingSettingsDialog.pollintervalinfo")), "growx, span 3, wrap");

		cp.add(new JLabel(Messages.getString("field.slowquerythreshold")), "align right");
		cp.add(slowQueryField, "grow, span 2");
		cp.add(new JLabel(Messages.getString("field.slowquerythreshold.ms")), "wrap");
		cp.add(new JLabel(""), "");
		cp.add(new HeaderLabel(Messages.getString("dlg.RecordingSettingsDialog.slowquerythresholdinfo")), "growx, span 3, wrap");

		cp.add(new JLabel(Messages.getString("field.dataretentiontimeframe")), "align right");
		cp.add(dataRetentionField, "grow");
		cp.add(dataRetentionUnitBox, "grow, wrap");
		cp.add(new JLabel(""), "");
		cp.add(new HeaderLabel(Messages.getString("dlg.RecordingSettingsDialog.dataretentioninfo")), "growx, span 3, wrap");

		JPanel buttons = new JPanel();
		buttons.setLayout(new MigLayout("insets 0"));
		buttons.add(cancelButton, "sg a, width 100::");
		buttons.add(okButton, "sg a, gap unrelated");

		cp.add(buttons, "span 4, align center, wrap");

		pack();
		pack();
	}

	/**
	 * Fills the poll interval presets.
	 */
	private void populatePollIntervals() {
		pollIntervals.add(new SnapshotKey(this, Messages.getString("field.pollinterval.100"), 100, 1000));
		pollIntervals.add(new SnapshotKey(this, Messages.getString("field.pollinterval.250"), 250, 1000));
		pollIntervals.add(new SnapshotKey(this, Messages.getString("field.pollinterval.1000"), 1000, 5000));
		pollIntervals.add(new SnapshotKey(this, Messages.getString("field.pollinterval.3000"), 3000, 15000));
		pollIntervals.add(new SnapshotKey(this, Messages.getString("field.pollinterval.10000"), 10000, 60000));
	}

	/**
	 * Fills the time units.
	 */
	private void populateTimeUnits() {
		// Each unit carries its length in milliseconds: a minute is 60,000, an hour 3,600,000 and
		// a day 86,400,000.
		timeUnits.add(new CacheKey(Messages.getString("field.timeunit.minutes"), 60000l));
		timeUnits.add(new CacheKey(Messages.getString("field.timeunit.hours"), 3600000l));
		timeUnits.add(new CacheKey(Messages.getString("field.timeunit.days"), 1000l * 60 * 60 * 24));
	}

	/**
	 * Shows dialog.
	 * 
	 * @param event
	 *            the triggering event
	 */
	@EventSubscriber
	public void showDialog(LoadEvent event) {
		// get bounds
		TaskRunner.runJobWithProgress(new ConfigLoadJob(this));
		// Remembered before any editing so a later change of either interval can be detected.
		savedPollInterval = pollInterval;
		savedStoreInterval = storeInterval;
		pollIntervalField.setText(String.valueOf(pollInterval));
		storeIntervalField.setText(String.valueOf(storeInterval));
		slowQueryField.setText(String.valueOf(slowQueryThreshold));
		// Invoked by hand with a null event so the listener reacts to the text just set; its
		// handler must accept a null event.
		documentListener.changedUpdate(null);

		// pick the largest unit that divides the retention time evenly
		CacheKey adjUnits = (CacheKey) timeUnits.iterator().next();
		// Keeps the last unit that divides evenly, which is the largest because units ascend.
		// 172,800,000 ms gives 2 days; 5,400,000 ms divides by minutes but not hours, giving 90
		// minutes; 30,000 ms divides by none, stays on minutes and truncates to 0.
		for (Iterator it = timeUnits.iterator(); it.hasNext();) {
			CacheKey unit = (CacheKey) it.next();
			if (dataRetentionTime % unit.timeMillis == 0) {
				adjUnits = unit;
			}
		}
		dataRetentionUnitBox.setSelectedItem(adjUnits);
		dataRetentionField.setText(String.valueOf(dataRetentionTime / adjUnits.timeMillis));
		// set default button; closing the dialog clears it
		getRootPane().setDefaultButton(okButton);
		setVisible(true);
	}

	/**
	 * Fills the fields with the current settings.
	 */
	private void loadFields() {
		// get bounds
		TaskRunner.runJobWithProgress(new ConfigLoadJob(this));
		// Repeats showDialog's loading and field filling, without setting the default button or
		// showing the window.
		savedPollInterval = pollInterval;
		savedStoreInterval = storeInterval;
		pollIntervalField.setText(String.valueOf(pollInterval));
		storeIntervalField.setText(String.valueOf(storeInterval));
		slowQueryField.setText(String.valueOf(slowQueryThreshold));
		documentListener.changedUpdate(null);

		CacheKey adjUnits = (CacheKey) timeUnits.iterator().next();
		for (Iterator it = timeUnits.iterator(); it.hasNext();) {
			CacheKey unit = (CacheKey) it.next();
			if (dataRetentionTime % unit.timeMillis == 0) {
				adjUnits = unit;
			}
		}
		dataRetentionUnitBox.setSelectedItem(adjUnits);
		dataRetentionField.setText(String.valueOf(dataRetentionTime / adjUnits.timeMillis));
	}

	/**
	 * Saves the settings in a background job.
	 */
	void saveSettings() {
		// The job gets the dialog itself and works from its fields, so validateInput must have
		// succeeded before this is called.
		TaskRunner.runJobWithProgress(new SaveSettingsJob(this));
	}
	
	/**
	 * Validates input.
	 * 
	 * @return true if no errors
	 */
	private boolean validateInput() {
		if (notSelectedItem.equals(pollIntervalBox.getSelectedItem())) {
			showError(Messages.getString("field.pollinterval.error.empty"));
			pollIntervalBox.grabFocus();
			return false;
		}

		// Poll interval must be at least 100 ms.
		Long polli = parseInterval(pollIntervalField, "field.pollinterval", 100);
		if (polli == null) {
			return false;
		}

		// Store interval may not be shorter than the poll interval just parsed.
		Long storei = parseInterval(storeIntervalField, "field.storeinterval", polli);
		if (storei == null) {
			return false;
		}
		if (storei % polli != 0) {
			// Rounds up to the next multiple, e.g. store 2500 with poll 1000 gives 2500 - 500 +
			// 1000 = 3000.
			long suggested = storei - storei % polli + polli;
			showError("The store interval must be a multiple of the poll interval (e.g." + suggested + ").");
			storeIntervalField.grabFocus();
			return false;
		}

		// Threshold minimum is twice the poll interval, e.g. poll 250 requires at least 500 ms.
		Long threshold = parseInterval(slowQueryField, "field.slowquerythreshold", polli << 1);
		if (threshold == null) {
			return false;
		}

		Long amount = parseInterval(dataRetentionField, "field.dataretentiontimeframe", 1l);
		if (amount == null) {
			return false;
		}
		// Amount times unit length, e.g. 3 with hours gives 10,800,000 ms.
		long retentionTime = amount * ((CacheKey) dataRetentionUnitBox.getSelectedItem()).timeMillis;

		// Fields are assigned only after every check has passed, so a rejected input leaves the
		// previous values untouched.
		pollInterval = polli;
		storeInterval = storei;

		slowQueryThreshold = threshold;
		dataRetentionTime = retentionTime;
		return true;
	}

	/**
	 * Checks whether changed bounds require to delete old results.
	 * 
	 * @return true if we should shrink current snapshot set
	 */
	protected final boolean shouldClearHistory() {
		// Clearing is suggested only when an interval changed and the data model already holds a
		// non-empty range.
		if (pollInterval != savedPollInterval || storeInterval != savedStoreInterval) {
			if (dataModel.getDataRange().isEmpty()) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	protected final boolean confirmDelete() {
		Object[] options = { Messages.getString("dlg.recsetdelete.yes"), Messages.getString("dlg.recsetdelete.no") };
		// The second option ("no") is preselected; YES_OPTION is index 0, the first option, so
		// closing the prompt (CLOSED_OPTION) or choosing "no" both return false.
		int toDeleteOrNotToDelete = JOptionPane.showOptionDialog(this, Messages.getString("dlg.recsetdelete.text"), Messages.getString("dlg.recsetdelete.title"),
				JOptionPane.YES_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);
		if (toDeleteOrNotToDelete == JOptionPane.YES_OPTION) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Parses user-entered interval value. Breaks if value is malformed and
	 * prompts user with error message.
	 * 
	 * @param field
	 *            field to get text from
	 * @param key
	 *            where to get bundle key prefix from
	 * @param minimum
	 *            minimum acceptable value
	 * @return value or <code>null</code> malformed
	 */
	final Long parseInterval(JTextField field, String key, long minimum) {
		// Message keys are built from the given prefix, e.g. "field.pollinterval.error.empty".
		if (field.getText().isEmpty()) {
			showError(Messages.getString(key + ".error.empty"));
			field.grabFocus();
			return null;
		}
		long amount = 0;
		try {
			// parseLong rejects blanks, decimals and surrounding spaces, so "1.5" or " 10" take
			// the not-numeric branch.
			amount = Long.parseLong(field.getText());
		} catch (NumberFormatException nfe) {
			showError(Messages.getString(key + ".error.notnumeric"));
			field.grabFocus();
			return null;
		}
		// The minimum is formatted into the message so the user sees the required lower bound.
		if (amount < minimum) {
			showError(Messages.format(key + ".error.toolow", minimum));
			field.grabFocus();
			return null;
		}
		return amount;
	}

	/**
	 * Shows an error message.
	 * 
	 * @param message
	 *            error message to show
	 */
	final void showError(String message) {
		// Modal warning owned by this dialog, titled with the generic error string.
		javax.swing.JOptionPane.showMessageDialog(this, message, Messages.getString("general.error"), javax.swing.JOptionPane.WARNING_MESSAGE);
	}

	@Override
	protected final String getKeyPrefix() {
		// Prefix handed to the PersistentDialog base class.
		return "ui.RecordingSettingsDialog";
	}

}
