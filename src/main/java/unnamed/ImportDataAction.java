/*
 * Opens the address returned by AppConfig.getBuyUrl in the browser through BrowserLauncher
 * whenever the action fires; the event is ignored.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ImportDataAction implements ActionListener {
	private MainMenuBar owner;

	@Override
	public final void actionPerformed(final ActionEvent event) {
		String buyUrl = AppConfig.getBuyUrl();
		BrowserLauncher.openUrl(buyUrl);
	}
}
