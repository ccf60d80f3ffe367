/*
 * Renders a table cell either as the value itself, when the value is a Component, or as one shared
 * LinkLabel, and colours it with the table's background or, for selected rows, the selection
 * colours.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;

public final class LabelCellRenderer
    implements TableCellRenderer
{
    private Logger log;
    private final JLabel label;

    public LabelCellRenderer()
    {
        Logger.getLogger(getClass());
        label = new LinkLabel("");
    }

    public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        Object component = null;
        if(value instanceof Component)
            component = value;
        else
            component = label;
        ((Component) (component)).setBackground(table.getBackground());
        if(isSelected)
        {
            ((Component) (component)).setForeground(table.getSelectionForeground());
            ((Component) (component)).setBackground(table.getSelectionBackground());
        }
        return ((Component) (component));
    }
}
