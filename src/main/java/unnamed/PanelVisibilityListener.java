/*
 * Reloads the panel's data on a property change while the panel is visible, and otherwise only
 * marks the load as pending through loadPending.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class PanelVisibilityListener implements PropertyChangeListener {
   PanelVisibilityListener(final TopLockedQueriesPanel panel) {
      this.panel = panel;
   }

   @Override
   public final void propertyChange(PropertyChangeEvent evt) {
      if(panel.isVisible()) {
         panel.loadData();
      } else {
         panel.loadPending = true;
      }

   }

   private TopLockedQueriesPanel panel;
}
