/*
 * Renders table cells holding dates as medium-style date and time text in the locale from
 * Messages, and shows an empty cell for null.
 */
package unnamed;

import java.text.DateFormat;

import javax.swing.table.DefaultTableCellRenderer;

final class DateTimeCellRenderer extends DefaultTableCellRenderer {

    private DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Messages.getLocale());

    private SlowQueriesPanel panel;

    @Override
    protected final void setValue(Object date) {
        this.setText(date == null ? "" : dateFormat.format(date));
    }
}
