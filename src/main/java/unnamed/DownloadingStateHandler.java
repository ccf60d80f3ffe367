package unnamed;

/**
 * Downloads the update with progress; Cancel stops it, OK hides the dialog while it goes on. When
 * the updater has finished, the restart is offered, or the error shown.
 */
class DownloadingStateHandler extends UpdateCallback {
	final UpdateDialogController dialog;

	DownloadingStateHandler(UpdateDialogController dialog) {
		this.dialog = dialog;
	}

	@Override
	public void start() {
		dialog.setMessage(Messages.getString("dlg.update.downloading"));
		dialog.setCanOk(true);
		dialog.setCanCancel(true);
		dialog.setCanInfo(false);
		dialog.updater.download(dialog.update, dialog.updateCounterModel);
	}

	@Override
	public final void onOkPressed() {
		dialog.enterState(UpdateState.HIDDEN);
	}

	@Override
	public final void onCancelPressed() {
		dialog.enterState(UpdateState.CANCELLING_DOWNLOAD);
	}

	@Override
	public final void onCancelAcknowledged() {
		if (dialog.updater.getError() == null) {
			dialog.enterState(UpdateState.DONE_RESTART);
		} else {
			dialog.setMessage(Messages.getString("dlg.update.error"));
			dialog.enterState(UpdateState.ERROR);
		}
	}
}
