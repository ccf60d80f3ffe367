package unnamed;

import javax.swing.SwingWorker;

/**
 * Asks the update server in the background, then tells the controller the outcome on the event
 * thread; the handler of the state the dialog is in by then decides what follows.
 */
final class UpdateCheckTask extends SwingWorker {
	private UpdateCheckListener owner;

	UpdateCheckTask(UpdateCheckListener owner) {
		this.owner = owner;
	}

	@Override
	protected final Object doInBackground() {
		return owner.dialog.updater.execute();
	}

	@Override
	protected final void done() {
		UpdateDialogController dialog = owner.dialog;
		try {
			dialog.update = (ScanStatus) get();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		switch (dialog.update.getStatus()) {
			case 1:
			case 100:
				if (dialog.update.getFiles().isEmpty()) {
					dialog.onUpToDate();
				} else {
					dialog.onUpdatesAvailable();
				}
				break;
			case -4:
			case -100:
				dialog.onError(Messages.getString("dlg.update.error"));
				break;
			default:
				dialog.onError(Messages.getString("dlg.AckLicense.serverinvalid.text"));
		}
	}
}
