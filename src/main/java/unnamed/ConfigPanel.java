package unnamed;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

/**
 * Filter bar above a query list: a filter type and a text. Each change tells refreshListener,
 * and the list's job passes its rows through filter.
 */
@SuppressWarnings("serial")
public class ConfigPanel extends JPanel {

	ChangeListener refreshListener;

	private JComboBox typeBox = new JComboBox(new NamedValue2[] {
			new NamedValue2(Messages.getString("comp.filter.contains"), FilterType.CONTAINS),
			new NamedValue2(Messages.getString("comp.filter.containsnot"), FilterType.CONTAINS_NOT),
			new NamedValue2(Messages.getString("comp.filter.matches"), FilterType.MATCHES),
			new NamedValue2(Messages.getString("comp.filter.matchesnot"), FilterType.MATCHES_NOT) });

	private JTextField filterField = new JTextField();

	public ConfigPanel() {
		super(new MigLayout("insets 0"));
		add(new JLabel(Messages.getString("comp.filter.label")));
		add(typeBox);
		add(filterField, "width 200::");
		typeBox.addItemListener(new ItemChangeListener(this));
		filterField.getDocument().addDocumentListener(new DocumentChangeListener(this));
	}

	final void requestRefresh() {
		refreshListener.stateChanged(new ChangeEvent(this));
	}

	/**
	 * The rows that pass the filter.
	 */
	final List filter(List rows) {
		return QueryFilters.filter(rows, ((NamedValue2) typeBox.getSelectedItem()).getValue(), filterField.getText());
	}
}
