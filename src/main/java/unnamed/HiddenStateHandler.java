package unnamed;

/**
 * The download goes on with the dialog hidden; it shows again when the download has finished.
 */
final class HiddenStateHandler extends DownloadingStateHandler {

	HiddenStateHandler(UpdateDialogController dialog) {
		super(dialog);
	}

	@Override
	public final void start() {
		dialog.setVisible(false);
	}
}
