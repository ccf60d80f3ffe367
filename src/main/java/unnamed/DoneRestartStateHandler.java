package unnamed;

/**
 * The update is in place: OK ends the program so that the next start runs the new version,
 * Cancel closes the dialog.
 */
final class DoneRestartStateHandler extends UpdateCallback {
	private UpdateDialogController dialog;

	DoneRestartStateHandler(UpdateDialogController dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void start() {
		dialog.setRestartNeeded(true);
		dialog.setMessage(Messages.getString("dlg.update.restart"));
		dialog.setCanOk(true);
		dialog.setCanCancel(true);
		dialog.setCanInfo(false);
		dialog.setVisible(true);
	}

	@Override
	public final void onOkPressed() {
		dialog.exitCommand.exit();
	}

	@Override
	public final void onCancelPressed() {
		dialog.enterState(UpdateState.INIT);
	}
}
