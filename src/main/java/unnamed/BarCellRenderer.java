/*
 * Renders a Double table cell as a fixed-size ProgressBar followed by the value printed with three
 * decimals, laid out left to right in a new JPanel. Each call builds fresh components, so the only
 * state shared between cells is the bar size and maximum fields.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;

public final class BarCellRenderer implements TableCellRenderer {

	private Logger logger;

	/**
	 * The bar is always drawn at exactly barWidth by barHeight, since the minimum, preferred and
	 * maximum sizes are all set to this size.
	 */
	private int barWidth = 80;

	private int barHeight = 9;

	private double maxValue = 1.0;

	public BarCellRenderer() {
		logger = Logger.getLogger(getClass());
	}

	public final Component getTableCellRendererComponent(JTable table, Object val, boolean isSelected,
			boolean hasFocus, int row, int column) {
		double valD = 0.0;
		if (val != null) {
			// A non-null value must be a Double or this cast throws ClassCastException; null
			// renders as 0.
			valD = ((Double) val).doubleValue();
		}
		ProgressBar progressBar = new ProgressBar();
		progressBar.setBorderColor(ColorScheme.getBorderColor());
		progressBar.setForeground(ColorScheme.getBarColor());
		Dimension dim = new Dimension(barWidth, barHeight);
		progressBar.setMinimumSize(dim);
		progressBar.setPreferredSize(dim);
		progressBar.setMaximumSize(dim);
		progressBar.setMaximum(maxValue);
		// The fill is capped at the maximum. With maxValue 1.0, a value of 1.4 fills the whole bar
		// and switches to the overflow color, while the label still shows 1.4 with three decimals.
		double percent = Math.min(progressBar.maximum, valD);
		// Values above the maximum are drawn in a separate color
		if (valD > progressBar.maximum) {
			progressBar.setForeground(ColorScheme.getOverflowColor());
		}
		progressBar.setValue(percent);

		NumberFormat numFormat = NumberFormat.getNumberInstance(Messages
				.getLocale());
		// Only a DecimalFormat gets the fixed three fraction digits and a leading zero, so 0.25
		// prints as 0.250. Other formats keep their locale defaults.
		if (numFormat instanceof DecimalFormat) {
			((DecimalFormat) numFormat).setMaximumFractionDigits(3);
			((DecimalFormat) numFormat).setMinimumFractionDigits(3);
			((DecimalFormat) numFormat).setMinimumIntegerDigits(1);
		}
		String percentString = numFormat.format(valD);

		JPanel panel = new JPanel();
		panel.setBackground(table.getBackground());
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(progressBar);
		panel.add(Box.createRigidArea(new Dimension(5, 0)));
		panel.add(new JLabel(percentString));
		panel.add(Box.createHorizontalGlue());
		// Selection recolors only the panel; the bar keeps its own colors.
		if (isSelected) {
			panel.setForeground(table.getSelectionForeground());
			panel.setBackground(table.getSelectionBackground());
		}
		return panel;
	}

}
