package unnamed;

import java.awt.Component;
import java.beans.PropertyVetoException;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Text field whose text is committed when it loses focus. A vetoable change listener can reject
 * the new text; the last committed text then comes back and the reason is shown.
 */
public class ValidatingTextField extends JTextField {
   String committedText = "";
   private Component owner;

   public ValidatingTextField(Component owner) {
      this.owner = owner;
      addFocusListener(new FocusSaver(this));
   }

   /** Returns false when a listener rejected the text; unchanged text is not checked again. */
   final boolean commitValue() {
      try {
         fireVetoableChange("text", committedText, getText());
         committedText = getText();
         return true;
      } catch (PropertyVetoException e) {
         // Put back first: focus returning from the message box would take the rejected text as committed.
         setText(committedText);
         JOptionPane.showMessageDialog(owner, e.getMessage(), Messages.getString("general.error"), JOptionPane.WARNING_MESSAGE);
         grabFocus();
         return false;
      }
   }
}
