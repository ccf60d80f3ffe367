/*
 * Renders a Long cell value of milliseconds as seconds, right-aligned, with exactly three fraction
 * digits and a localized unit suffix; a null cell is left blank.
 */
package unnamed;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * A table cell renderer that shows millisecond values as seconds, followed by the
 * localized seconds abbreviation.
 */
public final class SecondsCellRenderer extends DefaultTableCellRenderer {

	private NumberFormat numberFormat;

    private static BigDecimal millisDivisor = new BigDecimal(1000L);

	public SecondsCellRenderer() {
		this.numberFormat = NumberFormat.getNumberInstance(Messages.getLocale());
		// The digit settings apply only when the locale's number format is a DecimalFormat.
		if (this.numberFormat instanceof DecimalFormat) {
			DecimalFormat df = (DecimalFormat) this.numberFormat;
			df.setMaximumFractionDigits(3);
			df.setMinimumFractionDigits(3);
            df.setMinimumIntegerDigits(1);
		}
		this.setHorizontalAlignment(DefaultTableCellRenderer.RIGHT);
	}

	@Override
	protected final void setValue(final Object value) {
		if (value == null) {
			this.setText("");
			return;
		}
		long origValue = ((Long) value).longValue();
		BigDecimal origValueDec = new BigDecimal(origValue);

		// For 1500 the value becomes 1.5 and is shown as 1.500 followed by the abbreviation;
		// dividing by 1000 always gives an exact decimal.
		this.setText(this.numberFormat.format(origValueDec.divide(millisDivisor))
				+ " " + Messages.getString("general.secondsabbrev"));
	}
}
