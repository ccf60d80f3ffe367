package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class PanelRefreshListener2 implements PropertyChangeListener
{
   private TopTablesPanel controller;


   PanelRefreshListener2(TopTablesPanel controller)
   {
      this.controller = controller;
   }

   @Override
   public final void propertyChange(PropertyChangeEvent evt)
   {
      // Reloads at once only while the panel is visible. Otherwise it only sets needsRefresh.
      if (controller.isVisible()) {
         controller.loadTables();
      }
      else {
         controller.needsRefresh = true;
      }
   }
}
