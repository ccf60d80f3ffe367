/*
 * Input verifier that always fails, so Swing keeps focus in the verified component.
 */
package unnamed;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

final class RejectingInputVerifier extends InputVerifier {
   private GlassPane glassPane;

   public boolean verify(JComponent component) {
      return false;
   }
}
