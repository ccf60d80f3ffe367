package unnamed;

/**
 * Handle the check for updates.
 * 
 */
final class UpdateCheckListener extends UpdateCallback {

    final UpdateDialogController dialog;

    UpdateCheckListener(UpdateDialogController dialog) {
        this.dialog = dialog;
    }


    /**
     * Initialize the UI
     */
    @Override
    public final void start() {
        dialog.log.info("Checking for updates"); //$NON-NLS-1$

        dialog.setMessage(Messages.getString("dlg.update.checking")); //$NON-NLS-1$
        dialog.setCanOk(false);
        dialog.setCanCancel(true);
        dialog.setCanInfo(false);
        // The dialog is shown before the task starts, so the checking message and the cancel
        // button are visible while the check runs.
        dialog.setVisible(true);

        // The task reports back through the callbacks below, each of which moves the dialog to the
        // next state.
        new UpdateCheckTask(this).execute();
    }


    /**
     * Enter the state CANCELLING_CHECKING.
     */
    @Override
    public final void onCancelPressed() {
        // Cancel during a check moves the dialog to CANCELLING_CHECKING.
        dialog.enterState(UpdateState.CANCELLING_CHECKING);
    }


    @Override
    public final void onError(String message) {
        // The error text is set first, so it is already in place when the ERROR state is entered.
        dialog.setMessage(message);
        dialog.enterState(UpdateState.ERROR);
    }


    /**
     * Enter the state UP_TO_DATE.
     */
    @Override
    public final void onUpToDate() {
        dialog.enterState(UpdateState.UP_TO_DATE);
    }


    /**
     * Switch to state UPDATES_AVAILABLE since at least one update is available.
     */
    @Override
    public final void onUpdatesAvailable() {
        dialog.enterState(UpdateState.UPDATES_AVAILABLE);
    }

}
