/*
 * Mouse adapter with a GlassPane field that overrides nothing, so it ignores mouse events.
 */
package unnamed;

import java.awt.event.MouseAdapter;

final class MouseHandler extends MouseAdapter {
   private GlassPane glassPane;
}
