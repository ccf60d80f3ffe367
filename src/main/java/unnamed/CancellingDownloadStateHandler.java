package unnamed;

/**
 * Stops the download and waits for the updater to finish, then returns to INIT.
 */
final class CancellingDownloadStateHandler extends UpdateCallback {
	private UpdateDialogController dialog;

	CancellingDownloadStateHandler(UpdateDialogController dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void start() {
		dialog.setMessage(Messages.getString("dlg.update.cancelling"));
		dialog.setCanOk(false);
		dialog.setCanCancel(false);
		dialog.setCanInfo(false);
		dialog.updater.cancel();
		if (JobState.FINISHED.equals(dialog.updater.getRunState())) {
			dialog.enterState(UpdateState.INIT);
		}
	}

	@Override
	public final void onCancelAcknowledged() {
		dialog.enterState(UpdateState.INIT);
	}
}
