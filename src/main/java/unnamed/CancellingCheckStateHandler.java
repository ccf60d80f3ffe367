package unnamed;

/**
 * Waits for the running check to end, then returns to INIT.
 */
final class CancellingCheckStateHandler extends UpdateCallback {
	private UpdateDialogController dialog;

	CancellingCheckStateHandler(UpdateDialogController dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void start() {
		dialog.setMessage(Messages.getString("dlg.update.cancelling"));
		dialog.setCanOk(false);
		dialog.setCanCancel(false);
		dialog.setCanInfo(false);
		// A check that has already ended sends no further acknowledgement.
		if (JobState.FINISHED.equals(dialog.updater.getRunState())) {
			dialog.enterState(UpdateState.INIT);
		}
	}

	@Override
	public final void onCancelAcknowledged() {
		dialog.enterState(UpdateState.INIT);
	}
}
