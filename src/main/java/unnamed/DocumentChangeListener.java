/*
 * Turns any edit of a watched document into a refresh request on a ConfigPanel; insert and remove
 * events both route through changedUpdate.
 */
package unnamed;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class DocumentChangeListener implements DocumentListener {

	final ConfigPanel panel;

	DocumentChangeListener( ConfigPanel panel ) {
		this.panel = panel;
	}

	public final void changedUpdate( DocumentEvent e ) {
		// invokeLater queues the refresh to run on the event dispatch thread after the current
		// document event finishes.
		SwingUtilities.invokeLater( new GuiRefreshTask( this ) );
	}

	public final void insertUpdate( DocumentEvent e ) {
		changedUpdate( null );
	}

	public final void removeUpdate( DocumentEvent e ) {
		changedUpdate( null );
	}

}
