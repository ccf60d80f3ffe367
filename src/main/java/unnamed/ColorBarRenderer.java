package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Paints the cell in the colour of the row's pie slice, so the table is the legend of the pie. With
 * more than 8 rows, rows from 7 on share the colour of the "other" slice.
 */
@SuppressWarnings("serial")
final class ColorBarRenderer extends DefaultTableCellRenderer {

    @Override
    public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        int slice = table.getRowCount() > 8 ? Math.min(row, 7) : row;
        PieDrawingSupplier colours = new PieDrawingSupplier((byte) 0);
        for (int i = 0; i < slice; i++) {
            colours.getNextPaint();
        }
        setBackground((Color) colours.getNextPaint());
        return this;
    }
}
