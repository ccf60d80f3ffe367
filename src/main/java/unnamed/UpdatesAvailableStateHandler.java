/*
 * Handles the dialog state entered when the check found files. It loads the counter model with the
 * file count and the total size, then shows the count. All three buttons are enabled: OK moves to
 * DOWNLOADING, Cancel to INIT, and Info leaves the state unchanged.
 */
package unnamed;

/**
 * Offers the update: OK downloads it, More info opens the changelog page, Cancel closes.
 */
final class UpdatesAvailableStateHandler extends UpdateCallback {
	private UpdateDialogController dialog;

	UpdatesAvailableStateHandler(UpdateDialogController dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void start() {
		dialog.updateCounterModel.setTotalFiles(dialog.update.getFiles().size());
		dialog.updateCounterModel.setTotalBytes(dialog.update.sumSizes());
		dialog.setMessage(Messages.format("dlg.update.available", dialog.update.getFiles().size()));
		dialog.setCanOk(true);
		dialog.setCanCancel(true);
		dialog.setCanInfo(true);
	}

	@Override
	public final void onOkPressed() {
		dialog.enterState(UpdateState.DOWNLOADING);
	}

	@Override
	public final void onCancelPressed() {
		dialog.enterState(UpdateState.INIT);
	}

	@Override
	public final void onInfoPressed() {
		// Only the browser opens; the dialog stays in this state.
		BrowserLauncher.openUrl(AppConfig.getChangelogUrl());
	}
}
