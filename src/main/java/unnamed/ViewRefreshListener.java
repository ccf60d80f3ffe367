/*
 * On any observed property change, reloads the TopIpsPanel at once if it is visible, and otherwise
 * only sets its pending flag.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class ViewRefreshListener implements PropertyChangeListener
{
   private TopIpsPanel controller;


   ViewRefreshListener(TopIpsPanel controller)
   {
      this.controller = controller;
   }

   @Override
   public final void propertyChange(PropertyChangeEvent evt)
   {
      if (controller.isVisible()) {
         controller.loadData();
      }
      else {
         controller.pending = true;
      }
   }
}
