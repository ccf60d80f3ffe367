/*
 * When a property change arrives, reloads the slow queries panel at once if it is visible;
 * otherwise it only sets the panel's pendingLoad flag.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class VisibilityChangeListener implements PropertyChangeListener {

    private SlowQueriesPanel panel;

    VisibilityChangeListener(SlowQueriesPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent evt) {
        if(panel.isVisible()) {
            panel.loadData();
        } else {
            panel.pendingLoad = true;
        }
    }

}
