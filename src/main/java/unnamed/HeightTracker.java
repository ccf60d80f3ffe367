/*
 * Keeps a GradientAreaRenderer's paints in step with a component. On every move or resize, it
 * passes the component's current height to updatePaints.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class HeightTracker extends ComponentAdapter {

  private GradientAreaRenderer owner;

  HeightTracker(GradientAreaRenderer owner) {
    this.owner = owner;
  }

  public final void componentMoved(ComponentEvent e) {
    int height = e.getComponent().getHeight();
    owner.updatePaints(height);
  }

  public final void componentResized(ComponentEvent e) {
    int height = e.getComponent().getHeight();
    owner.updatePaints(height);
  }

}
