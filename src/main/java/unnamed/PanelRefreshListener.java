/*
 * Reloads the slow queries panel's data on every change event, without looking at the event's
 * source.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class PanelRefreshListener implements ChangeListener {

    private SlowQueriesPanel panel;

    PanelRefreshListener(SlowQueriesPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void stateChanged(ChangeEvent ce) {
        panel.loadData();
    }

}
