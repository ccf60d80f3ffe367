/*
 * Keeps the buttons of a ChartController2's button group in step with a String property. A null
 * new value clears the selection, and any other value selects each button whose text equals it.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import javax.swing.AbstractButton;

final class SelectionSyncListener implements PropertyChangeListener {

    private ChartController2 group;

    SelectionSyncListener(final ChartController2 group) {
        this.group = group;
    }

    @Override
    public final void propertyChange(final PropertyChangeEvent event) {
        String text;
        if ((text = (String)event.getNewValue()) == null) {
            this.group.buttonGroup.clearSelection();
        } else {

            final Enumeration elements = this.group.buttonGroup.getElements();
            while (elements.hasMoreElements()) {
                final AbstractButton button = (AbstractButton) elements.nextElement();
                // If no button text matches, the current selection is left as it is.
                if (text.equals(button.getText()))
                    button.setSelected(true);
            }
        }
    }
}
