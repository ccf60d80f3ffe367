/*
 * Sets up a JTable from its RowTableModel: column widths come from the model's width string,
 * tooltips come from the model per cell, and a popup menu copies the selection.
 */
package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * Table over a RowTableModel: the column widths come from the model's getColumnWidths, "[min:pref:max]..."
 * (one group per column), the tooltips from getCellToolTip, and the context menu copies the
 * selected rows.
 */
@SuppressWarnings("serial")
public class ResultTable extends JTable {

   public ResultTable(RowTableModel model) {
      super(model);
      // Strips the outer brackets and splits on "][", so "[40:80:200][30:60:90]" gives "40:80:200"
      // and "30:60:90".
      String[] widths = model.getColumnWidths().substring(1, model.getColumnWidths().length() - 1).split("\\]\\[");
      // Width groups beyond the column count are ignored, and columns beyond the groups keep
      // JTable's default widths.
      for (int i = 0; i < widths.length && i < getColumnCount(); i++) {
         String[] width = widths[i].split(":");
         TableColumn column = getColumnModel().getColumn(i);
         column.setMinWidth(Integer.parseInt(width[0]));
         column.setMaxWidth(Integer.parseInt(width[2]));
         // Min and max are set first, so the preferred width is clamped to the new range.
         column.setPreferredWidth(Integer.parseInt(width[1]));
      }
      JPopupMenu popup = new JPopupMenu();
      JMenuItem copyItem = new JMenuItem(Messages.getString("menu.copy"));
      copyItem.addActionListener(new CopySelectionAction(this));
      popup.add(copyItem);
      setComponentPopupMenu(popup);
   }

   @Override
   public String getToolTipText(MouseEvent e) {
      int row = rowAtPoint(e.getPoint());
      int column = columnAtPoint(e.getPoint());
      String tip = null;
      if (row >= 0 && column >= 0) {
         // View indices are turned into model indices, so the tip still matches the cell under the
         // mouse after sorting or moving columns.
         tip = ((RowTableModel) getModel()).getCellToolTip(convertRowIndexToModel(row), convertColumnIndexToModel(column));
      }
      return tip != null ? tip : super.getToolTipText(e);
   }
}
