/*
 * Validates the recording settings dialog on save, copies accepted values into the dialog, then
 * decides whether recorded data must be cleared before saving. The checks form one chain, so the
 * first failing field stops the rest, and later checks use values parsed earlier.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class SettingsSaveListener implements ActionListener {
	
	private RecordingSettingsDialog dialog;

	SettingsSaveListener(RecordingSettingsDialog dialog) {
		this.dialog = dialog;
	}
    public final void actionPerformed(ActionEvent e) {
        // Validate values and write to Data Sink before saving to properties file.
        
        boolean accepted = true;
        
        Long pollInterval,
             storeInterval,
             slowQueryThreshold,
             dataRetentionTime;
        
        // The placeholder item in the box counts as no selection.
        if ( dialog.notSelectedItem.equals( dialog.pollIntervalBox.getSelectedItem() ) ) {
            dialog.showError(Messages.getString("field.pollinterval.error.empty"));
            dialog.pollIntervalBox.grabFocus();
            accepted = false;
        }
        else if ( (pollInterval = dialog.parseInterval(dialog.pollIntervalField, "field.pollinterval", 100L)) == null ) {
            accepted = false;
        }
        else if ( (storeInterval = dialog.parseInterval(dialog.storeIntervalField, "field.storeinterval", pollInterval)) == null ) {
            accepted = false;
        }
        else if ( (storeInterval % pollInterval) != 0 ) {
            // Rounds up to the next multiple for the hint: a store interval of 2500 with a poll
            // interval of 1000 gives 2500 - 500 + 1000 = 3000.
            long correctedStoreInt = (storeInterval - (storeInterval % pollInterval) + pollInterval);
            dialog.showError("The store interval must be a multiple of the poll interval (e.g." + correctedStoreInt + ").");
            dialog.storeIntervalField.grabFocus();
            accepted = false;
        }
        else if ( (slowQueryThreshold = dialog.parseInterval(dialog.slowQueryField, "field.slowquerythreshold", pollInterval << 1)) == null) {
            accepted = false;
        }
        else if ( (dataRetentionTime = dialog.parseInterval(dialog.dataRetentionField, "field.dataretentiontimeframe", 1L)) == null ) {
            accepted = false;
        }
        else {
            // Retention is entered in the selected unit and stored in milliseconds: 3 with a unit
            // of 86400000 ms gives 259200000.
            long drtMillis = dataRetentionTime * ((CacheKey)dialog.dataRetentionUnitBox.getSelectedItem()).timeMillis;

            dialog.pollInterval = pollInterval;
            dialog.storeInterval = storeInterval;
            dialog.slowQueryThreshold = slowQueryThreshold;
            dialog.dataRetentionTime = drtMillis; 
        }
        

        
        // When any check fails, nothing is disposed or saved, and the dialog stays open for
        // correction.
        if (!accepted) return;

        // Ask the user whether existing data recordings should be cleared
        boolean clearHistory = (dialog.pollInterval != dialog.savedPollInterval) || (dialog.storeInterval != dialog.savedStoreInterval);
        if (clearHistory) {
            clearHistory = !dialog.dataModel.getDataRange().isEmpty();

            if (clearHistory) {
                Object[] options = new Object[] {
                        Messages.getString("dlg.recsetdelete.yes"), Messages.getString("dlg.recsetdelete.no")
                };
                int result = JOptionPane.showOptionDialog(dialog, Messages.getString("dlg.recsetdelete.text"),
                        Messages.getString("dlg.recsetdelete.title"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
                        null, options, options[1]);
                // "No" is the default option; choosing it or closing the prompt returns without
                // disposing, so nothing is saved.
                clearHistory = result == JOptionPane.YES_OPTION;
                if (!clearHistory) return;
                
                dialog.dispose();
                
                // On the clearing path, settings are saved only if the project manager opened a
                // new project.
                if (dialog.projectManager.newProject()) {
                     dialog.saveSettings();
                }
                return;
            }
        }
        // With unchanged intervals or no recorded data, the dialog closes and the settings are
        // saved directly.
        dialog.dispose();
        
        dialog.saveSettings();
    }
}
