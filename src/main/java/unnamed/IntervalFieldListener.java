/*
 * Keeps the dialog's preset combo box in step with the two interval text fields as the user types.
 * Every insert, remove or attribute change in a field's document goes to one shared method. That
 * method parses both fields and selects the matching preset, or else the dialog's "not selected"
 * item.
 */
package unnamed;

import java.util.Iterator;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class IntervalFieldListener implements DocumentListener {
	private RecordingSettingsDialog dialog;
	IntervalFieldListener(RecordingSettingsDialog dialog) {
		this.dialog = dialog;
	}
    /**
     * Both fields must parse as longs. If either one fails, the combo box keeps its current
     * selection.
     */
    private void updateSelection() {
        try {
            long pollInterval = Long.parseLong(dialog.pollIntervalField.getText());
            long storeInterval = Long.parseLong(dialog.storeIntervalField.getText());
            // This is a probe key with an empty label, used only for comparing against the presets
            // through SnapshotKey.equals.
            SnapshotKey entered = new SnapshotKey(dialog, "", pollInterval, storeInterval);
            boolean foundMatch = false;
            // The first equal preset wins, and the loop stops there.
            for (Iterator<SnapshotKey> i = dialog.pollIntervals.iterator(); i.hasNext(); ) {
                SnapshotKey key = i.next();
                if (key.equals(entered)) {
                    dialog.pollIntervalBox.setSelectedItem(key);
                    foundMatch = true;
                    break;
                }
            }
            // When no preset matches, the combo box shows that the typed pair is a custom value.
            if (!foundMatch) {
                dialog.pollIntervalBox.setSelectedItem(dialog.notSelectedItem);
            }
        } catch (NumberFormatException e) {
            // ignore, this presumably means the user is messing around with field contents
        }
    }
    
    // document events
    public final void changedUpdate(DocumentEvent e) {
        updateSelection();
    }
    public final void insertUpdate(DocumentEvent e) {
        updateSelection();
    }
    public final void removeUpdate(DocumentEvent e) {
        updateSelection();
    }
}
