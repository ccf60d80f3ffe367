/*
 * Logs the failed update, then either returns to INIT at once or shows the dialog with only OK
 * enabled, which also leads back to INIT.
 */
package unnamed;

/**
 * Shows the message set before entering ERROR; an automatic check closes quietly.
 */
final class ErrorStateHandler extends UpdateCallback {
	private UpdateDialogController dialog;

	ErrorStateHandler(UpdateDialogController dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void start() {
		dialog.log.info("Update failed: " + dialog.getMessage());
		// For an automatic check, start skips setting the buttons and showing the dialog.
		if (dialog.autoStart) {
			dialog.enterState(UpdateState.INIT);
			return;
		}
		dialog.setCanOk(true);
		dialog.setCanCancel(false);
		dialog.setCanInfo(false);
		dialog.setVisible(true);
	}

	@Override
	public final void onOkPressed() {
		dialog.enterState(UpdateState.INIT);
	}
}
