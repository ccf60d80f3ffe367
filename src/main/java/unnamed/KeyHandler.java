/*
 * Key adapter with a GlassPane field that overrides nothing, so it ignores key events.
 */
package unnamed;

import java.awt.event.KeyAdapter;

final class KeyHandler extends KeyAdapter {
   private GlassPane glassPane;
}
