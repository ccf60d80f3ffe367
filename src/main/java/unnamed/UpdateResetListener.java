package unnamed;

/**
 * Handle the start of the update process.
 *  
 */
final class UpdateResetListener extends UpdateCallback {

    /** The UpdateDialog firing the progress events */
    private UpdateDialogController dialog;

    /**
     * Create a reset listener for the given UpdateDialog.
     * 
     * @param dialog the dialog
     */
    UpdateResetListener(UpdateDialogController dialog) {
        this.dialog = dialog;
    }

    /**
     * Initialize the UI
     */
    @Override
    public final void start() {
        // Resets the dialog to a hidden, idle state with every button disabled before a new check
        // starts.
        dialog.setMessage(""); //$NON-NLS-1$
        dialog.setCanCancel(false);
        dialog.setCanOk(false);
        dialog.setCanInfo(false);
        dialog.setVisible(false);
        dialog.setRestartNeeded(false);
        dialog.update = null;
        // Clears the update counts left over from an earlier run.
        dialog.updateCounterModel.reset();
    }


    /**
     * Switch to the checking state.
     */
    @Override
    public final void checkForUpdates() {
        dialog.enterState(UpdateState.CHECKING);
    }
}
