package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/*
 * Reloads the panel on a property change while it is visible, otherwise marks it for a refresh
 */
final class VisibilityWatcher implements PropertyChangeListener {
	private TopQueriesPanel owner;

	VisibilityWatcher(TopQueriesPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent event) {
		// Hidden panels only get marked, so a change costs nothing until the panel is next shown.
		if (this.owner.isVisible()) {
			this.owner.loadData();
		} else {
			this.owner.needsRefresh = true;
		}
	}
}
