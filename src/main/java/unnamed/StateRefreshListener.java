/*
 * Reloads the target panel's data on every change event from the component it is registered with.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class StateRefreshListener implements ChangeListener {

  private TopQueriesPanel target;


  StateRefreshListener(TopQueriesPanel target) {
    this.target = target;
  }


  @Override
  public final void stateChanged(ChangeEvent e) {
    target.loadData();
  }

}
