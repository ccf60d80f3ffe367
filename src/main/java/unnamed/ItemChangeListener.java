/*
 * Asks the ConfigPanel to refresh on every item state change, directly inside the listener call
 * without invokeLater.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ItemChangeListener implements ItemListener {

	private  ConfigPanel panel;

	ItemChangeListener( ConfigPanel panel ) {
		this.panel = panel ;
	}

	public final void itemStateChanged( ItemEvent e ) {
		panel.requestRefresh();
	}

}
