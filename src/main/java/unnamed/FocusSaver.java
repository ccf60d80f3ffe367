/*
 * Keeps a ValidatingTextField in step with permanent focus changes: gaining focus records the
 * current text as committedText, and losing it commits the value; temporary changes, such as focus
 * leaving with its window, are ignored.
 */
package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class FocusSaver
    implements FocusListener
{
    private ValidatingTextField field;

    FocusSaver(ValidatingTextField validatingtextfield)
    {
        field = validatingtextfield;
    }

    public final void focusGained(FocusEvent focusevent)
    {
        if(!focusevent.isTemporary())
            field.committedText = field.getText();
    }

    public final void focusLost(FocusEvent focusevent)
    {
        if(!focusevent.isTemporary())
            field.commitValue();
    }
}
