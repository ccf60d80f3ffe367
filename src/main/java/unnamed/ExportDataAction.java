/*
 * Opens the forum address from AppConfig in the browser through BrowserLauncher whenever the
 * action fires; the event is ignored.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportDataAction implements ActionListener {
	private MainMenuBar owner;

	@Override
	public final void actionPerformed(final ActionEvent event) {
		BrowserLauncher.openUrl(AppConfig.getForumUrl());
	}
}
