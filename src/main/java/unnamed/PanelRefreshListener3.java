/*
 * Reloads the TopLockedQueriesPanel's data whenever the observed source fires a change event,
 * whatever the event carries.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class PanelRefreshListener3 implements ChangeListener {
   PanelRefreshListener3(final TopLockedQueriesPanel panel) {
      this.panel = panel;
   }

   @Override
   public final void stateChanged(ChangeEvent e) {
      panel.loadData();
   }

   private TopLockedQueriesPanel panel;
}
