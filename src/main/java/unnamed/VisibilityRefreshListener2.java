/*
 * On any property change, reloads the panel's schemas at once if it is visible, otherwise only
 * flags it as needing a refresh.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class VisibilityRefreshListener2 implements PropertyChangeListener {
	private TopSchemasPanel owner;

	VisibilityRefreshListener2(final TopSchemasPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void propertyChange(final PropertyChangeEvent e) {
		if (owner.isVisible()) {
			owner.loadSchemas();
		} else {
			owner.needsRefresh = true;
		}
	}
}
