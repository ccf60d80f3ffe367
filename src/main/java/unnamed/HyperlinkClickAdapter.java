/*
 * Mouse adapter for a JTable that, when the mouse is pressed over a cell holding a LinkLabel, runs
 * every action listener registered on that label.
 */
package unnamed;

import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JTable;

/**
* adapter that makes labels from LinkLabel table clickable.
*/
public final class HyperlinkClickAdapter extends MouseAdapter {
/**
 * Gives null when the press falls outside any row or column, where rowAtPoint and columnAtPoint
 * return -1, or when the cell holds something other than a LinkLabel.
 */
private static LinkLabel getHyperlinkAt(MouseEvent e) {
      JTable t = (JTable) e.getComponent();
      int c = t.columnAtPoint(e.getPoint());
      int r = t.rowAtPoint(e.getPoint());
      if (r >= t.getRowCount()    || r < 0
                        || c >= t.getColumnCount()    || c < 0) {
            return null;
      }
      Object o = t.getValueAt(r, c);
      if (o instanceof LinkLabel) {
          return (LinkLabel) o;
      }
      else {
          return null;
      }
}
/**
* Do simulate the label click by invoking all associated listeners
* on mousepressed()
*/
@Override
public final void mousePressed(MouseEvent e) {
      LinkLabel h = getHyperlinkAt(e);
      if (h == null) return;
      
      // Each listener is called with a null event, so listeners must not read it.
      for (ActionListener listener : (ArrayList<ActionListener>) h.actionListeners) {
        listener.actionPerformed(null);
    }
}
}
