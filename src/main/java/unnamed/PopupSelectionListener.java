/*
 * Turns a combo box into an add menu for chart series. Picking an entry other than index 0 records
 * it, and when the popup closes the recorded series is passed to owner.controller.addItem and the
 * combo is reset to index 0. Cancelling the popup drops the pending pick, so nothing is added.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public final class PopupSelectionListener implements ActionListener, PopupMenuListener {

  private SeriesKey selectedItem;
  
  private ChartController2 owner;

  PopupSelectionListener(ChartController2 chart) {
    this.owner = chart;
    this.selectedItem = null;
  }

  
  @Override
  public final void actionPerformed(ActionEvent e) {
    JComboBox<SeriesKey> comboBox = (JComboBox<SeriesKey>) e.getSource();
    int index = comboBox.getSelectedIndex();
    // Index 0 is never recorded. Resetting the combo to it after each close also fires this
    // method, and that event is ignored here.
    if (index != 0) {
      this.selectedItem = (SeriesKey) comboBox.getSelectedItem();
    }
  }


  @Override
  public final void popupMenuCanceled(PopupMenuEvent e) {
    this.selectedItem = null;
  }

  @Override
  public final void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    if (selectedItem != null) {
      owner.controller.addItem(selectedItem);
      selectedItem = null;      
    }
    JComboBox<?> cb = (JComboBox<?>) e.getSource();
    // Resetting to index 0 after every close leaves the combo ready for the next pick.
    cb.setSelectedIndex(0);
  }


  @Override
  public final void popupMenuWillBecomeVisible(PopupMenuEvent e) {
  }

}
