/*
 * Turns a mouse press on a JTable into a showExplanation call for the pressed row, but only when
 * the press falls in the column given at construction, compared as the view column index from
 * columnAtPoint.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

final class ColumnClickListener extends MouseAdapter {

    private ExplainDialogController handler;
    private int column;

    ColumnClickListener(ExplainDialogController handler, int column) {
        this.handler = handler;
        this.column = column;
    }

    @Override
    public final void mousePressed(MouseEvent evt) {
        JTable table = (JTable)evt.getComponent();
        int columnIdx = table.columnAtPoint(evt.getPoint());
        int rowIdx = table.rowAtPoint(evt.getPoint());
        if (columnIdx == column) {
            handler.showExplanation(table, rowIdx);
        }
    }

}
