package unnamed;

/**
 * Tells the user that no update exists; an automatic check closes quietly.
 */
final class UpToDateStateHandler extends UpdateCallback {
	private UpdateDialogController dialog;

	UpToDateStateHandler(UpdateDialogController dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void start() {
		if (dialog.autoStart) {
			dialog.enterState(UpdateState.INIT);
			return;
		}
		dialog.setMessage(Messages.getString("dlg.update.uptodate"));
		dialog.setCanOk(true);
		dialog.setCanCancel(false);
		dialog.setCanInfo(false);
	}

	@Override
	public final void onOkPressed() {
		dialog.enterState(UpdateState.INIT);
	}
}
